/*
 * Tests stock buying against a shop owner with one shop and the Warehouse's per-round stock list.
 * Each test builds a fresh team, and the first shop in its map is the target for every purchase.
 */
package com.prirario.retailtherapy.model.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirario.retailtherapy.TestSupport;
import com.prirario.retailtherapy.model.Stock.StockType;
import com.prirario.retailtherapy.model.StockEntry;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Stock purchase and cash (ShopOwner.buyStock, Warehouse). */
public class StockRulesTest {

	private ShopOwner alpha;
	private Shop shop;

	@BeforeClass
	public static void settings() throws Exception {
		TestSupport.useSettings();
	}

	@Before
	public void teamWithShop() {
		alpha = TestSupport.teamWithShop(3, 3, 100);
		shop = alpha.getShops().values().iterator().next();
	}

	@Test
	public void boughtStockGoesOnTheShelfAndIsPaidAtWholesalePrice() {
		assertTrue(alpha.buyStock(StockType.FOOD, 5, shop.getShopKey().getShopId()));
		assertTrue(alpha.buyStock(StockType.FOOD, 3, shop.getShopKey().getShopId()));
		// Two FOOD buys of 5 and 3 units are charged at 4.0 each, so the expected cash is 10000 -
		// 100 - 32 = 9868.
		assertEquals(10000 - 100 - 8 * 4.0, alpha.getCashInRound(), 0.001);
		assertTrue(alpha.getHasBoughtStock());
		// The two FOOD purchases share one shelf entry of 8 rather than adding a second entry.
		assertEquals(1, shop.getStockShelf().size());
		StockEntry entry = shop.getStockShelf().get(0);
		assertEquals(StockType.FOOD, entry.getStockType());
		assertEquals(8, entry.getQuantity());
	}

	@Test
	public void aRefusedPurchaseCostsNothing() {
		int shopId = shop.getShopKey().getShopId();
		// Each call is refused for a different input: zero quantity, TOYS, 400 ELECTRONICS, and a
		// shop id one past the owner's shop.
		assertFalse(alpha.buyStock(StockType.FOOD, 0, shopId));
		assertFalse(alpha.buyStock(StockType.TOYS, 5, shopId));
		assertFalse(alpha.buyStock(StockType.ELECTRONICS, 400, shopId));
		assertFalse(alpha.buyStock(StockType.FOOD, 5, shopId + 1));
		assertEquals(10000 - 100, alpha.getCashInRound(), 0.001);
		assertFalse(alpha.getHasBoughtStock());
		assertTrue(shop.getStockShelf().isEmpty());
	}

	@Test
	public void theWarehouseSellsTheCurrentRoundsList() {
		// Before the round is set, TOYS cost nothing; in round 2, 2 units cost 18.0.
		assertEquals(0.0, Warehouse.instance().getTotalStockPrice(StockType.TOYS, 2), 0.001);
		Warehouse.instance().setRoundId(2);
		assertEquals(18.0, Warehouse.instance().getTotalStockPrice(StockType.TOYS, 2), 0.001);
		assertEquals(4, Warehouse.instance().getStockEntry(StockType.TOYS, 4).getQuantity());
		// BOOKS is not in round 2's list, so the lookup returns null.
		assertEquals(null, Warehouse.instance().getStockEntry(StockType.BOOKS, 4));
	}
}
