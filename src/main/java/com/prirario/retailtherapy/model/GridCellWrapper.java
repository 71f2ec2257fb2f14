package com.prirario.retailtherapy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Row, column and status of a grid cell, as getRoundState sends them.
 */
public class GridCellWrapper {
    @SerializedName("row")
    private int row;
    @SerializedName("col")
    private int col;
    @SerializedName("status")
    private CellStatus status;

    public GridCellWrapper(int row, int col, CellStatus status) {
        this.row = row;
        this.col = col;
        this.status = status;
    }
}
