/*
 * A call screening service that records each screened number in formatted form and lets the call
 * through. The number is taken from the scheme-specific part of the call handle URI. It is
 * formatted for the SIM's country and stored in the static SystemUtils.cachedText for other code
 * to read.
 */
package com.dorlelia.calleridthame.service;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telephony.PhoneNumberUtils;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.SystemUtils;

public class ScreeningService extends CallScreeningService {

    @Override
    public void onScreenCall(Call.Details details) {
        try {
            Uri uri = details.getHandle();
            if (null != uri) {
                String phonenumber = uri.getSchemeSpecificPart();
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]) + phonenumber);
                }
                SystemUtils.cachedText = PhoneNumberUtils.formatNumber(phonenumber, SystemUtils.getSimCountry(FlashApplication.getAppContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so the system still gets a response when reading or
        // formatting the number fails. A default-built response allows the call.
        respondToCall(details, new CallResponse.Builder().build());
    }
}
