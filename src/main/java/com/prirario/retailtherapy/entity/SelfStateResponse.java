/*
 * Returns a player's own state to the UI: a success flag and message, cash for the current round
 * and for the whole game, and a ShopResponse entry for each of the player's shops, each mapped to
 * JSON by Gson.
 */
package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Entity class to store self state response parameters passed from model service to UI.
 */
public class SelfStateResponse {

	@SerializedName("isSuccess")
    private boolean isSuccess;

	@SerializedName("responseMessage")
	private String responseMessage;

	/**
	 * Cash is held as a double, so sums built from it carry binary floating-point rounding; both
	 * cash fields default to 0.0.
	 */
	@SerializedName("cashInRound")
	private double cashInRound;

	@SerializedName("cashInGame")
	private double cashInGame;

	@SerializedName("shops")
	private ShopResponse[] shops;

	public boolean getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public double getCashInRound() {
		return cashInRound;
	}

	public void setCashInRound(double cashInRound) {
		this.cashInRound = cashInRound;
	}
	
	public double getCashInGame() {
		return cashInGame;
	}

	public void setCashInGame(double cashInGame) {
		this.cashInGame = cashInGame;
	}

	public ShopResponse[] getShops() {
		return shops;
	}

	public void setShops(ShopResponse[] shops) {
		this.shops = shops;
	}
}
