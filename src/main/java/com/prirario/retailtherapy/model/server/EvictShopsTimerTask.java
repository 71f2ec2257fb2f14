/*
 * Timer task whose every run calls the game controller's evictShops, passing itself as the
 * argument.
 */
package com.prirario.retailtherapy.model.server;

import com.prirario.retailtherapy.gamecontrol.GameController;

import java.util.TimerTask;

public class EvictShopsTimerTask extends TimerTask {
	@Override
	public void run() {
		GameController.instance().evictShops(this);
	}
}
