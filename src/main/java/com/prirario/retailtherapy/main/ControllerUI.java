/*
 * Runs a small Swing window that starts three Jersey web services on Grizzly servers and a
 * background thread that drives a game round by round. Start reads Settings, binds the
 * participant, control and state services, then launches runTheGame. runTheGame configures the
 * GameController singleton and polls GameStateImpl to start the game, open each round and wait for
 * it to finish. Pause sets the volatile gamePaused flag and stops the servers; the game thread
 * keeps running but opens no new round until Start clears the flag. Settings.init in Start must
 * run before runTheGame reads any setting.
 */
package com.prirario.retailtherapy.main;

import com.prirario.retailtherapy.entity.GameStateResponse;
import com.prirario.retailtherapy.gamecontrol.GameControlInterfaceImpl;
import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.gamestate.GameStateImpl;
import com.prirario.retailtherapy.interfaces.GameControlInterface;
import com.prirario.retailtherapy.interfaces.GameStateInterface;
import com.prirario.retailtherapy.model.GameState;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.RoundStateEnum;
import com.prirario.retailtherapy.model.server.StartGameParameters;
import com.prirario.retailtherapy.utils.GamePersistence;
import com.prirario.retailtherapy.utils.Settings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.glassfish.grizzly.http.server.HttpServer;

public class ControllerUI extends JFrame {

	private static final long serialVersionUID = -2276759599274942079L;

	private static final Logger logger = Logger.getLogger(ControllerUI.class
			.getSimpleName());

	/**
	 * Default service addresses, used when the matching setting is empty; each has its own port,
	 * so all three servers can be bound at once.
	 */
	private static final String PARTICIPANT_URI = "http://localhost:8081/RetailTherapy";
	private static final String CONTROL_URI = "http://localhost:8084/ControlRetailTherapy";
	private static final String STATE_URI = "http://localhost:8083/StateRetailTherapy";

	/**
	 * Start sets these server handles and Pause stops them; after a Pause they still point at the
	 * stopped servers until the next Start replaces them.
	 */
	private HttpServer participantServer;

	private HttpServer controlServer;

	private HttpServer stateServer;

	/**
	 * Written on the Swing event thread and read by the game thread, hence volatile; while it is
	 * true the game loop opens no further round.
	 */
	private volatile boolean gamePaused = false;

	/**
	 * Kept so StartTask can tell whether a game loop is still running and not start a second one.
	 */
	private Thread gameThread;

	public ControllerUI() {
		initUI();
	}

	/**
	 * Lays out the three buttons, wires their listeners and puts them in a card panel; the button
	 * card is the one shown, since it is added first and nothing here switches cards.
	 */
	private void initUI() {

		setTitle("Retail Therapy Controller UI");
		setSize(300, 200);
		setResizable(false);
		setLocationRelativeTo(null);
		// Closing the window ends the whole JVM, including the game thread and any running
		// servers.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		final JButton start = new JButton("Start");
		start.setBackground(Color.GREEN);

		// Pause is enabled by Start, once there are services to take down.
		final JButton pause = new JButton("Pause");
		pause.setEnabled(false);
		pause.setBackground(Color.DARK_GRAY);

		final JButton quit = new JButton("Quit");
		quit.setBackground(Color.RED);

		start.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Settings is initialised on each Start, before any key is read here or in
					// runTheGame; a failure is rethrown unchecked on the event thread, leaving the
					// buttons as they were.
					Settings.init();
				} catch (IOException e1) {
					e1.printStackTrace();
					throw new RuntimeException("Error Initialising Settings: "
							+ e1);
				}
				// Each address comes from Settings and falls back to the class default when the
				// value comes back empty.
				String participantUri = Settings.getString("ParticipantUri");
				if ("".equals(participantUri))
					participantUri = ControllerUI.PARTICIPANT_URI;
				String stateUri = Settings.getString("StateUri");
				if ("".equals(stateUri))
					stateUri = ControllerUI.STATE_URI;
				String controlUri = Settings.getString("Control_Uri");
				if ("".equals(controlUri))
					controlUri = ControllerUI.CONTROL_URI;
				try {
					// The services start in this order; if one fails, the handler below stops
					// whichever servers are already bound.
					ControllerUI.this.participantServer = GrizzlyMain
							.startServer("com.prirario.retailtherapy.gameplay",
									participantUri);
					ControllerUI.this.controlServer = GrizzlyMain.startServer(
							"com.prirario.retailtherapy.gamecontrol", controlUri);
					ControllerUI.this.stateServer = GrizzlyMain.startServer(
							"com.prirario.retailtherapy.gamestate", stateUri);
					logger.info("Started services...");
				} catch (Exception ex) {
					ex.printStackTrace();
					// Frees the ports of the services that did start, so a later Start can bind them.
					for (HttpServer server : new HttpServer[] { participantServer, controlServer, stateServer }) {
						if (server != null) {
							server.shutdownNow();
						}
					}
					throw new RuntimeException("Error starting services: " + ex);
				}

