/*
 * Shows a screen after a call ends, built from a CallRecord and a call-type string passed as
 * intent extras. BaseActivity runs initViews first, which inflates the layout, applies one
 * typeface, wires the buttons and builds the "more" popup. initData then reads the extras,
 * finishes the screen if either is missing, and passes the record to bindCallInfo. bindCallInfo
 * fills the name, number, location and time fields and starts asynchronous avatar and name
 * lookups. The buttons can open a lookup screen, dial, send a message or open MainActivity, and
 * all but the message button also finish this screen.
 */
package com.dorlelia.calleridthame.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.dalilnumberbook.NetworkUtils;
import com.dorlelia.calleridthame.loader.BitmapCallback;
import com.dorlelia.calleridthame.loader.BitmapLoader;
import com.dorlelia.calleridthame.loader.TextCallback;
import com.dorlelia.calleridthame.loader.TextLoader;
import com.dorlelia.calleridthame.model.CallRecord;
import com.dorlelia.calleridthame.util.CallLauncher;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.DensityUtils;
import com.dorlelia.calleridthame.util.FontLoader;
import com.dorlelia.calleridthame.util.ImageLoader;
import com.dorlelia.calleridthame.util.SettingsStore;
import com.dorlelia.calleridthame.util.SystemUtils;
import com.dorlelia.calleridthame.util.TimeFormatter;
import com.dorlelia.calleridthame.contacts.CallerInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

public class HangupActivity extends BaseActivity {
    /**
     * Read from an intent extra in initData and compared against three decoded constants in
     * bindCallInfo to pick the time label; null makes initData finish the screen.
     */
    private String callType;
    /**
     * Parcelable extra read in initData; every button handler except the colour one checks it and
     * its getRingtone value before use.
     */
    private CallRecord callInfo;

    private TextView titleText;
    private ImageView moreButton;
    private TextView timeText;
    private View separatorView;
    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView numberText;
    private TextView searchButton;
    private TextView locationText;
    private TextView callButton;
    private TextView smsButton;
    private TextView colorButton;
    /**
     * Built once at the end of initViews; the more button returns early while it is still null.
     */
    private PopupWindow morePopup;

