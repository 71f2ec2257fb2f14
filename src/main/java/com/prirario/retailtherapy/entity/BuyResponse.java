package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Entity class to store the response to a stock purchase: whether it went through, why, and the
 * cash left in the round.
 */
public class BuyResponse {

	@SerializedName("isSuccess")
	private boolean isSuccess;

	@SerializedName("message")
	private String message;

	@SerializedName("cashLeft")
	private double cashLeft;

	public BuyResponse(boolean isSuccess, String message, double cashLeft) {
		this.isSuccess = isSuccess;
		this.message = message;
		this.cashLeft = cashLeft;
	}
}
