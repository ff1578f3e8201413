/*
 * Lets the user choose phone contacts for a HomeInfo received under the EXTRA_CONTACT extra. Views
 * are bound and the permission check is run from a posted task. With phone permission, contacts
 * are queried through ContactQueryHandler using the HomeInfo path and shown in a ContactAdapter.
 * Without it, a permission prompt replaces the save layout, and tapping the prompt requests the
 * permission and loads contacts once it is granted. Tapping the save layout passes contactInfo and
 * the adapter's items to ContactSyncTask.saveContacts; on success it broadcasts
 * Constants.primaryName, shows a toast and closes.
 */
package com.dorlelia.calleridthame.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.adapter.ContactAdapter;
import com.dorlelia.calleridthame.loader.ContactQueryHandler;
import com.dorlelia.calleridthame.loader.ContactsCallback;
import com.dorlelia.calleridthame.contacts.sync.ContactSyncCallback;
import com.dorlelia.calleridthame.contacts.sync.ContactSyncTask;
import com.dorlelia.calleridthame.model.ContactItem;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.Constants;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.FontLoader;
import com.dorlelia.calleridthame.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends BaseActivity {
    /**
     * Public key under which callers put the HomeInfo; onCreate reads it back with
     * getSerializableExtra.
     */
    public static String EXTRA_CONTACT = StringDecoder.decode(new byte[]{}, new byte[]{});
    private HomeInfo contactInfo;
    private ContactAdapter adapter;
    private ArrayList<ContactItem> selectedContacts = new ArrayList<>();
    private FrameLayout settingLayout;
    private TextView permissionText;
    private CardView permissionCard;
    private TextView permissionSettingText;
    /**
     * Created on the main thread while the activity is constructed, so tasks posted to it run on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Wraps checkPermission so it can be posted to handler once the views are bound.
     */
    private Runnable checkPermissionTask = new Runnable() {
        @Override
        public void run() {
            checkPermission();
        }
    };

    @Override
    public void initViews() {
        setContentView(R.layout.activity_select_contact);

        // View.post never runs the task inline, so bindViews and the permission check happen after
        // initViews returns; checkPermission must follow bindViews because it uses permissionText,
        // permissionCard and settingLayout, which bindViews assigns.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                bindViews();
                handler.post(checkPermissionTask);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contactInfo stays null when the extra is missing, and then loadContacts and
        // saveSelectedContacts both return without doing anything.
        if (getIntent() != null) {
            contactInfo = (HomeInfo) getIntent().getSerializableExtra(EXTRA_CONTACT);
        }
    }

    public void checkPermission() {
        // Without permission the prompt text and card are shown and the save layout is hidden;
        // onGranted in bindViews reverses these three changes.
        if (PermissionHelper.hasPhonePermission(this)) {
            loadContacts();
        } else {
            permissionText.setVisibility(View.VISIBLE);
            permissionCard.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.GONE);
        }
    }

    public void loadContacts() {
        try {
            // Without the HomeInfo there is no path to give ContactQueryHandler, so loading stops
            // here.
            if (contactInfo == null) {
                return;
            }
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + contactInfo.getPath());
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // ContactQueryHandler gets the content resolver and the HomeInfo path; its callback
            // fills the adapter only when at least one contact comes back and otherwise leaves the
            // adapter untouched.
            ContactQueryHandler contactQueryHandler = new ContactQueryHandler(getContentResolver(), contactInfo.getPath(), new ContactsCallback() {
                @Override
                public void onContactsLoaded(ArrayList<ContactItem> contacts) {
                    if (contacts != null && contacts.size() > 0) {
                        adapter.addAll(contacts, true);
                        adapter.notifyDataSetChanged();
                    }

                }
            });

            // The query uses token 0, a null cookie, the phone-number table, an empty projection
            // array, no selection and a decoded sort order.
            contactQueryHandler
                    .startQuery(0, null, uri, new String[]{}, null, null,
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // Any exception while setting up the query is printed and logged, and the screen stays
            // as it is.
            e.printStackTrace();
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
        }

    }

    public void bindViews() {
        Typeface typeface = FontLoader.loadTypeface();
        ImageView back = findViewById(R.id.iv_back);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        settingLayout = findViewById(R.id.fl_setting);
        permissionText = findViewById(R.id.contacts_permission_text);
        permissionCard = findViewById(R.id.contacts_permission_click);
        permissionSettingText = findViewById(R.id.contacts_permission_setting_text);

        ((TextView) findViewById(R.id.tv_title)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_edit)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_setting)).setTypeface(typeface);
        permissionText.setTypeface(typeface);
        permissionSettingText.setTypeface(typeface);


        // adapter is created only here, so the query callback and saveSelectedContacts rely on
        // bindViews having already run.
        adapter = new ContactAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter.setItemClickListener(new ContactAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position, List<ContactItem> selectedItems) {
                // selectedContacts mirrors the adapter's latest selection each time an item is
                // picked.
                selectedContacts.clear();
                selectedContacts.addAll(selectedItems);
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSelectedContacts();
            }
        });
        permissionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.requestContactPermissions(SelectContactActivity.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        permissionText.setVisibility(View.GONE);
                        permissionCard.setVisibility(View.GONE);
                        settingLayout.setVisibility(View.VISIBLE);
                        loadContacts();
                    }

                    // A permanent denial changes nothing, so the prompt stays visible.
                    @Override
                    public void onPermanentlyDenied() {
                    }
                });
            }

        });

        // In right-to-left layouts the back arrow is turned 180 degrees so that it points the
        // other way.
        if (isRtl) {
            back.setRotation(180f);
        }
    }

    public void saveSelectedContacts() {
        if (contactInfo == null) {
            return;
        }
        // A missing or empty item list leaves nothing to save.
        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
            return;
        }

        // The adapter's full item list is passed along with contactInfo.
        ContactSyncTask.saveContacts(contactInfo, adapter.getItems(), new ContactSyncCallback() {
            @Override
            public void onResult(boolean success) {
                // On failure the screen stays open, with no toast and no broadcast.
                if (!success) {
                    return;
                }
                // On success, local receivers of Constants.primaryName are notified with a decoded
                // extra before the toast is shown and the screen closes.
                Intent intent = new Intent(Constants.primaryName);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                LocalBroadcastManager.getInstance(SelectContactActivity.this).sendBroadcast(intent);
                Toast.makeText(SelectContactActivity.this, getString(R.string.Set_successfully), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

}
