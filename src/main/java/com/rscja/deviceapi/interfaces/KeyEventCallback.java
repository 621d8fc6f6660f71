/*
 * Callback told a key code when a key goes down or when it comes up.
 */
package com.rscja.deviceapi.interfaces;

public interface KeyEventCallback {
    void onKeyUp(int keyCode);

    void onKeyDown(int keyCode);
}
