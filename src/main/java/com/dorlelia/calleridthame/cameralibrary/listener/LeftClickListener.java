/*
 * Callback interface with one no-argument onClick for implementers.
 */
package com.dorlelia.calleridthame.cameralibrary.listener;

public interface LeftClickListener {
    void onClick();
}
