/*
 * Holds one participant's id, name and scores as Gson reads them from or writes them to JSON; it
 * is the element type of the participant arrays in the configuration and round responses.
 */
package com.prirario.retailtherapy.entity.server;

import com.google.gson.annotations.SerializedName;

public class ParticipantState {
	/**
	 * Gson can use this no-argument constructor to create an instance before it sets the fields.
	 */
	public ParticipantState() {
	}
	
	public int getId() {
		return this.id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public double getRoundScore() {
		return this.roundScore;
	}
	public void setRoundScore(double roundScore) {
		this.roundScore = roundScore;
	}

	public double getGameScore() {
		return this.gameScore;
	}
	public void setGameScore(double gameScore) {
		this.gameScore = gameScore;
	}

	public double getStockValue() {
		return this.stockValue;
	}
	public void setStockValue(double stockValue) {
		this.stockValue = stockValue;
	}

	@SerializedName("id")
	private int id;
	@SerializedName("name")
	private String name;
	/**
	 * The numeric fields stay 0 when their keys are absent from the JSON.
	 */
	@SerializedName("roundScore")
	private double roundScore;
	@SerializedName("gameScore")
	private double gameScore;
	@SerializedName("stockValue")
	private double stockValue;
}
