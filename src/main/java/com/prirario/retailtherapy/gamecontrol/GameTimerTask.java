/*
 * Drives a round through its phases each time it runs. It compares the current UTC time with the
 * round's start time and durations, then advances OPEN to bidding, STARTED to trading, and TRADING
 * to termination through GameController.
 */
package com.prirario.retailtherapy.gamecontrol;

import com.prirario.retailtherapy.model.RoundStateEnum;
import com.prirario.retailtherapy.model.server.Round;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class GameTimerTask extends TimerTask {
    private static Logger LOG = Logger.getLogger(GameTimerTask.class.getSimpleName());

    @Override
    public void run() {
        try {
            Round currRound = GameController.instance().currentRound();

            // A missing round, or a round id of 0, means there is nothing to advance.
            if (currRound == null || currRound.getRoundId() == 0) {
                return;
            }

            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            long now = cal.getTimeInMillis();
            // Each check reads the state again, so if a controller call changes it, a later check
            // in the same run can act on the new state.
            if (currRound.getState() == RoundStateEnum.OPEN) {
                if (now >= currRound.getParameters().getRoundStartTime()) {
                    GameController.instance().startBiddingPhase();
                }
            }

            // Bidding ends a fixed number of seconds after the start; for example, a start of
            // 1000000 ms with 30 s of bidding gives 1030000 ms.
            long phaseEndTime = currRound.getParameters().getRoundStartTime() +
                    currRound.getParameters().getBiddingPhaseDurationInSeconds() * 1000;
            if (currRound.getState() == RoundStateEnum.STARTED) {
                if (now >= phaseEndTime) {
                    GameController.instance().startTradingPhase();
                }
            }

            phaseEndTime = currRound.getParameters().getRoundStartTime() +
                    currRound.getParameters().roundDurationInMils();
            if (currRound.getState() == RoundStateEnum.TRADING) {
                if (now >= phaseEndTime) {
                    GameController.instance().terminateRound();
                }
            }

           
        } catch (Exception ex) {
            // Logging instead of rethrowing keeps the task alive, because an exception that
            // escapes a TimerTask cancels its java.util.Timer.
            LOG.error(GameController.getStackTrace(ex));
        }
    }
}
