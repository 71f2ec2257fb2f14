package com.prirario.retailtherapy.model.server;

import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.model.Advert;
import com.prirario.retailtherapy.model.Blocker;
import com.prirario.retailtherapy.model.CellStatus;
import com.prirario.retailtherapy.model.Direction;
import com.prirario.retailtherapy.model.Position;
import com.prirario.retailtherapy.model.Stock;
import com.prirario.retailtherapy.model.Stock.StockType;
import com.prirario.retailtherapy.model.StockEntry;
import com.prirario.retailtherapy.utils.Utils;
import com.prirario.retailtherapy.utils.Utils.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class Shop.
 */
public class Shop {

	/** The logger. */
	private static final Logger logger = Logger.getLogger(Shop.class
			.getSimpleName());

	/** The shop key. */
	private ShopKey shopKey;

	/** The position. */
	private GridCell position;

	/** The stock shelf. */
	private List<StockEntry> stockShelf;

	/** The blockers. */
	private List<Blocker> blockers;

	/** The adverts. */
	private List<Advert> adverts;

	/** The cashin shop. */
	private double cashinShop = 0.0;

	/** The counter evict. */
	private int counterEvictShop = 0;

	/**
	 * Instantiates a new shop.
	 */
	public Shop(){
		
	}
	
	/**
	 * Instantiates a new shop.
	 *
	 * @param shopKey
	 *            the shop key
	 */
	public Shop(ShopKey shopKey){
		this.shopKey = shopKey;
	}
	
	/**
	 * Instantiates a new shop.
	 *
	 * @param position
	 *            the position
	 * @param key
	 *            the key
	 */
	public Shop(GridCell position, ShopKey key) {
		// Only this constructor creates the three lists. The other constructors leave them null,
		// so code reached through those shops must cope with null lists.
		this.position = position;
		// Marks the shop's own cell. Neighbour lookups that fall back to this cell then fail the
		// Free check.
		this.position.setStatus(CellStatus.Shop);
		this.shopKey = key;
		this.blockers = new ArrayList<Blocker>();
		this.adverts = new ArrayList<Advert>();
		this.stockShelf = new ArrayList<StockEntry>();
	}

	/**
	 * Gets the cashin shop.
	 *
	 * @return the cashin shop
	 */
	public double getCashinShop() {
		return cashinShop;
	}

	/**
	 * Sets the cashin shop.
	 *
	 * @param cashinShop
	 *            the new cashin shop
	 */
	public void setCashinShop(double cashinShop) {
		this.cashinShop = cashinShop;
	}

	/**
	 * Gets the position.
	 *
	 * @return the position
	 */
	public GridCell getPosition() {
		return position;
	}

	/**
	 * Sets the position.
	 *
	 * @param position the new position
	 */
	public void setPosition(GridCell position) {
		this.position = position;
	}
	
	
	 
	/**
	 * Gets the stock shelf.
	 *
	 * @return the stock shelf
	 */
	public List<StockEntry> getStockShelf() {
		return stockShelf;
	}

	/**
	 * Gets the shop key.
	 *
	 * @return the shop key
	 */
	public ShopKey getShopKey() {
		return shopKey;
	}
	
	/**
	 * Sets the shop key.
	 *
	 * @param key
	 *            the new shop key
	 */
	public void setShopKey(ShopKey key) {
		shopKey = key;
	}
	
	/**
	 * Gets the adverts.
	 *
	 * @return the adverts
	 */
	public List<Advert> getAdverts(){
		return adverts;
	}
	
	/**
	 * Sets the adverts.
	 *
	 * @param adverts
	 *            the new adverts
	 */
	public void setAdverts(List<Advert> adverts){
		this.adverts = adverts;
	}
	
	/**
	 * Gets the blockers.
	 *
	 * @return the blockers
	 */
	public List<Blocker> getBlockers(){
		return blockers;
	}

	/**
	 * Sets the blockers.
	 *
	 * @param blockers
	 *            the new blockers
	 */
	public void setBlockers(List<Blocker> blockers){
		this.blockers = blockers;
	}
	
