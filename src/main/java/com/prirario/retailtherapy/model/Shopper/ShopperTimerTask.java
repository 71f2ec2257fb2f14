/*
 * Timer task that passes itself to GameController.refreshShoppers on each scheduled run.
 */
package com.prirario.retailtherapy.model.Shopper;

import com.prirario.retailtherapy.gamecontrol.GameController;

import java.util.TimerTask;

public class ShopperTimerTask extends TimerTask {

    @Override
    public void run() {
        GameController.instance().refreshShoppers(this);
    }
}
