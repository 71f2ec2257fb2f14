/*
 * Runs GrizzlyMain.main on its own thread with standard input replaced by a pipe. The test waits
 * through the state service until round 1 is in bidding, checks that the WADL address from the log
 * answers, then writes Enter into the pipe and checks that main returns and the participant and
 * control services stop answering.
 */
package com.prirario.retailtherapy.main;

import static com.prirario.retailtherapy.TestSupport.CONTROL;
import static com.prirario.retailtherapy.TestSupport.PARTICIPANT;
import static com.prirario.retailtherapy.TestSupport.STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.prirario.retailtherapy.TestSupport;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/** The console runner, run as its main method. */
public class GrizzlyMainTest {

	@Test
	public void grizzlyMainServesTheFirstRoundInBiddingUntilEnter() throws Exception {
		TestSupport.useSettings();
		StringWriter log = new StringWriter();
		// Log lines are captured as bare messages so the WADL address can be read back from them.
		Logger.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%m%n"), log));
		PipedOutputStream keyboard = new PipedOutputStream();
		System.setIn(new PipedInputStream(keyboard));
		Thread main = new Thread(() -> {
			try {
				GrizzlyMain.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		main.start();

		// The state service may not be up yet, so each poll first checks that it answers and then
		// waits for roundParameters to appear in the state.
		assertTrue(TestSupport.waitFor(20000, () -> TestSupport.answers(STATE + "GetCurrentGameState")
				&& TestSupport.get(STATE + "GetCurrentGameState").getAsJsonObject().has("roundParameters")));
		JsonObject state = TestSupport.get(STATE + "GetCurrentGameState").getAsJsonObject();
		assertEquals("GameInProgress", state.get("currentGameState").getAsString());
		assertEquals(1, state.get("roundId").getAsInt());
		assertEquals("STARTED", state.get("roundState").getAsString());

		Matcher wadl = Pattern.compile("WADL available at (\\S+)").matcher(log.toString());
		assertTrue(log.toString(), wadl.find());
		TestSupport.get(wadl.group(1));

		// A newline on the piped input is the Enter that main waits for before shutting down; join
		// then waits up to 10 seconds for main to return.
		keyboard.write('\n');
		keyboard.flush();
		main.join(10000);
		assertFalse(main.isAlive());
		assertFalse(TestSupport.answers(PARTICIPANT + "getRoundState"));
		assertFalse(TestSupport.answers(CONTROL + "TerminateGame"));
	}
}
