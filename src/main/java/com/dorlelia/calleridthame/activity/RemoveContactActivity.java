/*
 * Shows the contacts returned by ContactSync.fetch in a ContactRemoveAdapter and lets the user
 * select some of them. The edit button toggles the adapter between two modes. The adapter's select
 * listener copies its selection into selectedContacts and enables the bottom layout only while
 * something is selected. Tapping that layout hands the selection to ContactSync.upload. The upload
 * callback then clears the selection, reloads the list and sends a Constants.primaryName
 * broadcast.
 */
package com.dorlelia.calleridthame.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.adapter.ContactRemoveAdapter;
import com.dorlelia.calleridthame.loader.BooleanCallback;
import com.dorlelia.calleridthame.loader.ContactSync;
import com.dorlelia.calleridthame.loader.ContactsCallback;
import com.dorlelia.calleridthame.model.ContactItem;
import com.dorlelia.calleridthame.util.Constants;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.FontLoader;

import java.util.ArrayList;
import java.util.List;

public class RemoveContactActivity extends BaseActivity {
    private ContactRemoveAdapter adapter;
    /**
     * True while the list is in its normal mode; the edit button's label and the adapter mode are
     * switched together with it.
     */
    private boolean normalMode = true;
    private TextView editButton;
    private FrameLayout deleteLayout;
    /**
     * Copy of the adapter's current selection, refreshed by the select listener and emptied after
     * the upload.
     */
    private ArrayList<ContactItem> selectedContacts = new ArrayList<>();

    @Override
    public void initData() {
        // The callback writes to adapter, so initViews must already have created it when contacts
        // arrive.
        ContactSync.fetch(new ContactsCallback() {
            @Override
            public void onContactsLoaded(ArrayList<ContactItem> contacts) {
                if (contacts != null && contacts.size() > 0) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + contacts.get(0).getName());
                }
                // A null or empty result still reaches the adapter as an empty list, so addAll
                // never receives null.
                if (contacts != null && contacts.size() > 0) {
                    adapter.addAll(contacts, true);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.addAll(new ArrayList<ContactItem>(), true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void deleteSelected() {
        // With nothing selected no upload is made.
        if (selectedContacts != null && selectedContacts.size() > 0) {
            ContactSync.upload(selectedContacts, new BooleanCallback() {
                @Override
                public void onResult(boolean success) {
                    // The selection is cleared in both the adapter and this activity, and the
                    // layout is disabled before reloading, so the refreshed list starts with
                    // nothing selected; the callback's success flag is not consulted.
                    adapter.selectedItems.clear();
                    selectedContacts.clear();
                    deleteLayout.setEnabled(false);
                    initData();
                    // Local receivers registered for Constants.primaryName are notified, with one
                    // decoded extra attached.
                    Intent intent = new Intent(Constants.primaryName);
                    intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    LocalBroadcastManager.getInstance(RemoveContactActivity.this).sendBroadcast(intent);
                }
            });

        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_set_contact);
        Typeface typeface = FontLoader.loadTypeface();

        editButton = findViewById(R.id.tv_edit);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        deleteLayout = findViewById(R.id.fl_setting);

        // Stays disabled until the select listener reports at least one selected contact.
        deleteLayout.setEnabled(false);

        ((TextView) findViewById(R.id.tv_title)).setTypeface(typeface);
        editButton.setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_setting)).setTypeface(typeface);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ContactRemoveAdapter(this);
        recyclerView.setAdapter(adapter);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The fade is requested right after finish so that it applies to this close.
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (normalMode) {
                    // enter edit mode
                    adapter.setMode(0);
                    editButton.setText(R.string.cancel);
                    normalMode = false;
                } else {
                    // back to normal mode
                    adapter.setMode(1);
                    editButton.setText(R.string.edit);
                    normalMode = true;
                    // Leaving edit mode resets each selected item's isselect flag before the list
                    // is emptied, so no item keeps its selected flag afterwards.
                    for (ContactItem item : adapter.selectedItems) {
                        item.isselect = false;
                    }
                    adapter.selectedItems.clear();
                    deleteLayout.setEnabled(false);
                }
            }
        });
        adapter.setSelectListener(new ContactRemoveAdapter.OnSelectListener() {
            @Override
            public void onSelect(View v, int position, List<ContactItem> selectedItems) {
                selectedContacts.clear();
                selectedContacts.addAll(selectedItems);
                // Enabled exactly when the adapter reports a non-empty selection.
                deleteLayout.setEnabled(selectedItems.size() > 0);
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSelected();
            }
        });
    }
}