    // Looks up the dialling code for the SIM (or network) country in the CountryCodes resource
    private String getCountryCode() {
        // An empty SIM country ISO falls back to the network ISO, and both are upper-cased before
        // the lookup below.
        TelephonyManager tm = (TelephonyManager) getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String iso = tm.getSimCountryIso().toUpperCase();
        if (iso.equals("") || iso.equals(null)) {
            iso = tm.getNetworkCountryIso().toUpperCase();
        }
        String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
        String myiso = "";
        // Each CountryCodes entry is split on a decoded separator; the first entry whose second
        // field equals the ISO supplies its first field, and with no match the method returns an
        // empty string.
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (g[1].trim().equals(iso.trim())) {
                myiso = g[0];
                break;
            }
        }
        return myiso;
    }



    /**
     * Static so that the search handler can call it with the activity as context; it returns the
     * upper-cased network country ISO and has no SIM fallback.
     */
    public static String getNetworkCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return manager.getNetworkCountryIso().toUpperCase();
    }



    /**
     * The close item dismisses the popup, turns off auto-start through
     * SettingsStore.setAutoStart(false) and finishes the screen; the popup is focusable and has a
     * transparent ColorDrawable(0) background.
     */
    private void initMorePopup(Typeface typeface) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popuwindow_hangup_more, null);
        TextView closeTextView = (TextView) popupView.findViewById(R.id.popu_hangup_close);
        closeTextView.setTypeface(typeface);
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morePopup != null) {
                    morePopup.dismiss();
                }

                SettingsStore.setAutoStart(false);
                finish();
            }
        });
        morePopup = new PopupWindow(popupView);
        // Half the display width, so a display 1080 px wide gives a popup 540 px wide.
        morePopup.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);//popupWindow宽度
        morePopup.setHeight( ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setFocusable(true);
        morePopup.setAnimationStyle(R.style.pop_style);
        morePopup.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Name text uses the region when it is non-empty, otherwise the subscriber number, otherwise
     * the unknown string. Number text uses the carrier, otherwise the ringtone value, and is left
     * unchanged when both are empty.
     */
    private void bindCallInfo(final CallRecord info) {
        final String number = info.getSubscriber();
        final String region = info.getRegion();
        final String carrier = info.getCarrier();
        final String ringtone = info.getRingtone();
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String regionLabel = StringDecoder.decode(new byte[]{}, new byte[]{}) + region;
        if ((region == null) || ("".equals(region))) {
            if ((number != null) && (!"".equals(number))) {
                nameText.setText(number);
            } else {
                nameText.setText(getString(R.string.unknown));
            }
        } else {
            nameText.setText(region);
        }
        if ((carrier == null) || ("".equals(carrier))) {
            if ((ringtone != null) && (!"".equals(ringtone))) {
                numberText.setText(ringtone);
            }
        } else {
            numberText.setText(carrier);
        }
        // Location shows the normalized number, falls back to the country code, and is hidden with
        // GONE when both are empty.
        String location = info.getNormalizedNumber();
        if ((location != null) && (!"".equals(location))) {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(location);
        } else {
            location = info.getCountryCode();
            if ((location != null) && (!"".equals(location))) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(location);
            } else {
                locationText.setVisibility(View.GONE);
            }
        }
        String key = info.getSortKey();
        String city = info.getCity();
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + city);
        }
        // If callType matches none of the three constants, timeText keeps its layout text and the
        // time is still appended.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(callType)) {
            timeText.setText(R.string.CALL_ENDED);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(callType)) {
            timeText.setText(R.string.MISSED_CALL);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(callType)) {
            timeText.setText(R.string.DECLINED_CALL);
        }
        // The time shown is when this screen binds, not when the call ended, for example
        // "CALL_ENDED text" followed by a space and the formatted current time.
        String time = TimeFormatter.formatTime(new Date());
        timeText.append(" " + time);
        String category = info.getOrganization();
        if ((category != null) && (!"".equals(category))) {
        }
        // With a ringtone value, the avatar and the name are loaded asynchronously using that
        // value as the key. A null bitmap falls back to ImageLoader.loadAvatar with the record's
        // number. Without a ringtone value, the avatar is loaded directly by number.
        if (info.getRingtone() != null) {
            BitmapLoader.load(info.getRingtone(), new BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        avatarImage.setImageBitmap(bitmap);
                    } else {
                        if ((info.getNumber() != null) && (!"".equals(info.getNumber()))) {
                            ImageLoader.loadAvatar(HangupActivity.this, info.getNumber(), avatarImage);
                        }
                    }
                }
            });
            // An empty result leaves the name as bindCallInfo set it, and a non-empty region still
            // takes precedence over the loaded text. onFailure changes nothing.
            TextLoader.loadText(info.getRingtone(), new TextCallback() {
                @Override
                public void onSuccess(String text) {
                    if ((text == null) || ("".equals(text))) {
                        return;
                    }
                    if ((region != null) && (!"".equals(region))) {

                        nameText.setText(region);
                        return;
                    }
                    if ((text != null) && (!"".equals(text))) {

                        nameText.setText(text);
                        return;
                    }
                    nameText.setText(getString(R.string.unknown));
                }

                @Override
                public void onFailure() {
                }
            });
        } else {
            if ((info.getNumber() != null) && (!"".equals(info.getNumber()))) {
                ImageLoader.loadAvatar(this, info.getNumber(), avatarImage);
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Runs after initViews, so bindCallInfo can write into the view fields. A missing extra
        // finishes the screen before any binding.
        callType = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        callInfo = (CallRecord) getIntent().getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + callType);
        }
        if ((callType == null) || (callInfo == null)) {
            finish();
            return;
        }
        bindCallInfo(callInfo);
    }

    @Override
    public void initViews() {
        // The content view must be set before the findViewById calls, or each of them would return
        // null.
        setContentView(R.layout.activity_hangup);
        titleText = (TextView) findViewById(R.id.hangup_title);
        moreButton = (ImageView) findViewById(R.id.hangup_more);
        timeText = (TextView) findViewById(R.id.hangup_time);
        separatorView = findViewById(R.id.view);
        avatarImage = (CircleImageView) findViewById(R.id.hangup_image);
        nameText = (TextView) findViewById(R.id.hangup_name);
        numberText = (TextView) findViewById(R.id.hangup_number);
        searchButton = (TextView) findViewById(R.id.hangup_search);
        locationText = (TextView) findViewById(R.id.hangup_location);
        callButton = (TextView) findViewById(R.id.hangup_call);
        smsButton = (TextView) findViewById(R.id.hangup_sms);
        colorButton = (TextView) findViewById(R.id.hangup_color);
        // One typeface is shared by every text view and later by the popup's close item; the title
        // and name get the bold style.
        Typeface typeface = FontLoader.loadTypeface();
        titleText.setTypeface(typeface, Typeface.BOLD);
        nameText.setTypeface(typeface, Typeface.BOLD);
        timeText.setTypeface(typeface);
        numberText.setTypeface(typeface);
        locationText.setTypeface(typeface);
        callButton.setTypeface(typeface);
        searchButton.setTypeface(typeface);
        smsButton.setTypeface(typeface);
        colorButton.setTypeface(typeface);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns silently when there is no number to search.
                if (callInfo == null || callInfo.getRingtone() == null) return;


                if (NetworkUtils.isNetworkConnected(HangupActivity.this)) {


                    // The number is sent with its spaces removed, so "555 123 4567" becomes
                    // "5551234567". It is sent together with the SIM-based dialling code and the
                    // network country ISO, and an interstitial is then shown or loaded. When
                    // offline, only a toast appears.
                    Intent i = new Intent(HangupActivity.this, number_rasult.class);

                    i.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), callInfo.getRingtone().replace(" ", ""));
                    i.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), getCountryCode());
                    i.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), getNetworkCountry(HangupActivity.this));
                    startActivity(i);

                    InterstitialAds.showAdOrLoad(HangupActivity.this);
                } else {
                    Toast.makeText(HangupActivity.this, getString(R.string.word5), Toast.LENGTH_LONG).show();
                }

            }

        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callInfo == null || callInfo.getRingtone() == null) return;
                // Dials the ringtone value through CallLauncher and then closes this screen.
                CallLauncher.dial(HangupActivity.this, callInfo.getRingtone());
                finish();
            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (callInfo == null || callInfo.getRingtone() == null) return;
                    // Numbers that CallerInfo.isSpamType flags get a toast instead of the message
                    // screen. Any exception, including a failed startActivity, is caught and shown
                    // as the Failed toast.
                    if (!CallerInfo.isSpamType(callInfo.getRingtone())) {

                        Intent vInt = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        vInt.setDataAndType(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + callInfo.getRingtone()),
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // NEW_TASK together with CLEAR_TASK starts the target in a fresh task;
                        // this screen then finishes itself.
                        vInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(vInt);


                        finish();
                    } else {
                        Toast.makeText(HangupActivity.this, getResources().getString(R.string.unknow_call), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HangupActivity.this, getResources().getString(R.string.Failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity in a new task, finishes this screen and then shows or loads
                // an interstitial ad.
                Intent intent = new Intent(HangupActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                InterstitialAds.showAdOrLoad(HangupActivity.this);

            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morePopup == null) {
                    return;
                }
                // Uses the same SystemUtils.isValidRegion check that BaseActivity uses for
                // right-to-left layout, so the popup anchors top-left in that case and top-right
                // otherwise. The y offset is dpToPx(14) plus 25 px; at 3x density 14 dp is about
                // 42 px, which gives roughly 67 px.
                if (SystemUtils.isValidRegion(getApplicationContext())) {
                    morePopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP,
                            5, DensityUtils.dpToPx(getApplicationContext(), 14.0F) + 25);
                }else{
                    morePopup.showAtLocation(v, Gravity.RIGHT | Gravity.TOP,
                    5, DensityUtils.dpToPx(getApplicationContext(), 14.0F) + 25);

                }
            }
        });
        // Built last so that the typeface is already loaded; until this runs, morePopup is null
        // and the more button does nothing.
        initMorePopup(typeface);
    }
}
