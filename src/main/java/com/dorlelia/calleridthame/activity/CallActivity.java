/*
 * A full-screen incoming-call screen that plays a chosen GIF, image or video behind the caller's
 * details, looks those details up and lets the user answer, reject or dismiss. initViews binds the
 * views, registers a local broadcast receiver whose intents close the screen, and may start camera
 * blinking. initData then reads the number and a HomeInfo from the launching intent, shows the
 * media and starts the lookup chain: TextLoader, then InfoLoader, then, on a null record with a
 * network present, SpamReportTask, whose CallRecord ends in showCallInfo. finish and onDestroy
 * share the videoView reference and both stop playback, and onDestroy also unregisters the
 * receiver and releases the camera controller.
 */
package com.dorlelia.calleridthame.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.cameralibrary.CameraStatus;
import com.dorlelia.calleridthame.cameralibrary.util.MediaPathUtils;
import com.dorlelia.calleridthame.dalilnumberbook.uitl;
import com.dorlelia.calleridthame.model.CallRecord;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.receiver.LocalBroadcastReceiver;
import com.dorlelia.calleridthame.util.CallControl;
import com.dorlelia.calleridthame.util.Constants;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.FontLoader;
import com.dorlelia.calleridthame.util.ImageLoader;
import com.dorlelia.calleridthame.util.PermissionHelper;
import com.dorlelia.calleridthame.util.Placeholder;
import com.dorlelia.calleridthame.util.SettingsStore;
import com.dorlelia.calleridthame.util.SystemUtils;
import com.dorlelia.calleridthame.contacts.CallerInfo;
import com.dorlelia.calleridthame.view.CustomVideoView;
import com.dorlelia.calleridthame.worker.CameraController;
import com.dorlelia.calleridthame.loader.BitmapCallback;
import com.dorlelia.calleridthame.loader.BitmapLoader;
import com.dorlelia.calleridthame.loader.TextCallback;
import com.dorlelia.calleridthame.loader.TextLoader;
import com.dorlelia.calleridthame.numberinfo.InfoCallback;
import com.dorlelia.calleridthame.numberinfo.InfoLoader;
import com.dorlelia.calleridthame.numberinfo.InfoUpdater;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Activity for one ringing call; every exit path (buttons, broadcast, unknown media type,
     * failed setup) goes through finish, and the button and broadcast paths also suppress the
     * transition with overridePendingTransition(0, 0).
     */
    public class CallActivity extends BaseActivity implements View.OnClickListener, LocalBroadcastReceiver.IntentListener {
    private ImageView acceptButton;
    private ImageView callImage;
    private CustomVideoView videoView;
    private CircleImageView avatarView;
    private ImageView closeButton;
    private ImageView endCallButton;
    private TextView spamText;
    private TextView locationText;
    private TextView nameText;
    private TextView phoneText;
    /**
     * Number from the launching intent; null when the extra is absent, in which case loadAvatar
     * does nothing.
     */
    private String incomingNumber;
    private LocalBroadcastReceiver localReceiver;
    /**
     * Holds the spam/region row; it is hidden in initViews whenever SettingsStore.isVibrate() is
     * false, the same setting that gates the remote lookup.
     */
    LinearLayout spamLayout;
    ProgressBar progressBar;
    private Placeholder helper;

    private void checkPath(@Nullable HomeInfo homeInfo) {
        if (homeInfo == null) {
            return;
        }

        StringDecoder.decode(new byte[]{}, new byte[]{}).equals(homeInfo.getPath());
    }

    /**
     * Picks the surface by media type: GIF and DIY_IMAGE load into callImage, VIDEO and DIY_VIDEO
     * play in videoView, and DIY_ANIMATION only makes callImage visible after checkPath. A null
     * view skips its branch silently, and any other type closes the screen.
     */
    private void showMedia(@Nullable HomeInfo homeInfo) {
        if (homeInfo == null)
            return;
        if (homeInfo.getType() == HomeInfo.GIF) {
            if (callImage != null) {
                loadImage(homeInfo);
                callImage.setVisibility(View.VISIBLE);
            }
        } else if (homeInfo.getType() == HomeInfo.VIDEO) {
            if (videoView != null) {
                playVideo(homeInfo);
                // Visibility is set inside a try so an exception from the video view cannot abort
                // initData, whose own catch would otherwise finish the activity.
                try {
                    videoView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (homeInfo.getType() == HomeInfo.DIY_ANIMATION) {
            if (callImage != null) {
                checkPath(homeInfo);
                callImage.setVisibility(View.VISIBLE);
            }
        } else if (homeInfo.getType() == HomeInfo.DIY_VIDEO) {
            if (videoView != null) {
                playVideo(homeInfo);
                try {
                    videoView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (homeInfo.getType() == HomeInfo.DIY_IMAGE) {
            if (callImage != null) {
                loadImage(homeInfo);
                callImage.setVisibility(View.VISIBLE);
            }
        } else {
            // An unrecognised type has nothing to show, so the screen closes at once with no exit
            // animation.
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void loadImage(@Nullable HomeInfo homeInfo) {
        if (homeInfo != null) {

            ImageLoader.loadImage(this, homeInfo.getPath(), callImage);
        }
    }

    /**
     * Any earlier playback is stopped before a new URI is set so the view never holds two streams;
     * every exception is printed and swallowed, leaving the screen up without video.
     */
    private void playVideo(@Nullable HomeInfo homeInfo) {
        if (homeInfo == null)
            return;
        try {
            videoView.stopPlayback();
            // When MediaPathUtils does not treat the path as a URI, the URI is built from the
            // app's package name placed between two decoded strings, and the path itself is not
            // used.
            if (!MediaPathUtils.isUri(homeInfo.getPath())) {
                videoView.setVideoURI(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + FlashApplication.getContext().getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{})));
            } else {
                videoView.setVideoURI(Uri.parse(homeInfo.getPath()));
            }

            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
    * Fills the caller panel from a record and hides the spinner that lookupRemote showed. The
    * region goes into spamText, or a decoded default when it is empty; the carrier replaces
    * phoneText only when non-empty; the location row shows the normalized number, else the country
    * code, else it is hidden.
    */
   private void showCallInfo(CallRecord record) {
        progressBar.setVisibility(View.GONE);
        record.getSubscriber();
        String region = record.getRegion();
        String city = record.getCarrier();
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + region);
        }
        if (!"".equals(region)) {
            spamText.setText(region);
        } else {
            spamText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (city != null && !"".equals(city)) {
            phoneText.setText(city);
        }
        String address = record.getNormalizedNumber();
        if (address != null && !"".equals(address)) {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(address);
        } else {
            String code = record.getCountryCode();
            if (code != null && !"".equals(code)) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(code);
            } else {
                locationText.setVisibility(View.GONE);
            }
        }


        // The sort key and city are read only for debug logging and do not affect the views.
        String textTag = record.getSortKey();

        String textCity = record.getCity();

        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + textTag);
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + textCity);
        }

        // The avatar is fetched only when the record carries a non-empty number.
        if (record.getNumber() != null && !"".equals(record.getNumber())) {
            ImageLoader.loadAvatarForContext(FlashApplication.getContext(), record.getNumber(), avatarView);
        }
    }

    /**
     * Shows the spinner until one of three outcomes arrives: a record from InfoLoader goes
     * straight to showCallInfo, a null record with a network starts SpamReportTask, and a null
     * record offline hides the spinner and shows a decoded message.
     */
    private void lookupRemote(@Nullable final String number) {
        progressBar.setVisibility(View.VISIBLE);
        InfoLoader.load(number, new InfoCallback() {
            @Override
            public void onInfo(@Nullable CallRecord callRecord) {
                if (callRecord != null) {
                    if (DebugLogger.debuggable) {
                        DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    CallActivity.this.showCallInfo(callRecord);

                } else {
                    if (SystemUtils.isNetworkAvailable(FlashApplication.getContext())) {
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                        // The task runs its HTTP request off the main thread and returns to
                        // showCallInfo on the UI thread through onPostExecute.
                        CallActivity.SpamReportTask task = new SpamReportTask();
                        task.execute(number);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        spamText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                }

            }

        });
    }

    /**
     * A null or empty number shows the unknown-call string and starts no lookup. Otherwise the
     * number is shown at once and TextLoader is asked for a name; the remote lookup then runs from
     * both callbacks only when SettingsStore.isVibrate() is true, so with it off a failure leaves
     * only the number on screen.
     */
    private void lookupCaller(@Nullable final String number) {
        if (number == null || "".equals(number)) {
            this.nameText.setText(FlashApplication.getContext().getResources().getString(R.string.unknow_call));
            return;
        }
        this.phoneText.setText(number);

        TextLoader.loadText(number, new TextCallback() {
            @Override
            public void onSuccess(@NonNull String text) {
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                if (SettingsStore.isVibrate())
                    CallActivity.this.lookupRemote(number);
                // A local name hides the location row and reloads the avatar; if lookupRemote also
                // runs, its later showCallInfo may show that row again.
                CallActivity.this.nameText.setText(text);
                CallActivity.this.phoneText.setText(number);
                CallActivity.this.loadAvatar();
                CallActivity.this.locationText.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                if (SettingsStore.isVibrate())
                    lookupRemote(number);
            }

        });

    }

    /**
     * Returns the dialing code for the SIM's country, falling back to the network's country when
     * the SIM reports an empty ISO. Each entry of R.array.CountryCodes is split with a decoded
     * separator; when the second part equals the ISO, the first part is returned. For example, an
     * entry splitting into ["44", "GB"] with ISO "GB" yields "44"; no match yields "".
     */
    private String getCountryCode() {
        String code = "";
        TelephonyManager tm = (TelephonyManager) getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String countryCode = tm.getSimCountryIso().toUpperCase();
        if (countryCode.equals("") || countryCode.equals(null))
            countryCode = tm.getNetworkCountryIso().toUpperCase();
        String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (g[1].trim().equals(countryCode.trim())) {
                code = g[0];
                break;
            }
        }
        return code;
    }

    /**
     * Puts the country code in front of a number; str must not be null. A number starting with the
     * first decoded prefix loses two characters and gets the code unless the rest already begins
     * with it; one starting with the second prefix loses its first character for the code, or
     * becomes null when it is 2 characters or shorter; any other number gets the code unless
     * already present. For a number matching neither prefix, code "44" turns "7700" into "447700"
     * and leaves "447700" unchanged; an empty code leaves that number as it is.
     */
    public static String normalizeNumber(String str, String code) {
        String res = str;
        if (res.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            String newRes = res.substring(2);
            if (!newRes.startsWith(code)) {
                res = code + res.substring(2);
            } else {
                res = newRes;
            }
        } else if (res.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (res.length() > 2)
                res = code + res.substring(1);
            else
                res = null;
        } else if (!res.startsWith(code)) {
            res = code + res;
        }
        return res;
    }

    /**
     * Does nothing when no number arrived. The bitmap arrives through a callback; a null result
     * puts the gray person icon back so an earlier avatar never stays.
     */
    private void loadAvatar() {
        if (this.incomingNumber != null) {
            this.phoneText.setText(this.incomingNumber);
            BitmapLoader.load(this.incomingNumber, new BitmapCallback() {
                @Override
                public void onBitmap(@Nullable Bitmap bitmap) {
                    if (null != bitmap) {
                        CallActivity.this.avatarView.setImageBitmap(bitmap);
                    } else {
                        CallActivity.this.avatarView.setImageResource(R.drawable.ic_person_gray_24dp);
                    }
                }

            });
        }
    }

    /**
     * Resets serverMessage and reads only a 200 reply. A JSON body without the decoded flag set to
     * true is returned whole without being stored; with the flag set, another decoded key's
     * string, or null if missing, is stored and returned. A non-200 status or unparsable JSON
     * returns null, so status 500 gives null whatever the body.
     */
    public String parseResponse(int statusCode, @Nullable String response) {
        serverMessage = null;
        if (statusCode == 200) {
            try {
                JSONObject json = new JSONObject(response);
                if (!json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false)) {
                    return response;
                }
                serverMessage = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
            } catch (JSONException e) {
                // an unparsable response yields null
            }
        }
        return serverMessage;
    }

    /**
     * Last message extracted by parseResponse; null after any call that did not reach the flagged
     * branch.
     */
    public String serverMessage;

    /**
     * @param str       The string to search.
     * @param search    A string containing the characters to replace.
     * @param substitute A string containing the characters for replacement.
     * @return customized version of the string with the changes
     */
    public final String substituteChars(@NonNull String str, @NonNull String search, @NonNull String substitute) {

        // Maps each character by position: a character found at index i of search becomes
        // substitute.charAt(i), others are copied, so the result has the same length as str. For
        // example, str "a+b", search "+", substitute "-" gives "a-b". When search repeats a
        // character the first index wins, and substitute must be at least as long as any index
        // reached.
        int len = str.length();
        char[] buf = new char[len];

        for (int i = 0; i < len; i++) {
            char currentChar = str.charAt(i);
            int index = search.indexOf(currentChar);
            if (index < 0) {
                buf[i] = currentChar;
            } else {
                buf[i] = substitute.charAt(index);
            }
        }
        return new String(buf);
    }


    /**
     * The superclass finish runs first; playback is then stopped and the reference nulled, so
     * onDestroy sees null and skips the same work.
     */
    @Override
    public void finish() {
        super.finish();
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        if (this.videoView != null) {
            try {
                this.videoView.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.videoView = null;
        }
    }

        /**
         * Relies on the views bound by initViews, so that must run first. The avatar loads early
         * only with phone permission. A missing HomeInfo finishes the screen but lookupCaller
         * still runs; any exception here also finishes it.
         */
        @Override
    public void initData() {
        super.initData();
        incomingNumber = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (PermissionHelper.hasPhonePermission(this)) {
            loadAvatar();
        }
        try {
            HomeInfo homeInfo = (HomeInfo) this.getIntent().getSerializableExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (homeInfo != null) {
                this.showMedia(homeInfo);
            } else {
                finish();
            }
            lookupCaller(incomingNumber);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }


    /**
     * Fullscreen is requested before setContentView so the layout is laid out without the status
     * bar.
     */
    @Override
    public void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_call);
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        callImage = findViewById(R.id.call_image);
        closeButton = findViewById(R.id.iv_close);
        videoView = findViewById(R.id.call_video);
        avatarView = findViewById(R.id.call_icon);
        nameText = findViewById(R.id.call_name);
        phoneText = findViewById(R.id.call_phone);
        endCallButton = findViewById(R.id.end_call_click);
        acceptButton = findViewById(R.id.accept_call_click);

        spamLayout = findViewById(R.id.call_spam_lldvds);

        if (!SettingsStore.isVibrate()) {
            spamLayout.setVisibility(View.GONE);
        }

        // The surface view is passed only to the camera controller for blinking; it is not stored.
        SurfaceView sv = findViewById(R.id.call_sv);

        spamText = findViewById(R.id.call_spamada);
        progressBar = findViewById(R.id.progressBar);
        locationText = findViewById(R.id.call_location);
        Typeface typeface = FontLoader.loadTypeface();
        nameText.setTypeface(typeface, Typeface.BOLD);
        phoneText.setTypeface(typeface);
        spamText.setTypeface(typeface);
        locationText.setTypeface(typeface);
        endCallButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Any local broadcast matching Constants.tertiaryName reaches onIntentReceived and closes
        // the screen; onDestroy unregisters this receiver.
        this.localReceiver = new LocalBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, new IntentFilter(Constants.tertiaryName));
        // Blinking starts only when the feature check, the basic permission, the first-run setting
        // and a free camera all agree; otherwise the surface stays unused.
        if (SystemUtils.hasSystemFeature()) {
            if (PermissionHelper.hasBasicPermission(this)) {

                if(SettingsStore.isFirstRun()){
                    if (DebugLogger.debuggable) {
                        DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    if (!CameraStatus.isInUse()) {
                        CameraController.getInstance().startBlinking(sv);
                    }

                }

            }
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                try {
                    player.setVolume(0,0);  // silent.
                    // Looping keeps the muted clip repeating for as long as the call screen is
                    // shown.
                    player.setLooping(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // Returning true marks every playback error as handled, so the video view shows no error
        // dialog and fires no completion callback.
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                return true;
            }
        });
    }


    /**
     * Reject and accept both hand the call to CallControl, release the camera controller unless
     * CameraStatus reports it in use, and close without animation; the close button only dismisses
     * the screen and leaves the call alone.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.end_call_click: {
                CallControl.endCall(this);
                if (!CameraStatus.isInUse()) {
                    CameraController.releaseInstance();
                }
                finish();
                overridePendingTransition(0, 0);
                break;
            }
            case R.id.accept_call_click: {
                CallControl.answerCall(this);
                if (!CameraStatus.isInUse()) {
                    CameraController.releaseInstance();
                }
                finish();
                overridePendingTransition(0, 0);
                break;
            }
            case R.id.iv_close: {
                finish();
                overridePendingTransition(0, 0);
                break;
            }
        }
    }

    /**
     * videoView may already be null here after finish; the camera controller is released only when
     * CameraStatus says it is not in use.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.videoView != null) {
            try {
                this.videoView.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.videoView = null;
        }
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        }
        if (!CameraStatus.isInUse()) {
            CameraController.releaseInstance();
        }
        if (this.helper != null) {
            this.helper.execute();
            throw null;
        }
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * The short-circuit means super.onKeyDown is never called for the back key; every other key
     * returns whatever the superclass returns.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // the back key is swallowed
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }

    /**
     * The intent's content is ignored: any matching broadcast dismisses the screen.
     */
    @Override
    public void onIntentReceived(Intent intent) {
        finish();
        overridePendingTransition(0, 0);
    }
        /**
         * Joins the SDK level, release name, manufacturer, model and build fingerprint with
         * decoded separators; the result goes into a request header of SpamReportTask.
         */
        public final String buildDeviceInfo() {
            return Build.VERSION.SDK_INT + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    Build.VERSION.RELEASE + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    Build.MANUFACTURER + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    Build.MODEL + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    Build.FINGERPRINT;
        }

    /**
     * Inner AsyncTask that posts the number for a remote lookup; doInBackground runs on a worker
     * thread and onPostExecute on the UI thread, where it writes the activity's views through
     * showCallInfo.
     */
    public class SpamReportTask extends AsyncTask<String, Void, String> {
        String number;
        private CallRecord record;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

        @Override
        protected String doInBackground(@NonNull String... params) {
                // Saved in a field because onPostExecute receives only the result string and still
                // needs the number.
                number = params[0];
                String forvertati = uitl.getCallBaseUrl();
                HttpURLConnection urlConnection = null;
                try {
                    // The connection is wrapped by Firebase Performance so the request is timed;
                    // it is used as an ordinary HttpURLConnection.
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(forvertati).openConnection());
                    urlConnection.setRequestMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    urlConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), CallActivity.this.buildDeviceInfo());
                    // Connect and read each time out after 30 seconds, and redirects are not
                    // followed, so a 3xx reply counts as non-200 and parseResponse returns null.
                    urlConnection.setConnectTimeout(30000);
                    urlConnection.setReadTimeout(30000);
                    urlConnection.setInstanceFollowRedirects(false);

                    urlConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    urlConnection.setDefaultUseCaches(false);
                    urlConnection.setUseCaches(false);
                    // The body holds three fields: a fixed decoded value, the country code, and
                    // the normalized number with spaces removed; getCountryCode runs twice, once
                    // for each of the last two fields.
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    jsonParam.put(StringDecoder.decode(new byte[]{}, new byte[]{}), CallActivity.this.getCountryCode());
                    jsonParam.put(StringDecoder.decode(new byte[]{}, new byte[]{}), CallActivity.normalizeNumber(params[0], CallActivity.this.getCountryCode()).replace(" ", ""));
                    BufferedOutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    // Encoding chain: the JSON text becomes bytes in a decoded charset, then
                    // Base64 with NO_WRAP so no line breaks are added, then substituteChars swaps
                    // characters; the reply is decoded in the reverse order.
                    String s = Base64.encodeToString(jsonParam.toString().getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})), Base64.NO_WRAP);
                    s = CallActivity.this.substituteChars(s, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    writer.write(s);
                    writer.flush();
                    writer.close();
                    os.close();
                    // getOutputStream has already opened the connection, so this call adds
                    // nothing.
                    urlConnection.connect();
                    int responseCode = urlConnection.getResponseCode();
                    String response = "";
                    // Only a 200 reply is read; each line gets a newline appended, and any other
                    // status leaves the response empty.
                    if (responseCode == 200) {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append('\n');
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            String partial = StringDecoder.decode(new byte[]{}, new byte[]{}) + sb;
                        }
                        reader.close();
                        response = sb.toString();
                    }
                    urlConnection.disconnect();
                    // The reply is mapped back through substituteChars and Base64-decoded before
                    // parseResponse inspects it with the real status code.
                    response = new String(Base64.decode(substituteChars(response, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})), Base64.DEFAULT), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return CallActivity.this.parseResponse(responseCode, response);

                } catch (Exception e) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String str = StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage();
                    // Any failure in building, sending or decoding ends here; the connection is
                    // closed and the method falls through to the decoded fallback value.
                    if (urlConnection != null) urlConnection.disconnect();
                }
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            @Override
            protected void onPostExecute(@Nullable String result) {
                super.onPostExecute(result);
                record = new CallRecord();
                record.setRingtone(number);
                record.setSearchKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                record.setSortKey(CallerInfo.getSpamLabel(FlashApplication.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                record.setNickname(CallerInfo.getNumberTypeLabel(FlashApplication.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                record.setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
                record.setRingtone(number);
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String ActivityCity = StringDecoder.decode(new byte[]{}, new byte[]{}) + result;
                if (result != null && !"".equals(result)) {
                    record.setSubscriber(result);
                    record.setRegion(result);
                } else {
                    record.setSubscriber("");
                }
                record.setLabel(number);
                record.setOrganization(StringDecoder.decode(new byte[]{}, new byte[]{}));
                record.setCarrier("");
                record.setAvatar(number);
                // The record goes to InfoUpdater with the false flag before it is shown, and then
                // replaces the panel's current details.
                InfoUpdater.update(record, number, false);
                CallActivity.this.showCallInfo(record);
            }
        }



    }
