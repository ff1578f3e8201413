/*
 * Receives the contact list from ContactQuery or ContactSync; ContactQuery sends null when its
 * cursor was null or empty.
 */
package com.dorlelia.calleridthame.loader;

import com.dorlelia.calleridthame.model.ContactItem;

import java.util.ArrayList;

public interface ContactsCallback {
    void onContactsLoaded(ArrayList<ContactItem> mContactsList);
}
