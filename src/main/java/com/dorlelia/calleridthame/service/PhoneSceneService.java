/*
 * A started service that reads an action code and a phone number from its start intent and runs
 * one call-related task for them. onStartCommand stores both extras in fields, and handleAction
 * dispatches on the code. Code 1 looks up contact details and shows a call screen, and 2 loads
 * text for the number. Code 3 ends the active overlay call, and 4 to 6 end or reset call state and
 * may show HangupActivity with a looked-up CallRecord. Several tasks call stopSelf from inside
 * asynchronous callbacks, so the service stays alive until the lookup answers. openCallScreen is
 * package-visible so that ContactLookupCallback and FallbackCallback can show the screen and then
 * stop this service.
 */
package com.dorlelia.calleridthame.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.activity.CallActivity;
import com.dorlelia.calleridthame.activity.HangupActivity;
import com.dorlelia.calleridthame.overlay.CallController;
import com.dorlelia.calleridthame.lookup.LookupCallback;
import com.dorlelia.calleridthame.lookup.NumberLookup;
import com.dorlelia.calleridthame.loader.TextCallback;
import com.dorlelia.calleridthame.loader.TextLoader;
import com.dorlelia.calleridthame.model.CallRecord;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.store.ContactFetcher;
import com.dorlelia.calleridthame.util.Constants;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.PermissionHelper;
import com.dorlelia.calleridthame.util.SettingsStore;

public class PhoneSceneService extends Service {

    /**
     * Number from the latest start intent. It is passed straight into handleAction, which works on
     * its own parameter copy.
     */
    private String phoneNumber;
    /**
     * Action code from the latest start intent, where 0 means no work. handleAction sets it back
     * to 0 before dispatching, so the code does not outlive the start that carried it.
     */
    private int action;

