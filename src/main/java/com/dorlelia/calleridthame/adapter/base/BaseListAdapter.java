/*
 * Gives RecyclerView adapters a shared ArrayList of items, a LayoutInflater from the constructor
 * context, a bulk add that can replace the contents, bounded removal, and an item count taken from
 * the list.
 */
package com.dorlelia.calleridthame.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {

    protected ArrayList<T> items = new ArrayList<>();

    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored; neither addAll nor removeAt notifies the RecyclerView, so the caller
     * must refresh it.
     */
    public void addAll(ArrayList<T> items, boolean isNewData) {
        if (items != null) {
            if (isNewData) {
                this.items.clear();
            }
            this.items.addAll(items);
        }
    }

    public void removeAt(int position) {
        // Positions at or past the end of the list are ignored.
        if (items != null && items.size() > position) {
            items.remove(position);
        }
    }

    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
