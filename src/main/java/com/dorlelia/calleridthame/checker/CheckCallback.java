/*
 * Callback that receives a boolean outcome together with the DownloadInfo that was checked.
 */
package com.dorlelia.calleridthame.checker;

import com.dorlelia.calleridthame.model.DownloadInfo;

public interface CheckCallback {
    void onChecked(boolean result,DownloadInfo info);
}
