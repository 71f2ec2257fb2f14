package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Entity class to store request parameters passed to model service by the player
 * when bidding for the shop plot at a row and column.
 */
public class BuyShopParameters {

	@SerializedName("shopOwnerId")
	private int shopOwnerId;

	@SerializedName("row")
	private int row;

	@SerializedName("column")
	private int column;

	@SerializedName("bidAmount")
	private double bidAmount;

	public int getShopOwnerId() {
		return shopOwnerId;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public double getBidAmount() {
		return bidAmount;
	}
}
