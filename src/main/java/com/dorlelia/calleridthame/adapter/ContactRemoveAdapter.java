/*
 * Lists contacts in a RecyclerView with section letters, avatars, names and optional theme names,
 * and lets rows be checked when mode is 0. Section lookups use the upper-cased first char of each
 * item's sort letters as the section number, and a row shows its letter only when it is the first
 * row of that section. Tapping an enabled row flips the item's isselect flag, keeps selectedItems
 * in step and reports the whole selection to the OnSelectListener. setMode rebinds every row, and
 * binding in mode 1 clears isselect on each item it shows.
 */
package com.dorlelia.calleridthame.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.adapter.base.BaseListAdapter;
import com.dorlelia.calleridthame.model.ContactItem;
import com.dorlelia.calleridthame.util.FontLoader;
import com.dorlelia.calleridthame.util.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactRemoveAdapter extends BaseListAdapter<ContactItem> implements SectionIndexer {

    private Context context;
    /**
     * Loaded once in the constructor and applied to the name and theme texts of every holder.
     */
    private Typeface typeface;
    private OnSelectListener listener;
    private Activity activity;

    public interface OnSelectListener {
        void onSelect(View view, int position, List<ContactItem> items);
    }

    // 0: items can be selected, 1: selection is off
    public int mode = 1;

    public ContactRemoveAdapter(Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity, since it is cast here and later used for avatar
        // loading.
        this.activity = (Activity) context;
        typeface = FontLoader.loadTypeface();
    }

    /**
     * Items currently checked, in the order they were checked; toggleSelection adds to it and
     * removes from it alongside each item's own flag.
     */
    public List<ContactItem> selectedItems = new ArrayList<>();



    /**
     * Flips the item's flag and the holder's checkbox together, then reports the selection;
     * tapping row 2 twice adds its item and then removes it, leaving selectedItems as before.
     */
    private void toggleSelection(View view, ContactViewHolder holder, final int position) {
        ContactItem data = items.get(position);
        if (!data.isselect) {
            data.isselect = true;
            holder.checkBox.setChecked(true);
            selectedItems.add(data);
        } else {
            data.isselect = false;
            holder.checkBox.setChecked(false);
            selectedItems.remove(data);
        }

        if (listener != null) {
            listener.onSelect(view, position, selectedItems);
        }
    }

    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < items.size(); i++) {
            String sortStr = items.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int pos) {
        // The char code itself serves as the section number, so items sorted under 'a' and 'A'
        // both give 65.
        return items.get(pos).getSortLetters().toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        if (holder_ instanceof ContactViewHolder) {
            final ContactViewHolder holder = (ContactViewHolder) holder_;
            final ContactItem data = items.get(position);

            int section = getSectionForPosition(position);

            // INVISIBLE rather than GONE keeps the letter's space in the layout on rows that are
            // not first in their section.
            if (position == getPositionForSection(section)) {
                holder.letterText.setVisibility(View.VISIBLE);
                holder.letterText.setText(data.getSortLetters());
            } else {
                holder.letterText.setVisibility(View.INVISIBLE);
            }

            holder.letterText.setText(data.getSortLetters());
            ImageLoader.loadAvatarUrl(activity, StringDecoder.decode(new byte[] {},
                    new byte[] {}) + data.getNumber(), holder.avatarView);

            holder.nameText.setText(data.getName());
            // The theme text is removed from the layout when the theme name is null or empty.
            if (data.getThemtname() == null || "".equals(data.getThemtname())) {
                holder.themeText.setVisibility(View.GONE);
            } else {
                holder.themeText.setVisibility(View.VISIBLE);
                holder.themeText.setText(data.getThemtname());
            }
            // Mode 0 shows the checkbox and enables the row; mode 1 hides it, disables the row and
            // clears the item's flag, leaving selectedItems unchanged; any other value changes
            // neither.
            switch (mode) {
                case 0:
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.itemLayout.setEnabled(true);
                    break;
                case 1:
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.itemLayout.setEnabled(false);
                    if (data.isselect) {
                        data.isselect = false;
                    }
                    break;
            }

            // Set from the flag on every bind because a recycled holder still carries the check
            // state of the row it last showed.
            if (data.isselect) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so the click toggles the row that was
                    // bound here.
                    toggleSelection(v, holder, position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_remove_contact_layout, parent, false);
        return new ContactViewHolder(view);
    }

    /**
     * An inner class, so its constructor can read the adapter's typeface field.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout itemLayout;
        private TextView letterText;
        private TextView nameText;
        private TextView themeText;

        private CircleImageView avatarView;
        private AppCompatCheckBox checkBox;


        public ContactViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.fl_item);
            letterText = view.findViewById(R.id.tv_letter);
            avatarView = view.findViewById(R.id.iv_head);
            nameText = view.findViewById(R.id.tv_name);
            themeText = view.findViewById(R.id.tv_theme);
            checkBox = view.findViewById(R.id.iv_checkbox);
            // The letter gets a freshly loaded typeface in bold, while the name and theme share
            // the adapter's.
            letterText.setTypeface(FontLoader.loadTypeface(), Typeface.BOLD);
            nameText.setTypeface(typeface);
            themeText.setTypeface(typeface);
        }
    }
}
