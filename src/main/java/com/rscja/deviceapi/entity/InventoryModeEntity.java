package com.rscja.deviceapi.entity;

/**
 * Information: inventory mode (0 EPC, 1 EPC+TID, 2 EPC+TID+user, 3 EPC+reserved)
 */
public class InventoryModeEntity {

    private final int mode;

    public InventoryModeEntity(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
