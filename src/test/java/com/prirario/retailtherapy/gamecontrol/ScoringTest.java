/*
 * Checks the round score that terminateRound works out and writes to GameScores_Round_1.json, and
 * that it refuses a round not yet trading. The expected figures follow from the penalty multiplier
 * of 0.1 in TestSupport.round and a round cash of 10000 per team, as the assertions show.
 */
package com.prirario.retailtherapy.gamecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirario.retailtherapy.TestSupport;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.RoundStateEnum;
import com.prirario.retailtherapy.model.Stock.StockType;
import com.prirario.retailtherapy.model.CellStatus;
import com.prirario.retailtherapy.model.server.Grid;
import com.prirario.retailtherapy.model.server.Shop;
import com.prirario.retailtherapy.model.server.ShopOwner;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/** Round scoring with its penalty (GameController.terminateRound). */
public class ScoringTest {

	private static final RoundParameters ROUND = TestSupport.round(1, 60, 60, 60);

	@BeforeClass
	public static void settings() throws Exception {
		TestSupport.useSettings();
	}

	@Test
	public void aRoundScoresTakingsLessThePenaltyOnUnsoldStockAndUnspentCash() throws Exception {
		GameController ctrl = TestSupport.openGame(ROUND);
		ShopOwner alpha = TestSupport.join("Alpha");
		ShopOwner bravo = TestSupport.join("Bravo");
		ctrl.startRound(ROUND);
		// The bid of 100 and 10 FOOD bought next make up the 140 spent that the penalty below
		// takes from 10000, so each FOOD unit costs 4.
		Shop shop = alpha.buyShop(Grid.GridInstance.getGridCell(3, 3), 100);
		alpha.buyStock(StockType.FOOD, 10, shop.getShopKey().getShopId());
		// The expected figures below take this sale to bring in 30 and leave 7 FOOD on the shelf.
		shop.sellStock(StockType.FOOD, 35);
		// terminateRound accepts only a TRADING round, so the state is set by hand rather than by
		// the timer.
		ctrl.currentRound().setState(RoundStateEnum.TRADING);

		// Alpha then scores 30 - (2.8 + 986) = -958.8.
		assertEquals("Round Round 1 completed!!!", ctrl.terminateRound());

		// Alpha: takings 30, penalty 0.1 * (7 unsold FOOD at 4) + 0.1 * (10000 - 140 unspent)
		assertEquals(30 - (2.8 + 986), alpha.getRoundScore(), 0.001);
		// In this fresh game the game cash equals the first round's score.
		assertEquals(30 - (2.8 + 986), alpha.getCashInGame(), 0.001);
		// Bravo bought nothing: the penalty falls on its whole round cash
		assertEquals(-1000, bravo.getRoundScore(), 0.001);
		// After scoring, round cash is back at 10000 and the shops are given up, their cells going
		// back to AllocatedForShop rather than Free.
		assertEquals(10000, alpha.getCashInRound(), 0.001);
		assertTrue(alpha.getShops().isEmpty());
		assertEquals(CellStatus.AllocatedForShop, Grid.GridInstance.getGridCell(3, 3).getStatus());

		JsonArray scores = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("GameScores_Round_1.json"))))
				.getAsJsonArray();
		JsonObject first = scores.get(0).getAsJsonObject();
		assertEquals("Alpha", first.get("shopOwnerName").getAsString());
		// Alpha's -958.8 ranks above Bravo's -1000, at ranking 0.
		assertEquals(0, first.get("ranking").getAsInt());
		assertEquals(-1000, scores.get(1).getAsJsonObject().get("roundScore").getAsDouble(), 0.001);
	}

	@Test
	public void onlyATradingRoundCanBeTerminated() {
		GameController ctrl = TestSupport.openGame(ROUND);
		// Right after openRound the round is OPEN, so it is refused and its state is left
		// unchanged.
		assertEquals("Invalid state for round Round 1!!!", ctrl.terminateRound());
		assertEquals(RoundStateEnum.OPEN, ctrl.currentRound().getState());
	}
}
