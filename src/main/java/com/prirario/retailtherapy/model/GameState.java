package com.prirario.retailtherapy.model;

/**
 * Life cycle of a game: None before the first start, Started once startGame ran,
 * GameInProgress while rounds are opened, Completed after terminateGame.
 */
public enum GameState {
    None, Started, GameInProgress, Completed
}
