/*
 * Exposes the player-facing JSON web services under /jsonServices: joining a game, requesting a
 * shop, buying stock, placing adverts and blockers, checking the clock, and reading the game,
 * round and own state. Every HTTP method hands its argument straight to the GameController
 * singleton, so the rules and the shared game state live there. The class-level media types make
 * JSON the body format for every endpoint.
 */
package com.prirario.retailtherapy.gameplay;

import com.prirario.retailtherapy.entity.BuyResponse;
import com.prirario.retailtherapy.entity.BuyShopParameters;
import com.prirario.retailtherapy.entity.BuyStockParameters;
import com.prirario.retailtherapy.entity.ClockCheck;
import com.prirario.retailtherapy.entity.JoinGameResponse;
import com.prirario.retailtherapy.entity.ParticipantGameParametersResponse;
import com.prirario.retailtherapy.entity.PlaceAdvertParameters;
import com.prirario.retailtherapy.entity.PlaceAdvertResponse;
import com.prirario.retailtherapy.entity.PlaceBlockerParameters;
import com.prirario.retailtherapy.entity.PlaceBlockerResponse;
import com.prirario.retailtherapy.entity.RequestShopResponse;
import com.prirario.retailtherapy.entity.RoundStateResponse;
import com.prirario.retailtherapy.entity.SelfStateResponse;
import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.interfaces.ParticipantInterface;
import com.prirario.retailtherapy.model.ParticipantParameters;

import java.io.IOException;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/jsonServices")
@Produces({"application/json"})
@Consumes({"application/json"})
public class ParticipantImpl implements ParticipantInterface {

    public ParticipantImpl() {
    }

    @POST
    @Override
    @Path("/joinGame")
    public JoinGameResponse joinGame(ParticipantParameters param) throws IOException {
        // The request body is deserialized into ParticipantParameters before this runs, and the
        // returned JoinGameResponse is serialized back as JSON.
        return GameController.instance().joinGame(param);
    }

    @POST
    @Override
    @Path("/requestShop")
    public RequestShopResponse requestShop(BuyShopParameters param) throws IOException {
        return GameController.instance().requestShop(param);
    }

    @POST
    @Override
    @Path("/buyStock")
    public BuyResponse buyStock(BuyStockParameters param){
    	return GameController.instance().buyStock(param);  
    }

    @POST
    @Override
    @Path("/placeAdvert")
    public PlaceAdvertResponse placeAdvert(PlaceAdvertParameters param) throws IOException {
        return GameController.instance().placeAdvert(param);
    }

    @POST
    @Override
    @Path("/placeBlocker")
    public PlaceBlockerResponse placeBlocker(PlaceBlockerParameters param) throws IOException {
        return GameController.instance().placeBlocker(param);
    }

    @POST
    @Override
    @Path("/checkClock")
    public ClockCheck checkClock(ClockCheck participantClock) {
        // Takes the caller's ClockCheck body and returns the controller's ClockCheck as the reply.
        return  GameController.instance().checkClock(participantClock);
    }

    @GET
    @Override
    @Path("/getGameState")
    public ParticipantGameParametersResponse getGameParameters() {
        // Served at getGameState even though the Java method is named getGameParameters; clients
        // must call the path.
        return GameController.instance().getParticipantGameParameters();
    }

    @GET
    @Override
    @Path("/getRoundState")
    public RoundStateResponse getRoundState() {
        return GameController.instance().getRoundState();
    }

    @GET
    @Override
    @Path("/getSelfState/{shopOwnerId}")
    public SelfStateResponse getSelfState(@PathParam("shopOwnerId") int shopOwnerId) {
        // The last path segment is converted to an int; for example, /jsonServices/getSelfState/7
        // passes 7. Under JAX-RS, a segment that is not an integer gives 404 without reaching this
        // method.
        return GameController.instance().getSelfState(shopOwnerId);
    }
    
	// Carries no HTTP annotation, so JAX-RS does not expose it, and its empty body means the call
	// has no effect.
	@Override
	public void setLogRequests(boolean shouldLogRequest) {
	}
	
	@Override
	public void setConnectionDetails(String hostname, int port) {
	}	
}
