/*
 * Provides shared helpers: the result texts for advert and blocker placement, id counters, date
 * arithmetic, random number draws and a lookup of the current round's stock. getStock reads the
 * Warehouse and GameController singletons, so it needs a current round whose stock list has been
 * loaded. nextInt and getRandomNonrepeat each build a new Random on every call.
 */
package com.prirario.retailtherapy.utils;

import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.model.Stock;
import com.prirario.retailtherapy.model.server.Warehouse;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class Utils {

	/**
	 * Each constant carries the text that getMessage returns: SUCCESS constants report a
	 * placement, and FAILED constants give the reason one was refused.
	 */
	public enum Response {
		SUCCESS1("Successfully placed Advert"), SUCCESS2(
				"Successfully placed Blocker"), SUCCESS3(
						"Successfully placed Advert for Shop"), SUCCESS4(
								"Successfully placed Blocker for Shop"), FAILED1(
										"Invalid ShopOwnerId"), FAILED2(
												"Insufficient Funds"), FAILED3(
														"Insufficient round funds to purchase Advert"), FAILED4(
																"Insufficient round funds to purchase Blocker"), FAILED5(
																		"Cannot place advert as Stock is not in shop"), FAILED6(
																				"Grid Cell not Free - try again"), FAILED7(
																						"Could not find shop for provided ShopID"), FAILED8(
																								"Invalid ShopOwnerId or Insufficient Cash in Round"), FAILED9(
																										"Failed to place Advert");

		private final String message;

		private Response(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	};

	private static final Logger logger = Logger.getLogger(Utils.class
			.getSimpleName());

	/**
	 * For example, addMinutes(90, d) adds 90 × 60000 = 5,400,000 ms; negative minutes move
	 * backwards.
	 */
	private static final long oneMinInMs = 60000;

	/**
	 * Only nextInt in this class reads and advances it. It starts at 1, so the first call appends
	 * 1.
	 */
	public static int counter = 1;

	/**
	 * idAdvertCount alone starts at 1; the other counters start at 0.
	 */
	public static final AtomicInteger shopIdCount = new AtomicInteger(0);
	public static final AtomicInteger idAdvertCount = new AtomicInteger(1);
	public static final AtomicInteger idBlockerCount = new AtomicInteger(0);
	public static final AtomicInteger idStockShelfCount = new AtomicInteger(0);

	public static Date addMinutes(long minutes, Date date) {
		long timeInMs = date.getTime();
		return new Date(timeInMs + (minutes * (oneMinInMs)));

	}

	/**
	 * Draws num values in [iMin, iMax); for example, 5 and 10 give values from 5 to 9. iMax must
	 * exceed iMin, or nextInt throws IllegalArgumentException.
	 */
	public static int[] getRandomNonrepeat(int iMin, int iMax, int num) {

		int iSize = iMax - iMin;
		int[] random = new int[num];
		int iLoopRepetition = 0;

		Random rand = new Random();

		for (int i = 0; i < num; i++) {

			random[i] = iMin + rand.nextInt(iSize);

			// Scans the earlier slots. A break leaves iLoopRepetition at the matching index;
			// otherwise it ends equal to i.
			for (iLoopRepetition = 0; iLoopRepetition < i; iLoopRepetition++) {
				if (random[i] == random[iLoopRepetition]) {
					break;
				}
			}

			// A match moves i back one step so the slot is drawn again, except when the match sits
			// at index iSize - 1.
			if ((iLoopRepetition != i) && (iLoopRepetition != iSize - 1)) {
				i--;
			}
		}

		return random;
	}

	

	/**
	 * Searches only the current round's list and returns the first stock of the given type. Logs a
	 * warning and returns null when none is found.
	 */
	public static Stock getStock(Stock.StockType stockType) {
		Stock ret = null;
		Map<Integer, List<Stock>> stockMap = Warehouse.instance().getStockMap();
		int round = GameController.instance().currentRound().getRoundId();
		// A round missing from the map gives null here, and the loop then throws
		// NullPointerException.
		List<Stock> stockList = stockMap.get(round);
		for (Stock stock : stockList) {
			if (stock.getStockType() == stockType) {
				ret = stock;
				break;
			}
		}
		if (ret == null) {
			logger.warn("Stock not found in stock list for Round - " + round);
		}		
		return ret;
	}

	/**
	 * Joins a random 0–999 with the counter as decimal text, for example 42 and 7 give 427.
	 * Wrapping the counter at 999999 keeps the largest result, 999999999, within int range.
	 */
	public static int nextInt() {
		Random r = new Random();
		int randomInt = r.nextInt(1000);
		if (counter == 999999) {
			counter = 0;
		}
		// The post-increment uses the current counter, then advances it. Leading zeros are lost
		// when parsing, so 0 and 5 give 5.
		return Integer.parseInt(randomInt + "" + (counter++));
	}

}