	/**
	 * Place advert.
	 *
	 * @param advert the advert
	 * @param direction the direction
	 * @return the utils. response
	 */
	public synchronized Utils.Response placeAdvert(Advert advert,
			Direction direction) {
		GridCell requestedCell = getRequestedCell(direction);

		// The neighbouring cell must exist and be Free. Any occupied or off-grid cell gives
		// FAILED6 before the shelf is checked.
		if (requestedCell == null || !(requestedCell.getStatus() == CellStatus.Free) ) {
			return Response.FAILED6;
		}
		Iterator<StockEntry> iterator = stockShelf.iterator();
		while (iterator.hasNext()) {

			StockEntry entry = iterator.next();
			// An advert needs a shelf entry of the same stock type, even one with quantity 0. If
			// no entry matches, FAILED5 is returned.
			if (entry.getStockType() != advert.getStockType()) {
				continue;
			}
			
			// The cell keeps the advert id, owner key and stock name, and the advert keeps the
			// cell's row and column so removeAdvert can find it later.
			requestedCell.setStatus(CellStatus.Advert);
			requestedCell.setAdvertId(advert.getId());
			requestedCell.setShopKey(shopKey);
			requestedCell.setStock(advert.getStockType().toString());
			advert.setLocation(new Position(requestedCell.getRow(), requestedCell
					.getCol()));
			adverts.add(advert);
			return Response.SUCCESS3;
		}
		return Response.FAILED5;
	}

	/**
	 * Place blocker.
	 *
	 * @param blocker the blocker
	 * @param direction the direction
	 * @return the utils. response
	 */
	public synchronized Utils.Response placeBlocker(Blocker blocker,
			Direction direction) {
		GridCell requestedCell = getRequestedCell(direction);
		if (requestedCell == null || !(requestedCell.getStatus() == CellStatus.Free) ) {
			return Response.FAILED6;
		}
		requestedCell.setStatus(CellStatus.Block);
		requestedCell.setBlockerId(blocker.getId());
		requestedCell.setShopKey(shopKey);
		blockers.add(blocker);
		return Response.SUCCESS4;
	}

	/**
	 * Gets the advert.
	 *
	 * @param advertId the advert id
	 * @return the advert
	 */
	public synchronized Advert getAdvert(int advertId) {

		// The list is null when the shop was built without a position.
		if (adverts == null) {
			return null;
		}

		Advert searchAdvert = null;

		for (Advert advert : adverts) {
			if (advert.getId() == advertId) {
				searchAdvert = advert;
				break;
			}
		}

		return searchAdvert;
	}

	/**
	 * Removes the advert.
	 *
	 * @param advert the advert
	 */
	public synchronized void removeAdvert(Advert advert) {
		if (adverts == null) {
			return;
		}
		if (advert != null) {
			// The advert must have been placed, so that its location is set.
			int row = advert.getLocation().getRow();
			int col = advert.getLocation().getCol();
			Grid.GridInstance.getGridCell(row, col).setStatus(CellStatus.Free);
			adverts.remove(advert);
		} else {
			return;
		}
	}
	
	
	/**
	 * Removes the blocker.
	 *
	 * @param gridCell the grid cell
	 */
	public synchronized void removeBlocker(GridCell gridCell) {
		if (blockers == null) {
			return;
		}
		if (gridCell == null) {
			return;
		}
		// A blocker id of -1 means the cell holds no blocker.
		int blockerId = gridCell.getBlockerId();
		if (blockerId == -1) {
			return;
		}
		Blocker remBlocker = null;
		for (Blocker b : blockers) {
			if (b.getId() == blockerId) {
				remBlocker = b;
				break;
			}
		}

		if (remBlocker != null)
			blockers.remove(remBlocker);
		else {
			return;
		}
	}

	/**
	 * Gets the requested cell.
	 *
	 * @param direction the direction
	 * @return the requested cell
	 */
	private synchronized GridCell getRequestedCell(Direction direction) {
		// The result is one step from the shop's cell. For example, a shop at (4,7) facing EAST
		// gives (4,8). Callers treat a null cell as no neighbour.
		int row = getPosition().getRow();
		int col = getPosition().getCol();

		switch (direction) {
		case NORTH:
			row = row - 1;
			break;
		case EAST:
			col = col + 1;
			break;
		case SOUTH:
			row = row + 1;
			break;
		case WEST:
			col = col - 1;
			break;
		// An unmatched direction keeps the shop's own cell, which is never Free.
		default:
			break;
		}

		return Grid.GridInstance.getGridCell(row, col);
	}

