/*
 * Checks GameController.joinGame against the game's phase and the registered teams. A join is
 * refused after startGame until a round opens, and refused for an unknown team or a wrong
 * password; a registered team joins in the open phase. Once the round has started, only a team
 * that joined before is let back in, with its old participant id.
 */
package com.prirario.retailtherapy.gamecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirario.retailtherapy.TestSupport;
import com.prirario.retailtherapy.entity.JoinGameResponse;
import com.prirario.retailtherapy.model.ParticipantParameters;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.server.StartGameParameters;


import org.junit.BeforeClass;
import org.junit.Test;

/** Who may join a game, and when (GameController.joinGame). */
public class JoinRulesTest {

	/**
	 * Shared by both tests; openRound and startRound are given this same object.
	 */
	private static final RoundParameters ROUND = TestSupport.round(1, 60, 60, 60);

	@BeforeClass
	public static void settings() throws Exception {
		TestSupport.useSettings();
	}

	private static JoinGameResponse join(String team, String password) {
		ParticipantParameters p = new ParticipantParameters();
		p.setUserName(team);
		p.setPassword(password);
		return GameController.instance().joinGame(p);
	}

	@Test
	public void onlyARegisteredTeamWithItsPasswordJoinsAnOpenRound() {
		GameController ctrl = TestSupport.controller();
		// Clears teams joined by earlier tests, so the participant count below is exactly 1.
		ctrl.resetGame();
		ctrl.startGame(new StartGameParameters());
		JoinGameResponse early = join("Alpha", "alpha123");
		assertFalse(early.getIsSuccess());
		assertTrue(early.getResponseMessage().contains("only join the game when it's in Open phase"));

		ctrl.openRound(ROUND);
		// Zulu is not registered, and Alpha with Bravo's password fails as well.
		assertFalse(join("Zulu", "zulu123").getIsSuccess());
		assertFalse(join("Alpha", "bravo123").getIsSuccess());
		JoinGameResponse alpha = join("Alpha", "alpha123");
		assertTrue(alpha.getIsSuccess());
		// The two failed joins added no participant.
		assertEquals(1, ctrl.getAllParticipants().getParticipants().length);
	}

	@Test
	public void aJoinedTeamIsWelcomedBackAfterTheOpenPhaseAndANewOneIsNot() {
		GameController ctrl = TestSupport.openGame(ROUND);
		int alpha = join("Alpha", "alpha123").getParticipantId();
		ctrl.startRound(ROUND);

		JoinGameResponse again = join("Alpha", "alpha123");
		assertTrue(again.getIsSuccess());
		assertEquals(alpha, again.getParticipantId());
		assertTrue(again.getResponseMessage().contains("Welcome back"));
		// Bravo is registered, but a team that did not join in the open phase is refused once the
		// round has started.
		assertFalse(join("Bravo", "bravo123").getIsSuccess());
	}
}
