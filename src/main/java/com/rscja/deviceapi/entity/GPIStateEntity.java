package com.rscja.deviceapi.entity;

/**
 * State of one general-purpose input, e.g. GPI1 = 1.
 */
public class GPIStateEntity {

    private final String name;
    private final int state;

    public GPIStateEntity(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
