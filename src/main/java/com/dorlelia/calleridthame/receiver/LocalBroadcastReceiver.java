/*
 * Adapts a BroadcastReceiver to a callback: each received intent is handed to the IntentListener
 * given at construction.
 */
package com.dorlelia.calleridthame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalBroadcastReceiver extends BroadcastReceiver {

    IntentListener listener;

    public LocalBroadcastReceiver(IntentListener listener){
        this.listener = listener;
    }

    /**
     * With this constructor listener stays null, and onReceive drops every intent.
     */
    public LocalBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(listener != null){
            listener.onIntentReceived(intent);
        }

    }

    public interface IntentListener {
        void onIntentReceived(Intent intent);
    }
}
