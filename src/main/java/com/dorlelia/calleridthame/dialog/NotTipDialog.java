/*
 * Shows a modal dialog built from dialog_not_tip, sets the app typeface on its three texts and
 * fixes its width at 328dp. The close icon only dismisses the dialog. The settings area opens the
 * app settings page, schedules the delayed tip screen through PermissionHelper, then dismisses.
 * Any exception thrown while building or showing the dialog is printed and swallowed.
 */
package com.dorlelia.calleridthame.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.util.DensityUtils;
import com.dorlelia.calleridthame.util.FontLoader;
import com.dorlelia.calleridthame.util.PermissionHelper;

public class NotTipDialog {

    public static void showNotTipDialog(final Activity activity) {
        try {

            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_not_tip, null);
            final FrameLayout mFlOpenSet = dialogView.findViewById(R.id.dialog_not_tip_set_click);
            final ImageView ivClose = dialogView.findViewById(R.id.dialog_not_tip_close);
            Typeface typeface = FontLoader.loadTypeface();

            ((TextView)dialogView.findViewById(R.id.dialog_not_tip_set_title)).setTypeface(typeface);
            ((TextView)dialogView.findViewById(R.id.dialog_not_tip_set_massage)).setTypeface(typeface);
            ((TextView)dialogView.findViewById(R.id.dialog_not_tip_set)).setTypeface(typeface);

        // 创建 Dialog
        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(dialogView) // 设置自定义布局视图
                .create();
        // Taps outside are ignored, so the close icon and the settings area are the controls that
        // dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The window is sized after show(), once it exists. The width is 328dp converted to pixels
        // by DensityUtils and the height wraps the content. If there is no window, the default
        // size is kept.
        if(alertDialog.getWindow()!=null){
            alertDialog.getWindow().setLayout(DensityUtils.dp2px(activity,328.0F),WindowManager.LayoutParams.WRAP_CONTENT);
        }

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });

            // Opens the settings first, then queues the delayed tip, and only then closes the
            // dialog.
            mFlOpenSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PermissionHelper.openAppSettings(activity);
                    PermissionHelper.openTipActivityDelayed(activity);
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
