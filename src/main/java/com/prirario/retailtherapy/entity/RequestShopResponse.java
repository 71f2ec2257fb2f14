package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Entity class to store the response to a bid for a shop plot, with the cash left in the round.
 */
public class RequestShopResponse {

	@SerializedName("isSuccess")
	private boolean isSuccess;

	@SerializedName("message")
	private String message;

	@SerializedName("cashLeft")
	private double cashLeft;

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCashLeft(double cashLeft) {
		this.cashLeft = cashLeft;
	}
}
