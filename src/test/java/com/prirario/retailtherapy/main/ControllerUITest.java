/*
 * Opens the controller window on the Swing thread and clicks its Start, Pause and Quit buttons,
 * watching the effect through the state service, the running threads and the score files. Two
 * short rounds are configured so that the game can play to its end within the waits. Quit is
 * clicked under a SecurityManager that records the exit status and throws instead of letting the
 * JVM exit.
 */
package com.prirario.retailtherapy.main;

import static com.prirario.retailtherapy.TestSupport.STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.prirario.retailtherapy.TestSupport;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The controller window, driven through its own buttons. */
public class ControllerUITest {

	/**
	 * Depth-first search of the component tree for a button whose text equals the given text;
	 * answers null when none is found.
	 */
	private static JButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton && text.equals(((JButton) c).getText())) {
				return (JButton) c;
			}
			if (c instanceof Container) {
				JButton found = button((Container) c, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Counts live threads whose stack has a frame of a method named runTheGame, telling how many
	 * game loops are running.
	 */
	private static long gameLoops() {
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals("runTheGame")))
				.count();
	}

	private static JsonObject gameState() throws Exception {
		return TestSupport.get(STATE + "GetCurrentGameState").getAsJsonObject();
	}

	@Test
	public void startPlaysEveryRoundPauseTakesTheServicesDownQuitExits() throws Exception {
		TestSupport.useSettings(Collections.emptyMap(), TestSupport.round(1, 1, 1, 1), TestSupport.round(2, 1, 1, 1));
		ControllerUI[] ui = new ControllerUI[1];
		SwingUtilities.invokeAndWait(() -> {
			ui[0] = new ControllerUI();
			ui[0].setVisible(true);
		});
		// Pause is clicked before any Start; Start must still bring the services up afterwards.
		SwingUtilities.invokeAndWait(() -> button(ui[0], "Pause").doClick());
		SwingUtilities.invokeAndWait(() -> button(ui[0], "Start").doClick());

		assertTrue(TestSupport.waitFor(5000, () -> TestSupport.answers(STATE + "GetCurrentGameState")
				&& "OPEN".equals(gameState().get("roundState").getAsString())));
		// Pause and Start again while round 1 is open: half a second later exactly one game loop
		// runs and the game is still in round 1.
		SwingUtilities.invokeAndWait(() -> button(ui[0], "Pause").doClick());
		SwingUtilities.invokeAndWait(() -> button(ui[0], "Start").doClick());
		Thread.sleep(500);
		assertEquals(1, gameLoops());
		assertEquals("GameInProgress", gameState().get("currentGameState").getAsString());
		assertEquals(1, gameState().get("roundId").getAsInt());
		assertTrue(TestSupport.waitFor(25000, () -> gameState().get("roundId").getAsInt() == 2));
		assertTrue(TestSupport.waitFor(10000, () -> "Completed".equals(gameState().get("currentGameState").getAsString())));
		assertTrue(new File("GameScores_Round_1.json").exists());
		assertTrue(TestSupport.waitFor(5000, () -> new File("GameScores_Round_2.json").exists()));

		// After the game completes, Pause takes the services down, so participant calls stop
		// answering, and Start is enabled again.
		SwingUtilities.invokeAndWait(() -> button(ui[0], "Pause").doClick());
		assertFalse(TestSupport.answers(TestSupport.PARTICIPANT + "getRoundState"));
		assertTrue(button(ui[0], "Start").isEnabled());

		int[] exitStatus = { -1 };
		// checkPermission allows everything so that only exit is intercepted; checkExit records
		// the status and throws, which comes out of invokeAndWait and is caught below, and the
		// manager is removed in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			SwingUtilities.invokeAndWait(() -> button(ui[0], "Quit").doClick());
		} catch (Exception expected) {
			// the stopped System.exit
		} finally {
			System.setSecurityManager(null);
		}
		// Quit asked to exit with status 0.
		assertEquals(0, exitStatus[0]);
	}
}
