/*
 * Timer task that, on each scheduled run, asks the shared GameController to populate active
 * shoppers.
 */
package com.prirario.retailtherapy.model.Shopper;

import com.prirario.retailtherapy.gamecontrol.GameController;

import java.util.TimerTask;

public class AddShopperTimerTask extends TimerTask {

    @Override
    public void run() {
        GameController.instance().populateActiveShoppers();
    }
}
