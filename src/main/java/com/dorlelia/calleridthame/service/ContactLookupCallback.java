/*
 * Turns the result of a contact fetch for one number into a call screen. A found ContactItem is
 * copied field by field into a HomeInfo, shown through the service, and the service is then
 * stopped.
 */
package com.dorlelia.calleridthame.service;

import android.content.Context;

import com.dorlelia.calleridthame.model.ContactItem;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.store.ContactStore;
import com.dorlelia.calleridthame.store.LoadCallback;

class ContactLookupCallback implements LoadCallback {
    final PhoneSceneService service;

    final Context context;
    final String number;

    ContactLookupCallback(PhoneSceneService service, Context context, String number) {
        this.service = service;
        this.context = context;
        this.number = number;
    }

    @Override
    public void onLoaded(ContactItem contactItem) {
        if (contactItem != null) {
            HomeInfo homeInfo = new HomeInfo();
            homeInfo.setPath(contactItem.getPath());
            homeInfo.setType(contactItem.getType());
            homeInfo.setIconid(contactItem.getIconid());
            homeInfo.setName(contactItem.getName());
            homeInfo.setPhone(contactItem.getNumber());
            this.service.openCallScreen(context, this.number, homeInfo);
            this.service.stopSelf();
            return;
        }
        // No contact matched, so a fallback HomeInfo is loaded instead. The service is not stopped
        // here; FallbackCallback stops it once that load finishes.
        ContactStore.loadSelf(new FallbackCallback(this));
    }
}
