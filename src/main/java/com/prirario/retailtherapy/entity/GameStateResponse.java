/*
 * Carries the outcome of a game-state request to the UI: a success flag and message, the number of
 * rounds, the current GameState, and the round's id, state and parameters. Callers fill it through
 * setters, and Gson reads the fields directly, so each @SerializedName value, not the Java field
 * or getter name, fixes the JSON key.
 */
package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.GameState;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.RoundStateEnum;

/**
 * Entity class to store game state response parameters passed from model service to UI.
 */
public class GameStateResponse {

	/**
	 * Defaults to false, so a response whose flag is never set reads as a failure.
	 */
	@SerializedName("isSuccess")
	private boolean isSuccess;

	@SerializedName("responseMessage")
	private String responseMessage;

	@SerializedName("totalNumOfRounds")
	private int totalNumOfRounds;

	@SerializedName("currentGameState")
	private GameState currentGameState;

	/**
	 * Holds 0 until set; an int cannot be absent, so a response with no round id still sends a
	 * roundId of 0.
	 */
	@SerializedName("roundId")
	private int roundId;

	@SerializedName("roundState")
	private RoundStateEnum roundState;

	@SerializedName("roundParameters")
	private RoundParameters roundParameters;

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

	public int getTotalNumOfRounds() {
		return totalNumOfRounds;
	}
	
	public void setTotalNumOfRounds(int totalNumOfRounds) {
		this.totalNumOfRounds = totalNumOfRounds;
	}
	
	public GameState getCurrentGameState() {
		return currentGameState;
	}

	public void setCurrentGameState(GameState currentGameState) {
		this.currentGameState = currentGameState;
	}

	public int getRoundId() {
		return roundId;
	}

	public void setRoundId(int roundId) {
		this.roundId = roundId;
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
}
