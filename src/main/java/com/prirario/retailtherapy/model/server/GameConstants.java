/*
 * Minimum shop bids used by Game.requestShop: 10 inside, 50 on the perimeter ring.
 */
package com.prirario.retailtherapy.model.server;

public final class GameConstants {
	public static final double ShopPrice = 10;
	public static final double PermtrShopPrice = 50;
}
