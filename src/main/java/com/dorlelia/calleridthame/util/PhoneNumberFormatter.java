/*
 * Formats a phone number for display, on API 21 and later using the country code saved through
 * CountryCodeStore.
 */
package com.dorlelia.calleridthame.util;

import android.os.Build;
import android.telephony.PhoneNumberUtils;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.StringDecoder;

public class PhoneNumberFormatter {

    /**
     * Formats the number, using the saved country on Lollipop and later.
     * Returns an empty string if formatting fails.
     */
    public static String formatPhoneNumber(String number) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefixed = StringDecoder.decode(new byte[]{}, new byte[]{}) + number;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The saved country's note is split by a decoded separator and its first part is
                // used as the country code, so a note shaped as first-part, separator, rest yields
                // first-part.
                String countryCode = CountryCodeStore.loadSavedCountry(FlashApplication.getContext()).getNote()
                        .split(StringDecoder.decode(new byte[]{}, new byte[]{}))[0];
                return PhoneNumberUtils.formatNumber(number, countryCode);
            } else {
                // Before API 21 the single-argument formatNumber is used, which takes no country
                // code.
                return PhoneNumberUtils.formatNumber(number);
            }
        } catch (Exception e) {
            // Any exception, including one from a null saved country, ends in the empty-string
            // result.
            e.printStackTrace();
        }
        return "";
    }
}
