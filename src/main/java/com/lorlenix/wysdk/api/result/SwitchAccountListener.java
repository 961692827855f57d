/*
 * WyGame.switchAccount calls onLogout after WyMiddle.switchAccount, when a listener is set.
 */
package com.lorlenix.wysdk.api.result;

public interface SwitchAccountListener {
    void onLogout();
}
