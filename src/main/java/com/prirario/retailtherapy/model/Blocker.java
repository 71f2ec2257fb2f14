package com.prirario.retailtherapy.model;

import com.google.gson.annotations.SerializedName;

/**
 * A blocker of a shop, placed on a cell beside the shop to turn shoppers aside.
 */
public class Blocker {
    @SerializedName("id")
    private int id;
    @SerializedName("shopId")
    private int shopId;
    @SerializedName("price")
    private double price;

    public Blocker(int id, int shopId) {
        this.id = id;
        this.shopId = shopId;
    }

    public int getId() {
        return id;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
