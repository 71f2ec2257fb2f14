/*
 * Holds one team's view for the round state: the owner fills it only through setters, and getShops
 * is its one reader. Gson writes the four keys as declared.
 */
package com.prirario.retailtherapy.model;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.entity.ShopResponse;

/**
 * A team in the round state: its name, cash and shops.
 */
public class ShopOwnerResponse {
    @SerializedName("teamName")
    private String teamName;
    @SerializedName("cashInGame")
    private double cashInGame;
    @SerializedName("cashInRound")
    private double cashInRound;
    @SerializedName("shops")
    private ShopResponse[] shops;

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setCashInGame(double cashInGame) {
        this.cashInGame = cashInGame;
    }

    public void setCashInRound(double cashInRound) {
        this.cashInRound = cashInRound;
    }

    public ShopResponse[] getShops() {
        return shops;
    }

    /**
     * The array reference is stored as passed with no copy, so later changes to the caller's array
     * show here too.
     */
    public void setShops(ShopResponse[] shops) {
        this.shops = shops;
    }
}
