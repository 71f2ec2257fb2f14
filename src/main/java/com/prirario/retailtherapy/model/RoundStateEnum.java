package com.prirario.retailtherapy.model;

/**
 * Phases of a round in the order GameTimerTask moves through them.
 */
public enum RoundStateEnum {
    INITIAL, OPEN, STARTED, TRADING, FINISHED
}
