/*
 * Carries a new game's name, round count, first round number and welcome message under the
 * matching JSON keys. numberOfRounds has a setter but no getter here.
 */
package com.prirario.retailtherapy.model.server;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters of a new game. Play starts at round 1 unless startingRoundNumber says otherwise.
 */
public class StartGameParameters {
	@SerializedName("name")
	private String name;
	@SerializedName("numberOfRounds")
	private int numberOfRounds;
	/**
	 * A JSON body without startingRoundNumber keeps 1, because Gson builds the object through its
	 * no-argument constructor, which runs this initialiser before fields are set.
	 */
	@SerializedName("startingRoundNumber")
	private int startingRoundNumber = 1;
	@SerializedName("welcomeMessage")
	private String welcomeMessage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumberOfRounds(int numberOfRounds) {
		this.numberOfRounds = numberOfRounds;
	}

	public int getStartingRoundNumber() {
		return startingRoundNumber;
	}

	public void setStartingRoundNumber(int startingRoundNumber) {
		this.startingRoundNumber = startingRoundNumber;
	}

	public String getWelcomeMessage() {
		return welcomeMessage;
	}

	public void setWelcomeMessage(String welcomeMessage) {
		this.welcomeMessage = welcomeMessage;
	}
}
