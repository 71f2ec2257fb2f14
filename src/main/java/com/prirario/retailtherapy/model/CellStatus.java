package com.prirario.retailtherapy.model;

/**
 * What stands on a grid cell.
 */
public enum CellStatus {
    Free, AllocatedForShop, Shop, Advert, Block, Shopper
}
