/*
 * Declares the calls a participant client makes, each taking a request entity and returning a
 * response entity. The joinGame, requestShop, placeAdvert and placeBlocker calls may throw
 * IOException, while buyStock, checkClock and the state getters declare no checked exception. The
 * last two methods carry no game data: one takes a host name and port, the other a flag for
 * logging requests.
 */
package com.prirario.retailtherapy.interfaces;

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
import com.prirario.retailtherapy.model.ParticipantParameters;

import java.io.IOException;

/**
 * The calls a participant makes to play: join, bid for a shop, stock it, advertise, block, and
 * read the game, round and own state.
 */
public interface ParticipantInterface {

	/**
	 * The returned JoinGameResponse holds the participant id; TestSupport looks up the team's
	 * ShopOwner by that id, and getSelfState takes it as shopOwnerId.
	 */
	JoinGameResponse joinGame(ParticipantParameters param) throws IOException;

	RequestShopResponse requestShop(BuyShopParameters param) throws IOException;

	BuyResponse buyStock(BuyStockParameters param);

	PlaceAdvertResponse placeAdvert(PlaceAdvertParameters param) throws IOException;

	PlaceBlockerResponse placeBlocker(PlaceBlockerParameters param) throws IOException;

	ClockCheck checkClock(ClockCheck participantClock);

	ParticipantGameParametersResponse getGameParameters();

	RoundStateResponse getRoundState();

	/**
	 * shopOwnerId is the participant id handed back by joinGame.
	 */
	SelfStateResponse getSelfState(int shopOwnerId);

	void setLogRequests(boolean shouldLogRequest);

	void setConnectionDetails(String hostname, int port);

}
