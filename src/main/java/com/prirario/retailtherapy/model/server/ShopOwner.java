package com.prirario.retailtherapy.model.server;

import com.prirario.retailtherapy.model.CellStatus;
import com.prirario.retailtherapy.model.ParticipantParameters;
import com.prirario.retailtherapy.model.Stock;
import com.prirario.retailtherapy.model.StockEntry;
import com.prirario.retailtherapy.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The Class ShopOwner.
 */
public class ShopOwner implements Comparable<ShopOwner> {
	
	/** The logger. */
	private static final Logger logger = Logger.getLogger(ShopOwner.class.getSimpleName());

	/** The id. */
	private int id;
	
	/** The user name. */
	private String userName;

	/** The password. */
	private String password;
	
	/** The initial cash in round. */
	private double initialCashInRound;
	
	/** The cash in game. */
	private double cashInGame;
	
	/** The cash inflow. */
	private double cashInflow;
	
	/** The cash outflow. */
	private double cashOutflow;
	
	/** The shops. */
	private Map<Integer, Shop> shops;
	
	/** The has bought stock. */
	private boolean hasBoughtStock;
	
	/** The round score. */
	private double roundScore;
			
	/**
	 * Instantiates a new shop owner.
	 */
	public ShopOwner(){
		hasBoughtStock = false;
		id = Utils.nextInt();
	}
	
	/**
	 * Instantiates a new shop owner.
	 *
	 * @param participantParameters the participant parameters
	 */
	public ShopOwner(ParticipantParameters participantParameters){
		this.userName =  participantParameters.getUserName();
		this.setPassword(participantParameters.getPassword());
		this.id = Utils.nextInt();
		// Each owner starts a round with 10000. The no-arg constructor leaves this at 0.
		initialCashInRound = 10000.0;
		cashInGame = 0;
		hasBoughtStock = false;
	}

	/**
	 * Sets the user name.
	 *
	 * @param userName the new user name
	 */
	public void setUserName(String userName){
		this.userName = userName;
	}

	/**
	 * Gets the user name.
	 *
	 * @return the user name
	 */
	public String getUserName(){
		return this.userName;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Gets the shops.
	 *
	 * @return the shops
	 */
	public Map<Integer, Shop> getShops(){
		// Creates the map on first use. getShop does not create it and returns null instead.
		if(shops == null){
			shops = new HashMap<Integer, Shop>();
		}
		return shops;
	}

	/**
	 * Gets the shop.
	 *
	 * @param shopId the shop id
	 * @return the shop
	 */
	public Shop getShop(int shopId){
		return shops != null ? shops.get(shopId) : null;
	}
	
	

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		return new StringBuffer(" id : ").append(id).append(" UserName : ").append(userName).append(" CashInGame : ").append(cashInGame).append(" CashInRound : ").append(getCashInRound()).toString();
	}


