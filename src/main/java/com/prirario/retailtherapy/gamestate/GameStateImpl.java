/*
 * Serves JSON views of the game under /jsonServices: the current game state, all participants, all
 * grid cells and the configuration. Each GET fetches its result from the GameController singleton
 * on every call.
 */
package com.prirario.retailtherapy.gamestate;

import com.prirario.retailtherapy.entity.GameStateResponse;
import com.prirario.retailtherapy.entity.server.GameConfigurationResponse;
import com.prirario.retailtherapy.entity.server.GridCellsResponse;
import com.prirario.retailtherapy.entity.server.ParticipantsRoundResponse;
import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.interfaces.GameStateInterface;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/jsonServices")
public class GameStateImpl implements GameStateInterface {
    public GameStateImpl() {
    }

    @GET
    @Override
    @Path("/GetCurrentGameState")
    @Produces({"application/json"})
    public GameStateResponse getCurrentGameState() {
        return GameController.instance().getCurrentGameState();
    }

    @GET
    @Override
    @Path("/GetAllTeams")
    @Produces({"application/json"})
    public ParticipantsRoundResponse getAllParticipants() {
        // Mapped to /GetAllTeams, so clients asking for teams get the participant list as a
        // ParticipantsRoundResponse.
        return GameController.instance().getAllParticipants();
    }


    @GET
    @Override
    @Path("/GetAllGridCells")
    @Produces({"application/json"})
    public GridCellsResponse getAllGridCells() {
        return GameController.instance().getAllGridCells();
    }
    
    @GET
    @Override
    @Path("/GetConfiguration")
    @Produces({"application/json"})
    public GameConfigurationResponse getConfiguration() {
        // Returns the GameConfigurationResponse that holds the stock settings for each round and
        // the participant states.
        return GameController.instance().getConfiguration();
    }
}
