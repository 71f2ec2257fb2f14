package com.prirario.retailtherapy.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Simple entity class to store clock check parameters: the participant clock, the server clock
 * and the time difference between them, all in milliseconds.
 * Note that both 'participantClockInMilliSec' and 'retailTherapyClockInMilliSec' are initialised
 * to the current time when an object of this type is created; the class constructor does not
 * require any params.
 */
public class ClockCheck {

	/**
	 * Both clocks start at the object's creation time. Gson runs this implicit no-arg constructor,
	 * so a clock key missing from the JSON keeps that time rather than zero.
	 */
	@SerializedName("participantClockInMilliSec")
    private long participantClockInMilliSec = (new Date()).getTime();

	@SerializedName("retailTherapyClockInMilliSec")
    private long retailTherapyClockInMilliSec = (new Date()).getTime();

    /**
     * No initialiser, so this stays 0 until it is set or read from JSON.
     */
    @SerializedName("timeDifferenceInMilliSec")
    private long timeDifferenceInMilliSec;

	public long getParticipantClockInMilliSec() {
		return participantClockInMilliSec;
	}

	public void setParticipantClockInMilliSec(long participantClockInMilliSec) {
		this.participantClockInMilliSec = participantClockInMilliSec;
	}

	public long getRetailTherapyClockInMilliSec() {
		return retailTherapyClockInMilliSec;
	}

	public void setRetailTherapyClockInMilliSec(long retailTherapyClockInMilliSec) {
		this.retailTherapyClockInMilliSec = retailTherapyClockInMilliSec;
	}

	public long getTimeDifferenceInMilliSec() {
		return timeDifferenceInMilliSec;
	}

	public void setTimeDifferenceInMilliSec(long timeDifferenceInMilliSec) {
		this.timeDifferenceInMilliSec = timeDifferenceInMilliSec;
	}
}
