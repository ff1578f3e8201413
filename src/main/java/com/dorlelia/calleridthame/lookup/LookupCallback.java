/*
 * Delivers NumberLookup's result on the main thread; null when no number was given.
 */
package com.dorlelia.calleridthame.lookup;

import com.dorlelia.calleridthame.model.CallRecord;

public interface LookupCallback {
    void onResult(CallRecord record);
}