				// Clearing the flag lets a game thread left waiting by Pause go on to open its
				// next round.
				ControllerUI.this.gamePaused = false;

				// Start and Pause are toggled so that only one of them is enabled at any time.
				start.setEnabled(false);
				start.setBackground(Color.DARK_GRAY);
				pause.setEnabled(true);
				pause.setBackground(Color.ORANGE);

				// Pause only sets gamePaused, so a Start after it lets the running game-loop thread
				// go on; a new one is launched only when none is running.
				ControllerUI.this.StartTask();
			}

		});

		pause.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag is set first so the game thread stops opening rounds; the state server
				// is stopped with shutdown, which lets pending requests finish, while the other
				// two are stopped at once.
				ControllerUI.this.gamePaused = true;
				ControllerUI.this.participantServer.shutdownNow();
				ControllerUI.this.controlServer.shutdownNow();
				ControllerUI.this.stateServer.shutdown();

				pause.setEnabled(false);
				pause.setBackground(Color.DARK_GRAY);
				start.setEnabled(true);
				start.setBackground(Color.GREEN);
			}
		});

		quit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Exits the JVM immediately, without stopping the servers first.
				System.exit(0);
			}
		});

		JPanel card1 = new JPanel();
		card1.add(start);
		card1.add(pause);
		card1.add(quit);

		JPanel card2 = new JPanel();
		card2.add(new JTextField("TextField", 20));

		JPanel cards = new JPanel(new CardLayout());
		cards.add(card1, "Card with Buttons");
		cards.add(card2, "Card where URL to files should be specified");

		add(cards, BorderLayout.CENTER);
	}

	/**
	 * Wraps runTheGame in a Runnable; an InterruptedException from its sleeps is printed and ends
	 * the thread.
	 */
	protected void StartTask() {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				try {
					runTheGame();
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

			}
		};
		// A new thread is made only when none exists or the previous one has ended, for example
		// after a game with liveForever false has finished.
		if (gameThread == null || !gameThread.isAlive()) {
			gameThread = new Thread(task);
			gameThread.start();
		}
	}

	/**
	 * Copies file paths and the SetMax flag from Settings into the GameController singleton, then
	 * loops forever, or just once when liveForever is false. Each pass reloads the round list,
	 * starts a game, plays the rounds from the current round id onward, terminates the game and
	 * then resets it.
	 */
	protected void runTheGame() throws InterruptedException {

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
		GameController.instance().refreshGameState();

		// Both objects are called in-process, not through the HTTP services that Start binds.
		GameStateInterface gameState = new GameStateImpl();
		GameControlInterface gameController = new GameControlInterfaceImpl();

		while (true) {

			// The round list and the liveForever and startingRoundNumber settings are reread on
			// every pass, so each pass after a reset uses their current values.
			String roundParamsFile = Settings.getString("RoundParametersFilePath");
			List<RoundParameters> params = GamePersistence
					.LoadRounds(roundParamsFile);

			boolean isAlive = true;

			boolean liveForever = Settings.getBoolean("liveForever");
			int startingRoundNumber = Settings.getInt("startingRoundNumber");

			// Each iteration polls the state; an unsuccessful response, or a state other than
			// those handled below, just leads to another poll with no wait.
			while (isAlive) {
				GameStateResponse gameStateResponse = gameState
						.getCurrentGameState();

				if (gameStateResponse.getIsSuccess()) {
					GameState currentGameState = gameStateResponse
							.getCurrentGameState();

					if (currentGameState == GameState.None
							|| currentGameState == GameState.Completed) {
						StartGameParameters gameParams = new StartGameParameters();
						gameParams.setName("Retail Therapy");
						// game params has the total number of rounds
						gameParams.setNumberOfRounds(params.size()+1-startingRoundNumber);
						gameParams.setStartingRoundNumber(startingRoundNumber);

						gameParams
								.setWelcomeMessage("Hello Everyone! Welcome to Retail Therapy.");
						GameController.instance().startGame(gameParams);
						logger.info("Game has been successfully started.");
					} else if (currentGameState == GameState.Started
							|| currentGameState == GameState.GameInProgress) {

						GameStateResponse updatedGameState = gameState
								.getCurrentGameState();

						if (updatedGameState.getIsSuccess()) {

							// The round id serves as an index into params, so id 0 resumes at the
							// first loaded round, and an id at or past params.size() skips
							// straight to terminating the game.
							int currentRoundId = updatedGameState.getRoundId();

							for (int i = currentRoundId; i < params.size(); i++) {

								RoundParameters roundParams = params.get(i);

								// we check if we can start new round
								boolean startRound = false;
								// Polls without pausing until a state read succeeds, the game is
								// not paused and the round is INITIAL or FINISHED; after a
								// FINISHED round it waits 10 seconds before opening the next one.
								while (!startRound) {
									updatedGameState = gameState
											.getCurrentGameState();
									if (updatedGameState.getIsSuccess()
											&& !gamePaused
											&& (updatedGameState
													.getRoundState() == RoundStateEnum.INITIAL || updatedGameState
													.getRoundState() == RoundStateEnum.FINISHED)) {
										startRound = true;
										if (updatedGameState.getRoundState() == RoundStateEnum.FINISHED) {
											Thread.sleep(10 * 1000);
										}
									}
								}

								// we open the round, retrying until it succeeds
								boolean playRound = true;
								while (playRound) {

									// the start time is the end of the open phase
									Calendar now = Calendar
											.getInstance(TimeZone
													.getTimeZone("UTC"));
									now.add(Calendar.SECOND,
											roundParams
													.getRoundOpenPhaseDurationInSeconds());
									roundParams.setRoundStartTime(now
											.getTimeInMillis());

									// openRound is retried immediately, with no wait between
									// attempts, until it returns true.
									boolean roundOpened = gameController
											.openRound(roundParams);
									if (roundOpened) {
										playRound = false;
									}
								}

								// we let the round finish

								updatedGameState = gameState
										.getCurrentGameState();
								while (updatedGameState.getRoundState() != RoundStateEnum.FINISHED) {
									Thread.sleep(1000);
									updatedGameState = gameState
											.getCurrentGameState();
								}

							}

							// if there are no more rounds we terminate the game
							isAlive = false;
							// The result of terminateGame is ignored; isAlive is already false, so
							// the inner loop ends after this pass.
							gameController.terminateGame();

						}

					}

					// else we keep the game on going

				}

			}

			// With liveForever false the thread ends here, which lets a later Start launch a new
			// one.
			if(!liveForever){
				break;
			}

			// if the game is over we reset
			gameController.resetGame();

		}

	}

	/**
	 * Builds and shows the frame on the Swing event thread; the services start only when Start is
	 * pressed.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				ControllerUI frame = new ControllerUI();
				frame.setVisible(true);
			}
		});
	}
}
