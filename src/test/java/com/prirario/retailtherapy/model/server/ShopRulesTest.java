/*
 * Before each test Alpha owns a shop at (3,3), bought for 100, with ten FOOD on its shelf.
 * Placements are checked both on Shop directly, by the Response constant returned, and through
 * GameController, which also charges the round's price and replies with a message. Selling and the
 * count of empty-shelf checks before eviction come from calling the Shop methods in sequence.
 */
package com.prirario.retailtherapy.model.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prirario.retailtherapy.TestSupport;
import com.prirario.retailtherapy.entity.PlaceAdvertParameters;
import com.prirario.retailtherapy.entity.PlaceBlockerParameters;
import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.model.Advert;
import com.prirario.retailtherapy.model.Blocker;
import com.prirario.retailtherapy.model.CellStatus;
import com.prirario.retailtherapy.model.Direction;
import com.prirario.retailtherapy.model.Stock.StockType;
import com.prirario.retailtherapy.utils.Utils.Response;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Advert and blocker placement, selling to shoppers and the eviction of empty shops. */
public class ShopRulesTest {

	/**
	 * The controller is used here only for the paid advert and blocker placements.
	 */
	private final GameController ctrl = GameController.instance();
	private ShopOwner alpha;
	private Shop shop;

	@BeforeClass
	public static void settings() throws Exception {
		TestSupport.useSettings();
	}

	@Before
	public void stockedShop() {
		alpha = TestSupport.teamWithShop(3, 3, 100);
		shop = alpha.getShops().values().iterator().next();
		alpha.buyStock(StockType.FOOD, 10, shop.getShopKey().getShopId());
	}

	private GridCell cell(int row, int col) {
		return Grid.GridInstance.getGridCell(row, col);
	}

	@Test
	public void anAdvertNeedsTheStockOnTheShelfAndAFreeCellBesideTheShop() {
		// BOOKS is not on the shelf, so FAILED5; FOOD is, so the advert goes NORTH to (2,3) with
		// its id and the shop's key, and a second advert NORTH finds that cell taken and gets
		// FAILED6.
		assertSame(Response.FAILED5, shop.placeAdvert(new Advert(7, 1, StockType.BOOKS), Direction.NORTH));
		assertSame(Response.SUCCESS3, shop.placeAdvert(new Advert(8, 1, StockType.FOOD), Direction.NORTH));
		assertEquals(CellStatus.Advert, cell(2, 3).getStatus());
		assertEquals(8, cell(2, 3).getAdvertId());
		assertEquals(shop.getShopKey(), cell(2, 3).getShopKey());
		assertSame(Response.FAILED6, shop.placeAdvert(new Advert(9, 1, StockType.FOOD), Direction.NORTH));

		// A shop at the corner (0,0) has no cell to its NORTH, which also answers FAILED6.
		Shop corner = new Shop(cell(0, 0), new ShopKey(alpha.getId(), 99, "Alpha"));
		assertSame(Response.FAILED6, corner.placeBlocker(new Blocker(1, 99), Direction.NORTH));
	}

	@Test
	public void aBlockerTakesAFreeCellBesideTheShop() {
		// WEST of (3,3) is (3,2); a second blocker there is refused, so the shop keeps one.
		assertSame(Response.SUCCESS4, shop.placeBlocker(new Blocker(4, 1), Direction.WEST));
		assertEquals(CellStatus.Block, cell(3, 2).getStatus());
		assertEquals(4, cell(3, 2).getBlockerId());
		assertSame(Response.FAILED6, shop.placeBlocker(new Blocker(5, 1), Direction.WEST));
		assertEquals(1, shop.getBlockers().size());
	}

	/**
	 * Places a FOOD advert SOUTH through the controller and reads the reply as JSON, so the checks
	 * see the same fields the service would send.
	 */
	private JsonObject advertise(int ownerId, int shopId) throws Exception {
		PlaceAdvertParameters p = new PlaceAdvertParameters();
		p.setShopOwnerId(ownerId);
		p.setShopId(shopId);
		p.setStockType(StockType.FOOD);
		p.setDirection(Direction.SOUTH);
		return new Gson().toJsonTree(ctrl.placeAdvert(p)).getAsJsonObject();
	}

