package com.prirario.retailtherapy.model.server;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.CellStatus;

public class GridCell {
	@SerializedName("row")
	private int row;
	@SerializedName("col")
	private int col;
	@SerializedName("status")
	private CellStatus status;
	@SerializedName("advertId")
	private int advertId = -1;
	@SerializedName("blockerId")
	private int blockerId = -1;
	@SerializedName("shopKey")
	private ShopKey shopKey = null;
	@SerializedName("stock")
	private String stock = "";
	@SerializedName("shopperId")
	private int shopperId = -1;

	/**
	 * Leaves status null and row and col at 0.
	 */
	public GridCell() {
	}

	/**
	 * @param row
	 *            the row to set
	 * @param col
	 *            the col to set
	 */
	public GridCell(int row, int col) {
		this.row = row;
		this.col = col;
		this.status = CellStatus.Free;

		// Odd row and odd column, excluding the last row and column, become shop plots. On 5x5
		// that gives (1,1),(1,3),(3,1),(3,3); on 6x6, row and col 5 are excluded, leaving 1 and 3.
		// This depends on Grid.GridInstance already holding the size.
		if (((this.row % 2) != 0) && ((this.col) % 2 != 0)
				&& (this.row != Grid.GridInstance.getMaxRow() - 1)
				&& (this.col != Grid.GridInstance.getMaxCol() - 1))
			this.status = CellStatus.AllocatedForShop;
	}

	public int getRow() {
		return row;
	}

	/**
	 * @param row
	 *            the row to set
	 */
	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	/**
	 * @param col
	 *            the col to set
	 */
	public void setCol(int col) {
		this.col = col;
	}

	/**
	 * @return the status
	 */
	public CellStatus getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(CellStatus status) {
		this.status = status;
		// Going Free clears advert, blocker and shop key; shopperId and stock are kept.
		if (this.status == CellStatus.Free) {
			this.advertId = -1;
			this.blockerId = -1;
			this.shopKey = null;
		}
	}

	/**
	 * @return the North Adjacent cell
	 */
	public GridCell getNorth() {
		// Neighbour lookups go through Grid.GridInstance and return null past the grid edge.
		return Grid.GridInstance.getGridCell(row - 1, col);
	}

	/**
	 * @return the South Adjacent cell
	 */
	public GridCell getSouth() {
		return Grid.GridInstance.getGridCell(row + 1, col);
	}

	/**
	 * @return the West Adjacent cell
	 */
	public GridCell getWest() {
		return Grid.GridInstance.getGridCell(row, col - 1);
	}

	/**
	 * @return the East Adjacent cell
	 */
	public GridCell getEast() {
		return Grid.GridInstance.getGridCell(row, col + 1);
	}

	/**
	 * @return the advertId
	 */
	public int getAdvertId() {
		return advertId;
	}

	/**
	 * @param advertId
	 *            the advertId to set
	 */
	public void setAdvertId(int advertId) {
		this.advertId = advertId;
	}

	/**
	 * @return the blockerId
	 */
	public int getBlockerId() {
		return blockerId;
	}

	/**
	 * @param blockerId
	 *            the blockerId to set
	 */
	public void setBlockerId(int blockerId) {
		this.blockerId = blockerId;
	}

	/**
	 * @return the shopKey
	 */
	public ShopKey getShopKey() {
		return shopKey;
	}

	/**
	 * @param shopKey
	 *            the shopKey to set
	 */
	public void setShopKey(ShopKey shopKey) {
		this.shopKey = shopKey;
	}

	/**
	 * @return the stock
	 */
	public String getStock() {
		return stock;
	}

	/**
	 * @param stock
	 *            the stock to set
	 */
	public void setStock(String stock) {
		this.stock = stock;
	}

	/**
	 * @return the shopperId
	 */
	public int getShopperId() {
		return shopperId;
	}

	/**
	 * @param shopperId
	 *            the shopperId to set
	 */
	public void setShopperId(int shopperId) {
		this.shopperId = shopperId;
	}

	/**
	 * Formats as "row,col", e.g. "3,1".
	 */
	public String toString() {
		return new StringBuilder().append(row).append(",").append(col)
				.toString();
	}
}
