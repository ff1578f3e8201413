package com.dorlelia.calleridthame.util;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter
{
    /**
     * Format a {@link Date} object as a user readable time.
     *
     * @param date {@link Date}
     * @return formatted time string
     */
    public static String formatTime(Date date)
    {
        Format formatter = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
        return formatter.format(date);
    }
}
