/*
 * Describes one shopper for the UI: remaining and initial cash, current and starting Position, an
 * id, and the stocks as strings.
 */
package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.Position;

/**
 * Entity class to store shopper details passed from model service to UI.
 */
public class ShopperResponse {

	/**
	 * cashRemaining and initialCash are set independently; nothing here keeps the remaining amount
	 * at or below the initial one.
	 */
	@SerializedName("cashRemaining")
	private double cashRemaining;

	@SerializedName("initialCash")
	private double initialCash;

	@SerializedName("currentPosition")
	private Position currentPosition;

	@SerializedName("startingPosition")
	private Position startingPosition;

	@SerializedName("shopperId")
	private int shopperId;

	/**
	 * Unlike the other fields, this one is public, so callers can replace the array without going
	 * through setStocks; Gson serializes it the same way either way.
	 */
	@SerializedName("stocks")
	public String[] stocks;

	public double getCashRemaining() {
		return cashRemaining;
	}

	public void setCashRemaining(double cashRemaining) {
		this.cashRemaining = cashRemaining;
	}

	public double getInitialCash() {
		return initialCash;
	}

	public void setInitialCash(double initialCash) {
		this.initialCash = initialCash;
	}

	public Position getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(Position currentPosition) {
		this.currentPosition = currentPosition;
	}
	
	public Position getStartingPosition() {
		return startingPosition;
	}

	public void setStartingPosition(Position startingPosition) {
		this.startingPosition = startingPosition;
	}

	public int getShopperId() {
		return shopperId;
	}

	public void setShopperId(int shopperId) {
		this.shopperId = shopperId;
	}

	public String[] getStocks() {
		return stocks;
	}

	public void setStocks(String[] stocks) {
		this.stocks = stocks;
	}
}
