/*
 * Receives ContactFetcher's result, null when absent or the query failed.
 */
package com.dorlelia.calleridthame.store;

import com.dorlelia.calleridthame.model.ContactItem;

public interface LoadCallback {
    void onLoaded(ContactItem info);
}
