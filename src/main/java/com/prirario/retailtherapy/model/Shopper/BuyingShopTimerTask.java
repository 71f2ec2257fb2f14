/*
 * Timer task that, on each scheduled run, asks the shared GameController to buy shops.
 */
package com.prirario.retailtherapy.model.Shopper;

import com.prirario.retailtherapy.gamecontrol.GameController;

import java.util.TimerTask;

public class BuyingShopTimerTask extends TimerTask {

    @Override
    public void run() {
        GameController.instance().buyShops();
    }
}
