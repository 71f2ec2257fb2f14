package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.Direction;
import com.prirario.retailtherapy.model.Stock;

/**
 * Entity class to store request parameters passed to model service by the player
 * when placing an advert and details about the shop owner ID, shop ID, stock to be
 * advertised and the direction
 */
public class PlaceAdvertParameters {

	@SerializedName("shopOwnerId")
	private int shopOwnerId;

	/**
	 * Enums are written by constant name unless a constant carries its own SerializedName, so
	 * renaming a StockType or Direction constant can change the request.
	 */
	@SerializedName("stockType")
	private Stock.StockType stockType;

	@SerializedName("shopId")
	private int shopId;

	@SerializedName("direction")
	private Direction direction;

	public int getShopOwnerId() {
		return shopOwnerId;
	}

	public void setShopOwnerId(int shopOwnerId) {
		this.shopOwnerId = shopOwnerId;
	}

	public Stock.StockType getStockType() {
		return stockType;
	}

	public void setStockType(Stock.StockType stockType) {
		this.stockType = stockType;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int id) {
		shopId = id;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}
}
