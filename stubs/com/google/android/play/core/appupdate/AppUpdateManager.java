// Stand-in for Play Core's AppUpdateManager (R8 name e.c.b.d.a.a.b): in-app update is not available.
package e.c.b.d.a.a;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.tasks.d_2;

public class b {

    b() {
    }

    // getAppUpdateInfo(): succeeds with "no update available"
    public d_2<a> a() {
        return d_2.succeeded(new a());
    }

    // startUpdateFlowForResult(AppUpdateInfo, int, Activity, int): no update flow to start
    public boolean b(a appUpdateInfo, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        return false;
    }
}
