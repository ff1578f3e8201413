/*
 * Holds three public, mutable name strings. StringDecoder produces each once, when the class first
 * loads, and any code can reassign them afterwards.
 */
package com.dorlelia.calleridthame.util;

import com.dorlelia.calleridthame.StringDecoder;

public class Constants {

    public static String primaryName = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String secondaryName = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String tertiaryName = StringDecoder.decode(new byte[]{}, new byte[]{});
}
