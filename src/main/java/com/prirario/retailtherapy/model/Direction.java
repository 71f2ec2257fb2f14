package com.prirario.retailtherapy.model;

/**
 * Side of a shop on which an advert or a blocker is placed.
 */
public enum Direction {
    NORTH, EAST, SOUTH, WEST
}
