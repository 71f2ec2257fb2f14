/*
 * Immutable record of a participant's id, name, password and cash amount, all fixed at
 * construction. getCash returns the cashRemaining value passed to the constructor, and no method
 * here changes it; there are no setters, so a different amount needs a new instance.
 */
package com.prirario.retailtherapy.model.server;

public class Participant {

	private final double cashRemaining;
	private final int participantId;
	private final String participantName;
	private final String participantPassword;

	public Participant(double cashRemaining, int participantId,
			String participantName, String participantPassword) {
		this.cashRemaining = cashRemaining;
		this.participantId = participantId;
		this.participantName = participantName;
		this.participantPassword = participantPassword;
	}

	/**
	 * @return the cashRemaining
	 */
	public double getCash() {
		return cashRemaining;
	}

	/**
	 * @return the participantId
	 */
	public int getParticipantId() {
		return participantId;
	}

	/**
	 * @return the participantName
	 */
	public String getParticipantName() {
		return participantName;
	}

	/**
	 * @return the participantPassword
	 */
	public String getParticipantPassword() {
		return participantPassword;
	}

}
