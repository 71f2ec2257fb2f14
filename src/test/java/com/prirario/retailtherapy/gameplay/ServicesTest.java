/*
 * Starts the participant, control and state service packages as three Grizzly servers once for the
 * class, then calls each endpoint over HTTP with JSON bodies and checks the JSON answers. The game
 * controller from TestSupport is shared by all tests and reset before each one, so a test may set
 * up a game either through the controller directly or through the control endpoints. The helpers
 * chain the usual setup order: start the game, open the round, join a team, queue a bid, start the
 * round, then settle the bids. Some tests also read the files a round writes into the working
 * directory.
 */
package com.prirario.retailtherapy.gameplay;

import static com.prirario.retailtherapy.TestSupport.CONTROL;
import static com.prirario.retailtherapy.TestSupport.PARTICIPANT;
import static com.prirario.retailtherapy.TestSupport.STATE;
import static com.prirario.retailtherapy.TestSupport.get;
import static com.prirario.retailtherapy.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirario.retailtherapy.TestSupport;
import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.main.GrizzlyMain;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.server.StartGameParameters;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.glassfish.grizzly.http.server.HttpServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The participant, control and state services over HTTP, brought up as GrizzlyMain.startServer
 * brings them up. One test a job.
 */
public class ServicesTest {

	/**
	 * Round 1, used by every test that opens or starts a round, both through the controller and as
	 * the JSON body of StartRound.
	 */
	private static final RoundParameters ROUND = TestSupport.round(1, 60, 60, 60);
	private static HttpServer[] servers;
	private static GameController ctrl;

	@BeforeClass
	public static void startServices() throws Exception {
		// Settings go in before the controller is obtained and the servers start; no extra
		// settings are given and ROUND is the single round supplied.
		TestSupport.useSettings(Collections.emptyMap(), ROUND);
		ctrl = TestSupport.controller();
		// Each server is started on the base address of its service, which is the service URL with
		// jsonServices/ taken out; the tests then call the full URLs.
		servers = new HttpServer[] {
				GrizzlyMain.startServer("com.prirario.retailtherapy.gameplay", PARTICIPANT.replace("jsonServices/", "")),
				GrizzlyMain.startServer("com.prirario.retailtherapy.gamecontrol", CONTROL.replace("jsonServices/", "")),
				GrizzlyMain.startServer("com.prirario.retailtherapy.gamestate", STATE.replace("jsonServices/", "")) };
	}

	@AfterClass
	public static void stopServices() {
		// shutdownNow stops each server without waiting for open requests, so later test classes
		// that serve the same addresses can start.
		for (HttpServer server : servers) {
			server.shutdownNow();
		}
	}

	@Before
	public void freshGame() {
		// The servers and controller outlive single tests, so each test starts from no game.
		ctrl.resetGame();
	}

	/**
	 * Starts a game with default parameters and then opens ROUND; every join and bid in these
	 * tests happens after this.
	 */
	private static void openRound() {
		ctrl.startGame(new StartGameParameters());
		ctrl.openRound(ROUND);
	}

	/**
	 * Posts the team name and password to joinGame and fails the test, printing the whole reply,
	 * unless isSuccess is true; the returned participant id is what the other helpers take as
	 * owner.
	 */
	private static int join(String team, String password) throws Exception {
		JsonObject r = post(PARTICIPANT + "joinGame",
				"{\"userName\":\"" + team + "\",\"password\":\"" + password + "\"}").getAsJsonObject();
		assertTrue(r.toString(), r.get("isSuccess").getAsBoolean());
		return r.get("participantId").getAsInt();
	}

	/**
	 * Queues a bid for the plot at (row, col); the reply only says whether the bid was accepted,
	 * and the plot is assigned later when bids are settled.
	 */
	private static JsonObject bid(int owner, int row, int col, double amount) throws Exception {
		return post(PARTICIPANT + "requestShop", "{\"shopOwnerId\":" + owner + ",\"row\":" + row + ",\"column\":" + col
				+ ",\"bidAmount\":" + amount + "}").getAsJsonObject();
	}

