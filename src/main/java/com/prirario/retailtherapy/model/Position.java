package com.prirario.retailtherapy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Row and column of a grid cell, without the cell itself.
 */
public class Position {
    @SerializedName("row")
    private int row;
    @SerializedName("col")
    private int col;

    public Position(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }
}
