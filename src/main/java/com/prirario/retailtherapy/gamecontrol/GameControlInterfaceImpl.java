/*
 * Exposes game administration as JSON web services under /jsonServices: starting a game, opening,
 * starting and terminating rounds, and ending and resetting the game. Each method forwards its
 * deserialized body to the shared GameController singleton and returns that result unchanged, so
 * every request acts on the one game state held there.
 */
package com.prirario.retailtherapy.gamecontrol;

import com.prirario.retailtherapy.interfaces.GameControlInterface;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.server.StartGameParameters;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/jsonServices")
public class GameControlInterfaceImpl implements GameControlInterface {
    public GameControlInterfaceImpl() {
    }

    @POST
    @Override
    @Path("/StartGame")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    public String startGame(StartGameParameters startGameParameters) {
        return GameController.instance().startGame(startGameParameters);
    }

    @POST
    @Override
    @Path("/StartRound")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    public String startRound(RoundParameters roundParams) {
        // The same RoundParameters type serves both /StartRound and /OpenRound; which step runs
        // depends only on the path that is called.
        return GameController.instance().startRound(roundParams);
    }

    @POST
    @Override
    @Path("/OpenRound")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    public boolean openRound(RoundParameters roundParams) {
        return GameController.instance().openRound(roundParams);
    }

    @GET
    @Override
    @Path("/TerminateRound")
    @Produces({"application/json"})
    public String terminateRound() {
        // Takes no body. GameTimerTask also calls the controller's terminateRound when a trading
        // phase runs out, so a round can end either way.
        return GameController.instance().terminateRound();
    }

    @GET
    @Override
    @Path("/TerminateGame")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    public boolean terminateGame() {
        return GameController.instance().terminateGame();
    }

    @POST
    @Override
    @Path("/resetGame")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    public boolean resetGame() {
        return GameController.instance().resetGame();
    }
}
