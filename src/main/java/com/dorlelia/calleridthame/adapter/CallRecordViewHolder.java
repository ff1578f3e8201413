/*
 * Holds the views of one call-record row, each looked up by id once when the holder is built.
 * CallRecordAdapter then fills the name and number texts and attaches click listeners to the call
 * and info layouts.
 */
package com.dorlelia.calleridthame.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;

public class CallRecordViewHolder extends RecyclerView.ViewHolder {

    static {
        StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * Public so the adapter can write to these views directly while binding.
     */
    public TextView userNameText;
    public TextView userNumberText;
    public LinearLayout callLayout;
    public LinearLayout infoLayout;

    public CallRecordViewHolder(View view, Context context) {
        super(view);

        userNameText = (TextView) view.findViewById(R.id.user_name);
        userNumberText = (TextView) view.findViewById(R.id.user_number);
        callLayout = (LinearLayout) view.findViewById(R.id.rl_call);
        infoLayout = (LinearLayout) view.findViewById(R.id.rv_more_info);
        LinearLayout callCard = (LinearLayout) view.findViewById(R.id.cardcall);
    }
}
