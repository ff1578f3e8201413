/*
 * Shows a list of NumberEntry items, binding only each entry's title into the row's nameView.
 */
package com.dorlelia.calleridthame.dalilnumberbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;

import java.util.List;

public class NumberBookAdapter extends RecyclerView.Adapter<NumberViewHolder> {
    /**
     * Held by reference, so later changes to the caller's list show after a notify call; a null
     * list makes getItemCount throw.
     */
    private List<NumberEntry> items;
    private Context context;

    static {
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public NumberBookAdapter(Context context, List<NumberEntry> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final NumberViewHolder holder, int position) {
        NumberEntry item = items.get(position);
        holder.nameView.setText(item.getTitle());
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates itemrecent_search, and the stored context is passed on to the holder.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemrecent_search, null);
        return new NumberViewHolder(v, context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
