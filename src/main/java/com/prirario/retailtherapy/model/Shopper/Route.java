/*
 * Pairs an integer id with a RouteType, the movement pattern shoppers follow.
 */
package com.prirario.retailtherapy.model.Shopper;

public class Route {
    private int id;
    private RouteType routeType;
}
