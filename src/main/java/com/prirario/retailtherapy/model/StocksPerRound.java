/*
 * Pairs a round id with the stocks offered in it; Gson reads and writes both keys, and only the
 * stock array has a getter.
 */
package com.prirario.retailtherapy.model;

import com.google.gson.annotations.SerializedName;

/**
 * The stocks the warehouse lists for one round.
 */
public class StocksPerRound {
    @SerializedName("roundId")
    private int roundId;
    @SerializedName("stocks")
    private Stock[] stocks;

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    public Stock[] getStocks() {
        return stocks;
    }

    public void setStocks(Stock[] stocks) {
        this.stocks = stocks;
    }
}
