/*
 * Declares the operations that drive a game: starting, terminating and resetting it, and opening,
 * starting and terminating its rounds.
 */
package com.prirario.retailtherapy.interfaces;

import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.server.StartGameParameters;

import java.io.IOException;

public interface GameControlInterface {

	String startGame(StartGameParameters startGameParameters);

	String startRound(RoundParameters roundParameters);

	/**
	 * ControllerUI calls openRound again and again until it returns true.
	 */
	boolean openRound(RoundParameters roundParameters);

	String terminateRound() throws IOException;

	boolean terminateGame();

	boolean resetGame();

}
