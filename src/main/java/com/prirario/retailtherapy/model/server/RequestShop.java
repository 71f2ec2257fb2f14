/*
 * Immutable bid for one grid cell by a shop owner, created and queued by Game.requestShop only
 * after its checks pass. It does not override equals, so list removal matches the exact instance.
 */
package com.prirario.retailtherapy.model.server;

import com.google.gson.annotations.SerializedName;

public class RequestShop {
	@SerializedName("position")
	private final GridCell position;
	@SerializedName("bidAmount")
	private final double bidAmount;
	@SerializedName("shopOwner")
	private final ShopOwner shopOwner;

	public RequestShop(ShopOwner shopOwner, GridCell position, double bidAmount) {
		this.shopOwner = shopOwner;
		this.position = position;
		this.bidAmount = bidAmount;
	}

	/**
	 * @return the position
	 */
	public GridCell getPosition() {
		return position;
	}

	/**
	 * @return the bidAmount
	 */
	public double getBidAmount() {
		return bidAmount;
	}

	/**
	 * @return the shopOwner
	 */
	public ShopOwner getShopOwner() {
		return shopOwner;
	}

}
