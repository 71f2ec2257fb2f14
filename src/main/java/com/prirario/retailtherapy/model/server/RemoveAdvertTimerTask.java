/*
 * Timer task whose every run calls the game controller's refreshAdverts, passing itself as the
 * argument.
 */
package com.prirario.retailtherapy.model.server;

import com.prirario.retailtherapy.gamecontrol.GameController;

import java.util.TimerTask;

public class RemoveAdvertTimerTask extends TimerTask {
	@Override
	public void run() {
		GameController.instance().refreshAdverts(this);
	}
}
