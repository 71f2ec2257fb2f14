/*
 * Declares queries for the current game and round state, the participants, the grid cells and the
 * game configuration.
 */
package com.prirario.retailtherapy.interfaces;

import com.prirario.retailtherapy.entity.GameStateResponse;
import com.prirario.retailtherapy.entity.server.GameConfigurationResponse;
import com.prirario.retailtherapy.entity.server.GridCellsResponse;
import com.prirario.retailtherapy.entity.server.ParticipantsRoundResponse;

public interface GameStateInterface {

	/**
	 * ControllerUI polls this in its game loop to decide when to start a game, open a round or
	 * wait.
	 */
	GameStateResponse getCurrentGameState();

	ParticipantsRoundResponse getAllParticipants();

	GridCellsResponse getAllGridCells();

	GameConfigurationResponse getConfiguration();

}
