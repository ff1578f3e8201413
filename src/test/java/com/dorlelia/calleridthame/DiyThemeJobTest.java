/*
 * Tests the home tab's floating button path into the camera screen and what each capture becomes:
 * a photo theme, a video theme, or a pick from the media picker. Each test starts from
 * AppFlow.freshProcess and registers the Media provider, so the picker sees one image and one
 * video. openCamera clicks the button on the main screen and builds RecordVideoActivity from the
 * intent it started. button then finds the capture controls by their label under jcameraview.
 * themeOpenedBy reads the HomeInfo handed to ResultsActivity, and stored checks HomeDb for a row
 * with that path and type. settle polls the looper while background work lands.
 */
package com.dorlelia.calleridthame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dorlelia.calleridthame.activity.MainActivity;
import com.dorlelia.calleridthame.activity.RecordVideoActivity;
import com.dorlelia.calleridthame.activity.ResultsActivity;
import com.dorlelia.calleridthame.cameralibrary.CameraStatus;
import com.dorlelia.calleridthame.cameralibrary.util.MediaPathUtils;
import com.dorlelia.calleridthame.db.HomeDb;
import com.dorlelia.calleridthame.model.HomeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/** A do-it-yourself theme from the camera (photo or video) or from the media picker, from the home tab's FAB. */
@RunWith(RobolectricTestRunner.class)
public class DiyThemeJobTest {

    /** The device's media: one image and one video, under MediaStore's own column names. */
    public static class Media extends AppFlow.RowsProvider {
        /**
         * Every URI gets the same two columns. The images URI gets one row, the video URI gets one
         * row, and any other URI gets an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME});
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/beach.jpg", "beach.jpg"});
            } else if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/party.mp4", "party.mp4"});
            }
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppFlow.freshProcess();
        // The provider is registered after freshProcess, under MediaStore's authority, so the
        // picker's media queries reach these rows in this test.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void photoBecomesATheme() throws Exception {
        ActivityController<RecordVideoActivity> camera = openCamera();
        RecordVideoActivity record = camera.get();
        assertTrue(CameraStatus.isInUse());

        // A short click on the capture button takes a photo, and the test waits until the camera
        // screen has started its next activity.
        button(record, "Photo").performClick();
        settle(() -> shadowOf(record).peekNextStartedActivity() != null);
        assertEquals(record.getString(R.string.Saved_successfully), ShadowToast.getTextOfLatestToast());
        HomeInfo theme = themeOpenedBy(record);
        // Photo themes are stored with type 6 and video themes with type 5, the same values
        // stored() matches on.
        assertEquals(6, theme.getType());
        File photo = new File(theme.getPath());
        assertTrue(photo.isFile());
        assertEquals(MediaPathUtils.getSavePath(MediaPathUtils.TYPE_IMAGE), photo.getParent());
        // The saved file is named after the theme plus its extension, so a theme named X must sit
        // in a file X.jpg in the image save directory.
        assertEquals(photo.getName(), theme.getName() + ".jpg");
        assertTrue(stored(theme.getPath(), 6));

        // Pausing the controller must release the camera, which flips CameraStatus back.
        camera.pause();
        assertFalse(CameraStatus.isInUse());
    }

    @Test
    public void videoBecomesATheme() throws Exception {
        // the shadow camera has no recording profile unless the test gives it one
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(0, 1, 2, 2, 2, 1600000, 30, 640, 480, 3, 96000, 44100));
        RecordVideoActivity record = openCamera().get();

        Button capture = button(record, "Photo");
        // A long click starts recording and the ACTION_UP touch ends it. The same uptime serves as
        // both down time and event time.
        capture.performLongClick();
        long now = SystemClock.uptimeMillis();
        capture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        HomeInfo theme = themeOpenedBy(record);
        assertEquals(5, theme.getType());
        File video = new File(theme.getPath());
        assertEquals(MediaPathUtils.getSavePath(MediaPathUtils.TYPE_VIDEO), video.getParent());
        assertEquals(video.getName(), theme.getName() + ".mp4");
        // The video row may land in HomeDb after the results screen is started, so the test polls
        // for it before asserting.
        settle(() -> stored(theme.getPath(), 5));
        assertTrue(stored(theme.getPath(), 5));
    }

    @Test
    public void pickerListsTheMediaButItsPickIsReadUnderAHiddenKey() throws Exception {
        RecordVideoActivity record = openCamera().get();
        button(record, "Album").performClick();
        ShadowActivity.IntentForResult asked = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(asked.intent, shadowOf(record).getNextStartedActivity()); // the same start, in the plain list

        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, asked.intent).setup().get();
        // The picker's list is the first child of its content view, and its two items are the
        // image and the video from Media.
        ListView media = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, media.getCount());
        shadowOf(media).performItemClick(1);
        assertEquals(19901026, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // Hands the picker's result code and intent back to the camera screen as the result of its
        // original request.
        shadowOf(record).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A condition that never holds makes settle use all 40 rounds, letting any background work
        // finish before the negative checks.
        settle(() -> false);
        // RecordVideoActivity reads the pick under a hidden "" key, the picker answers under its own: no theme comes of it
        assertNull(shadowOf(record).getNextStartedActivity());
        assertFalse(stored("/sdcard/DCIM/party.mp4", 5));
    }

    /**
     * Returns the controller rather than the activity so a test can drive lifecycle steps such as
     * pause.
     */
    private static ActivityController<RecordVideoActivity> openCamera() throws Exception {
        MainActivity main = AppFlow.openMain();
        settle(() -> main.findViewById(R.id.item_home_click) != null);
        main.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RecordVideoActivity.class, next).setup();
    }

    /** The theme that the camera screen opened ResultsActivity on. */
    private static HomeInfo themeOpenedBy(RecordVideoActivity record) {
        // getNextStartedActivity removes the intent from the queue, so each test reads it only
        // once.
        Intent results = shadowOf(record).getNextStartedActivity();
        assertNotNull(results);
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        return (HomeInfo) results.getSerializableExtra("");
    }

    /**
     * Scans every stored HomeInfo, and a match needs both the exact path and the type.
     */
    private static boolean stored(String path, int type) {
        for (HomeInfo info : HomeDb.getInstance().listHomeInfos()) {
            if (path.equals(info.getPath()) && info.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth-first in child order and returns the first Button whose text equals the label
     * exactly, or null if none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The search is limited to the camera view, and a missing button fails the test right here.
     */
    private static Button button(RecordVideoActivity record, String text) {
        Button found = button(record.findViewById(R.id.jcameraview), text);
        assertNotNull(found);
        return found;
    }

    /** Runs the main looper while background tasks finish, until the condition holds (about 3 s at most). */
    private static void settle(BooleanSupplier until) throws InterruptedException {
        // Runs up to 40 rounds of 50 ms looper idling plus 20 ms of real sleep, returning early
        // once the condition holds. It never fails on timeout, so the caller's assertions decide.
        for (int i = 0; i < 40 && !until.getAsBoolean(); i++) {
            AppFlow.idle(50);
            Thread.sleep(20);
        }
    }
}