	@Test
	public void adsAndBlockersArePaidAtTheRoundsPricesOrRefused() throws Exception {
		int shopId = shop.getShopKey().getShopId();
		assertEquals(Response.SUCCESS1.getMessage(), advertise(alpha.getId(), shopId).get("message").getAsString());
		// The advert costs 100: 10000 - 100 for the shop - 40 for the stock - 100 = 9760. A shop
		// id Alpha does not own gives FAILED7, and an owner id no team holds gives FAILED8.
		assertEquals(10000 - 100 - 40 - 100, alpha.getCashInRound(), 0.001);
		assertEquals(Response.FAILED7.getMessage(), advertise(alpha.getId(), shopId + 1).get("message").getAsString());
		assertEquals(Response.FAILED8.getMessage(), advertise(alpha.getId() + 1, shopId).get("message").getAsString());

		PlaceBlockerParameters b = new PlaceBlockerParameters();
		b.setShopOwnerId(alpha.getId());
		b.setShopId(shopId);
		b.setDirection(Direction.EAST);
		assertEquals(Response.SUCCESS2.getMessage(),
				new Gson().toJsonTree(ctrl.placeBlocker(b)).getAsJsonObject().get("message").getAsString());
		// The blocker costs 50: 9760 - 50 = 9710.
		assertEquals(10000 - 100 - 40 - 100 - 50, alpha.getCashInRound(), 0.001);

		// Cash is cut to 99, below the advert's 100, so the advert is refused with FAILED3 and no
		// cash is taken.
		alpha.decrementCash(alpha.getCashInRound() - 99);
		JsonObject poor = advertise(alpha.getId(), shopId);
		assertFalse(poor.get("isSuccess").getAsBoolean());
		assertEquals(Response.FAILED3.getMessage(), poor.get("message").getAsString());
		assertEquals(99, alpha.getCashInRound(), 0.001);
	}

	@Test
	public void aShopperBuysWhatItsCashPaysForAndNoMoreThanTheShelfHolds() {
		double before = alpha.getCashInRound();
		// At 10 each, 35 buys 3 for 30; 500 could pay for 50 but only the remaining 7 are sold,
		// for 70; BOOKS is not stocked, so nothing sells. Both the owner's round cash and the
		// shop's own cash rise by the 100 taken.
		assertEquals(30.0, shop.sellStock(StockType.FOOD, 35), 0.001);
		assertEquals(7, shop.getStockShelf().get(0).getQuantity());
		assertEquals(70.0, shop.sellStock(StockType.FOOD, 500), 0.001);
		assertEquals(0, shop.getStockShelf().get(0).getQuantity());
		assertEquals(0.0, shop.sellStock(StockType.BOOKS, 500), 0.001);
		assertEquals(before + 100, alpha.getCashInRound(), 0.001);
		assertEquals(100, shop.getCashinShop(), 0.001);
	}

	@Test
	public void aShopWhoseShelfStaysEmptyIsEvictedWithItsAdvertsButNotANeighboursBlocker() {
		shop.placeAdvert(new Advert(3, 1, StockType.FOOD), Direction.NORTH);
		Shop neighbour = new Shop(cell(3, 5), new ShopKey(alpha.getId(), 98, "Alpha"));
		neighbour.placeBlocker(new Blocker(6, 98), Direction.WEST);
		// Selling with 1000 empties the shelf. The first nine checks leave the shop in place and
		// the tenth evicts it: (3,3) turns back into a plot and its advert cell is freed, while
		// the neighbour's blocker at (3,4) stays.
		shop.sellStock(StockType.FOOD, 1000);
		for (int i = 0; i < 9; i++) {
			shop.checkAndEvictShops();
		}
		int shopId = shop.getShopKey().getShopId();
		assertSame(shop, alpha.getShop(shopId));
		shop.checkAndEvictShops();
		assertNull(alpha.getShop(shopId));
		assertEquals(CellStatus.AllocatedForShop, cell(3, 3).getStatus());
		assertEquals(CellStatus.Free, cell(2, 3).getStatus());
		assertEquals(CellStatus.Block, cell(3, 4).getStatus());
	}

	@Test
	public void aShopWithStockIsNeverEvicted() {
		// With ten FOOD on the shelf, twenty checks in a row leave the shop with its owner.
		for (int i = 0; i < 20; i++) {
			shop.checkAndEvictShops();
		}
		assertSame(shop, alpha.getShop(shop.getShopKey().getShopId()));
	}
}
