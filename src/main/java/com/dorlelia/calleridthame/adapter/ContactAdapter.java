/*
 * Binds a list of ContactItem rows and tracks which rows the user has picked. Each row shows a
 * sort letter, an avatar loaded from a URL built from the phone number, the name, the number and a
 * checkbox. Tapping a row or its checkbox goes through toggleSelection, which flips the item's
 * isselect flag, updates the box and the shared contacts list, then hands the whole list to the
 * registered OnItemSelectedListener. Each bind redraws the box from the isselect flag, so
 * selection survives view recycling.
 */
package com.dorlelia.calleridthame.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

/**
 * ContactAdapter
 */
public class ContactAdapter extends BaseListAdapter<ContactItem> {

    /**
     * Optional; while it is null, selection still updates but nobody is told.
     */
    private OnItemSelectedListener itemClickListener;

    private Activity activity;
    private Context context;
    private Typeface typeface;

    public ContactAdapter(Context c) {
        super(c);
        context = c;
        // The Context must be an Activity, or this cast throws ClassCastException; the Activity is
        // what ImageLoader receives.
        activity = (Activity) c;
        // Loaded once here and read by every ContactViewHolder, which as an inner class reaches
        // this field through its enclosing adapter.
        typeface = FontLoader.loadTypeface();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_layout, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ContactViewHolder) {
            final ContactViewHolder viewHolder = (ContactViewHolder) holder;
            final ContactItem person = items.get(position);

            person.getSortLetters();

            if (position == 0) {
                viewHolder.letterView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.letterView.setVisibility(View.VISIBLE);
            }

            viewHolder.letterView.setText(person.getSortLetters());

            // The avatar address is a decoded prefix from StringDecoder followed by the raw phone
            // number.
            String imageUrl = StringDecoder.decode(new byte[]{}, new byte[]{}) + person.getNumber();

            ImageLoader.loadAvatarUrl(activity, imageUrl, viewHolder.avatarView);
            viewHolder.nameView.setText(person.getName());

            // The number row is shown only when the number is non-null and non-empty; GONE rather
            // than INVISIBLE means the hidden row takes no space.
            if (person.getNumber() != null && !"".equals(person.getNumber())) {
                viewHolder.themeView.setVisibility(View.VISIBLE);
                viewHolder.themeView.setText(person.getNumber());
            } else {
                viewHolder.themeView.setVisibility(View.GONE);
            }

            // Set from the model on each bind, because a recycled holder may still carry the
            // checked state of an earlier row.
            if (person.isselect) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // The whole row and the checkbox share one handler, so a tap on either gives the same
            // toggle.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(v, viewHolder, position);
                }
            });

            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(v, viewHolder, position);
                }
            });

        }

    }

    /**
     * Selected items in the order they were picked; it is public and is handed to the listener by
     * reference, so the listener sees the live list.
     */
    public List<ContactItem> contacts = new ArrayList<>();

    /**
     * Flips the item at position: unselected becomes selected and is appended; selected becomes
     * unselected and the first element equal to it is removed. E.g. tapping rows 2 then 5 gives
     * [row2, row5]; tapping row 2 again leaves [row5].
     */
    private void toggleSelection(View v, ContactViewHolder viewHolder, int position) {
        ContactItem person = items.get(position);
        if (!person.isselect) {
            person.isselect = true;
            viewHolder.checkBox.setChecked(true);
            contacts.add(person);
        } else {
            person.isselect = false;
            viewHolder.checkBox.setChecked(false);
            contacts.remove(person);
        }

        if (itemClickListener != null) {
            itemClickListener.onItemSelected(v, position, contacts);
        }
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout itemLayout;

        private TextView letterView;
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView themeView;
        private AppCompatCheckBox checkBox;

        public ContactViewHolder(View root) {
            super(root);
            itemLayout = (FrameLayout) root.findViewById(R.id.fl_item);
            letterView = (TextView) root.findViewById(R.id.tv_letter);
            avatarView = (CircleImageView) root.findViewById(R.id.iv_head);
            nameView = (TextView) root.findViewById(R.id.tv_name);
            themeView = (TextView) root.findViewById(R.id.tv_theme);
            checkBox = (AppCompatCheckBox) root.findViewById(R.id.iv_checkbox);

            // 自定义也为字体
            Typeface typefaceBold = FontLoader.loadTypeface();
            // The sort letter gets its own freshly loaded typeface in BOLD style; name and number
            // reuse the adapter's typeface unstyled.
            letterView.setTypeface(typefaceBold, Typeface.BOLD);
            nameView.setTypeface(typeface);
            themeView.setTypeface(typeface);
        }
    }


    /**
     * Receives the tapped view, its adapter position and the live selection list after each
     * toggle.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position, List<ContactItem> contacts);
    }

    public void setItemClickListener(OnItemSelectedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
