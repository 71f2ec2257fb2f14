/*
 * Tests GamePersistence's loaders for teams, rounds, shoppers and warehouse stock, which read the
 * paths named in Settings. It also tests writing and reading back score files, saving a whole
 * game, and resuming a game from the last round's score file. The score and resume tests reset the
 * shared Game singleton and add teams to it. They write files in the working directory. Settings
 * are loaded once for the class, with two rounds of 60, 60 and 60.
 */
package com.prirario.retailtherapy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.prirario.retailtherapy.TestSupport;
import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.Shopper.Shopper;
import com.prirario.retailtherapy.model.Stock;
import com.prirario.retailtherapy.model.server.Game;
import com.prirario.retailtherapy.model.server.ShopOwner;
import com.prirario.retailtherapy.model.server.StartGameParameters;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The data file loaders and the score files (GamePersistence), and resuming a game from them. */
public class PersistenceTest {

	@BeforeClass
	public static void settings() throws Exception {
		TestSupport.useSettings(Collections.emptyMap(), TestSupport.round(1, 60, 60, 60), TestSupport.round(2, 60, 60, 60));
	}

	@Test
	public void theShippedDataFilesLoad() {
		List<ShopOwner> teams = GamePersistence.loadShopOwners(Settings.getString("RegisteredShopOwnerXMLFilePath"));
		// Counts and values here match the data files the Settings paths point to, so editing
		// those files breaks these checks.
		assertEquals(4, teams.size());
		assertEquals("Alpha", teams.get(0).getUserName());
		assertEquals("alpha123", teams.get(0).getPassword());

		List<RoundParameters> rounds = GamePersistence.LoadRounds(Settings.getString("RoundParametersFilePath"));
		assertEquals(2, rounds.get(1).getRoundId());
		assertEquals("Round 2", rounds.get(1).getRoundName());

		List<Shopper> shoppers = GamePersistence.LoadShoppers(Settings.getString("ShopperFilePath"));
		assertEquals(20, shoppers.size());
		assertEquals(Arrays.asList("FOOD", "ELECTRONICS"), shoppers.get(0).getStocks());
		assertEquals(100, shoppers.get(0).getInitialCash(), 0.001);

		Map<Integer, List<Stock>> stocks = GamePersistence.loadWarehouse(Settings.getString("WarehouseFilePath"));
		assertEquals(3, stocks.size());
		Stock food = stocks.get(1).get(0);
		assertEquals(Stock.StockType.FOOD, food.getStockType());
		assertEquals(4.0, food.getWholesalePrice(), 0.001);
		assertEquals(10.0, food.getRetailPrice(), 0.001);
	}

	@Test
	public void warehouseStockNamesMatchWithoutRegardToCase() throws Exception {
		// The file has a lowercase "food" and a type name that is not a StockType. The test
		// expects the first to match FOOD regardless of case and the second to load with a null
		// type instead of failing.
		Files.write(Paths.get("warehouse-case.json"), ("{\"stocksPerRound\": {\"4\": ["
				+ "{\"stockType\": \"food\", \"classification\": \"Luxury\", \"retailPrice\": 3},"
				+ "{\"stockType\": \"PLUTONIUM\", \"classification\": \"ESSENTIAL\"}]}}").getBytes());
		List<Stock> stocks = GamePersistence.loadWarehouse("warehouse-case.json").get(4);
		assertEquals(Stock.StockType.FOOD, stocks.get(0).getStockType());
		assertEquals(3.0, stocks.get(0).getRetailPrice(), 0.001);
		assertNull(stocks.get(1).getStockType());
	}

	/**
	 * Builds a team with only a name, an id and game cash, which the score file uses as the score.
	 * No password is set.
	 */
	private static ShopOwner team(String name, int id, double gameScore) {
		ShopOwner owner = new ShopOwner();
		owner.setUserName(name);
		owner.setId(id);
		owner.setCashInGame(gameScore);
		return owner;
	}

	@Test
	public void scoresAreRankedByGameScoreAndReadBackByName() throws Exception {
		Game game = Game.gameInstance();
		Game.resetGameInstance();
		game.addShopOwner(1, team("Alpha", 1, -533.3));
		game.addShopOwner(2, team("Bravo", 2, -508));
		game.addShopOwner(3, team("Charlie", 3, 12));
		assertTrue(GamePersistence.dumpGameScores(game, "scores-ranked.json"));

		JsonArray scores = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("scores-ranked.json"))))
				.getAsJsonArray();
		// Expected order is by descending score (12, -508, -533.3), and ranking counts from 0.
		String[] expected = { "Charlie", "Bravo", "Alpha" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], scores.get(i).getAsJsonObject().get("shopOwnerName").getAsString());
			assertEquals(i, scores.get(i).getAsJsonObject().get("ranking").getAsInt());
		}

		List<ShopOwner> registered = GamePersistence.loadShopOwners(Settings.getString("RegisteredShopOwnerXMLFilePath"));
		// The result is keyed by team id. Bravo's password "bravo123" is not in the team built
		// here, so it comes from the registered list, matched by name.
		Map<Integer, ShopOwner> restored = GamePersistence.loadGameScore("scores-ranked.json", registered);
		assertEquals(3, restored.size());
		assertEquals("Bravo", restored.get(2).getUserName());
		assertEquals("bravo123", restored.get(2).getPassword());
		assertEquals(-508, restored.get(2).getCashInGame(), 0.001);
	}

	@Test
	public void aGameStartedAtALaterRoundTakesTheTeamsOfTheLastRoundPlayed() throws Exception {
		Game game = Game.gameInstance();
		Game.resetGameInstance();
		game.addShopOwner(77, team("Alpha", 77, 123));
		// Writes round 1's score file from the GameScoreFilePath pattern and deletes round 2's, so
		// round 1 is the last round with scores.
		GamePersistence.dumpGameScores(game, String.format(Settings.getString("GameScoreFilePath"), 1));
		new File(String.format(Settings.getString("GameScoreFilePath"), 2)).delete();

		GameController ctrl = TestSupport.controller();
		ctrl.resetGame();
		StartGameParameters params = new StartGameParameters();
		params.setStartingRoundNumber(2);
		ctrl.startGame(params);

		// Although starting round 2 was requested, the test expects round 1 to be current. Alpha
		// comes back with id 77 and cash 123 as its only participant.
		assertEquals(1, ctrl.currentRound().getRoundId());
		ShopOwner alpha = game.getShopOwner(77);
		assertEquals("Alpha", alpha.getUserName());
		assertEquals(123, alpha.getCashInGame(), 0.001);
		assertEquals(1, ctrl.currentRound().getParticipantsInRound().size());
	}

	@Test
	public void aSavedGameHoldsTheGameAndItsRounds() throws Exception {
		TestSupport.openGame(TestSupport.round(1, 60, 60, 60));
		TestSupport.join("Alpha");
		assertTrue(GamePersistence.saveGame(Game.gameInstance(), "saved.json"));
		String saved = new String(Files.readAllBytes(Paths.get("saved.json")));
		// These substring checks depend on the ": " spacing in the written JSON, so a change to
		// the output format fails them.
		assertTrue(saved.contains("\"state\": \"GameInProgress\""));
		assertTrue(saved.contains("\"userName\": \"Alpha\""));
		assertTrue(saved.contains("\"roundName\": \"Round 1\""));
	}
}