	/**
	 * Place stock.
	 *
	 * @param warehouseStock the warehouse stock
	 * @return the string
	 */
	public synchronized String placeStock(final StockEntry warehouseStock) {
		
		// The shelf is null for shops made by the no-arg or key-only constructor.
		if(stockShelf == null){
			stockShelf = new ArrayList<StockEntry>();
		}
		boolean isNewEntry = true;
		StockType stockType = warehouseStock.getStockType();
		int quantity = warehouseStock.getQuantity();
		Iterator<StockEntry> iterator = stockShelf.iterator();

		while (iterator.hasNext()) {
			StockEntry entry = iterator.next();

			if (entry.getStockType() != stockType) {
				continue;
			}
			isNewEntry = false;
			// Adding to an existing entry keeps one entry per stock type. For example, 5 on the
			// shelf plus 3 delivered gives 8, and the passed entry is not stored.
			quantity = quantity + entry.getQuantity();
			entry.setQuantity(quantity);
			break;
		}

		// Any stock placed on the shelf resets the eviction countdown.
		counterEvictShop = 0;

		if (isNewEntry) {
			// The passed entry object itself goes on the shelf.
			stockShelf.add(warehouseStock);

			return "New Stock [" + stockType + "] added to shelf with quantity: "
					+ quantity;
		} else {
			return "Stock [" +stockType
					+ "] placed to existing entry in shelf. Total quantity now: "
					+ quantity;
		}
	}

	/**
	 * Sell stock.
	 *
	 * @param stockType the stock type
	 * @param cash the cash
	 * @return the double
	 */
	public synchronized double sellStock(final StockType stockType,
			final double cash) {
		double price = 0;
		boolean isSuccessfulSale = false;
		for (StockEntry s : stockShelf) {
			if (s.getStockType() == stockType) {
				Stock stock = Utils.getStock(stockType);
				double quantityShopHas = s.getQuantity();
				// Units the cash can pay for, rounded down. For example, cash 25 at retail price
				// 10 gives 2. Cash below the price gives 0 units and a price of 0, but this still
				// counts as a sale.
				double quantityToBuy = Math.floor(cash / stock.getRetailPrice());
				
				// Compare equals 1 only when the shelf holds strictly more than is wanted. When
				// the amounts are equal or the shelf holds fewer, the whole shelf quantity is sold
				// and the entry goes to 0.
				if(Double.compare(quantityShopHas,quantityToBuy) == 1){					
					price = stock.getRetailPrice() * quantityToBuy;
					reduceStock(stockType, (int) quantityToBuy);
				}else{
					price = stock.getRetailPrice() * quantityShopHas;  
					s.setQuantity(0);
				}
				
				// The proceeds go to both the owner's round cash and this shop's running total.
				ShopOwner shopOwner = Game.gameInstance().getShopOwner(
						shopKey.getShopOwnerId());
				shopOwner.incrementCash(price);
				cashinShop +=price;
								
				isSuccessfulSale = true;
			}
		}

		logger.info(isSuccessfulSale ? new StringBuilder("StockType ")
				.append(stockType).append(" bought for price ").append(price)
				.toString() : "Stock not found on StockShelf");

		// Runs after every sale attempt, including one that found no stock, so each call advances
		// the eviction countdown.
		checkAndEvictShops();

		return price;
	}

	/**
	 * Evict shop conditions
	 * 1. Empty Stock Shelf
	 * 2. counterEvictShop == 10
	 */
	public void checkAndEvictShops() {

		// An empty shelf counts as evictable, because the loop does not run.
		boolean bEvict = true;

		for (StockEntry s : stockShelf) {
			if (s.getQuantity() != 0) {
				bEvict = false;
			}
		}

		// The counter rises once per call while all quantities are 0. It must already be 10, so
		// eviction happens on the eleventh such call. This runs under sellStock's lock.
		if(bEvict && counterEvictShop == 10){
			stockShelf.clear();
			removeAllAdvertsandBlockers();
			GameController.instance().removeShop(this,shopKey.getShopOwnerId());
			// The cell returns to AllocatedForShop, not Free.
			position.setStatus(CellStatus.AllocatedForShop);
		}else if (bEvict){
			counterEvictShop++;
		}
	}

