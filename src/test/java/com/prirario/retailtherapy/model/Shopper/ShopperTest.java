/*
 * Builds shoppers by hand on the shared grid next to one stocked shop of Alpha's at (1,1), calls
 * move once or a few times, and checks the shopper's position and cash, the shop's shelf and
 * adverts, the owner's cash and cell statuses. Each test places its own advert or blocker beside
 * the shop before the shopper steps.
 */
package com.prirario.retailtherapy.model.Shopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prirario.retailtherapy.TestSupport;
import com.prirario.retailtherapy.model.Advert;
import com.prirario.retailtherapy.model.Blocker;
import com.prirario.retailtherapy.model.CellStatus;
import com.prirario.retailtherapy.model.Direction;
import com.prirario.retailtherapy.model.Stock.StockType;
import com.prirario.retailtherapy.model.server.Grid;
import com.prirario.retailtherapy.model.server.GridCell;
import com.prirario.retailtherapy.model.server.Shop;
import com.prirario.retailtherapy.model.server.ShopOwner;
import com.prirario.retailtherapy.utils.Utils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Shopper moves: buying at an advert, turning at a blocker, the routes and leaving the grid. */
public class ShopperTest {

	private ShopOwner alpha;
	private Shop shop;

	@BeforeClass
	public static void settings() throws Exception {
		TestSupport.useSettings();
	}

	@Before
	public void shopAtOneOne() {
		// Alpha owns the shop plot at (1,1), bought for 50, with ten FOOD on its shelf.
		alpha = TestSupport.teamWithShop(1, 1, 50);
		shop = alpha.getShops().values().iterator().next();
		alpha.buyStock(StockType.FOOD, 10, shop.getShopKey().getShopId());
	}

	private static GridCell cell(int row, int col) {
		return Grid.GridInstance.getGridCell(row, col);
	}

	/**
	 * Route, wanted stocks and starting cash are set before resetShopper places the shopper on the
	 * given cell, which becomes its current position.
	 */
	private static Shopper shopper(RouteType route, int row, int col, double cash, String... stocks) {
		Shopper shopper = new Shopper();
		shopper.setId(3);
		shopper.setRoute(route);
		shopper.setStocks(Arrays.asList(stocks));
		shopper.initialCash = cash;
		shopper.resetShopper(cell(row, col));
		return shopper;
	}

	@Test
	public void aShopperWhoStepsOnAnAdvertForAStockItWantsBuysIt() {
		// SOUTH of (1,1) is (2,1), the first WOOR step from (2,0).
		shop.placeAdvert(new Advert(11, 1, StockType.FOOD), Direction.SOUTH);
		double before = alpha.getCashInRound();
		Shopper shopper = shopper(RouteType.WOOR, 2, 0, 35, "FOOD");
		shopper.move();

		// FOOD sells at 10 each: with 35 the shopper buys 3 for 30 and keeps 5, the shelf drops
		// from 10 to 7, the advert is used up, and the shopper now stands on the advert cell while
		// its old cell is free.
		assertSame(cell(2, 1), shopper.getCurrentPosition());
		assertEquals(5, shopper.getCashRemaining(), 0.001);
		assertEquals(before + 30, alpha.getCashInRound(), 0.001);
		assertEquals(7, shop.getStockShelf().get(0).getQuantity());
		assertTrue(shop.getAdverts().isEmpty());
		assertEquals(CellStatus.Shopper, cell(2, 1).getStatus());
		assertEquals(CellStatus.Free, cell(2, 0).getStatus());
	}

	@Test
	public void anAdvertForAStockTheShopperDoesNotWantSellsNothing() {
		shop.placeAdvert(new Advert(12, 1, StockType.FOOD), Direction.SOUTH);
		Shopper shopper = shopper(RouteType.WOOR, 2, 0, 35, "BOOKS");
		shopper.move();
		// Nothing is sold, so the shopper keeps 35 and the shelf still holds 10.
		assertEquals(35, shopper.getCashRemaining(), 0.001);
		assertEquals(10, shop.getStockShelf().get(0).getQuantity());
	}

