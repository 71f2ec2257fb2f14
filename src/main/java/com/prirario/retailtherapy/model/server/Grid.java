/*
 * Keeps one shared rectangle of GridCell objects, stored row-major in a flat array, built once by
 * initialiseGrid and searched by row and column. Cells reach this instance through GridInstance to
 * find neighbours and the grid size. Also picks random outer-edge positions, tests for shop cells
 * on the ring just inside the edge, and wipes cell contents between rounds; resetGrid swaps in a
 * fresh uninitialised instance.
 */
package com.prirario.retailtherapy.model.server;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.CellStatus;

import java.util.Random;

import org.apache.log4j.Logger;

public class Grid {
	private static final Logger logger = Logger.getLogger(Grid.class
			.getSimpleName());

	@SerializedName("maxrow")
	private int maxrow;
	@SerializedName("maxcol")
	private int maxcol;
	@SerializedName("cells")
	private GridCell[] cells = null;
	@SerializedName("bIsInitialise")
	private boolean bIsInitialise = false;

	public static Grid GridInstance = new Grid();

	private Grid() {
	}

	public synchronized void initialiseGrid(int Maxrow, int Maxcol) {
		// Only the first call takes effect; dimensions change only after resetGrid.
		if (bIsInitialise)
			return;
		// Set before cells are built because the GridCell constructor reads them to mark shop
		// cells.
		maxrow = Maxrow;
		maxcol = Maxcol;
		cells = new GridCell[maxrow * maxcol];
		int cellindex = 0;
		for (int i = 0; i < maxrow; i++) {
			for (int j = 0; j < maxcol; j++) {
				GridCell cell = new GridCell(i, j);
				// Cell (i,j) lands at index i*maxcol+j, e.g. (2,3) in a 5-column grid is index 13.
				cells[cellindex] = cell;
				cellindex++;
			}
		}
		bIsInitialise = true;
	}

	public synchronized GridCell getGridCell(int row, int col) {
		if (!bIsInitialise) {
			logger.error("Grid not initialise");
			return null;
		}
		// Negative indices pass this check but match no cell, so they also yield null, as for
		// getNorth from row 0.
		if ((row >= maxrow) || (col >= maxcol))
			return null;
		for (GridCell cell : cells) {
			if ((cell.getRow() == row) && (cell.getCol() == col)) {
				return cell;
			}
		}
		return null;
	}

	public int getMaxRow() {
		return maxrow;
	}

	public int getMaxCol() {
		return maxcol;
	}

	public synchronized GridCell[] getAllGridCells() {
		if (cells != null)
			return cells;
		return null;
	}

	public synchronized GridCell getRandomPerimeterPosition() {
		int row = 0, col = 0;
		// Pick a random edge (top/bottom or left/right) and a random cell along it
		long num = System.nanoTime();
		// nanoTime parity picks top/bottom or left/right; only an even nextInt() picks the first
		// row or column.
		if ((num % 2) == 0) {
			row = (new Random().nextInt() % 2 == 0) ? 0 : maxrow - 1;
			col = new Random().nextInt(maxcol);
		} else {
			col = (new Random().nextInt() % 2 == 0) ? 0 : getMaxCol() - 1;
			row = new Random().nextInt(maxrow);
		}
		return getGridCell(row, col);
	}

	/**
	 * True only for AllocatedForShop cells in row 1, row maxrow-2, column 1 or column maxcol-2.
	 */
	public synchronized boolean isCellOnPerimeter(GridCell cell) {
		if ((cell.getRow() == 1) || (cell.getRow() == (GridInstance
				.getMaxRow() - 2))
				|| (cell.getCol() == 1)
				|| (cell.getCol() == (GridInstance.getMaxCol() - 2))) {
			if (cell.getStatus() == CellStatus.AllocatedForShop)
				return true;
		}
		return false;
	}

	/**
	 * Bought shops revert to shop cells, other non-shop cells become Free, and every cell loses
	 * advert, blocker, shopper, stock and key.
	 */
	public synchronized void clearCells() {
		for (GridCell cell : cells) {
			if (cell.getStatus() == CellStatus.Shop) {
				cell.setStatus(CellStatus.AllocatedForShop);
			} else if (cell.getStatus() != CellStatus.AllocatedForShop) {
				cell.setStatus(CellStatus.Free);
			}
			cell.setAdvertId(-1);
			cell.setBlockerId(-1);
			cell.setShopperId(-1);
			cell.setStock("");
			cell.setShopKey(null);
		}
	}

	public static void resetGrid() {
		GridInstance = new Grid();
	}
}
