/*
 * Route patterns that Shopper.getNextProbableLocation switches on to choose each next cell.
 */
package com.prirario.retailtherapy.model.Shopper;

public enum RouteType {
    WOOR, lOOC, TIR,SIDI,PARIDHI,KUNTAL, ESQUI

}
