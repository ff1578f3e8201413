/*
 * Registers a BroadcastReceiver for one action and turns a string extra on matching broadcasts
 * into calls on a CallStateListener. Call order matters: setListener creates the receiver, so
 * register and unregister do nothing until it has run. Unregister should follow register on the
 * same instance.
 */
package com.dorlelia.calleridthame.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorlelia.calleridthame.StringDecoder;

public class ReceiverRegistrar
{

    private Context context;
    private IntentFilter filter;
    private CallStateListener listener;
    private StateReceiver receiver;

    public interface CallStateListener
    {
        void onPrimaryState();

        void onSecondaryState();
    }

    /**
     * Non-static, so onReceive reads the registrar's current listener on each broadcast instead of
     * one captured when the receiver was built.
     */
    class StateReceiver extends BroadcastReceiver
    {
        final String extraKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        final String firstValue;
        final String secondValue;

        StateReceiver()
        {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            this.firstValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.secondValue = StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The action is checked again even though the filter matches it. Broadcasts without
            // the extra, or arriving while no listener is set, are ignored.
            if (intent.getAction()
                    .equals(StringDecoder.decode(new byte[]{}, new byte[]{})))
            {
                String state = intent.getStringExtra(this.extraKey);
                if (state != null && ReceiverRegistrar.this.listener != null)
                {
                    // The second value is tested first, so if both decoded values were equal, only
                    // onSecondaryState would fire. Any other state is ignored.
                    if (state.equals(this.secondValue))
                    {
                        ReceiverRegistrar.this.listener.onSecondaryState();
                    }
                    else if (state.equals(this.firstValue))
                    {
                        ReceiverRegistrar.this.listener.onPrimaryState();
                    }
                }
            }
        }
    }

    public ReceiverRegistrar(Context context)
    {
        this.filter = new IntentFilter(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.context = context;
    }

    public void setListener(CallStateListener listener)
    {
        this.listener = listener;
        // Each call builds a new receiver and stores it as the one that register and unregister
        // use.
        this.receiver = new StateReceiver();
    }


    public void register()
    {
        if (this.receiver != null)
        {
            this.context.registerReceiver(this.receiver, this.filter);
        }
    }

    public void unregister()
    {
        if (this.receiver != null)
        {
            this.context.unregisterReceiver(this.receiver);
        }
    }

}
