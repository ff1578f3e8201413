/*
 * Reports a store task's outcome and the affected entry, possibly null.
 */
package com.dorlelia.calleridthame.store;

import com.dorlelia.calleridthame.model.HomeInfo;

public interface StoreCallback {
    void onDone(boolean success, HomeInfo info);
}
