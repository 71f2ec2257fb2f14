/*
 * Wraps the JSON reply that lists grid cells, with a success flag and message; Gson fills the
 * private fields declared below the accessors through their @SerializedName keys.
 */
package com.prirario.retailtherapy.entity.server;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.server.GridCell;

public class GridCellsResponse {

	public boolean getIsSuccess() {
		return this.isSuccess;
	}
	public String getResponseMessage() {
		return this.responseMessage;
	}	
	public GridCell[] getGridCells() {
		return this.gridCells;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	public void setGridCells(GridCell[] gridCells) {
		this.gridCells = gridCells;
	}

	@SerializedName("isSuccess")
	private boolean isSuccess;

	@SerializedName("responseMessage")
	private String responseMessage;

	/**
	 * Stays null when the reply has no gridCells key.
	 */
	@SerializedName("gridCells")
	private GridCell[] gridCells;
}
