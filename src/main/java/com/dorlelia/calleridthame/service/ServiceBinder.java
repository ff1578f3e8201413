/*
 * Binder that gives clients the MyService instance through a weak reference, so the binder does
 * not keep the service alive. getService returns null before setService is called or after the
 * service is collected.
 */
package com.dorlelia.calleridthame.service;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class ServiceBinder extends Binder {
    private WeakReference<MyService> serviceRef;

    public MyService getService() {
        return serviceRef == null ? null : serviceRef.get();
    }

    public void setService(final MyService service) {
        serviceRef = new WeakReference<>(service);
    }
}
