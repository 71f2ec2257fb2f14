/*
 * Carries the JSON reply listing all participants with their round and game scores, plus a success
 * flag and message, and lets single entries be replaced by index.
 */
package com.prirario.retailtherapy.entity.server;

import com.google.gson.annotations.SerializedName;

public class ParticipantsRoundResponse {

	public boolean getIsSuccess() {
		return this.isSuccess;
	}
	public String getResponseMessage() {
		return this.responseMessage;
	}	
	public ParticipantState[] getParticipants() {
		return this.participants;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	public void setParticipants(ParticipantState[] participants) {
		this.participants = participants;
	}
	/**
	 * Writes into the existing array, so the array must already be parsed or set; a null array
	 * throws NullPointerException, and an index outside 0 to length minus 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setParticipant(int indx, ParticipantState participant){
		participants[indx] = participant;
	}

	@SerializedName("isSuccess")
	private boolean isSuccess;

	@SerializedName("responseMessage")
	private String responseMessage;

	@SerializedName("participants")
	private ParticipantState[] participants;
	
	
}
