/*
 * Receives a single success flag; ContactSync's upload task reports through it.
 */
package com.dorlelia.calleridthame.loader;

public interface BooleanCallback {
    void onResult(boolean result);
}
