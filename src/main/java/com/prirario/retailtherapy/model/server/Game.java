/*
 * Holds the single process-wide game: its state, rounds, shop owners, shoppers and the queue of
 * pending shop bids. requestShop checks a bid against the cell's status, the owner's round cash
 * and a minimum price, then queues it. startProcessingShopRequests runs BuyingShopTimerTask every
 * ten seconds, and a consumer can use getShopRequests and removeShopRequests to take a snapshot of
 * the queue and then drop exactly those entries. stopProcessingShopRequests cancels that timer and
 * clears stored cell prices, so it must follow a start call. resetGameInstance reinitializes the
 * same object in place rather than replacing it.
 */
package com.prirario.retailtherapy.model.server;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.CellStatus;
import com.prirario.retailtherapy.model.GameState;
import com.prirario.retailtherapy.model.Shopper.BuyingShopTimerTask;
import com.prirario.retailtherapy.model.Shopper.Shopper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class Game {
	private static final Logger logger = Logger.getLogger(Game.class
			.getSimpleName());
	/**
	 * Created eagerly and returned by gameInstance; because resets happen in place, references to
	 * it held elsewhere stay valid.
	 */
	private static Game sGame = new Game();

	@SerializedName("gameName")
	private String gameName;
	@SerializedName("state")
	private GameState state = GameState.None;
	@SerializedName("currentRound")
	private Round currentRound;
	@SerializedName("buyingShopTimer")
	private Timer buyingShopTimer;
	/**
	 * Pending bids appended by requestShop; wrapped as a synchronized list both in the constructor
	 * and on reset, so concurrent single calls on it are serialized.
	 */
	@SerializedName("lstRequestShops")
	private List<RequestShop> lstRequestShops;
	@SerializedName("rounds")
	private Map<Integer, Round> rounds = new HashMap<Integer, Round>();
	@SerializedName("shoppers")
	private List<Shopper> shoppers = new ArrayList<Shopper>();
	@SerializedName("shopOwners")
	private Map<Integer, ShopOwner> shopOwners = new HashMap<Integer, ShopOwner>();
	@SerializedName("registeredShopOwners")
	private List<ShopOwner> registeredShopOwners = new ArrayList<ShopOwner>();
	/**
	 * Keyed by the GridCell object itself; GridCell defines no equals or hashCode, so lookups only
	 * hit when given the same instance the grid hands out.
	 */
	@SerializedName("initialPrice")
	private Map<GridCell, Double> initialPrice;

	/**
	 * @return the gameName
	 */
	public String getGameName() {
		return gameName;
	}

	/**
	 * @param gameName
	 *            the gameName to set
	 */
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/**
	 * @return the state
	 */
	public GameState getState() {
		return state;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(GameState state) {
		this.state = state;
	}

	/**
	 * @return the currentRound
	 */
	public Round getCurrentRound() {
		return currentRound;
	}

	/**
	 * @param currentRound
	 *            the currentRound to set
	 */
	public void setCurrentRound(Round currentRound) {
		this.currentRound = currentRound;
	}

	/**
	 * @return the buyingShopTimer
	 */
	public Timer getBuyingShopTimer() {
		return buyingShopTimer;
	}

	/**
	 * @param buyingShopTimer
	 *            the buyingShopTimer to set
	 */
	public void setBuyingShopTimer(Timer buyingShopTimer) {
		this.buyingShopTimer = buyingShopTimer;
	}

	/**
	 * @return the lstRequestShops
	 */
	public List<RequestShop> getLstRequestShops() {
		return lstRequestShops;
	}

	/**
	 * @return the rounds
	 */
	public Map<Integer, Round> getRounds() {
		return rounds;
	}

	/**
	 * @param rounds
	 *            the rounds to set
	 */
	public void setRounds(Map<Integer, Round> rounds) {
		this.rounds = rounds;
	}

	/**
	 * @return the shopOwners
	 */
	public Map<Integer, ShopOwner> getShopOwners() {
		return shopOwners;
	}

	/**
	 * @param shopOwners
	 *            the shopOwners to set
	 */
	public void setShopOwners(Map<Integer, ShopOwner> shopOwners) {
		this.shopOwners = shopOwners;
	}

	/**
	 * @return the registeredShopOwners
	 */
	public List<ShopOwner> getRegisteredShopOwners() {
		return registeredShopOwners;
	}

	/**
	 * @param registeredShopOwners
	 *            the registeredShopOwners to set
	 */
	public void setRegisteredShopOwners(List<ShopOwner> registeredShopOwners) {
		this.registeredShopOwners = registeredShopOwners;
	}

	public static Game gameInstance() {
		return sGame;
	}

	/**
	 * Clears state, rounds, shoppers, owners, the bid queue, stored prices and the current round;
	 * gameName, registeredShopOwners and buyingShopTimer keep their values.
	 */
	public static void resetGameInstance() {
		gameInstance().state = GameState.None;
		gameInstance().rounds = new HashMap<Integer, Round>();
		gameInstance().shoppers = new ArrayList<Shopper>();
		gameInstance().shopOwners = new HashMap<Integer, ShopOwner>();
		gameInstance().lstRequestShops = Collections
				.synchronizedList(new ArrayList<RequestShop>());
		gameInstance().initialPrice = new HashMap<GridCell, Double>();
		gameInstance().currentRound = new Round();
	}

	private Game() {
		lstRequestShops = Collections
				.synchronizedList(new ArrayList<RequestShop>());
		initialPrice = new HashMap<GridCell, Double>();
		currentRound = new Round();
	}

	/**
	 * The first round stored under an id wins; a later call with the same id is ignored.
	 */
	public synchronized void addRound(int roundId, Round round) {
		if (!rounds.containsKey(roundId))
			rounds.put(roundId, round);
	}

	/**
	 * The first owner stored under an id wins; a duplicate id is ignored.
	 */
	public synchronized void addShopOwner(int shopownerid, ShopOwner sOwner) {
		if (!shopOwners.containsKey(shopownerid))
			shopOwners.put(shopownerid, sOwner);
	}

	public synchronized ShopOwner getShopOwner(int shopOwnerId) {
		if (shopOwners.containsKey(shopOwnerId))
			return shopOwners.get(shopOwnerId);
		return null;
	}

	/**
	 * Duplicates are found with List.contains, so by Shopper equality.
	 */
	public synchronized void addShopper(Shopper shopper) {
		if (!shoppers.contains(shopper))
			shoppers.add(shopper);
	}

	/**
	 * Not synchronized, unlike its neighbours; an index outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public Shopper getShopper(int index) {
		return shoppers.get(index);
	}

	public synchronized List<Shopper> getShoppers() {
		return shoppers;
	}

	/**
	 * Inserts the given shoppers ahead of the existing ones instead of replacing them, e.g.
	 * existing [C] plus [A,B] gives [A,B,C].
	 */
	public synchronized void setShoppers(List<Shopper> shoppers) {
		this.shoppers.addAll(0, shoppers);
	}

	/**
	 * @return the shopRequests
	 */
	public synchronized Object[] getShopRequests() {
		// Returns a copy, so callers can iterate it while requestShop keeps appending to the live
		// list.
		return lstRequestShops.toArray();
	}

	/**
	 * @param shopRequests
	 *            the shopRequests to remove
	 */
	public synchronized void removeShopRequests(Object[] shopRequests) {
		// Holding the list's own lock, which synchronizedList uses for its methods, makes the
		// batch removal one step for other list users; entries are matched by identity, so bids
		// queued after the snapshot remain.
		synchronized (lstRequestShops) {
			for (Object shopReq : shopRequests) {
				lstRequestShops.remove(shopReq);
			}
		}
	}

	/**
	 * Returns 0 when nothing is stored, and requestShop treats 0 as no stored price.
	 */
	public synchronized double getInitialPrice(GridCell location) {
		if (initialPrice.containsKey(location))
			return initialPrice.get(location);
		return 0;
	}

	public synchronized void setInitialPrice(GridCell location, double price) {
		initialPrice.put(location, price);
	}

	/**
	 * Returns false only when no cell exists at row/col or the grid is uninitialised; each rule
	 * failure throws instead, checked in order: occupied, not a shop cell, too little round cash,
	 * bid below minimum.
	 */
	public synchronized boolean requestShop(ShopOwner shopOwner, int row,
			int col, double bidAmount) throws IllegalArgumentException {
		GridCell cell = Grid.GridInstance.getGridCell(row, col);

		if (cell != null) {
			if (cell.getStatus() == CellStatus.Shop) {
				logger.info("ShopOwner " + shopOwner.getId() + " :Position "
						+ cell.toString() + " already occupied");
				throw new IllegalArgumentException("Position already occupied");
			}
			if (cell.getStatus() != CellStatus.AllocatedForShop) {
				logger.info("ShopOwner " + shopOwner.getId() + " :Position "
						+ cell.toString() + " not allocation for shop ");
				throw new IllegalArgumentException(
						"Position not allocated for Shop");
			}
			// A bid equal to the owner's round cash passes; only cash strictly below the bid
			// fails.
			if (Double.compare(shopOwner.getCashInRound(), bidAmount) < 0) {
				logger.info("ShopOwner " + shopOwner.getId()
						+ " Insufficient cash available cashinRound="
						+ shopOwner.getCashInRound());
				throw new IllegalArgumentException(
						"Insufficient Cash Available");
			}
			// check if bid amount is greater than initial price or shop price
			double priceOfShop;
			// A stored nonzero price wins, else 50 on the perimeter ring and 10 inside; e.g. an
			// inner cell with no stored price and a bid of 8 fails since 8 < 10.
			if (getInitialPrice(cell) != 0)
				priceOfShop = getInitialPrice(cell);
			else {
				if (Grid.GridInstance.isCellOnPerimeter(cell))
					priceOfShop = GameConstants.PermtrShopPrice;
				else
					priceOfShop = GameConstants.ShopPrice;
			}
			if (Double.compare(bidAmount, priceOfShop) < 0) {
				logger.info("ShopOwner " + shopOwner.getId()
						+ " BidAmount can't be less than" + priceOfShop);
				throw new IllegalArgumentException(
						"BidAmount can't be less than " + priceOfShop);
			}
			// Only the bid is queued; cell status and owner cash are left unchanged here.
			RequestShop request = new RequestShop(shopOwner, cell, bidAmount);
			lstRequestShops.add(request);
			return true;
		}
		return false;
	}

	/**
	 * Dereferences buyingShopTimer directly, so startProcessingShopRequests must have run first;
	 * Timer.cancel does not interrupt a task already running, and the one-second pause happens
	 * while this instance's lock is held.
	 */
	public synchronized void stopProcessingShopRequests() {
		buyingShopTimer.cancel();
		initialPrice.clear();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		buyingShopTimer = null;
	}

	public synchronized void startProcessingShopRequests() {
		// First run after 10 000 ms, then every 10 000 ms at fixed rate; each call builds a new
		// timer and overwrites the field.
		buyingShopTimer = new Timer("Process_BuyShop");
		TimerTask bst = new BuyingShopTimerTask();
		buyingShopTimer.scheduleAtFixedRate(bst, 1000 * 10, 1000 * 10);
	}
}
