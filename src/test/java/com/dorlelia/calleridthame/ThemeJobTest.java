/*
 * Tests the home tab's theme gallery and the ResultsActivity preview it opens. Saved themes from
 * HomeDb are listed beside the default theme, and applying one stores it in EntryDao. It also
 * covers the record-video button, preview playback, delete, contact selection, the button slide
 * and downloading a server theme. Downloads run through FileDownloader against a local HttpServer,
 * switched to its main-process service. Helpers build fixtures (savedTheme, imageFile), open
 * screens (openGallery, openPreview, card) and wait with await, which idles the looper and sleeps
 * in real time.
 */
package com.dorlelia.calleridthame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.activity.MainActivity;
import com.dorlelia.calleridthame.activity.RecordVideoActivity;
import com.dorlelia.calleridthame.activity.ResultsActivity;
import com.dorlelia.calleridthame.activity.SelectContactActivity;
import com.dorlelia.calleridthame.db.EntryDao;
import com.dorlelia.calleridthame.db.HomeDb;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.Constants;
import com.dorlelia.calleridthame.util.DensityUtils;
import com.dorlelia.calleridthame.view.CustomVideoView;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService;
import com.liulishuo.filedownloader.util.FileDownloadProperties;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The theme gallery on the home tab and the theme preview it opens. */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobTest {

    /** Each test is a new app process: the app's singletons and xUtils' open database start over. */
    @Before
    public void freshProcess() throws Exception {
        AppFlow.freshProcess();
    }

    @Test
    public void galleryListsSavedThemeAndDefaultAndOpensPreview() throws Exception {
        // A type 6 theme with an 8 by 8 PNG is saved before the gallery opens, so the first load
        // includes it.
        HomeInfo saved = savedTheme(6, imageFile());
        MainActivity main = openGallery();
        RecyclerView list = main.findViewById(R.id.fragment_home_rlv);
        // One saved theme plus the default gives 2 cards, laid out in a 2-column grid.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // the role service's name is hidden, so the role never counts as held: the banner shows
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_per).getVisibility());

        // The saved theme is at position 0 and the default at 1.
        assertEquals(saved.getPath(), openCard(main, 0).getPath());
        HomeInfo def = openCard(main, 1);
        assertEquals(3, def.getType());
        // The default theme is type 3 and its path is the package name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), def.getPath());
    }

    @Test
    public void checkIconAppliesDownloadedThemeAndStoresIt() throws Exception {
        HomeInfo saved = savedTheme(6, imageFile());
        MainActivity main = openGallery();
        ImageView check = card(main, 0).findViewById(R.id.item_home_check);
        check.performClick();
        // The apply finishes asynchronously, so await polls for its toast before the icon is read.
        await(() -> "Set successfully".equals(ShadowToast.getTextOfLatestToast()));
        AppFlow.idle(0);
        // The check icon switches to the selected drawable once the theme is applied.
        assertEquals(R.drawable.ic_select_24dp, shadowOf(check.getDrawable()).getCreatedFromResId());
        // the notification listener is off (its setting's name is hidden): the tip dialog comes too
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // saved as the current theme (EntryDao keeps one row, and updates it)
        assertEquals(saved.getPath(), EntryDao.getInstance().db.selector(HomeInfo.class).findFirst().getPath());
    }

    @Test
    public void fabOpensRecordVideoWithOrWithoutPermissions() throws Exception {
        MainActivity main = openGallery();
        View fab = main.findViewById(R.id.fab);
        fab.performClick(); // permissions missing: the empty request grants at once
        AppFlow.idle(0);
        // lastStarted drains the queue and keeps the final start, since other starts may come
        // before it.
        assertEquals(RecordVideoActivity.class.getName(), lastStarted(main).getComponent().getClassName());
        shadowOf(main.getApplication()).grantPermissions("");
        // With permissions held, the second click starts RecordVideoActivity directly, with no
        // idle needed.
        fab.performClick();
        assertEquals(RecordVideoActivity.class.getName(), lastStarted(main).getComponent().getClassName());
    }

    @Test
    public void bannerClickStopsAtHiddenRoleService() throws Exception {
        MainActivity main = openGallery();
        // getSystemService("") gives no RoleManager
        assertStopsIn("requestCallScreeningRole",
                assertThrows(NullPointerException.class, () -> main.findViewById(R.id.rl_per).performClick()));
    }

    @Test
    public void videoPreviewPlaysSilentLoopingAndApplies() throws Exception {
        MainActivity main = openGallery();
        ResultsActivity preview = openPreview(main, 0); // the default theme
        CustomVideoView video = preview.findViewById(R.id.results_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The default theme's video URI is the package name.
        assertEquals(main.getPackageName(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        MediaPlayer player = new MediaPlayer();
        // The test runs the preview's prepared listener on its own MediaPlayer to read what it
        // sets: left volume 0 and looping on.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertTrue(player.isLooping());

        TextView apply = preview.findViewById(R.id.results_apply_text);
        assertNotEquals("Current theme", apply.getText().toString()); // not current before Apply
        // A one-element array lets the anonymous receiver hand the received intent back to the
        // test.
        Intent[] broadcast = new Intent[1];
        LocalBroadcastManager.getInstance(preview).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = intent;
            }
        }, new IntentFilter(Constants.secondaryName));
        preview.findViewById(R.id.results_apply).performClick();
        // after the toast and the broadcast, requestRole gets no RoleManager from getSystemService("")
        assertStopsIn("requestRole", assertThrows(NullPointerException.class,
                () -> await(() -> "Set successfully".equals(ShadowToast.getTextOfLatestToast()))));
        // Runs any work still posted; the text, the toast and the broadcast were all done before
        // the throw.
        AppFlow.idle(0);
        assertEquals("Current theme", apply.getText().toString());
        assertEquals("Set successfully", ShadowToast.getTextOfLatestToast());
        assertNotNull(broadcast[0]);
    }

    @Test
    public void imagePreviewShowsAndDeleteFinishesButRemovesNothing() throws Exception {
        savedTheme(6, imageFile());
        MainActivity main = openGallery();
        ResultsActivity preview = openPreview(main, 0);
        ImageView image = preview.findViewById(R.id.results_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Waits until the image is a bitmap that is not the loading placeholder, meaning the load
        // finished.
        await(() -> image.getDrawable() instanceof BitmapDrawable
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.image_loading);

        View delete = preview.findViewById(R.id.results_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Rows are counted before the click so the count after it can be compared.
        int rows = HomeDb.getInstance().listHomeInfos().size();
        delete.performClick();
        // The preview finishes after delete even though the row count stays the same.
        await(preview::isFinishing);
        // HomeDb.deleteInfo and EntryDao.deleteByPhone: their where-clauses name a hidden column
        assertEquals(rows, HomeDb.getInstance().listHomeInfos().size());
    }

    @Test
    public void selectContactOpensSelectContactWithTheTheme() throws Exception {
        MainActivity main = openGallery();
        ResultsActivity preview = openPreview(main, 0);
        preview.findViewById(R.id.fl_select_contact).performClick();
        Intent select = lastStarted(preview);
        assertEquals(SelectContactActivity.class.getName(), select.getComponent().getClassName());
        // The theme travels to SelectContactActivity under EXTRA_CONTACT; the default theme's path
        // is the package name.
        assertEquals(main.getPackageName(),
                ((HomeInfo) select.getSerializableExtra(SelectContactActivity.EXTRA_CONTACT)).getPath());
    }

    @Test
    public void touchSlidesButtonsDownAndUp() throws Exception {
        MainActivity main = openGallery();
        ResultsActivity preview = openPreview(main, 0);
        View buttons = preview.findViewById(R.id.results_bt_fl);
        // The first touch slides the button bar down by 72 dp and the black view left; 400 ms of
        // idle lets the animations end. A second touch brings the bar back to 0.
        preview.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppFlow.idle(400);
        assertEquals(DensityUtils.dpToPx(preview, 72), buttons.getTranslationY(), 0.5f);
        // Unlike the 72 dp above, -52 is compared as raw pixels.
        assertEquals(-52f, preview.findViewById(R.id.results_black).getTranslationX(), 0.5f);
        preview.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppFlow.idle(400);
        assertEquals(0f, buttons.getTranslationY(), 0.5f);
    }

    @Test
    public void notDownloadedThemeStopsAtHiddenNetworkCheck() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back below from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request is counted and answered with 4 zero bytes; a count of 0 shows no download
        // was tried.
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[4]);
            exchange.close();
        });
        server.start();
        try {
            // only the server list (hidden URL) gives the gallery such a theme: handed on as HomeAdapter does
            HomeInfo web = new HomeInfo();
            web.setName("web");
            web.setDataId("0");
            web.setType(3);
            web.setDataUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/theme.mp4");
            // The theme is handed over under the hidden extra key, as the gallery does.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsActivity.class).putExtra("", web);
            ResultsActivity preview = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
            assertEquals(View.VISIBLE, preview.findViewById(R.id.results_download_click).getVisibility());
            assertEquals(View.GONE, preview.findViewById(R.id.results_bt_bg).getVisibility());
            // NetworkUtils.isNetworkConnected: getSystemService("") gives no ConnectivityManager
            assertEquals("Network not available", ShadowToast.getTextOfLatestToast());
            preview.findViewById(R.id.results_download_click).performClick();
            // Gives about 1 s of looper time and 200 ms of real time for any download to begin
            // before checking that none did.
            for (int i = 0; i < 10; i++) {
                AppFlow.idle(100);
                Thread.sleep(20);
            }
            assertEquals(0, requests.get());
            assertEquals(View.GONE, preview.findViewById(R.id.results_progressBar_text).getVisibility());
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void notDownloadedThemeDownloadsInFullThroughFileDownloadersDeclaredService() throws Exception {
        byte[] theme = new byte[300_000];
        // A fixed seed makes the 300,000 bytes the same on every run.
        new Random(4).nextBytes(theme);
        ResultsActivity preview = download(3, theme);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.results_video).getVisibility());
        // The downloaded file's path is read from the HomeInfo in the preview's intent, and the
        // file must equal the served bytes exactly.
        String path = ((HomeInfo) preview.getIntent().getSerializableExtra("")).getPath();
        assertArrayEquals(theme, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void downloadedImageThemeShowsAsAnImage() throws Exception {
        // The same download with PNG bytes and type 2 shows the image view and hides the video.
        ResultsActivity preview = download(2, Files.readAllBytes(new File(imageFile()).toPath()));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.results_image).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.results_video).getVisibility());
    }

    /** Opens a server theme of the type in the preview and downloads it (served by a local server) to the end. */
    private static ResultsActivity download(int type, byte[] theme) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, theme.length);
            exchange.getResponseBody().write(theme);
            exchange.close();
        });
        server.start();
        // one JVM cannot hold FileDownloader's ":filedownloader" process (both ends would share its message
        // flow and pass each message back and forth): its main-process service instead (only a download
        // reads FileDownloader's settings, so none has read them yet)
        Field nonSeparate = FileDownloadProperties.class.getField("processNonSeparate");
        nonSeparate.setAccessible(true);
        nonSeparate.set(FileDownloadProperties.getImpl(), true);
        try {
            // past the network check: the hidden service name "" gives the connectivity service (on mobile data)
            Application app = RuntimeEnvironment.getApplication();
            // Maps the hidden name to the real connectivity service, so the network check passes
            // and reports mobile data, which brings up the dialog.
            shadowOf(app).setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
            HomeInfo web = new HomeInfo();
            web.setName("web");
            web.setDataId("0");
            web.setType(type);
            web.setDataUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/theme.mp4");
            Intent intent = new Intent(app, ResultsActivity.class).putExtra("", web);
            ResultsActivity preview = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
            // the mobile-data dialog: allow
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // FileDownloader starts its service; Android starts it only when the manifest declares it
            await(() -> shadowOf(app).peekNextStartedService() != null);
            Intent service = shadowOf(app).getNextStartedService();
            // resolveService returns non-null only when the manifest declares the service; both
            // the main-process and separate-process services are checked.
            assertNotNull(app.getPackageManager().resolveService(service, 0));
            assertNotNull(app.getPackageManager().resolveService(new Intent(app, SeparateProcessService.class), 0));
            // The test starts the service itself with the captured intent, since an intent in
            // Robolectric's started-service queue does not start the service.
            Robolectric.buildService(SharedMainProcessService.class, service).create().startCommand(0, 1);
            await(() -> preview.findViewById(R.id.results_bt_bg).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, preview.findViewById(R.id.results_download_click).getVisibility());
            return preview;
        } finally {
            server.stop(0);
            FileDownloader.getImpl().unBindService(); // the next test's download starts the service anew
        }
    }

    private static HomeInfo savedTheme(int type, String path) {
        // Saved through HomeDb.saveInfo; the returned instance is used only to compare its path.
        HomeInfo info = new HomeInfo();
        info.setName("mine");
        info.setType(type);
        info.setPath(path);
        HomeDb.getInstance().saveInfo(info);
        return info;
    }

    private static String imageFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "theme.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes an 8 by 8 ARGB PNG at quality 100; try-with-resources closes the file before
            // its path is used.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static MainActivity openGallery() throws Exception {
        MainActivity main = AppFlow.openMain();
        RecyclerView list = main.findViewById(R.id.fragment_home_rlv);
        // Waits for at least one laid-out card, because card() needs the view holder to exist.
        await(() -> list.getChildCount() > 0);
        return main;
    }

    /** Clicks the gallery card at the position and returns the theme the preview was opened with. */
    private static HomeInfo openCard(MainActivity main, int position) {
        return (HomeInfo) openPreview(main, position).getIntent().getSerializableExtra("");
    }

    private static ResultsActivity openPreview(MainActivity main, int position) {
        // Drains earlier started activities so follow sees the start the card click makes.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        card(main, position).findViewById(R.id.item_home_click).performClick();
        return (ResultsActivity) AppFlow.follow(main);
    }

    private static View card(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.fragment_home_rlv);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers open the gallery through openGallery first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent lastStarted(Activity activity) {
        Intent last = null;
        // Reads the queue until it is empty and keeps the last intent.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        assertNotNull("no activity was started", last);
        return last;
    }

    private static void assertStopsIn(String method, Throwable stop) {
        // Frame 0 is the method that threw.
        assertEquals(method, stop.getStackTrace()[0].getMethodName());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 passes, each idling 10 ms of looper time and sleeping 20 ms, about 5 s of real
        // time, before the final check fails with "timed out".
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            AppFlow.idle(10);
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
