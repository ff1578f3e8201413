/*
 * Base for overlay windows. addOverlayView inflates a layout with no parent and switches it to
 * right-to-left when SystemUtils.isValidRegion accepts the context. It then adds the view to the
 * application-context WindowManager with the caller's params. It returns the added view, or null
 * after printing any exception. Subclasses get a lock object and a public visible flag for their
 * own use.
 */
package com.dorlelia.calleridthame.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.util.SystemUtils;

public abstract class OverlayWindow {

    protected final Object lock = new Object();
    public boolean visible;

    public ViewGroup addOverlayView(Context context, int layoutId, WindowManager.LayoutParams params) {
        ViewGroup contentView = null;
        try {
            WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Inflated without a parent, so the caller's WindowManager params alone decide its
            // size and placement.
            contentView = (ViewGroup) inflater.inflate(layoutId, null);
            if(SystemUtils.isValidRegion(context)){
                contentView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            windowManager.addView(contentView, params);
            return contentView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
