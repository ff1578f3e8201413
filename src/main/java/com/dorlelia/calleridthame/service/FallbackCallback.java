/*
 * Finishes the fallback branch of ContactLookupCallback, reusing its service, context and number.
 * A non-null HomeInfo opens the call screen, and stopSelf runs whether or not that happened; the
 * completed flag is not read.
 */
package com.dorlelia.calleridthame.service;

import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.store.StoreCallback;

class FallbackCallback implements StoreCallback {

    final ContactLookupCallback outer;
    FallbackCallback(ContactLookupCallback callback) {
        this.outer = callback;
    }
    @Override
    public void onDone(boolean completed, HomeInfo homeInfo) {
        try {
            if(homeInfo!=null) outer.service.openCallScreen(outer.context, outer.number, homeInfo);
        } catch(Exception e) {
            e.printStackTrace();
        }
        outer.service.stopSelf();
    }
}
