package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.Stock;

/**
 * Entity class to store request parameters passed to model service by the player
 * when buying a quantity of a stock for one of its shops.
 */
public class BuyStockParameters {

	@SerializedName("shopOwnerId")
	private int shopOwnerId;

	@SerializedName("shopId")
	private int shopId;

	@SerializedName("stockType")
	private Stock.StockType stockType;

	@SerializedName("quantity")
	private int quantity;

	public int getShopOwnerId() {
		return shopOwnerId;
	}

	public int getShopId() {
		return shopId;
	}

	public Stock.StockType getStockType() {
		return stockType;
	}

	public int getQuantity() {
		return quantity;
	}
}
