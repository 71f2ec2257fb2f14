/*
 * Describes a single shop for the UI: its id, grid Position, stock shelf, blockers, adverts and
 * cash, written by Gson under the annotated keys. It can be built empty and filled through
 * setters, or filled in one call through the six-argument constructor.
 */
package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.Advert;
import com.prirario.retailtherapy.model.Blocker;
import com.prirario.retailtherapy.model.Position;
import com.prirario.retailtherapy.model.StockEntry;

/**
 * Entity class to store shop details passed from model service to UI.
 * It contains details about the grid position of the shop, available
 * stock levels, blockers and adverts and cash in shop.
 */
public class ShopResponse {

	@SerializedName("shopId")
	private int shopId;
	
	@SerializedName("position")
	private Position position;

	@SerializedName("stockShelf")
	private StockEntry[] stockShelf;

	@SerializedName("blockers")
	private Blocker[] blockers;

	@SerializedName("adverts")
	private Advert[] adverts;

	/**
	 * The JSON key is "cashinShop" with a lowercase i, matching the field and its accessors, so
	 * the UI must read that exact spelling.
	 */
	@SerializedName("cashinShop")
	private double cashinShop;

	/**
	 * Leaves every field at its default: 0 for the id, null for the position and arrays, and 0.0
	 * for cash.
	 */
	public ShopResponse() {}
	
	/**
	 * Assigns the arguments in order; id goes to shopId, and the arrays are stored as passed, not
	 * copied.
	 */
	public ShopResponse(int id, Position position, StockEntry[] stockShelf, Blocker[] blockers, Advert[] adverts, double cashinShop) {
		this.shopId = id;
		this.position = position;
		this.stockShelf = stockShelf;
		this.blockers = blockers;
		this.adverts = adverts;
		this.cashinShop = cashinShop;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public StockEntry[] getStockShelf() {
		return stockShelf;
	}

	public void setStockShelf(StockEntry[] stockShelf) {
		this.stockShelf = stockShelf;
	}

	public Blocker[] getBlockers() {
		return blockers;
	}

	public void setBlockers(Blocker[] blockers) {
		this.blockers = blockers;
	}

	public Advert[] getAdverts() {
		return adverts;
	}

	public void setAdverts(Advert[] adverts) {
		this.adverts = adverts;
	}

	public double getCashinShop() {
		return cashinShop;
	}

	public void setCashinShop(double cashinShop) {
		this.cashinShop = cashinShop;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
}
