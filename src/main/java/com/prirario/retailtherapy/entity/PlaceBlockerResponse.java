package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Entity class to store the response to placing a blocker.
 */
public class PlaceBlockerResponse {

	@SerializedName("isSuccess")
	private boolean isSuccess;

	@SerializedName("message")
	private String message;

	public PlaceBlockerResponse(boolean isSuccess, String message) {
		this.isSuccess = isSuccess;
		this.message = message;
	}
}
