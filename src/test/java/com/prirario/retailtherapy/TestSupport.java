/*
 * Builds the test environment and drives the game both in process and over HTTP. useSettings
 * writes rounds.json and a rewritten settings.properties into the working directory and loads them
 * into Settings; controller, openGame, join and teamWithShop then set up the GameController and
 * Game from those settings, so useSettings must run first. get, post and answers reach the running
 * services at the three base URLs, and waitFor polls a condition for tests of timed behaviour.
 */
package com.prirario.retailtherapy;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.model.ParticipantParameters;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.server.Game;
import com.prirario.retailtherapy.model.server.Grid;
import com.prirario.retailtherapy.model.server.ShopOwner;
import com.prirario.retailtherapy.model.server.StartGameParameters;
import com.prirario.retailtherapy.model.server.Warehouse;
import com.prirario.retailtherapy.utils.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Test set-up: the shipped settings written into the test working directory (under target/),
 * with the shipped data files, a rounds file built from the given parameters, and overrides.
 */
public final class TestSupport {

	/**
	 * Roots for three services on local ports 8081, 8083 and 8084, passed by callers to get, post
	 * or answers.
	 */
	public static final String PARTICIPANT = "http://localhost:8081/RetailTherapy/jsonServices/";
	public static final String STATE = "http://localhost:8083/StateRetailTherapy/jsonServices/";
	public static final String CONTROL = "http://localhost:8084/ControlRetailTherapy/jsonServices/";

	private TestSupport() {
	}

