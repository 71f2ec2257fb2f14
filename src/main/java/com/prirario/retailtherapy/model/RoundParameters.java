/*
 * Holds the settings of one game round: phase lengths, starting batcoins, shopper count, event
 * frequencies and prices. Gson maps JSON keys onto the fields through the SerializedName
 * annotations. Because a no-argument constructor exists, Gson runs it first, so keys absent from
 * the JSON keep that constructor's defaults. Other code reads the values through the getters, and
 * roundDurationInMils derives the timed length of a round from two of the phase durations.
 */
package com.prirario.retailtherapy.model;

import com.google.gson.annotations.SerializedName;

public class RoundParameters {
    @SerializedName("roundId")
    private  int     roundId;
    @SerializedName("roundName")
    private  String roundName;

    // Likelihood of an online bidding opportunity occurring on any given simulation tick.
    @SerializedName("biddingFrequency")
    private  int     biddingFrequency;

    // Likelihood of an advertising opportunity occurring on any given simulation tick.
    @SerializedName("advertisingFrequency")
    private  int     advertisingFrequency;

    /**
     * No constructor assigns this, so it reads 0 until the setter or the JSON key supplies a
     * value.
     */
    @SerializedName("roundStartTime")
    private  long roundStartTime;

    @SerializedName("initialBatcoins")
    private  double  initialBatcoins;

    @SerializedName("tradingPhaseDurationInSeconds")
    private  int     tradingPhaseDurationInSeconds;

    @SerializedName("roundOpenPhaseDurationInSeconds")
    private  int     roundOpenPhaseDurationInSeconds;

    @SerializedName("biddingPhaseDurationInSeconds")
    private  int     biddingPhaseDurationInSeconds;

    @SerializedName("shoppersCount")
    private  int     shoppersCount;

    /**
     * advertPrice, blockerPrice and penaltyMult are left at 0.0 by every constructor, so they come
     * only from JSON or their setters.
     */
    @SerializedName("advertPrice")
    private  double  advertPrice;
    @SerializedName("blockerPrice")
    private  double  blockerPrice;

    @SerializedName("penaltyMult")
    private  double  penaltyMult;


    /**
     * Adds the bidding and trading phase lengths and converts seconds to milliseconds; the
     * round-open phase is not counted. With the no-argument defaults, (60 + 120) * 1000 gives
     * 180000.
     */
    public long roundDurationInMils(){
        return (biddingPhaseDurationInSeconds + tradingPhaseDurationInSeconds) * 1000;
    }


    /**
     * Defaults for a round built without arguments, including by Gson: a 120 s trading phase, 60 s
     * open and bidding phases, 10000 starting batcoins, frequency 10 for both events and 30
     * shoppers.
     */
    public RoundParameters() {
        this.tradingPhaseDurationInSeconds = 2 * 60;               // 2 min
        this.roundOpenPhaseDurationInSeconds = 1 * 60;             // 1 min
        this.biddingPhaseDurationInSeconds = 1 * 60;               // 1 min
        this.initialBatcoins = 10000.0;
        this.advertisingFrequency = 10;
        this.biddingFrequency = 10;
        this.shoppersCount = 30;
    }

    /**
     * Sets only the name, so every duration, count, frequency and price stays at zero rather than
     * at the no-argument defaults, and roundId is 0.
     */
    public RoundParameters(String RoundName) {
        this.roundName = RoundName;
    }

    /**
     * Like the name-only constructor but also sets roundId; all other values remain zero.
     */
    public RoundParameters(String RoundName , int roundid) {
        this.roundName = RoundName;
        this.roundId = roundid;
    }

    public int getRoundId() {
        return roundId;
    }

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    public String getRoundName() {
        return roundName;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public int getBiddingFrequency() {
        return biddingFrequency;
    }

    public void setBiddingFrequency(int biddingFrequency) {
        this.biddingFrequency = biddingFrequency;
    }

    public int getAdvertisingFrequency() {
        return advertisingFrequency;
    }

    public void setAdvertisingFrequency(int advertisingFrequency) {
        this.advertisingFrequency = advertisingFrequency;
    }

    public long getRoundStartTime() {
        return roundStartTime;
    }

    public void setRoundStartTime(long roundStartTime) {
        this.roundStartTime = roundStartTime;
    }

    public double getInitialBatcoins() {
        return initialBatcoins;
    }

    public void setInitialBatcoins(double initialBatcoins) {
        this.initialBatcoins = initialBatcoins;
    }

    public int getTradingPhaseDurationInSeconds() {
        return tradingPhaseDurationInSeconds;
    }

    public void setTradingPhaseDurationInSeconds(int tradingPhaseDurationInSeconds) {
        this.tradingPhaseDurationInSeconds = tradingPhaseDurationInSeconds;
    }

    public int getRoundOpenPhaseDurationInSeconds() {
        return roundOpenPhaseDurationInSeconds;
    }

    public void setRoundOpenPhaseDurationInSeconds(int roundOpenPhaseDurationInSeconds) {
        this.roundOpenPhaseDurationInSeconds = roundOpenPhaseDurationInSeconds;
    }

    public int getBiddingPhaseDurationInSeconds() {
        return biddingPhaseDurationInSeconds;
    }

    public void setBiddingPhaseDurationInSeconds(int biddingPhaseDurationInSeconds) {
        this.biddingPhaseDurationInSeconds = biddingPhaseDurationInSeconds;
    }

    public int getShoppersCount() {
        return shoppersCount;
    }

    public void setShoppersCount(int shoppersCount) {
        this.shoppersCount = shoppersCount;
    }

     public double getAdvertPrice() {
        return advertPrice;
    }

    public void setAdvertPrice(double advertPrice) {
        this.advertPrice = advertPrice;
    }

    public double getBlockerPrice() {
        return blockerPrice;
    }

    public void setBlockerPrice(double blockerPrice) {
        this.blockerPrice = blockerPrice;
    }

    public double getPenaltyMult() {
        return penaltyMult;
    }

    public void setPenaltyMult(double penaltyMult) {
        this.penaltyMult = penaltyMult;
    }
}