	/**
	 * For an unknown id the reply carries isSuccess false instead of the team's fields.
	 */
	private static JsonObject self(int owner) throws Exception {
		return get(PARTICIPANT + "getSelfState/" + owner).getAsJsonObject();
	}

	/** A joined team that owns the shop at (3,3), bought for 100 in the bidding phase. */
	private static int teamWithShop() throws Exception {
		// StartRound moves the round into bidding and buyShops then settles the queued bid at once
		// instead of waiting in the background, so the team owns the shop on return with 10000 -
		// 100 = 9900 cash.
		openRound();
		int owner = join("Alpha", "alpha123");
		bid(owner, 3, 3, 100);
		post(CONTROL + "StartRound", new Gson().toJson(ROUND));
		ctrl.buyShops();
		return owner;
	}

	/**
	 * Takes the team's first shop; callers use it after teamWithShop, when the team owns exactly
	 * one.
	 */
	private static int shopId(int owner) throws Exception {
		return self(owner).getAsJsonArray("shops").get(0).getAsJsonObject().get("shopId").getAsInt();
	}

	@Test
	public void startGameLoadsGridAndWarehouseAndRefusesASecondStart() throws Exception {
		// The first StartGame answers with the welcome message; the loaded grid has 100 cells and
		// 20 shoppers are listed. A second StartGame while the game runs answers "Game has
		// started." instead.
		assertEquals("Welcome", post(CONTROL + "StartGame", "{\"name\":\"G\",\"welcomeMessage\":\"Welcome\"}").getAsString());
		assertEquals(100, get(STATE + "GetAllGridCells").getAsJsonObject().getAsJsonArray("gridCells").size());
		assertEquals(20, get(PARTICIPANT + "getGameState").getAsJsonObject().getAsJsonArray("shoppers").size());
		assertEquals("Game has started.", post(CONTROL + "StartGame", "{}").getAsString());
	}

	@Test
	public void openRoundOpensTheRoundForJoining() throws Exception {
		ctrl.startGame(new StartGameParameters());
		// OpenRound answers true, after which the state service reports the game in progress with
		// round 1 open.
		assertTrue(post(CONTROL + "OpenRound", new Gson().toJson(ROUND)).getAsBoolean());
		JsonObject state = get(STATE + "GetCurrentGameState").getAsJsonObject();
		assertEquals("GameInProgress", state.get("currentGameState").getAsString());
		assertEquals("OPEN", state.get("roundState").getAsString());
		assertEquals(1, state.get("roundId").getAsInt());
	}

	@Test
	public void joinGameAdmitsARegisteredTeamAndRefusesAWrongPassword() throws Exception {
		openRound();
		assertTrue(join("Alpha", "alpha123") != -1);
		// Bravo is registered with another password, so the refusal message names the password.
		JsonObject wrong = post(PARTICIPANT + "joinGame", "{\"userName\":\"Bravo\",\"password\":\"nope\"}").getAsJsonObject();
		assertFalse(wrong.get("isSuccess").getAsBoolean());
		assertTrue(wrong.get("responseMessage").getAsString().contains("different password"));
	}

	@Test
	public void queuedBidsAreSettledByTheTimerAndTheHighestBidWins() throws Exception {
		openRound();
		int alpha = join("Alpha", "alpha123");
		int bravo = join("Bravo", "bravo123");
		assertTrue(bid(alpha, 3, 3, 100).get("isSuccess").getAsBoolean());
		assertTrue(bid(bravo, 3, 3, 200).get("isSuccess").getAsBoolean());
		post(CONTROL + "StartRound", new Gson().toJson(ROUND));
		// The bids are not settled by the test: it polls for up to 15 seconds until Bravo owns a
		// shop. Bravo's 200 beat Alpha's 100 for (3,3), so Bravo has 10000 - 200 = 9800 and Alpha,
		// who lost, still has 10000.
		assertTrue(TestSupport.waitFor(15000, () -> self(bravo).has("shops")));
		JsonObject shop = self(bravo).getAsJsonArray("shops").get(0).getAsJsonObject();
		assertEquals(3, shop.getAsJsonObject("position").get("row").getAsInt());
		assertEquals(9800.0, self(bravo).get("cashInRound").getAsDouble(), 0.001);
		assertFalse(self(alpha).has("shops"));
		assertEquals(10000.0, self(alpha).get("cashInRound").getAsDouble(), 0.001);
	}