	/**
	 * Removes the all adverts and blockers.
	 */
	private void removeAllAdvertsandBlockers() {

		// Adverts and blockers are only ever placed on these four neighbours; cells that hold
		// another shop's advert or blocker are left as they are.
		freeAssociatedCell(Direction.NORTH);
		freeAssociatedCell(Direction.EAST);
		freeAssociatedCell(Direction.WEST);
		freeAssociatedCell(Direction.SOUTH);
		
		adverts.clear();
		blockers.clear();
		
	}

	private void freeAssociatedCell(Direction direction) {
			
		GridCell cell = getRequestedCell(direction);
		if(cell == null || !shopKey.equals(cell.getShopKey())) return;
		cell.setStatus(CellStatus.Free);
	}

	/**
	 * Clear stock shelf.
	 */
	public synchronized void clearStockShelf() {
		stockShelf.clear();
	}

	/**
	 * Reduce stock.
	 *
	 * @param stockType the stock type
	 * @param decrAmount the decr amount
	 * @return the int
	 */
	public synchronized int reduceStock(StockType stockType, int decrAmount) {
		for (StockEntry s : stockShelf) {
			
			// Only the first entry of the type is used, since placeStock keeps one entry per type.
			if(s.getStockType() != stockType) continue;
			
			Integer stockQty = s.getQuantity();
			// Returns the quantity left. A request larger than the stock empties the entry and
			// returns 0, the same as a missing type.
			if (stockQty >= decrAmount) {
				int quantity = s.getQuantity();
				quantity = quantity - decrAmount;
				s.setQuantity(quantity);
				return quantity;
			} else {
				logger.info("Decrement amount [" + decrAmount
						+ "] greater than remaining quantity [" + stockQty
						+ "]. Setting to 0");
				s.setQuantity(0);
				break;
			}
		}

		logger.info("Stock [" + stockType + "] not found on stock shelf");
		return 0;
	}

	/**
	 * Increment stock.
	 *
	 * @param stockType the stock type
	 * @param incrAmount the incr amount
	 * @return the string
	 */
	public synchronized String incrementStock(StockType stockType, int incrAmount) {
		
		// Only adds to an existing entry. An absent type is not added to the shelf.
		Iterator<StockEntry> iterator = stockShelf.iterator();
		while (iterator.hasNext()) {
			StockEntry entry = iterator.next();
			if (entry.getStockType() != stockType) {
				continue;
			}
			
			int quantity = entry.getQuantity();
			quantity = quantity+ incrAmount;
			entry.setQuantity(quantity);
			counterEvictShop = 0;
			
			return "Stock [" + stockType
					+ "] placed to existing entry in shelf. Total quantity now: "
					+ entry.getQuantity();
		}
		return "Stock [" +stockType +"] not found on Shop shelf";
	}
	
	/**
	 * Sets the stock shelf.
	 *
	 * @param stockShelf the new stock shelf
	 */
	public void setStockShelf(final List<StockEntry> stockShelf){
		this.stockShelf = stockShelf;
	}
	
	/**
	 * Removes the adverts for stock.
	 *
	 * @param advert the advert
	 */
	public synchronized void removeAdvertsforStock(Advert advert){		
		
		StockType stock = advert.getStockType();
		boolean removeAllAdverts = false;
		// When the shelf holds none of the advert's type, every advert for that type is dropped,
		// not only this one.
		for (StockEntry s : stockShelf) {
			if (s.getStockType() == stock) {
				if(s.getQuantity() == 0){
					removeAllAdverts = true;
				}
			}
		}
		
		removeAdvert(advert);
			
			if(removeAllAdverts){
				// Loops over a copy because removeAdvert removes from adverts, which would break a
				// live iteration.
				for(Advert curAdvert : adverts.toArray(new Advert[0])){					
					if(curAdvert.getStockType()== stock){
						removeAdvert(curAdvert);		
					}

				}
			}
		}

}
