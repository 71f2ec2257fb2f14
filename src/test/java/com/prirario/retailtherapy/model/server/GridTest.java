/*
 * Resets the grid singleton and lays out 10 by 10 cells before each test, then checks where shop
 * plots lie, lookup by row and column, neighbour links, the perimeter rule and clearing.
 */
package com.prirario.retailtherapy.model.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prirario.retailtherapy.model.CellStatus;

import org.junit.Before;
import org.junit.Test;

/** The grid layout (Grid, GridCell). */
public class GridTest {

	private Grid grid;

	@Before
	public void newGrid() {
		// resetGrid comes first because, as the first test shows, initialising again without it
		// keeps the existing 100 cells.
		Grid.resetGrid();
		grid = Grid.GridInstance;
		grid.initialiseGrid(10, 10);
	}

	@Test
	public void shopPlotsLieOnOddRowsAndColumnsInsideTheLastRowAndColumn() {
		int plots = 0;
		for (GridCell cell : grid.getAllGridCells()) {
			// Plots sit where row and column are both odd and below 9, so on rows and columns 1,
			// 3, 5 and 7: 4 times 4 = 16 plots.
			boolean plot = cell.getRow() % 2 == 1 && cell.getCol() % 2 == 1 && cell.getRow() < 9 && cell.getCol() < 9;
			assertEquals(cell.toString(), plot ? CellStatus.AllocatedForShop : CellStatus.Free, cell.getStatus());
			plots += plot ? 1 : 0;
		}
		assertEquals(16, plots);
		// Initialising again with 4 by 4 leaves all 100 cells in place.
		grid.initialiseGrid(4, 4);
		assertEquals(100, grid.getAllGridCells().length);
	}

	@Test
	public void cellsAreFoundByRowAndColumnAndNothingLiesOutside() {
		GridCell cell = grid.getGridCell(4, 7);
		assertEquals(4, cell.getRow());
		assertEquals(7, cell.getCol());
		// Row 10 and column -1 lie outside 0 to 9, so lookup answers null, as does the north
		// neighbour of (0,0).
		assertNull(grid.getGridCell(10, 0));
		assertNull(grid.getGridCell(0, -1));
		assertSame(grid.getGridCell(3, 7), cell.getNorth());
		assertSame(grid.getGridCell(5, 7), cell.getSouth());
		assertSame(grid.getGridCell(4, 6), cell.getWest());
		assertSame(grid.getGridCell(4, 8), cell.getEast());
		assertNull(grid.getGridCell(0, 0).getNorth());
		// The random perimeter position lies on the outer edge: row 0 or 9, or column 0 or 9.
		GridCell edge = grid.getRandomPerimeterPosition();
		assertTrue(edge.toString(), edge.getRow() == 0 || edge.getRow() == 9 || edge.getCol() == 0 || edge.getCol() == 9);
	}

	@Test
	public void onlyPlotsInTheOuterRingOfPlotsCountAsPerimeter() {
		// (1,5) and (7,1) are plots in the outer ring of plots; (3,5) is an inner plot, and (1,2),
		// with an even column, is no plot at all.
		assertTrue(grid.isCellOnPerimeter(grid.getGridCell(1, 5)));
		assertTrue(grid.isCellOnPerimeter(grid.getGridCell(7, 1)));
		assertFalse(grid.isCellOnPerimeter(grid.getGridCell(3, 5)));
		assertFalse(grid.isCellOnPerimeter(grid.getGridCell(1, 2)));
	}

	@Test
	public void clearingTurnsShopsBackIntoPlotsAndFreesTheRest() {
		GridCell shop = grid.getGridCell(3, 3);
		shop.setStatus(CellStatus.Shop);
		shop.setShopKey(new ShopKey(1, 1, "Alpha"));
		GridCell advert = grid.getGridCell(2, 3);
		advert.setStatus(CellStatus.Advert);
		advert.setAdvertId(5);
		advert.setStock("FOOD");
		// clearCells turns the Shop cell back into a plot without its key and frees the advert
		// cell, resetting its advert id to -1 and its stock to empty.
		grid.clearCells();
		assertEquals(CellStatus.AllocatedForShop, shop.getStatus());
		assertNull(shop.getShopKey());
		assertEquals(CellStatus.Free, advert.getStatus());
		assertEquals(-1, advert.getAdvertId());
		assertEquals("", advert.getStock());
	}
}