	@Test
	public void buyStockPutsStockOnTheShelfAtWholesalePrice() throws Exception {
		int owner = teamWithShop();
		JsonObject r = post(PARTICIPANT + "buyStock", "{\"shopOwnerId\":" + owner + ",\"shopId\":" + shopId(owner)
				+ ",\"stockType\":\"FOOD\",\"quantity\":10}").getAsJsonObject();
		assertTrue(r.toString(), r.get("isSuccess").getAsBoolean());
		// Cash left is 10000, minus the 100 bid, minus ten FOOD at a wholesale price of 4 each:
		// 10000 - 100 - 40 = 9860.
		assertEquals(10000 - 100 - 10 * 4.0, r.get("cashLeft").getAsDouble(), 0.001);
		JsonObject shelf = self(owner).getAsJsonArray("shops").get(0).getAsJsonObject()
				.getAsJsonArray("stockShelf").get(0).getAsJsonObject();
		assertEquals("FOOD", shelf.get("stockType").getAsString());
		assertEquals(10, shelf.get("quantity").getAsInt());
	}

	@Test
	public void buyStockForATeamWithoutAShopIsRefusedWithAMessage() throws Exception {
		openRound();
		int bravo = join("Bravo", "bravo123");
		// Bravo joined but placed no bid, so it owns no shop when the round starts and shop id 1
		// is not its own.
		post(CONTROL + "StartRound", new Gson().toJson(ROUND));
		JsonObject r = post(PARTICIPANT + "buyStock", "{\"shopOwnerId\":" + bravo
				+ ",\"shopId\":1,\"stockType\":\"FOOD\",\"quantity\":10}").getAsJsonObject();
		assertFalse(r.get("isSuccess").getAsBoolean());
		assertTrue(r.get("message").getAsString().contains("Could not purchase from Warehouse"));
	}

	@Test
	public void placeAdvertPutsTheAdvertBesideTheShopAtTheRoundsPrice() throws Exception {
		int owner = teamWithShop();
		int shop = shopId(owner);
		// An advert is only placed for a stock on the shop's shelf, so ten FOOD are bought first.
		post(PARTICIPANT + "buyStock", "{\"shopOwnerId\":" + owner + ",\"shopId\":" + shop
				+ ",\"stockType\":\"FOOD\",\"quantity\":10}");
		JsonObject r = post(PARTICIPANT + "placeAdvert", "{\"shopOwnerId\":" + owner + ",\"shopId\":" + shop
				+ ",\"stockType\":\"FOOD\",\"direction\":\"NORTH\"}").getAsJsonObject();
		assertTrue(r.toString(), r.get("isSuccess").getAsBoolean());
		// 10000 - 100 for the shop - 40 for the stock - 100 for the advert = 9760.
		assertEquals(10000 - 100 - 40 - 100, self(owner).get("cashInRound").getAsDouble(), 0.001);
		JsonObject advert = self(owner).getAsJsonArray("shops").get(0).getAsJsonObject().getAsJsonArray("adverts")
				.get(0).getAsJsonObject();
		// NORTH of the shop at (3,3) is (2,3).
		assertEquals(2, advert.getAsJsonObject("location").get("row").getAsInt());
		assertEquals(3, advert.getAsJsonObject("location").get("col").getAsInt());
	}

