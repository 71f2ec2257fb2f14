package com.prirario.retailtherapy.model;

import com.google.gson.annotations.SerializedName;

/**
 * A stock the warehouse lists for a round, with the price a shop pays for it (wholesale) and the
 * price a shopper pays for it (retail).
 */
public class Stock {

    public enum StockType {
        FOOD, CLOTHING, ELECTRONICS, BOOKS, TOYS, GARDEN
    }

    public enum Classification {
        ESSENTIAL, LUXURY
    }

    @SerializedName("stockType")
    private StockType stockType;
    @SerializedName("classification")
    private Classification classification;
    @SerializedName("wholesalePrice")
    private double wholesalePrice;
    @SerializedName("retailPrice")
    private double retailPrice;

    public StockType getStockType() {
        return stockType;
    }

    public double getWholesalePrice() {
        return wholesalePrice;
    }

    public double getRetailPrice() {
        return retailPrice;
    }
}
