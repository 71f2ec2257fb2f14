/*
 * Describes one round for the UI in a single Gson-mapped object: a success flag and message, the
 * round's id, name, state and parameters, the overall GameState, and the board contents as arrays
 * of shoppers, shop owners and grid cells. Setters store values as given and getters return them
 * unchanged, so the arrays are shared by reference with whoever built the response. JSON keys come
 * from the @SerializedName values, which match the field names here, so renaming a field keeps the
 * wire format only while the annotation stays.
 */
package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.GameState;
import com.prirario.retailtherapy.model.GridCellWrapper;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.RoundStateEnum;
import com.prirario.retailtherapy.model.ShopOwnerResponse;

/**
 * Entity class to store round state response parameters passed from model service to UI.
 */
public class RoundStateResponse {

	@SerializedName("isSuccess")
	private boolean isSuccess;

	@SerializedName("responseMessage")
	private String responseMessage;

	@SerializedName("roundId")
	private int roundId;

	@SerializedName("roundName")
	private String roundName;

	/**
	 * Round-level state, kept apart from currentGameState below; the two are set independently and
	 * nothing here keeps them consistent.
	 */
	@SerializedName("roundState")
	private RoundStateEnum roundState;

	@SerializedName("roundParameters")
	private RoundParameters roundParameters;

	@SerializedName("currentGameState")
	private GameState currentGameState;

	@SerializedName("shoppers")
	private ShopperResponse[] shoppers;

	@SerializedName("shopOwners")
	private ShopOwnerResponse[] shopOwners;

	/**
	 * The whole grid goes out as one array of GridCellWrapper elements, in whatever order the
	 * caller supplies.
	 */
	@SerializedName("gridCells")
	private GridCellWrapper[] gridCells;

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
	public int getRoundId() {
		return roundId;
	}
	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}
	public String getRoundName() {
		return roundName;
	}
	public void setRoundName(String roundName) {
		this.roundName = roundName;
	}
	public RoundStateEnum getRoundState() {
		return roundState;
	}
	public void setRoundState(RoundStateEnum roundState) {
		this.roundState = roundState;
	}
	public RoundParameters getRoundParameters() {
		return roundParameters;
	}
	public void setRoundParameters(RoundParameters roundParameters) {
		this.roundParameters = roundParameters;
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
	public ShopOwnerResponse[] getShopOwners() {
		return shopOwners;
	}
	public void setShopOwners(ShopOwnerResponse[] shopOwners) {
		this.shopOwners = shopOwners;
	}
	public GridCellWrapper[] getGridCells() {
		return gridCells;
	}
	public void setGridCells(GridCellWrapper[] gridCells) {
		this.gridCells = gridCells;
	}
}
