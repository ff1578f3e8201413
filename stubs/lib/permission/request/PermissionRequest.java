// Stand-in for the permission request library's PermissionRequest (lib.permission.request): asks for runtime
// permissions through a headless fragment and tells the listener which were granted and which denied.
package lib.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {
    private static final String FRAGMENT_TAG = "lib.permission.request.PermissionRequest";
    private static final int REQUEST_CODE = 1;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<String>();

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest from(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(PermissionListener listener) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            listener.onGranted(new ArrayList<String>(permissions), true);
            return;
        }
        // every caller's activity is an AppCompat (Fragment) activity
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    // Sorts the answers into granted and denied and tells the listener.
    static void deliver(Activity activity, String[] permissions, int[] grantResults, PermissionListener listener) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            listener.onGranted(granted, false);
        }
        boolean neverAsk = false;
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                neverAsk = true;
            }
        }
        listener.onDenied(denied, neverAsk);
    }

    // Headless AndroidX fragment that makes the request and receives its result.
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionListener listener;

        public RequestFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // recreated without its request: nothing to ask
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            Activity activity = getActivity();
            PermissionListener callback = listener;
            listener = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            deliver(activity, this.permissions, grantResults, callback);
        }
    }
}
