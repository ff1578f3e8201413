// Stand-in for Play Core's AppUpdateManager: in-app update is not available.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    AppUpdateManager() {
    }

    // succeeds with "no update available"
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Task.succeeded(new AppUpdateInfo());
    }

    // no update flow to start
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
            int requestCode) throws IntentSender.SendIntentException {
        return false;
    }
}
