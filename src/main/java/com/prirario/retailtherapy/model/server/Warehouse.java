package com.prirario.retailtherapy.model.server;

import com.prirario.retailtherapy.model.Stock;
import com.prirario.retailtherapy.model.Stock.StockType;
import com.prirario.retailtherapy.model.StockEntry;

import java.util.List;
import java.util.Map;

/**
 * The Class Warehouse.
 */
public class Warehouse {

	/** The stock map. */
	private Map<Integer, List<Stock>> stockMap;	
	
	/** The round id. */
	private int roundId;
	
	/** The Constant INSTANCE. */
	private static final Warehouse INSTANCE = new Warehouse();
	
    /**
     * Instance.
     *
     * @return the warehouse
     */
    public static Warehouse instance() {
        // A single eagerly created instance is shared by all callers.
        return INSTANCE;
    }
    
    /**
     * Instantiates a new warehouse.
     */
    private Warehouse(){
		
	}
    
    /**
     * Gets the stock entry.
     *
     * @param stockType the stock type
     * @param quantity the quantity
     * @return the stock entry
     */
    public synchronized StockEntry getStockEntry(StockType stockType, int quantity){
    	
    	boolean stockFound = false;
    	// stockMap must be set and hold a list for the current roundId, or the loop throws.
    	List<Stock> stockList = stockMap.get(roundId);
    	for(Stock stock : stockList){
    	    if (stock.getStockType() ==  stockType) {
    	    	stockFound = true;
    	        break;
    	    }
    	  }

    	if(!stockFound){
    		return null;
    	}else{
    		// A fresh entry with the requested quantity. The warehouse keeps no count, so it never
    		// runs out.
    		return new StockEntry(stockType, quantity);
    	}    	
    }
    
    /**
     * Gets the total stock price.
     *
     * @param stockType the stock type
     * @param quantity the quantity
     * @return the total stock price
     */
    public synchronized double getTotalStockPrice(StockType stockType, int quantity){
    	
    	double totalPrice = 0.0;
		List<Stock> stockList = stockMap.get(roundId);
    	for(Stock stock : stockList){
    	    // A type not listed for the round costs 0. Otherwise, for example, a wholesale price
    	    // of 2.5 for 4 units gives 10.
    	    if (stock.getStockType().equals(stockType)) {
    	    	totalPrice = stock.getWholesalePrice()*quantity;
    	        break;
    	    }
    	  }

    	return totalPrice;  	
    }
    
    /**
     * Sets the stock map.
     *
     * @param map the map
     */
    public void setStockMap(Map<Integer, List<Stock>> map){
		stockMap = map;
	}
	
	/**
	 * Gets the stock map.
	 *
	 * @return the stock map
	 */
	public Map<Integer, List<Stock>> getStockMap(){
		return stockMap;
	}

	/**
	 * Gets the round id.
	 *
	 * @return the round id
	 */
	public int getRoundId() {
		return roundId;
	}

	/**
	 * Sets the round id.
	 *
	 * @param roundId the new round id
	 */
	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}

}
