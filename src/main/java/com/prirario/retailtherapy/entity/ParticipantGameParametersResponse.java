/*
 * Bundles what a participant needs about a game: a success flag and message, the current
 * GameState, and arrays of ShopperResponse and StocksPerRound entries. The setters store the
 * arrays and the getters return those same references, so changing an array after setShoppers or
 * setStocks changes what gets serialized.
 */
package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.GameState;
import com.prirario.retailtherapy.model.StocksPerRound;

/**
 * Entity class to store response parameters passed from model service to UI.
 * It provides the current game state, the shoppers and the stocks per round.
 */
public class ParticipantGameParametersResponse {

	@SerializedName("isSuccess")
    private boolean isSuccess;

	@SerializedName("responseMessage")
	private String responseMessage;

	@SerializedName("currentGameState")
	private GameState currentGameState;

	/**
	 * Null until set, so Gson writes either nothing or null for this key and the UI must handle a
	 * missing list.
	 */
	@SerializedName("shoppers")
	private ShopperResponse[] shoppers;

	@SerializedName("stocks")
	private StocksPerRound[] stocks;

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
	public GameState getCurrentGameState() {
		return currentGameState;
	}
	public void setCurrentGameState(GameState currentGameState) {
		this.currentGameState = currentGameState;
	}
	public ShopperResponse[] getShoppers() {
		return shoppers;
	}
	public void setShoppers(ShopperResponse[] shoppers) {
		this.shoppers = shoppers;
	}
	public StocksPerRound[] getStocks() {
		return stocks;
	}
	public void setStocks(StocksPerRound[] stocks) {
		this.stocks = stocks;
	}
}
