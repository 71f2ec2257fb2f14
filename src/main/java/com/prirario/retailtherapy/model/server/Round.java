/*
 * Holds one round's id, state, parameters, participants and shopper lists, and manages which
 * shoppers are active. setShoppers stores the full list and activates a first batch of up to ten;
 * each later populateActiveShoppers call activates the next batch, wrapping to the start and
 * respawning exited shoppers on the perimeter. refreshShoppers drops exited shoppers, moves the
 * current round's active shoppers and cancels the given ShopperTimerTask once that round is
 * FINISHED. Additions, removals and copies of activeShoppers happen inside a lock on that list.
 */
package com.prirario.retailtherapy.model.server;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.RoundStateEnum;
import com.prirario.retailtherapy.model.Shopper.Shopper;
import com.prirario.retailtherapy.model.Shopper.ShopperTimerTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class Round {
	private static final Logger logger = Logger.getLogger(Round.class
			.getSimpleName());
	@SerializedName("roundId")
	private int roundId;
	@SerializedName("state")
	private RoundStateEnum state;
	@SerializedName("parameters")
	private RoundParameters parameters;
	@SerializedName("roundName")
	private String roundName;
	@SerializedName("participantsInRound")
	private Map<Integer, ShopOwner> participantsInRound;
	@SerializedName("lstRoundShoppers")
	private ArrayList<Shopper> lstRoundShoppers;
	/**
	 * Built lazily by populateActiveShoppers; the list object also serves as the lock for its
	 * updates.
	 */
	@SerializedName("activeShoppers")
	private ArrayList<Shopper> activeShoppers = null;
	/**
	 * Maximum number of shoppers added per populateActiveShoppers call.
	 */
	@SerializedName("ACTIVESHOPPERS")
	private static final int ACTIVESHOPPERS = 10;
	/**
	 * Index in lstRoundShoppers of the next shopper to activate.
	 */
	@SerializedName("curIndex")
	private int curIndex = 0;

	public Round() {
		this.roundId = 0;
		this.state = RoundStateEnum.INITIAL;
		this.participantsInRound = new HashMap<Integer, ShopOwner>();
	}

	/**
	 * Keeps the caller's map itself, so later changes to it show up here.
	 */
	public Round(int Id, Map<Integer, ShopOwner> participants) {
		this.roundId = Id;
		this.state = RoundStateEnum.INITIAL;
		this.participantsInRound = participants;
	}

	/**
	 * @return the roundId
	 */
	public int getRoundId() {
		return roundId;
	}

	/**
	 * @param roundId
	 *            the roundId to set
	 */
	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}

	/**
	 * @return the state
	 */
	public RoundStateEnum getState() {
		return state;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(RoundStateEnum state) {
		this.state = state;
	}

	/**
	 * @return the parameters
	 */
	public RoundParameters getParameters() {
		return parameters;
	}

	/**
	 * @param parameters
	 *            the parameters to set
	 */
	public void setParameters(RoundParameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * @return the roundName
	 */
	public String getRoundName() {
		return roundName;
	}

	/**
	 * @param roundName
	 *            the roundName to set
	 */
	public void setRoundName(String roundName) {
		this.roundName = roundName;
	}

	/**
	 * @return the participantsInRound
	 */
	public Map<Integer, ShopOwner> getParticipantsInRound() {
		return participantsInRound;
	}

	/**
	 * @param participantsInRound
	 *            the participantsInRound to set
	 */
	public void setParticipantsInRound(
			Map<Integer, ShopOwner> participantsInRound) {
		this.participantsInRound = participantsInRound;
	}

	/**
	 * @return the lstRoundShoppers
	 */
	public ArrayList<Shopper> getLstRoundShoppers() {
		return lstRoundShoppers;
	}

	/**
	 * @param lstShoppers
	 *            the lstRoundShoppers to set
	 */
	public void setLstRoundShoppers(ArrayList<Shopper> lstShoppers) {
		this.lstRoundShoppers = lstShoppers;
	}

	/**
	 * @return the activeShoppers
	 */
	public ArrayList<Shopper> getActiveShoppers() {
		return activeShoppers;
	}

	/**
	 * @param ashoppers
	 *            the activeShoppers to set
	 */
	public void setActiveShoppers(ArrayList<Shopper> ashoppers) {
		this.activeShoppers = ashoppers;
	}

	/**
	 * @return the ActiveShoppers
	 */
	public static int getActiveshoppers() {
		return ACTIVESHOPPERS;
	}

	/**
	 * @return the curIndex
	 */
	public int getCurIndex() {
		return curIndex;
	}

	/**
	 * @param curIndex
	 *            the curIndex to set
	 */
	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
	}

	/**
	 * lstRoundShoppers must be set before populateActiveShoppers, which calls size() on it.
	 */
	public void setShoppers(ArrayList<Shopper> shoppers) {
		this.lstRoundShoppers = shoppers;
		populateActiveShoppers();
	}

	public void refreshShoppers(ShopperTimerTask stt) {
		try {
			if (activeShoppers != null)
			synchronized (activeShoppers) {
				// Removing through the iterator while holding the lock avoids
				// ConcurrentModificationException.
				if ((activeShoppers != null) && !activeShoppers.isEmpty()) {
					for (Iterator<Shopper> i = activeShoppers.iterator(); i
							.hasNext();) {
						Shopper s = i.next();
						if (s.getIsShopperExited()) {
							i.remove();
						}
					}
					logger.info(activeShoppers.size() + " : shoppers moved sync");
				}
			}
			// Checks the game's current round, not necessarily this one; cancelling stops future
			// runs, but this run still moves shoppers.
			if (Game.gameInstance().getCurrentRound().state == RoundStateEnum.FINISHED)
				stt.cancel();
			// Works on an array copy, so concurrent list changes do not disturb the loop.
			Shopper[] shoppers = Game.gameInstance().getCurrentRound()
					.getShoppers();
			if (shoppers != null) {
				for (Shopper shopper : shoppers) {
					shopper.move();
					if (Game.gameInstance().getCurrentRound().state == RoundStateEnum.FINISHED)
						stt.cancel();
				}
				logger.info(shoppers.length + " : shoppers moved Async");
			}
		} catch (Exception ex) {
			logger.info("Round " + roundId
					+ ": Exception in shopper move "
					+ GameController.getStackTrace(ex));
		}
	}

	public void populateActiveShoppers() {
		// Past the end: wrap to 0 and respawn exited shoppers before refilling.
		if (curIndex >= lstRoundShoppers.size()) {
			curIndex = 0;
			resetAllShoppers();
		}
		Shopper shopper;
		if (activeShoppers == null)
			activeShoppers = new ArrayList<Shopper>();
		// lastIndex = min(curIndex+10, size); e.g. 25 shoppers with curIndex 20 gives 25, so at
		// most five are added.
		int lastIndex = (curIndex + ACTIVESHOPPERS) > lstRoundShoppers.size() ? lstRoundShoppers
				.size() : (curIndex + ACTIVESHOPPERS);
		for (int i = 0; i < ACTIVESHOPPERS && curIndex < lastIndex; i++) {
			shopper = lstRoundShoppers.get(curIndex);
			// Skips already active shoppers; if the window runs out, the contains check below
			// prevents a duplicate add.
			while (activeShoppers.contains(shopper)) {
				curIndex = curIndex + 1;
				if (curIndex >= lastIndex)
					break;
				else
					shopper = lstRoundShoppers.get(curIndex);
			}
			synchronized (activeShoppers) {
				if (!activeShoppers.contains(shopper)) {
					logger.info("Round " + roundId + ": Shopper ID "
							+ shopper.getId()
							+ " added to the list of active shoppers");
					activeShoppers.add(shopper);
					curIndex = curIndex + 1;
				}
			}
		}
	}

	/**
	 * Only exited shoppers get a new random perimeter position; active ones stay where they are.
	 */
	private synchronized void resetAllShoppers() {
		for (Shopper sh : lstRoundShoppers) {
			if (sh.getIsShopperExited()) {
				GridCell pos_shopper = Grid.GridInstance
						.getRandomPerimeterPosition();
				sh.resetShopper(pos_shopper);
			}
		}
	}

	/**
	 * Returns a snapshot array, or null if no shopper was ever activated.
	 */
	public synchronized Shopper[] getShoppers() {
		if (activeShoppers != null)
			synchronized (activeShoppers) {
				return activeShoppers.toArray(new Shopper[0]);
			}
		return null;
	}

}
