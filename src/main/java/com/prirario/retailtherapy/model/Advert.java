package com.prirario.retailtherapy.model;

import com.google.gson.annotations.SerializedName;

/**
 * An advert for one stock of a shop, placed on a cell beside the shop. timeOut counts the ticks
 * it has stood there.
 */
public class Advert {
    @SerializedName("id")
    private int id;
    @SerializedName("shopId")
    private int shopId;
    @SerializedName("stockType")
    private Stock.StockType stockType;
    @SerializedName("price")
    private double price;
    @SerializedName("location")
    private Position location;
    @SerializedName("timeOut")
    private int timeOut;

    public Advert(int id, int shopId, Stock.StockType stockType) {
        this.id = id;
        this.shopId = shopId;
        this.stockType = stockType;
    }

    public int getId() {
        return id;
    }

    public Stock.StockType getStockType() {
        return stockType;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Position getLocation() {
        return location;
    }

    public void setLocation(Position location) {
        this.location = location;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void incrementTimeout() {
        timeOut++;
    }
}