	@Test
	public void placeBlockerBlocksTheCellBesideTheShop() throws Exception {
		int owner = teamWithShop();
		JsonObject r = post(PARTICIPANT + "placeBlocker", "{\"shopOwnerId\":" + owner + ",\"shopId\":" + shopId(owner)
				+ ",\"direction\":\"EAST\"}").getAsJsonObject();
		assertTrue(r.toString(), r.get("isSuccess").getAsBoolean());
		// 10000 - 100 for the shop - 50 for the blocker = 9850.
		assertEquals(10000 - 100 - 50, self(owner).get("cashInRound").getAsDouble(), 0.001);
		// Cells are listed row by row, ten to a row, so index 3 * 10 + 4 = 34 is (3,4), the cell
		// EAST of the shop at (3,3).
		JsonObject cell = get(STATE + "GetAllGridCells").getAsJsonObject().getAsJsonArray("gridCells").get(3 * 10 + 4)
				.getAsJsonObject();
		assertEquals("Block", cell.get("status").getAsString());
	}

	@Test
	public void checkClockAnswersTheDifferenceToTheParticipantsClock() throws Exception {
		// The participant's clock is set five seconds behind. The difference is the server clock
		// minus this value, so it is at least 5000 ms and, allowing for the time the request
		// takes, under 10000 ms; the server clock in the reply equals the participant's clock plus
		// the difference.
		long participant = System.currentTimeMillis() - 5000;
		JsonObject r = post(PARTICIPANT + "checkClock", "{\"participantClockInMilliSec\":" + participant + "}")
				.getAsJsonObject();
		long difference = r.get("timeDifferenceInMilliSec").getAsLong();
		assertTrue(String.valueOf(difference), difference >= 5000 && difference < 10000);
		assertEquals(participant + difference, r.get("retailTherapyClockInMilliSec").getAsLong());
	}

	@Test
	public void getGameStateListsShoppersAndStocksPerRound() throws Exception {
		openRound();
		JsonObject r = get(PARTICIPANT + "getGameState").getAsJsonObject();
		assertEquals("GameInProgress", r.get("currentGameState").getAsString());
		assertEquals(20, r.getAsJsonArray("shoppers").size());
		// Three stock types are listed for the round.
		assertEquals(3, r.getAsJsonArray("stocks").size());
	}

	@Test
	public void getRoundStateNamesTheRoundAndShowsTeamsAndCells() throws Exception {
		openRound();
		join("Alpha", "alpha123");
		// Alpha is the only team joined, so it is the first shop owner listed.
		JsonObject r = get(PARTICIPANT + "getRoundState").getAsJsonObject();
		assertEquals(1, r.get("roundId").getAsInt());
		assertEquals("Round 1", r.get("roundName").getAsString());
		assertEquals("OPEN", r.get("roundState").getAsString());
		assertEquals("Alpha", r.getAsJsonArray("shopOwners").get(0).getAsJsonObject().get("teamName").getAsString());
		assertEquals(100, r.getAsJsonArray("gridCells").size());
	}

	@Test
	public void getSelfStateAnswersATeamAndRefusesAnUnknownId() throws Exception {
		openRound();
		int owner = join("Alpha", "alpha123");
		assertEquals(10000.0, self(owner).get("cashInRound").getAsDouble(), 0.001);
		// Only Alpha has joined, so owner + 1 belongs to no team here and the reply is a refusal.
		assertFalse(self(owner + 1).get("isSuccess").getAsBoolean());
	}

	@Test
	public void startRoundStartsBiddingAndWritesTheJoinedTeams() throws Exception {
		openRound();
		join("Alpha", "alpha123");
		// The reply embeds the round's name, "Round 1", after the word Round, hence the doubled
		// word.
		assertEquals("Round Round 1 started...", post(CONTROL + "StartRound", new Gson().toJson(ROUND)).getAsString());
		assertEquals("STARTED", get(STATE + "GetCurrentGameState").getAsJsonObject().get("roundState").getAsString());
		// StartRound writes the joined teams to ParticipantJoined_Round_1.json in the working
		// directory; the check matches the name field as written there, with a space after the
		// colon.
		String joined = new String(Files.readAllBytes(Paths.get("ParticipantJoined_Round_1.json")));
		assertTrue(joined, joined.contains("\"shopOwnerName\": \"Alpha\""));
	}

