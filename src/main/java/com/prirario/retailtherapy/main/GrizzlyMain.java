/*
 * Starts the three Jersey services at fixed local addresses without any window, configures the
 * GameController singleton from Settings, and starts a game whose first loaded round is opened and
 * started at once. The servers run until input arrives on standard input, then all three are
 * stopped at once. ControllerUI also uses startServer to bind each of its services.
 */
package com.prirario.retailtherapy.main;

import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.server.StartGameParameters;
import com.prirario.retailtherapy.utils.GamePersistence;
import com.prirario.retailtherapy.utils.Settings;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.log4j.Logger;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

public class GrizzlyMain {

	private static final Logger logger = Logger.getLogger(GrizzlyMain.class
			.getSimpleName());

	private static final String PARTICIPANT_URI = "http://localhost:8081/RetailTherapy";
	private static final String STATE_URI = "http://localhost:8083/StateRetailTherapy";
	private static final String CONTROL_URI = "http://localhost:8084/ControlRetailTherapy";

	/**
	 * Registers every Jersey resource found in packageRef and binds a Grizzly server to uri; the
	 * factory starts the server before returning it, so a port already in use fails here.
	 */
	public static HttpServer startServer(String packageRef, String uri) {
		final ResourceConfig rc = new ResourceConfig().packages(packageRef);
		System.out.println("Exposing server URL: " + uri);
		return GrizzlyHttpServerFactory.createHttpServer(URI.create(uri), rc);
	}

	public static void main(String[] args) throws IOException {

		HttpServer participantServer = startServer(
				"com.prirario.retailtherapy.gameplay", PARTICIPANT_URI);

		HttpServer controlServer = startServer(
				"com.prirario.retailtherapy.gamecontrol", CONTROL_URI);

		HttpServer stateServer = startServer(
				"com.prirario.retailtherapy.gamestate", STATE_URI);

		logger.info(String
				.format("Retail Therapy app started with WADL available at "
						+ "%s/application.wadl\nHit enter to stop it...",
						PARTICIPANT_URI));

		// Settings is initialised only after the servers are up, so the services are reachable
		// before any setting has been read.
		Settings.init();

		GameController.instance().setGameStateFilePath(
				Settings.getString("GameStateFilePath"));
		GameController.instance().setGameScoreFilePath(
				Settings.getString("GameScoreFilePath"));
		GameController
				.instance()
				.setRegisteredShopOwnerXMLFilePath(
						Settings.getString("RegisteredShopOwnerXMLFilePath"));
		GameController.instance().setWarehouseFilePath(
				Settings.getString("WarehouseFilePath"));
		GameController.instance().setShopperFilePath(
				Settings.getString("ShopperFilePath"));
		GameController.instance().setSetMaxAmountNeeded(
				Settings.getBoolean("SetMax"));

		String roundParamsFile = Settings.getString("RoundParametersFilePath");

		List<RoundParameters> params = GamePersistence
				.LoadRounds(roundParamsFile);

		// Uses default StartGameParameters, with no name, round count or welcome message set here;
		// params.get(0) needs at least one round in the file.
		GameController.instance().startGame(new StartGameParameters());

		// openRound is called before startRound for the same first round, whose start time is left
		// as loaded.
		GameController.instance().openRound(params.get(0));
		GameController.instance().startRound(params.get(0));

		// Blocks until a byte arrives on standard input.
		System.in.read();

		participantServer.shutdownNow();
		controlServer.shutdownNow();
		stateServer.shutdownNow();
	}

}
