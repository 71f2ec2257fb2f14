/*
 * Models one shopper that walks the shared Grid one cell per move() call and trades at adverts on
 * the way. resetShopper has to run before move, because it creates the list of traversed cells and
 * places the shopper on its starting cell; the last entry of that list is the current position.
 * Each move asks getNextProbableLocation for a cell according to the route, then acts on that
 * cell's status: detour past blocks and shops, buy at an advert, plain step, or exit. The shopper
 * rewrites each cell's status and shopperId as it goes, and move also locks the target cell.
 */
package com.prirario.retailtherapy.model.Shopper;

import com.prirario.retailtherapy.entity.ShopperResponse;
import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.model.Advert;
import com.prirario.retailtherapy.model.CellStatus;
import com.prirario.retailtherapy.model.Position;
import com.prirario.retailtherapy.model.server.Game;
import com.prirario.retailtherapy.model.server.Grid;
import com.prirario.retailtherapy.model.server.GridCell;
import com.prirario.retailtherapy.model.server.Shop;
import com.prirario.retailtherapy.model.server.ShopOwner;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Shopper {

    private static final Logger logger = Logger.getLogger(Shopper.class.getSimpleName());

    private int id;
    /**
     * Stock type names the shopper buys, matched against the advert's stock type toString(); a
     * null list means the shopper never buys.
     */
    private List<String> stocks;
    public double cashRemaining;
    public double initialCash;
    private boolean isShopperExited;
    /**
     * Null until resetShopper, which replaces it with a new list holding just the starting cell.
     */
    public List<GridCell> positionsTraversed;

    /**
     * Inset of the current KUNTAL ring from the grid border; it grows by 2 each time the ring's
     * vertex is reached.
     */
    private int spiralCount = 0;

    private RouteType route;
    public GridCell startingPosition;

    /**
     * Clears the exited flag, restores cash and places the shopper on startingPosition. The new
     * list is empty when addPosition runs, so no cell from an earlier walk is freed here.
     */
    public synchronized void resetShopper(GridCell startingPosition){
        isShopperExited = false;
        this.startingPosition = startingPosition;
        positionsTraversed = new ArrayList<GridCell>();

        cashRemaining = initialCash;
        spiralCount = 0;
        addPosition(startingPosition);
    }

    public void setStocks(List<String> stocks) {
        this.stocks = stocks;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns null before the first reset; no method of this class removes entries afterwards.
     */
    public synchronized GridCell getCurrentPosition() {
        if (positionsTraversed == null || positionsTraversed.isEmpty()){
            return null;
        }
        return positionsTraversed.get(positionsTraversed.size() - 1);
    }

    public RouteType getRoute() {
        return route;
    }

    public void setRoute(RouteType route) {
        this.route = route;
    }

    public double getCashRemaining() {
        return cashRemaining;
    }

    public void setCashRemaining(double value) {
        this.cashRemaining = value;
    }

    public boolean getIsShopperExited() {
        return isShopperExited;
    }

    /**
     *  Traverse the grid position and check if there is any advertisement/blockers which may affect any stock.
     */
    public synchronized void move() {
        //If the shopper has exited take no further action
        if (isShopperExited) {
            return;
        }

        //get the current position
        GridCell cell = getCurrentPosition();

        //determine the next probable location
        GridCell prblnextPos = getNextProbableLocation(cell);

        //If there is a probable position
        if (prblnextPos != null) {
            //Synchronize on the cell as other threads may access it
            synchronized (prblnextPos){
                // Any exception thrown while handling the cell is logged and ends the walk through
                // the catch below.
                try {
                    //Check if the cell has a blocker or shop on it
                    if (prblnextPos.getStatus() == CellStatus.Block || prblnextPos.getStatus() == CellStatus.AllocatedForShop || prblnextPos.getStatus() == CellStatus.Shop) {
                        // The detour is taken from the current cell, not the blocked one; a shop
                        // or allocated cell is only stepped around, while a block is also
                        // consumed.
                        GridCell blocker = null ;
                        if (prblnextPos.getStatus() == CellStatus.Block){
                            blocker = prblnextPos;
                        }
                        //Move shopper to a adjacent free cell; with none free the shopper exits
                        prblnextPos = getAdjacentFreePosition(cell);
                        if (prblnextPos == null) {
                            exitShopper();
                        } else {
                            addPosition(prblnextPos);
                        }

                        /**
                         *   Blockers are associated with a shop.
                         *   We find the associated shop from the blocker cell and
                         *   remove the blocker from the shop.
                         **/
                        if (blocker != null && prblnextPos != null) {
                            // The block is removed only when a detour was found, so a shopper that
                            // exits here leaves it in place.
                            Shop shop = getAssociatedShop(blocker);
                            shop.removeBlocker(blocker);
                            blocker.setStatus(CellStatus.Free);
                        }
                    }
                    //check if the next position has an advert on it
                    else if (prblnextPos.getStatus() == CellStatus.Advert) {
                        // The shopper stands on the advert cell before trading; the advert is
                        // found through the cell's shop key and advertId.
                        addPosition(prblnextPos);
                        Shop shop = getAssociatedShop(prblnextPos);
                        Advert advert = shop.getAdvert(prblnextPos.getAdvertId());

                        // The shopper buys only when stocks lists the advert's type name, but the
                        // advert is removed below either way.
                        if (stocks != null && stocks.contains(advert.getStockType().toString())) {
                            // Buy the stock
                            double price = shop.sellStock(advert.getStockType(), cashRemaining);
                            // sellStock receives the remaining cash, and its return is taken as
                            // the amount spent: 250 remaining and a price of 200 leave 50.
                            cashRemaining = cashRemaining - price;
                        }
                        //After the shopper trades remove the advert for the stock
                        shop.removeAdvertsforStock(advert);
                        prblnextPos.setStatus(CellStatus.Shopper);
                        //Check if the cash for the shopper is exhausted, if so exit the shopper
                        if (cashRemaining <= 0) {
                            // Zero counts as exhausted, so 200 remaining and a 200 purchase make
                            // the shopper exit on this step.
                            logger.info("Shopperid is left with no cash " + id);
                            //Exit the shopper
                            exitShopper();
                        }
                    }
                    //If No shops , Adverts or Blocker
                    else if (prblnextPos.getStatus() == CellStatus.Free || prblnextPos.getStatus() == CellStatus.Shopper) {
                        // A cell that already holds another shopper is entered too, and its
                        // shopperId becomes this shopper's id. A status matching none of the
                        // branches leaves the shopper in place for this tick.
                        addPosition(prblnextPos);
                    }
                }
                //In case of exception exit the shopper
                catch (Exception ex){
                    logger.error(GameController.getStackTrace(ex));
                    exitShopper();
                }
            }
        }
        //Exit the shopper if there is no probable cell position
        else{
            exitShopper();
        }
    }

    /**
     *  Get the associated shop for a position
     * @param cell Cell position
     * @return Shop associated with the position
     */
    private synchronized Shop getAssociatedShop(GridCell cell){
        //Check if the shop key is null
        if (cell.getShopKey() == null){
            // Null is returned here and also below when the game has no owner with the key's owner
            // id.
            return null;
        }
        Shop shop = null;
        //Get the shop owner from the Current game.
        ShopOwner owner = Game.gameInstance().getShopOwner(cell.getShopKey().getShopOwnerId());
        //Get the shop from the shop owner
        if (owner != null) {
            shop = owner.getShop(cell.getShopKey().getShopId());
        }
        return shop;
    }

    /**
     *   Exit the shopper at the current location.
     */
    private synchronized void exitShopper() {
        // Once this is set, move returns at once until the next resetShopper.
        isShopperExited = true;
        logger.info("Shopper " + id + " exit");

        GridCell cell = getCurrentPosition();
        if (cell != null) {
            cell.setStatus(CellStatus.Free);
            cell.setShopperId(-1);
        }

        // Prints the whole path to standard output, which needs positionsTraversed to have been
        // created by resetShopper.
        for (GridCell curcell: positionsTraversed)
        {
            System.out.print("[" + curcell.toString() + "]");
        }
        System.out.print("\n");
    }

    /**
     *  Add a position to a  position traversed by shopper.
     * @param position  next probable position for shopper
     */
    private synchronized void addPosition(GridCell position) {
        // The previous cell must be read before the append, because afterwards getCurrentPosition
        // returns the new cell; freeing it leaves only the newest cell marked with this shopper.
        GridCell cell = getCurrentPosition();
        if (cell != null) {
            cell.setStatus(CellStatus.Free);
            cell.setShopperId(-1);
        }
        positionsTraversed.add(position);
        position.setStatus(CellStatus.Shopper);
        position.setShopperId(this.id);
    }

    /**
     *  Get the next probable location based on the shopper's route
     * @param cell shopper current location
     * @return next probable position for shopper
     */
    public synchronized GridCell getNextProbableLocation(GridCell cell) {
        int nextrow = 0;
        int nextcol = 0;
        // The direction depends on the starting cell, not the current one. With 10 rows, a start
        // on row 2 gives 5 > 2, so each step goes to row + 1, while a start on row 5 or 7 steps to
        // row - 1; columns follow the same rule.
        nextrow = Grid.GridInstance.getMaxRow() / 2 > startingPosition.getRow() ? cell.getRow() + 1 : cell.getRow() - 1;
        nextcol = Grid.GridInstance.getMaxCol() / 2 > startingPosition.getCol() ? cell.getCol() + 1 : cell.getCol() - 1 ;

        // A null result makes move exit the shopper. Under KUNTAL this call also changes
        // spiralCount, so each call counts.
        switch (this.route) {

            case WOOR:
                return Grid.GridInstance.getGridCell(cell.getRow(), nextcol);

            case lOOC:
                return Grid.GridInstance.getGridCell(nextrow, cell.getCol());

            case TIR:
                return Grid.GridInstance.getGridCell(nextrow, nextcol);

            case SIDI:
                   // SIDI chooses by sum and parity: (2,2) has sum 4 and steps rows; (2,4) has
                   // both coordinates even and steps columns; (1,2) has an odd row and steps rows;
                   // (2,3) has an odd column and steps columns.
                   if ((cell.getRow() + cell.getCol()) % 4 == 0){
                       return Grid.GridInstance.getGridCell(nextrow, cell.getCol());
                   }
                   else if((cell.getRow() % 2 == 0) && (cell.getCol() % 2 == 0)){
                       return Grid.GridInstance.getGridCell(cell.getRow(), nextcol);
                   }
                   else if((cell.getRow() % 2 != 0) ){
                       return Grid.GridInstance.getGridCell(nextrow, cell.getCol());
                   }
                   else if((cell.getCol() % 2 != 0) ){
                       return Grid.GridInstance.getGridCell(cell.getRow(), nextcol);
                   }
                   else {
                       return Grid.GridInstance.getGridCell(nextrow, cell.getCol());
                   }

            case PARIDHI:
                // PARIDHI follows the outer border of the whole grid; from a cell off the border
                // it takes the diagonal step instead.
                GridCell nextPerimeter = getNextPerimeterLocation(cell,0,0, Grid.GridInstance.getMaxRow(),Grid.GridInstance.getMaxCol());
                if (nextPerimeter == null){
                    return Grid.GridInstance.getGridCell(nextrow, nextcol);
                }
                else{
                    return nextPerimeter;
                }

            case KUNTAL:
                // When the shopper stands on the ring's vertex (the same object, compared with
                // ==), spiralCount grows by 2. The ring bounds then move in to spiralCount and max
                // minus spiralCount.
                GridCell spiralVertex = getNextSpiralVertex(spiralCount);
                //Gridcell has reached the end of the spiral go to next spiral
                if (spiralVertex == cell){
                    spiralCount = spiralCount + 2 ;
                }
                nextPerimeter = getNextPerimeterLocation(cell,spiralCount,spiralCount, Grid.GridInstance.getMaxRow() - spiralCount,Grid.GridInstance.getMaxCol() - spiralCount);

                if (nextPerimeter == null){
                    return Grid.GridInstance.getGridCell(nextrow, nextcol);
                }
                else{
                    return nextPerimeter;
                }

            case ESQUI:
                // The default is a row step. On rows divisible by 4 the shopper moves toward
                // higher columns until the last column, and on other even rows toward column 0, so
                // the path snakes and changes row only at a row's end.
                GridCell retCell =  Grid.GridInstance.getGridCell(nextrow, cell.getCol());
                if (cell.getRow() % 4 == 0){
                    if (cell.getCol() != Grid.GridInstance.getMaxCol() - 1)
                        retCell = Grid.GridInstance.getGridCell(cell.getRow(), cell.getCol() + 1);
                }
                else if (cell.getRow() % 2 == 0){
                    if (cell.getCol() != 0){
                        retCell = Grid.GridInstance.getGridCell(cell.getRow(), cell.getCol() - 1);
                    }
                }
                return retCell;

            default:
                return null;

        }
    }

    /**
     * Shifts the start vertex diagonally toward the grid's middle by spiralCount: on a 10×10 grid,
     * start vertex (2,0) with spiralCount 2 gives (4,2).
     */
    private GridCell getNextSpiralVertex(int spiralCount) {
        GridCell startVertex = getStartSpiralVertex();
        int nextrow = Grid.GridInstance.getMaxRow() / 2 > startVertex.getRow() ? startVertex.getRow() + spiralCount  : startVertex.getRow() - spiralCount ;
        int nextcol = Grid.GridInstance.getMaxCol() / 2 > startVertex.getCol() ? startVertex.getCol() + spiralCount : startVertex.getCol() - spiralCount;
        return  Grid.GridInstance.getGridCell(nextrow, nextcol);
    }

    /**
     * The vertex depends on the edge of the starting cell, tested in the order top row, bottom
     * row, last column, first column, so a corner start uses the first edge that matches. A start
     * on no edge yields null.
     */
    private GridCell getStartSpiralVertex() {
        GridCell startVertex = null;
        if (startingPosition.getRow() == 0) {
            startVertex = Grid.GridInstance.getGridCell(2, 0);
        } else if (startingPosition.getRow() == Grid.GridInstance.getMaxRow() -1) {
            startVertex = Grid.GridInstance.getGridCell( Grid.GridInstance.getMaxRow() -3, Grid.GridInstance.getMaxCol() -1);
        } else if (startingPosition.getCol() == Grid.GridInstance.getMaxCol() -1) {
            startVertex = Grid.GridInstance.getGridCell(0, Grid.GridInstance.getMaxCol() -3);
        } else if (startingPosition.getCol() == 0) {
            startVertex = Grid.GridInstance.getGridCell(Grid.GridInstance.getMaxRow() - 1, 2);
        }
        return startVertex;
    }

    /**
     * Cycles the rectangle with rows startRow to MaxRow-1 and columns startCol to MaxCol-1: along
     * startRow toward higher columns, down the last column, back along the last row, then up
     * column startCol. Cells off that ring give null; on a 10×10 ring from 0, (0,9) gives (1,9).
     */
    private GridCell getNextPerimeterLocation(GridCell cell, int startRow, int startCol, int MaxRow, int MaxCol) {
       if (cell.getRow() == startRow && cell.getCol() != MaxCol - 1) {
           return Grid.GridInstance.getGridCell(cell.getRow(), cell.getCol() + 1);
       }
       if (cell.getCol() == MaxCol - 1 && cell.getRow() != MaxRow - 1) {
           return Grid.GridInstance.getGridCell(cell.getRow() + 1, cell.getCol());
       }
       if (cell.getRow() == MaxRow - 1 && cell.getCol() != startCol) {
           return Grid.GridInstance.getGridCell(cell.getRow(), cell.getCol() - 1);
       }
       if (cell.getCol() == startCol && cell.getRow() != startRow) {
           return Grid.GridInstance.getGridCell(cell.getRow() -1, cell.getCol());
       }
        return null;
    }

    /**
     * Tries west, east, north, then south, returning the first neighbour that is free, an advert
     * or a shopper cell, and null if there is none. A detour onto an advert only calls
     * addPosition, so no trade happens there.
     */
    public synchronized GridCell getAdjacentFreePosition(GridCell cell) {
        GridCell adjCell = null;
        GridCell west = cell.getWest();
        GridCell east = cell.getEast();
        GridCell north = cell.getNorth();
        GridCell south = cell.getSouth();

        if (west != null && (west.getStatus() == CellStatus.Free || west.getStatus() == CellStatus.Advert || west.getStatus() == CellStatus.Shopper)){
            adjCell = west;
        } else if (east != null && (east.getStatus() == CellStatus.Free || east.getStatus() == CellStatus.Advert || east.getStatus() == CellStatus.Shopper)) {
            adjCell = east;
        } else if (north != null && (north.getStatus() == CellStatus.Free || north.getStatus() == CellStatus.Advert || north.getStatus() == CellStatus.Shopper)) {
            adjCell = north;
        } else if (south != null && (south.getStatus() == CellStatus.Free || south.getStatus() == CellStatus.Advert || south.getStatus() == CellStatus.Shopper)) {
            adjCell = south;
        }
        return adjCell;
    }

    public List<String> getStocks() { return stocks; }
    public double getInitialCash() { return initialCash; }
    public List<GridCell> getPositionsTraversed() { return positionsTraversed; }
    public int getSpiralCount() { return spiralCount; }
    public GridCell getStartingPosition(){ return startingPosition; }

    /**
     * Cells become row/column Position values and the stock list is copied into an array; a null
     * position or stock list stays null.
     */
    public ShopperResponse getShopperResponse(){
        ShopperResponse response = new ShopperResponse();
        response.setCashRemaining(cashRemaining);
        response.setInitialCash(initialCash);
        response.setCurrentPosition( getCurrentPosition() == null ? null : new Position(getCurrentPosition().getRow(),getCurrentPosition().getCol()) );
        response.setStartingPosition(getStartingPosition() == null ? null : new Position(getStartingPosition().getRow(),getStartingPosition().getCol()));
        response.setShopperId(this.getId());
        response.setStocks(getStocks() == null ? null : getStocks().toArray(new String[]{}));
        return  response;
    }

}
