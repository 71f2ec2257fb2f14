package com.prirario.retailtherapy.model;

import com.google.gson.annotations.SerializedName;

/**
 * A quantity of one stock type, as delivered by the warehouse and kept on a shop's shelf.
 */
public class StockEntry {
    @SerializedName("stockType")
    private Stock.StockType stockType;
    @SerializedName("quantity")
    private int quantity;

    public StockEntry(Stock.StockType stockType, int quantity) {
        this.stockType = stockType;
        this.quantity = quantity;
    }

    public Stock.StockType getStockType() {
        return stockType;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
