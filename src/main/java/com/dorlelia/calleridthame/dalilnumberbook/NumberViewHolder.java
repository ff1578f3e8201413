/*
 * Holds the name TextView of a number-book row, looked up once by id when the holder is built so
 * each later bind skips the lookup.
 */
package com.dorlelia.calleridthame.dalilnumberbook;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;

public class NumberViewHolder extends RecyclerView.ViewHolder {
    static {
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }
    public TextView nameView;

    public NumberViewHolder(View parentView, Context context) {
        super(parentView);
        nameView = (TextView) parentView.findViewById(R.id.user_name);
    }
}
