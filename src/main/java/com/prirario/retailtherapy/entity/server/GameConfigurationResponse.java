/*
 * Holds the JSON reply describing a game's configuration: a success flag and message, the stock
 * settings for each round, and each participant's scoring state as ParticipantState entries.
 */
package com.prirario.retailtherapy.entity.server;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.StocksPerRound;

public class GameConfigurationResponse {
	@SerializedName("isSuccess")
	private boolean isSuccess;

	@SerializedName("responseMessage")
	private String responseMessage;

	/**
	 * The JSON key is fixed as stockPerRound by the annotation, so renaming the field does not
	 * change the wire format.
	 */
	@SerializedName("stockPerRound")
	private StocksPerRound[] stockPerRound;

	@SerializedName("participants")
	private ParticipantState[] participants;

	public boolean getIsSuccess() {
		return this.isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getResponseMessage() {
		return this.responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public StocksPerRound[] getStockPerRound() {
		return this.stockPerRound;
	}

	public void setStockPerRound(StocksPerRound[] stockPerRound) {
		this.stockPerRound = stockPerRound;
	}

	/**
	 * Returns the held array itself, so changes made by the caller show in this response.
	 */
	public ParticipantState[] getParticipants() {
		return this.participants;
	}

	public void setParticipants(ParticipantState[] participants) {
		this.participants = participants;
	}
}
