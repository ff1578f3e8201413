/*
 * Callback that receives whether a contact sync finished successfully.
 */
package com.dorlelia.calleridthame.contacts.sync;

public interface ContactSyncCallback {
    void onResult(boolean success);
}
