/*
 * Launches LiveActivity when a broadcast with one particular action arrives, and ignores every
 * other action.
 */
package com.dorlelia.calleridthame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlelia.calleridthame.activity.LiveActivity;
import com.dorlelia.calleridthame.StringDecoder;

public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is caught and printed so it does not propagate out of onReceive, including
        // one from a null intent or a failed launch.
        try {
            // Opens the live screen when the matching broadcast arrives
            if (StringDecoder.decode(new byte[]{}, new byte[]{})
                    .equals(intent.getAction())){
                Intent iLive = new Intent(context, LiveActivity.class);
                // NEW_TASK is required because a receiver's Context is not an Activity, and
                // starting an activity from it without this flag throws.
                iLive.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(iLive);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