    /**
     * Action 1. When the ringtone setting is on, it fetches the contact for the number, and
     * ContactLookupCallback then shows the screen and stops the service. The text load below runs
     * in every case and only logs a success; this method itself does not call stopSelf.
     */
    private void lookupContact(Context context, String number) {
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
        }
        if (SettingsStore.isRingtoneOn()) {
            ContactFetcher.fetch(number, new ContactLookupCallback(this, context, number));
        }
        TextLoader.loadText(number, new TextCallback() {
            @Override
            public void onSuccess(String text) {
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Action 5. It broadcasts first. Then, only when both the auto-start and ringtone settings are
     * on, it looks up a CallRecord for the number; otherwise the service stops at once.
     */
    private void broadcastAndShowHangup(Context context, String number) {
        // sends a local broadcast with this action
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.tertiaryName));
        if (SettingsStore.isAutoStart() && SettingsStore.isRingtoneOn()) {
            NumberLookup.lookup(number, new LookupCallback() {
                @Override
                public void onResult(CallRecord result) {
                    if (DebugLogger.debuggable) {
                        DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                    }
                    // A null result shows nothing, but stopSelf below still runs, so every lookup
                    // answer ends the service.
                    if (result != null) {
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]) + result);
                        }
                        Intent intent = new Intent(context, HangupActivity.class);
                        Bundle bundle = new Bundle();
                        // The CallRecord travels as a Parcelable in the Bundle, together with one
                        // string extra.
                        bundle.putParcelable(StringDecoder.decode(new byte[0], new byte[0]), result);
                        bundle.putString(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                        intent.putExtras(bundle);
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a service context rather than from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    stopSelf();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Action 3. It ends the overlay call only when CallController holds one, so it does nothing if
     * no call is active.
     */
    private void endActiveCall(Context context, String number) {
        if (CallController.getInstance().activeCall != null) {
            CallController.getInstance().endCall();
        }
    }

    /**
     * Action 4. It ends any active call as action 3 does and clears the controller's handled flag.
     * It then runs the same settings check and hangup lookup as action 5, without the broadcast.
     */
    private void resetCallAndShowHangup(Context context, String number) {
        if (CallController.getInstance().activeCall != null) {
            CallController.getInstance().endCall();
        }
        // This is cleared even when no call was active, so the flag is reset on each action 4.
        CallController.getInstance().handled = false;
        if (SettingsStore.isAutoStart() && SettingsStore.isRingtoneOn()) {
            NumberLookup.lookup(number, new LookupCallback() {
                @Override
                public void onResult(CallRecord result) {
                    if (DebugLogger.debuggable) {
                        DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                    }
                    if (result != null) {
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]) + result);
                        }
                        Intent intent = new Intent(context, HangupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(StringDecoder.decode(new byte[0], new byte[0]), result);
                        bundle.putString(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    stopSelf();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Action 2. It logs the number and loads text for it, but only logs a success. This method
     * does not call stopSelf.
     */
    private void reportNumber(Context context, String number) {
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]) + number);
        }
        TextLoader.loadText(number, new TextCallback() {
            @Override
            public void onSuccess(String text) {
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Action 6. It is the lookup-and-show part of action 5 without the broadcast, under the same
     * auto-start and ringtone check.
     */
    private void showHangupScreen(Context context, String number) {
        if (SettingsStore.isAutoStart() && SettingsStore.isRingtoneOn()) {
            NumberLookup.lookup(number, new LookupCallback() {
                @Override
                public void onResult(CallRecord result) {
                    if (DebugLogger.debuggable) {
                        DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                    }
                    if (result != null) {
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]) + result);
                        }
                        Intent intent = new Intent(context, HangupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(StringDecoder.decode(new byte[0], new byte[0]), result);
                        bundle.putString(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    stopSelf();
                }
            });
        } else {
            stopSelf();
        }
    }

    /**
     * Shows the caller screen for a number and its HomeInfo. With overlay permission it draws
     * through CallController; without it, it starts CallActivity instead.
     */
    final void openCallScreen(Context context, String phoneNumber, HomeInfo info) {
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), "" + phoneNumber);
        }

        if (PermissionHelper.canDrawOverlays()) {
            CallController.getInstance().showCall(context, phoneNumber, info);
        } else {
            Intent intent = new Intent(context, CallActivity.class);
            // setFlags replaces all existing flags, so EXCLUDE_FROM_RECENTS is set first and
            // NEW_TASK is added after it with addFlags. A second setFlags call here would drop the
            // first flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // HomeInfo goes in as an extra, which requires it to be Parcelable or Serializable for
            // putExtra to accept it.
            intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), info);
            intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), phoneNumber);
            context.startActivity(intent);
        }
    }

    /**
     * Clears the stored action before running the chosen task. Codes outside 1 to 6 fall to
     * default, do nothing and do not stop the service.
     */
    private void handleAction(int action, String phoneNumber) {
        this.action = 0;
        switch (action) {
            case 1: {
                lookupContact(getApplicationContext(), phoneNumber);
                break;
            }
            case 2: {
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                }
                reportNumber(getApplicationContext(), phoneNumber);
                break;
            }
            case 3: {
                endActiveCall(getApplicationContext(), phoneNumber);
                // This case stops the service directly because ending the call has no asynchronous
                // step to wait for.
                stopSelf();
                break;
            }
            case 4: {
                resetCallAndShowHangup(getApplicationContext(), phoneNumber);
                break;
            }
            case 5: {
                broadcastAndShowHangup(getApplicationContext(), phoneNumber);
                break;
            }
            case 6: {
                showHangupScreen(getApplicationContext(), phoneNumber);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null intent is skipped; the system passes one when it recreates a sticky service. Each
     * start overwrites the action and number fields, so overlapping starts share them.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing action extra defaults to 0, which the check below treats as no work.
            this.action = intent.getIntExtra(StringDecoder.decode(new byte[0], new byte[0]), 0);
            this.phoneNumber = intent.getStringExtra(StringDecoder.decode(new byte[0], new byte[0]));
            if (DebugLogger.debuggable) {
                DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
            }
            if (this.action != 0) {
                handleAction(this.action, this.phoneNumber);
            }
        }
        // The base result, START_STICKY on current platforms, asks the system to recreate the
        // service after it is killed, and that is when a null intent arrives.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }
}
