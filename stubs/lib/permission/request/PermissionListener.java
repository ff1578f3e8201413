// Stand-in for the permission request library's PermissionListener (lib.permission.request).
package lib.permission.request;

import java.util.List;

public interface PermissionListener {
    void onGranted(List<String> permissions, boolean isAllGranted);

    void onDenied(List<String> permissions, boolean isNeverAsk);
}