	/**
	 * Buy shop.
	 *
	 * @param cell the cell
	 * @param bidAmount the bid amount
	 * @return the shop
	 */
	public synchronized Shop buyShop(GridCell cell,
			double bidAmount) {

		if (cell == null) {
			return null;
		}else if (Double.compare(getCashInRound(), bidAmount) < 0) {
			logger.info("Insufficient Cash Available for " + id + " at cell "
					+ cell.toString() + " for " + bidAmount);
			return null;
		} else if (cell.getStatus() == CellStatus.Shop) {
			logger.info("Position already occupied at "
					+ cell.toString());
			return null;
		} else {		
			// Shop ids come from one shared counter, raised once per successful purchase.
			Shop shop = new Shop(cell, new ShopKey(id, Utils.shopIdCount.incrementAndGet(), userName));
			Grid.GridInstance.getGridCell(cell.getRow(), cell.getCol())
			.setStatus(CellStatus.Shop);						
			decrementCash(bidAmount);
						
			if(shops ==null){
				shops = new HashMap<Integer, Shop>();
			}
			shops.put(shop.getShopKey().getShopId(), shop);
			
			cell.setStatus(CellStatus.Shop);
			cell.setShopKey(shop.getShopKey());			
			
			// Records the winning bid as the cell's price.
			Game.gameInstance().setInitialPrice(cell, bidAmount);
			
			logger.info(getUserName() + " bought a shop successfully at cell " + cell.toString() + " at a cost of " +bidAmount);
			return shop;
		}	
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(ShopOwner compareShopOwner) {

		double compareCash = compareShopOwner.getCashInGame();
		// The arguments are swapped so owners with the higher game score sort first.
		return Double.compare(compareCash, getCashInGame());

	}

	/**
	 * Gets the cash in round.
	 *
	 * @return the cash in round
	 */
	public double getCashInRound() {
		// For example, 10000 starting cash plus 500 in and 2000 out gives 8500.
		return initialCashInRound + cashInflow - cashOutflow;
	}
	
	/**
	 * Reset cash.
	 */
	public void resetCash(){
		// The starting amount is kept, so the round cash returns to initialCashInRound.
		cashInflow = 0.0;
		cashOutflow = 0.0;		
	}
	
	/**
	 * Gets the cash in game.
	 *
	 * @return the cash in game
	 */
	public double getCashInGame() {
		return cashInGame;
	}

	/**
	 * Sets the cash in game.
	 *
	 * @param cashInGame the new cash in game
	 */
	public void setCashInGame(double cashInGame) {
		this.cashInGame = cashInGame;
	}

	/**
	 * Gets the password.
	 *
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the password.
	 *
	 * @param password the new password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Buy stock.
	 *
	 * @param requestedStock the requested stock
	 * @param quantity the quantity
	 * @param shopId the shop id
	 * @return true, if successful
	 */
	public synchronized boolean buyStock(Stock.StockType requestedStock, int quantity, int shopId) {

		// Zero or negative quantities are refused before any price lookup.
		if (quantity <= 0) {
			return false;
		}

		double billToPay = Warehouse.instance().getTotalStockPrice(requestedStock,quantity);
		
		// Compare gives -1 only when cash is below the bill, so an exact match is allowed.
		if (Double.compare(getCashInRound(), billToPay) <= -1) {
			return false;
		}
		StockEntry warehouseStock = Warehouse.instance().getStockEntry(requestedStock ,quantity);
		
		if (warehouseStock == null) {
			return false;
		}
		
		Shop shop = getShop(shopId);
		
		if (shop == null) {
			return false;
		}
		
		// Cash is taken only after the stock reaches the shelf. Every earlier return leaves the
		// cash untouched.
		shop.placeStock(warehouseStock);
		
		decrementCash(billToPay);
		hasBoughtStock = true;
		
		return true;
		
	}
	

	/**
	 * Clear shops.
	 */
	public void clearShops() {
		getShops().clear();
	}

	/**
	 * Increment cash.
	 *
	 * @param amount the amount
	 */
	public synchronized void  incrementCash(double amount) {
		cashInflow  +=  amount;
		logger.info("ShopOwnerId " + id + " has cash " + getCashInRound()) ;
	}

	/**
	 * Decrement cash.
	 *
	 * @param amount the amount
	 */
	public synchronized void decrementCash(double amount) {
		cashOutflow +=  amount;
	}

	/**
	 * Gets the checks for bought stock.
	 *
	 * @return the checks for bought stock
	 */
	public boolean getHasBoughtStock() {
		return hasBoughtStock;
	}

	/**
	 * Sets the checks for bought stock.
	 *
	 * @param hasBoughtStock the new checks for bought stock
	 */
	public void setHasBoughtStock(boolean hasBoughtStock) {
		this.hasBoughtStock = hasBoughtStock;
	}

	/**
	 * Removes the shop.
	 *
	 * @param shop the shop
	 */
	public void removeShop(Shop shop){
		
		if(shops != null && shops.containsKey(shop.getShopKey().getShopId())){
			shops.remove(shop.getShopKey().getShopId());
		}
		
	}

	/**
	 * Sets the initial cash in round.
	 *
	 * @param initialCashInRound the new initial cash in round
	 */
	public void setInitialCashInRound(double initialCashInRound) {
		this.initialCashInRound = initialCashInRound;
	}

	/**
	 * Gets the initial cash in round.
	 *
	 * @return the initial cash in round
	 */
	public double getInitialCashInRound() {
		return initialCashInRound;
	}
	
	/**
	 * Gets the cash inflow.
	 *
	 * @return the cash inflow
	 */
	public double getCashInflow(){
		return cashInflow;
	}
	
	/**
	 * Gets the cash outflow.
	 *
	 * @return the cash outflow
	 */
	public double getCashOutflow(){
		return cashOutflow;
	}
	
	/**
	 * Gets the cash base to penalise.
	 *
	 * @return the cash base to penalise
	 */
	public double getCashBaseToPenalise(){
		// Income is ignored and the result never drops below 0. For example, 10000 with 12000
		// spent gives 0.
		double initialCashLeft = initialCashInRound - cashOutflow;
		return  initialCashLeft > 0 ? initialCashLeft : 0;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Gets the round score.
	 *
	 * @return the round score
	 */
	public double getRoundScore() {
		return roundScore;
	}

	/**
	 * Sets the round score.
	 *
	 * @param roundScore the new round score
	 */
	public void setRoundScore(double roundScore) {
		this.roundScore = roundScore;
	}
}
