/*
 * Tracks the phone's call state from broadcast intents and reports each transition to
 * PhoneSceneService by starting it with an int event code and a number. onReceive pulls the state
 * and number from the intent, maps the state string to a TelephonyManager constant and passes it
 * to onCallStateChanged. On newer platform levels the number may be missing from the intent, and
 * it is then obtained elsewhere. onCallStateChanged compares the new state with the previous one,
 * which is held in static fields shared by all instances, and picks the event code from that pair.
 * onReceive must set context before onCallStateChanged runs, because every service start uses it.
 */
package com.dorlelia.calleridthame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.service.NLService;
import com.dorlelia.calleridthame.service.PhoneSceneService;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.PermissionHelper;
import com.dorlelia.calleridthame.util.SystemUtils;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Set by ringing and by answering, and cleared only by an off-hook that did not follow
     * ringing. It decides whether an idle that does not follow ringing is reported as code 5 or
     * code 6.
     */
    private static boolean callActive = false;
    /**
     * Static, so the previous state is shared across instances; it starts idle, matching the phone
     * before any call.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Holds the last mapped state. If a state string matches none of the three constants, this
     * keeps its earlier value and that value is dispatched again.
     */
    private static int currentState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * The number saved at ringing or at an outgoing off-hook so that later transitions can report
     * it; unlike the states, it belongs to one instance.
     */
    private String pendingNumber = null;
    private Context context;

    /**
     * Raw state string from the intent, compared against the TelephonyManager EXTRA_STATE_*
     * values.
     */
    private String callState;
    private String phoneNumber;

    public PhoneStateReceiver() {
    }

    // state: 0 = idle, 1 = ringing, 2 = off-hook
    public void onCallStateChanged(int state, String incomingNumber) {
        // Repeated broadcasts of the same state are ignored; lastState changes only at the end of
        // a real transition.
        if (lastState != state) {
            if (DebugLogger.debuggable) {
                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + state);
            }

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Idle right after ringing means the call was never answered, so code 4 is
                    // sent. Example: ringing then idle gives codes 1 and 4.
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingNumber);
                        }

                        Intent msg1 = new Intent(this.context, PhoneSceneService.class);
                        msg1.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 4);
                        msg1.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.pendingNumber);
                        this.context.startService(msg1);
                        pendingNumber = null;
                    }else if(callActive){
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingNumber);
                        }

                        // Idle after an answered incoming call, since callActive is still set:
                        // ringing, off-hook, idle gives codes 1, 3 and 5. Each idle branch clears
                        // pendingNumber afterwards so it is not reported for the next call.
                        Intent msg1 = new Intent(this.context, PhoneSceneService.class);
                        msg1.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 5);
                        msg1.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.pendingNumber);
                        this.context.startService(msg1);
                        pendingNumber = null;
                    }else {
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingNumber);
                        }

                        // Idle with callActive false, reached when an outgoing call ends: idle,
                        // off-hook, idle gives codes 2 and 6.
                        Intent msg1 = new Intent(this.context, PhoneSceneService.class);
                        msg1.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 6);
                        msg1.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.pendingNumber);
                        this.context.startService(msg1);
                        pendingNumber = null;
                    }

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Saved because the answered and idle branches report pendingNumber, not the
                    // number passed with those later transitions.
                    pendingNumber = incomingNumber;
                    if (DebugLogger.debuggable) {
                        DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + incomingNumber);
                    }

                    callActive = true;
                    Intent msg2 = new Intent(this.context, PhoneSceneService.class);
                    msg2.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                    msg2.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), incomingNumber);
                    this.context.startService(msg2);

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Off-hook straight from idle is an outgoing call and sends code 2. Off-hook
                    // from ringing is an answer and sends code 3 with the number saved at ringing.
                    if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                        callActive = false;
                        pendingNumber = incomingNumber;
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + incomingNumber);
                        }

                        Intent msg = new Intent(this.context, PhoneSceneService.class);
                        msg.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 2);
                        msg.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), incomingNumber);
                        this.context.startService(msg);
                    } else {
                        callActive = true;
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingNumber);
                        }

                        Intent extraIntent = new Intent(this.context, PhoneSceneService.class);
                        extraIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 3);
                        extraIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.pendingNumber);
                        this.context.startService(extraIntent);
                    }
            }

            lastState = state;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Saved first because onCallStateChanged and the role check both read this.context.
        this.context = context;
        // Broadcasts without extras are ignored entirely.
        if (intent != null && intent.getExtras() != null) {
            if (DebugLogger.debuggable) {
                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            // Intents whose action equals this decoded string are skipped; every other action is
            // handled as a call-state broadcast.
            if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(intent.getAction())) {
                // From API 28 (P), the number is taken from the intent when present. Otherwise it
                // is sought from NLService or from a cached value, depending on the API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.callState = intent.getExtras().getString(StringDecoder.decode(new byte[]{}, new byte[]{}));

                    // Only the first non-null number seen by this instance is kept, and later
                    // intents do not replace it.
                    if (this.phoneNumber == null) {
                        this.phoneNumber = intent.getExtras().getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    if (DebugLogger.debuggable) {
                        DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.callState);
                        DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.phoneNumber);
                    }

                    if (this.phoneNumber != null) {
                        if (this.callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                            currentState = TelephonyManager.CALL_STATE_IDLE;
                        } else if (this.callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                            currentState = TelephonyManager.CALL_STATE_OFFHOOK;
                        } else if (this.callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                            currentState = TelephonyManager.CALL_STATE_RINGING;
                        }

                        this.onCallStateChanged(currentState, this.phoneNumber);
                    } else if(Build.VERSION.SDK_INT< Build.VERSION_CODES.Q){
                        // Reached only on API 28, below Q. The number is requested from NLService
                        // through a callback, which repeats the state mapping on the captured
                        // callState; an empty number means nothing is dispatched.
                        NLService.requestNumber(new NLService.NumberCallback() {
                            @Override
                            public void onNumberReceived(String number) {
                                if (!"".equals(number)) {
                                    phoneNumber = number;
                                    if (callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                                        currentState = TelephonyManager.CALL_STATE_IDLE;
                                    } else if (callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                        currentState = TelephonyManager.CALL_STATE_OFFHOOK;
                                    } else if (callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                                        currentState = TelephonyManager.CALL_STATE_RINGING;
                                    }

                                    onCallStateChanged(currentState, phoneNumber);

                                }
                            }
                        });
                    }else if(PermissionHelper.isRoleHeld(this.context)){
                        // On API 29 and later, SystemUtils.cachedText is used as the number only
                        // when PermissionHelper.isRoleHeld is true; otherwise the broadcast is
                        // dropped.
                        this.phoneNumber = SystemUtils.cachedText;
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.phoneNumber);
                        }

                        if (this.callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                            currentState = TelephonyManager.CALL_STATE_IDLE;
                        } else if (this.callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                            currentState = TelephonyManager.CALL_STATE_OFFHOOK;
                        } else if (this.callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                            currentState = TelephonyManager.CALL_STATE_RINGING;
                        }

                        this.onCallStateChanged(currentState, this.phoneNumber);
                    }
                } else {
                    // Below API 28, the state and number are read only when this decoded extra is
                    // present; otherwise the broadcast is only logged.
                    if (intent.hasExtra(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        this.callState = intent.getExtras().getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        this.phoneNumber = intent.getExtras().getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (this.callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                            currentState = TelephonyManager.CALL_STATE_IDLE;
                        } else if (this.callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                            currentState = TelephonyManager.CALL_STATE_OFFHOOK;
                        } else if (this.callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                            currentState = TelephonyManager.CALL_STATE_RINGING;
                        }

                        this.onCallStateChanged(currentState, this.phoneNumber);
                    } else if (DebugLogger.debuggable) {
                        DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }

            }
        }
    }
}