	@Test
	public void aShopperWhoSpendsAllItsCashLeaves() {
		shop.placeAdvert(new Advert(13, 1, StockType.FOOD), Direction.SOUTH);
		// With exactly 30 the shopper buys 3 and has nothing left, so it exits and frees the cell
		// it stood on.
		Shopper shopper = shopper(RouteType.WOOR, 2, 0, 30, "FOOD");
		shopper.move();
		assertTrue(shopper.getIsShopperExited());
		assertEquals(CellStatus.Free, cell(2, 1).getStatus());
	}

	@Test
	public void aBlockerTurnsTheShopperAsideAndIsUsedUp() {
		// The blocker goes on (1,2), EAST of the shop, in this shopper's path; after one move the
		// shopper is at (0,1), the blocker is gone and its cell is free again.
		shop.placeBlocker(new Blocker(21, 1), Direction.EAST);
		Shopper shopper = shopper(RouteType.lOOC, 0, 2, 100, "FOOD");
		shopper.move();

		assertSame(cell(0, 1), shopper.getCurrentPosition());
		assertTrue(shop.getBlockers().isEmpty());
		assertEquals(CellStatus.Free, cell(1, 2).getStatus());
	}

	@Test
	public void aShopTurnsTheShopperAsideOrOutWhenNoCellBesideIsFree() {
		// From (0,1) the shop at (1,1) is in the way, so the shopper steps aside to (0,0) and the
		// shop cell keeps status Shop. Once (0,0) and (0,2) are both blocked no cell beside it is
		// free, so the second shopper exits instead.
		Shopper shopper = shopper(RouteType.lOOC, 0, 1, 100, "FOOD");
		shopper.move();
		assertSame(cell(0, 0), shopper.getCurrentPosition());
		assertEquals(CellStatus.Shop, cell(1, 1).getStatus());

		cell(0, 0).setStatus(CellStatus.Block);
		cell(0, 2).setStatus(CellStatus.Block);
		Shopper hemmedIn = shopper(RouteType.lOOC, 0, 1, 100, "FOOD");
		hemmedIn.move();
		assertTrue(hemmedIn.getIsShopperExited());
		assertEquals(CellStatus.Free, cell(0, 1).getStatus());
	}

	@Test
	public void shoppersArePickedWithinTheRequestedBounds() {
		// Each of the 3 picks lies in [5, 10): the lower bound is included and the upper one
		// excluded.
		for (int picked : Utils.getRandomNonrepeat(5, 10, 3)) {
			assertTrue(picked >= 5 && picked < 10);
		}
	}

	@Test
	public void routesStepAlongColumnsRowsDiagonalsOrThePerimeter() {
		// One step per route: WOOR from (4,0) to (4,1) along the row, lOOC from (9,4) to (8,4)
		// along the column, TIR from (0,3) diagonally to (1,4), and PARIDHI from the corner (0,9)
		// down the edge to (1,9).
		Shopper woor = shopper(RouteType.WOOR, 4, 0, 100);
		woor.move();
		assertSame(cell(4, 1), woor.getCurrentPosition());
		Shopper looc = shopper(RouteType.lOOC, 9, 4, 100);
		looc.move();
		assertSame(cell(8, 4), looc.getCurrentPosition());
		Shopper tir = shopper(RouteType.TIR, 0, 3, 100);
		tir.move();
		assertSame(cell(1, 4), tir.getCurrentPosition());
		Shopper paridhi = shopper(RouteType.PARIDHI, 0, 9, 100);
		paridhi.move();
		assertSame(cell(1, 9), paridhi.getCurrentPosition());
	}

	@Test
	public void aShopperLeavesWhenItsRouteRunsOffTheGrid() {
		// Five WOOR steps take the shopper from (0,4) to the last column at (0,9); the sixth would
		// leave the grid, so the shopper exits and frees (0,9).
		Shopper shopper = shopper(RouteType.WOOR, 0, 4, 100);
		for (int i = 0; i < 5; i++) {
			shopper.move();
		}
		assertSame(cell(0, 9), shopper.getCurrentPosition());
		assertFalse(shopper.getIsShopperExited());
		shopper.move();
		assertTrue(shopper.getIsShopperExited());
		assertEquals(CellStatus.Free, cell(0, 9).getStatus());
	}
}
