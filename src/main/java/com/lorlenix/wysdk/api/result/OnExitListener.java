/*
 * No-argument exit notice; WyGame.exit stores it in sOnExitListener.
 */
package com.lorlenix.wysdk.api.result;

public interface OnExitListener {
    void onExit();
}
