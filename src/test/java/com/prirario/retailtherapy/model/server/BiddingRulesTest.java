/*
 * Opens round 1 with Alpha and Bravo joined before each test, then calls Game.requestShop directly
 * to see which bids are refused and with which exception message. GameController.buyShops settles
 * the queued bids, and only then do shops, cash and cell status change.
 */
package com.prirario.retailtherapy.model.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirario.retailtherapy.TestSupport;
import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.model.CellStatus;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Bid checks (Game.requestShop) and the settling of queued bids (GameController.buyShops). */
public class BiddingRulesTest {

	private GameController ctrl;
	private Game game;
	private ShopOwner alpha;
	private ShopOwner bravo;

	@BeforeClass
	public static void settings() throws Exception {
		TestSupport.useSettings();
	}

	@Before
	public void openRound() {
		ctrl = TestSupport.openGame(TestSupport.round(1, 60, 60, 60));
		game = Game.gameInstance();
		alpha = TestSupport.join("Alpha");
		bravo = TestSupport.join("Bravo");
	}

	/**
	 * Fails unless requestShop throws IllegalArgumentException carrying exactly this message.
	 */
	private void assertRefused(int row, int col, double bid, String message) {
		try {
			game.requestShop(alpha, row, col, bid);
			fail("bid accepted at " + row + "," + col);
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void aBidIsCheckedForPlotCashAndMinimumPrice() {
		// (0,0) is no shop plot; 10001 is more than Alpha's 10000; the inner plot (3,3) needs at
		// least 10 while the edge plot (1,3) needs at least 50. Row 10 lies off the grid and is
		// refused by returning false rather than throwing, and the two accepted bids are queued.
		assertRefused(0, 0, 100, "Position not allocated for Shop");
		assertRefused(3, 3, 10001, "Insufficient Cash Available");
		assertRefused(3, 3, 9, "BidAmount can't be less than 10.0");
		assertRefused(1, 3, 49, "BidAmount can't be less than 50.0");
		assertFalse(game.requestShop(alpha, 10, 3, 100));
		assertTrue(game.requestShop(alpha, 3, 3, 10));
		assertTrue(game.requestShop(alpha, 1, 3, 50));
		assertEquals(2, game.getShopRequests().length);
	}

	@Test
	public void aPlotWithAShopOrAWinningBidTakesNoBidUnderItsPrice() {
		// Once Bravo's 30 wins (3,3) the plot holds a shop and takes no bid; turning the cell back
		// into a plot shows the winning price of 30 is now the minimum bid.
		game.requestShop(bravo, 3, 3, 30);
		ctrl.buyShops();
		assertRefused(3, 3, 40, "Position already occupied");
		Grid.GridInstance.getGridCell(3, 3).setStatus(CellStatus.AllocatedForShop);
		assertRefused(3, 3, 20, "BidAmount can't be less than 30.0");
	}

	@Test
	public void settlingGivesEachPlotToItsHighestBidderAndEmptiesTheQueue() {
		// Bravo's 150 beats Alpha's 100 for (3,3), and Alpha's 20 for (5,5) is uncontested. Each
		// winner pays its own bid: Bravo 10000 - 150 = 9850, Alpha 10000 - 20 = 9980.
		game.requestShop(alpha, 3, 3, 100);
		game.requestShop(bravo, 3, 3, 150);
		game.requestShop(alpha, 5, 5, 20);
		ctrl.buyShops();

		assertEquals(0, game.getShopRequests().length);
		assertEquals(1, bravo.getShops().size());
		assertEquals(10000 - 150, bravo.getCashInRound(), 0.001);
		Shop alphaShop = alpha.getShops().values().iterator().next();
		assertEquals(1, alpha.getShops().size());
		assertEquals(5, alphaShop.getPosition().getRow());
		assertEquals(10000 - 20, alpha.getCashInRound(), 0.001);
		assertEquals(CellStatus.Shop, Grid.GridInstance.getGridCell(3, 3).getStatus());
		assertEquals(bravo.getId(), Grid.GridInstance.getGridCell(3, 3).getShopKey().getShopOwnerId());
	}

	@Test
	public void aWinnerWhoCanNoLongerPayGetsNoShop() {
		// The bid of 9000 was affordable when queued, but after 2000 is taken Alpha has only 8000,
		// so settling gives no shop, takes no cash and leaves the plot allocated.
		game.requestShop(alpha, 3, 3, 9000);
		alpha.decrementCash(2000);
		ctrl.buyShops();
		assertNull(alpha.getShop(1));
		assertTrue(alpha.getShops().isEmpty());
		assertEquals(8000, alpha.getCashInRound(), 0.001);
		assertEquals(CellStatus.AllocatedForShop, Grid.GridInstance.getGridCell(3, 3).getStatus());
	}
}