	@Test
	public void terminateRoundEndsATradingRoundAndWritesItsFiles() throws Exception {
		// Files left by earlier runs are deleted first, so the existence checks below show that
		// this run wrote them.
		new File("SavedGame_Round_1.json").delete();
		new File("GameScores_Round_1.json").delete();
		teamWithShop();
		// TerminateRound is called once the round has moved from bidding into trading.
		ctrl.startTradingPhase();
		assertEquals("Round Round 1 completed!!!", get(CONTROL + "TerminateRound").getAsString());
		assertEquals("FINISHED", get(STATE + "GetCurrentGameState").getAsJsonObject().get("roundState").getAsString());
		assertTrue(new File("SavedGame_Round_1.json").exists());
		assertTrue(new File("GameScores_Round_1.json").exists());
	}

	@Test
	public void terminateGameCompletesTheGame() throws Exception {
		openRound();
		// TerminateGame is a GET that answers true; the game state then reads Completed.
		assertTrue(get(CONTROL + "TerminateGame").getAsBoolean());
		assertEquals("Completed", get(STATE + "GetCurrentGameState").getAsJsonObject().get("currentGameState").getAsString());
	}

	@Test
	public void resetGameClearsGameAndGrid() throws Exception {
		openRound();
		// After the reset the state is None again and the grid is gone, so GetAllGridCells answers
		// isSuccess false.
		assertTrue(post(CONTROL + "resetGame", "{}").getAsBoolean());
		assertEquals("None", get(STATE + "GetCurrentGameState").getAsJsonObject().get("currentGameState").getAsString());
		assertFalse(get(STATE + "GetAllGridCells").getAsJsonObject().get("isSuccess").getAsBoolean());
	}

	@Test
	public void getAllTeamsListsTheJoinedTeams() throws Exception {
		openRound();
		join("Bravo", "bravo123");
		// Only Bravo joined since the reset, so exactly one participant is listed.
		JsonArray teams = get(STATE + "GetAllTeams").getAsJsonObject().getAsJsonArray("participants");
		assertEquals(1, teams.size());
		assertEquals("Bravo", teams.get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void getAllGridCellsShowsTheShopPlots() throws Exception {
		openRound();
		JsonArray cells = get(STATE + "GetAllGridCells").getAsJsonObject().getAsJsonArray("gridCells");
		// Index 1 * 10 + 1 = 11 is (1,1), a shop plot; index 0 is (0,0), a free cell.
		assertEquals("AllocatedForShop", cells.get(1 * 10 + 1).getAsJsonObject().get("status").getAsString());
		assertEquals("Free", cells.get(0).getAsJsonObject().get("status").getAsString());
	}

	@Test
	public void getConfigurationListsStocksPerRoundAndTeams() throws Exception {
		openRound();
		join("Alpha", "alpha123");
		JsonObject r = get(STATE + "GetConfiguration").getAsJsonObject();
		// As in getGameState, three stocks are listed for the round.
		assertEquals(3, r.getAsJsonArray("stockPerRound").size());
		assertEquals("Alpha", r.getAsJsonArray("participants").get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void getCurrentGameStateAnswersBeforeAnyGame() throws Exception {
		// No game has started since the reset, so the state is None with the round INITIAL, and
		// the call still answers isSuccess true.
		JsonObject r = get(STATE + "GetCurrentGameState").getAsJsonObject();
		assertTrue(r.get("isSuccess").getAsBoolean());
		assertEquals("None", r.get("currentGameState").getAsString());
		assertEquals("INITIAL", r.get("roundState").getAsString());
	}
}