	public static void useSettings(Map<String, String> overrides, RoundParameters... rounds) throws IOException {
		// Resolved against the working directory, so the default points two levels up; the shipped
		// settings.properties and data directory must sit under this root.
		Path root = Paths.get(System.getProperty("project.root", "../.."));
		JsonObject roundsFile = new JsonObject();
		// Gson turns the rounds into a JSON list, the only key of the written object.
		roundsFile.add("roundParameters", new Gson().toJsonTree(Arrays.asList(rounds)));
		// Overwrites any rounds.json from an earlier test class; the settings line for the rounds
		// file is pointed at it below.
		Files.write(Paths.get("rounds.json"), roundsFile.toString().getBytes(StandardCharsets.UTF_8));
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(root.resolve("settings.properties"))) {
			// Splitting at the first = keeps values that contain = whole; a line with no = becomes
			// its own key, so comments and blank lines match nothing and pass through the last
			// branch unchanged.
			String key = line.split("=", 2)[0];
			// Checked first, so the rounds path wins even over an override given for the same key.
			if (key.equals("RoundParametersFilePath")) {
				line = key + "=rounds.json";
			} else if (overrides.containsKey(key)) {
				line = key + "=" + overrides.get(key);
			} else {
				// Turns relative data/ paths into absolute ones under the root, with backslashes
				// changed to slashes, since a backslash is an escape in a properties file;
				// Key=data/f becomes Key=<root>/data/f. Overridden keys skip this rewrite.
				line = line.replace("=data/", "=" + root.toAbsolutePath().toString().replace('\\', '/') + "/data/");
			}
			lines.add(line);
		}
		// Written to the working directory, where Settings.init reads it by relative name, leaving
		// the shipped file under the root as it was.
		Files.write(Paths.get("settings.properties"), lines);
		// Reloads the static table, so keys this file shares with an earlier load take the new
		// values.
		Settings.init();
	}

	/** The shipped settings, with one round of a minute a phase. */
	public static void useSettings() throws IOException {
		useSettings(Collections.emptyMap(), round(1, 60, 60, 60));
	}

	/** Hands the settings to the GameController, as both programs do. */
	public static GameController controller() {
		GameController ctrl = GameController.instance();
		ctrl.setGameStateFilePath(Settings.getString("GameStateFilePath"));
		ctrl.setGameScoreFilePath(Settings.getString("GameScoreFilePath"));
		ctrl.setRegisteredShopOwnerXMLFilePath(Settings.getString("RegisteredShopOwnerXMLFilePath"));
		ctrl.setWarehouseFilePath(Settings.getString("WarehouseFilePath"));
		ctrl.setShopperFilePath(Settings.getString("ShopperFilePath"));
		return ctrl;
	}

	/** A new game, started and with the given round open, as the programs start one. */
	public static GameController openGame(RoundParameters round) {
		GameController ctrl = controller();
		// resetGame clears the game of any earlier test, so startGame and openRound begin from a
		// fresh state.
		ctrl.resetGame();
		// A bare StartGameParameters leaves the starting round at its default of 1.
		ctrl.startGame(new StartGameParameters());
		ctrl.openRound(round);
		return ctrl;
	}

	/** Joins a team of data/teams.xml, whose password is its lower-case name and 123. */
	public static ShopOwner join(String team) {
		ParticipantParameters p = new ParticipantParameters();
		p.setUserName(team);
		p.setPassword(team.toLowerCase() + "123");
		return Game.gameInstance().getShopOwner(GameController.instance().joinGame(p).getParticipantId());
	}

	/** Round 1 open and in bidding, with Alpha joined and owning the shop it bid for at (row, col). */
	public static ShopOwner teamWithShop(int row, int col, double bid) {
		openGame(round(1, 60, 60, 60));
		// Matches the warehouse round to round 1 opened above.
		Warehouse.instance().setRoundId(1);
		ShopOwner alpha = join("Alpha");
		// The returned Shop is dropped, so callers get Alpha whether or not buyShop took the plot.
		alpha.buyShop(Grid.GridInstance.getGridCell(row, col), bid);
		return alpha;
	}

	/**
	 * Every round built here has 5 shoppers, advert price 100, blocker price 50 and penalty
	 * multiplier 0.1; ScoringTest's expected scores are worked out from that 0.1.
	 */
	public static RoundParameters round(int id, int openSeconds, int biddingSeconds, int tradingSeconds) {
		RoundParameters p = new RoundParameters();
		p.setRoundId(id);
		p.setRoundName("Round " + id);
		p.setRoundOpenPhaseDurationInSeconds(openSeconds);
		p.setBiddingPhaseDurationInSeconds(biddingSeconds);
		p.setTradingPhaseDurationInSeconds(tradingSeconds);
		p.setShoppersCount(5);
		p.setAdvertPrice(100);
		p.setBlockerPrice(50);
		p.setPenaltyMult(0.1);
		return p;
	}

	public static JsonElement get(String url) throws IOException {
		return call("GET", url, null);
	}

	public static JsonElement post(String url, String json) throws IOException {
		return call("POST", url, json);
	}

	/**
	 * Sends the request with json as a UTF-8 body only when json is not null, and turns the reply
	 * into a JsonElement.
	 */
	private static JsonElement call(String method, String url, String json) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod(method);
		if (json != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = con.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Any status but 200, other 2xx codes included, becomes an IOException, which answers
		// turns into false.
		if (con.getResponseCode() != 200) {
			throw new IOException("HTTP " + con.getResponseCode() + " from " + url);
		}
		try (InputStream in = con.getInputStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Bodies that start like a JSON object or array, or are exactly true or false, are
			// parsed; any other text is wrapped as a JSON string, so a body of 42 comes back as
			// the string "42".
			return body.startsWith("{") || body.startsWith("[") || body.equals("true") || body.equals("false")
					? JsonParser.parseString(body) : new Gson().toJsonTree(body);
		}
	}

	/**
	 * True for any 200 reply whatever its body; a refused connection and a non-200 status both
	 * surface as IOException and give false.
	 */
	public static boolean answers(String url) {
		try {
			get(url);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Polls the condition every 100 ms until it holds or the time runs out. */
	public static boolean waitFor(long millis, Check check) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (check.holds()) {
				return true;
			}
			Thread.sleep(100);
		}
		// One more check after the deadline, so a condition that turns true during the last sleep
		// still counts; a zero or negative timeout checks exactly once.
		return check.holds();
	}

	public interface Check {
		boolean holds() throws Exception;
	}
}
