/*
 * Receives the CallRecord built by InfoLoader; it is null when no stored entry exists or loading
 * failed.
 */
package com.dorlelia.calleridthame.numberinfo;

import com.dorlelia.calleridthame.model.CallRecord;

public interface InfoCallback {
    void onInfo(CallRecord info);
}
