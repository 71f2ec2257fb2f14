/*
 * Reports the result of a join request: whether it succeeded, a message, and the participant id
 * assigned, each written by Gson under the key named in its annotation.
 */
package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Entity class to store join game response parameters passed from model service to UI.
 */
public class JoinGameResponse {

    @SerializedName("isSuccess")
    private boolean isSuccess;

	@SerializedName("responseMessage")
	private String responseMessage;

	/**
	 * Stays 0 unless set, so a failed join still sends a participantId of 0.
	 */
	@SerializedName("participantId")
	private int participantId;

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

	public int getParticipantId() {
		return participantId;
	}

	public void setParticipantId(int participantId) {
		this.participantId = participantId;
	}
}
