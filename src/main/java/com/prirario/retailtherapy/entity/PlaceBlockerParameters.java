package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.Direction;

/**
 * Entity class to store request parameters passed to model service by the player
 * when placing a blocker
 */
public class PlaceBlockerParameters {

	/**
	 * The IDs default to 0 and direction to null when not set. Nothing in this class checks them
	 * before use.
	 */
	@SerializedName("shopOwnerId")
	private int shopOwnerId;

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
