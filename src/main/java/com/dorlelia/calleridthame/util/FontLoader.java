/*
 * Builds a Typeface from a font file in the application's assets, using an asset path that
 * StringDecoder decodes on each call.
 */
package com.dorlelia.calleridthame.util;

import android.graphics.Typeface;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.StringDecoder;

public class FontLoader {

    public static Typeface loadTypeface() {
        return Typeface.createFromAsset(
                FlashApplication.getContext().getAssets(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
