/*
 * Runs GameTimerTask and the advert tick, both through their live timers and by calling them
 * directly. The class-wide settings set AdvertTimeOut to 2, which the advert test's count of ticks
 * relies on. Timed tests build rounds whose start lies a set number of milliseconds ahead and poll
 * with TestSupport.waitFor, so they take several seconds, and each phase is checked against the
 * round's start time.
 */
package com.prirario.retailtherapy.gamecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirario.retailtherapy.TestSupport;
import com.prirario.retailtherapy.entity.ShopperResponse;
import com.prirario.retailtherapy.model.Advert;
import com.prirario.retailtherapy.model.Direction;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.RoundStateEnum;
import com.prirario.retailtherapy.model.Stock.StockType;
import com.prirario.retailtherapy.model.server.Grid;
import com.prirario.retailtherapy.model.server.RemoveAdvertTimerTask;
import com.prirario.retailtherapy.model.server.Shop;
import com.prirario.retailtherapy.model.server.ShopOwner;

import java.io.File;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/** The round timer (GameTimerTask) and the timers of the trading phase. */
public class GameTimerTest {

	@BeforeClass
	public static void settings() throws Exception {
		// The rounds file here only fills Settings; each test hands its own RoundParameters to
		// openGame.
		TestSupport.useSettings(Collections.singletonMap("AdvertTimeOut", "2"), TestSupport.round(1, 1, 2, 2));
	}

	private static RoundParameters roundStartingIn(long millis, int bidding, int trading) {
		// The open phase length is 0, so in these tests the start time set below decides when the
		// round leaves the open phase.
		RoundParameters round = TestSupport.round(1, 0, bidding, trading);
		round.setRoundStartTime(System.currentTimeMillis() + millis);
		return round;
	}

	@Test
	public void roundPhasesAdvanceOnTime() throws Exception {
		// Deleted first, so the last assertion passes only on a file written by this run.
		new File("SavedGame_Round_1.json").delete();
		RoundParameters round = roundStartingIn(1000, 2, 2);
		GameController ctrl = TestSupport.openGame(round);
		TestSupport.join("Alpha");
		ctrl.refreshGameState();
		long start = round.getRoundStartTime();

		assertTrue(TestSupport.waitFor(3000, () -> ctrl.currentRound().getState() == RoundStateEnum.STARTED));
		assertTrue(System.currentTimeMillis() >= start);
		assertTrue(TestSupport.waitFor(3000, () -> ctrl.currentRound().getState() == RoundStateEnum.TRADING));
		// Bidding lasts 2 seconds, so trading cannot begin before start + 2000 ms.
		assertTrue(System.currentTimeMillis() >= start + 2000);
		assertTrue(TestSupport.waitFor(3000, () -> ctrl.currentRound().getState() == RoundStateEnum.FINISHED));
		// Two more seconds of trading put the end no earlier than start + 4000 ms.
		assertTrue(System.currentTimeMillis() >= start + 4000);
		// The saved game file of round 1 may appear up to 5 seconds after the round finishes.
		assertTrue(TestSupport.waitFor(5000, () -> new File("SavedGame_Round_1.json").exists()));
	}

	@Test
	public void theTimerLeavesAnUnopenedOrNotYetStartedRoundAlone() {
		GameController ctrl = TestSupport.controller();
		ctrl.resetGame();
		new GameTimerTask().run();
		// Right after resetGame no round is open, and a tick leaves the round INITIAL.
		assertEquals(RoundStateEnum.INITIAL, ctrl.currentRound().getState());

		TestSupport.openGame(roundStartingIn(60000, 1, 1));
		new GameTimerTask().run();
		// With the start a minute ahead, a tick keeps the round OPEN.
		assertEquals(RoundStateEnum.OPEN, ctrl.currentRound().getState());
		// Moving the start to now lets the next tick move the round to STARTED.
		ctrl.currentRound().getParameters().setRoundStartTime(System.currentTimeMillis());
		new GameTimerTask().run();
		assertEquals(RoundStateEnum.STARTED, ctrl.currentRound().getState());
	}

	@Test
	public void inTradingShoppersWalkAndEmptyShopsAreEvicted() throws Exception {
		// Starts at once with no bidding and a minute of trading, so the test ends the round
		// itself with terminateRound.
		RoundParameters round = roundStartingIn(0, 0, 60);
		GameController ctrl = TestSupport.openGame(round);
		ShopOwner alpha = TestSupport.join("Alpha");
		ctrl.startRound(round);
		// Two plots bought at 10 each; only the first gets 10 FOOD, so the second holds no stock.
		Shop stocked = alpha.buyShop(Grid.GridInstance.getGridCell(3, 3), 10);
		alpha.buyStock(StockType.FOOD, 10, stocked.getShopKey().getShopId());
		Shop empty = alpha.buyShop(Grid.GridInstance.getGridCell(5, 5), 10);
		ctrl.refreshGameState();

		// getShoppers stays null until the trading timer has put shoppers out.
		assertTrue(TestSupport.waitFor(3000, () -> ctrl.getRoundState().getShoppers() != null));
		ShopperResponse first = ctrl.getRoundState().getShoppers()[0];
		assertTrue(TestSupport.waitFor(3000, () -> {
			for (ShopperResponse s : ctrl.getRoundState().getShoppers()) {
				if (s.getShopperId() == first.getShopperId()) {
					return s.getCurrentPosition().getRow() != first.getCurrentPosition().getRow()
							|| s.getCurrentPosition().getCol() != first.getCurrentPosition().getCol();
				}
			}
			// A tracked shopper that has left the list also counts as having moved.
			return true;
		}));
		// The shop without stock is taken from Alpha within 15 seconds, while the stocked one is
		// kept.
		assertTrue(TestSupport.waitFor(15000, () -> alpha.getShop(empty.getShopKey().getShopId()) == null));
		assertNotEquals(null, alpha.getShop(stocked.getShopKey().getShopId()));
		ctrl.terminateRound();
	}

	@Test
	public void anAdvertIsTakenDownAfterAdvertTimeOutTicks() {
		GameController ctrl = TestSupport.openGame(roundStartingIn(60000, 1, 1));
		ShopOwner alpha = TestSupport.join("Alpha");
		ctrl.startRound(ctrl.currentRound().getParameters());
		Shop shop = alpha.buyShop(Grid.GridInstance.getGridCell(3, 3), 10);
		alpha.buyStock(StockType.FOOD, 10, shop.getShopKey().getShopId());
		// The advert goes north of the shop at (3, 3), on cell (2, 3), which the last assertion
		// finds cleared.
		shop.placeAdvert(new Advert(1, shop.getShopKey().getShopId(), StockType.FOOD), Direction.NORTH);

		RemoveAdvertTimerTask tick = new RemoveAdvertTimerTask();
		ctrl.refreshAdverts(tick);
		// With AdvertTimeOut at 2, two ticks leave the advert up and the third takes it down.
		ctrl.refreshAdverts(tick);
		assertEquals(1, shop.getAdverts().size());
		ctrl.refreshAdverts(tick);
		assertTrue(shop.getAdverts().isEmpty());
		assertNull(Grid.GridInstance.getGridCell(2, 3).getShopKey());
	}
}
