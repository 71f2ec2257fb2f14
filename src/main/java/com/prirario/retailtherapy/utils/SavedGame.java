/*
 * Immutable snapshot of the seven game fields that GamePersistence.saveGame hands to Gson. Gson
 * writes its private fields by name, so the field names here become the JSON keys. The constructor
 * stores the references it is given without copying them, and the getters return those same
 * references.
 */
package com.prirario.retailtherapy.utils;

import com.prirario.retailtherapy.model.GameState;
import com.prirario.retailtherapy.model.Shopper.Shopper;
import com.prirario.retailtherapy.model.server.Round;
import com.prirario.retailtherapy.model.server.ShopOwner;

import java.util.List;
import java.util.Map;

public class SavedGame {

	private final String gameName;
	private final GameState state;
	/**
	 * Spelled currentround with a lowercase r, which is the exact key written to JSON.
	 */
	private final Round currentround;
	private final Map<Integer, Round> rounds;
	private final List<Shopper> shoppers;
	private final Map<Integer, ShopOwner> shopOwners;
	private final List<ShopOwner> registeredShopOwners;

	/**
	 * Nothing is checked, so any argument may be null; Gson leaves null fields out of its output
	 * by default.
	 */
	public SavedGame(final String gameName, final GameState state,final Round currentround
			,final  Map<Integer, Round> rounds,final List<Shopper> shoppers,
			final Map<Integer, ShopOwner> shopOwners,	final List<ShopOwner> registeredShopOwners) {
		this.gameName = gameName;
		this.state = state;
		this.currentround = currentround;

		this.rounds = rounds;
		this.shoppers = shoppers;

		this.shopOwners = shopOwners;

		this.registeredShopOwners = registeredShopOwners;

	}

	public String getGameName() {
		return gameName;
	}

	public GameState getState() {
		return state;
	}

	public Round getCurrentround() {
		return currentround;
	}

	public Map<Integer, Round> getRounds() {
		return rounds;
	}

	public List<Shopper> getShoppers() {
		return shoppers;
	}

	public Map<Integer, ShopOwner> getShopOwners() {
		return shopOwners;
	}

	public List<ShopOwner> getRegisteredShopOwners() {
		return registeredShopOwners;
	}

}
