/*
 * Performs a plain HTTP fetch that returns the body as text, and checks whether any network is
 * connected.
 */
package com.dorlelia.calleridthame.dalilnumberbook;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorlelia.calleridthame.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    /**
     * Returns the body only for HTTP 200; any other status or any exception yields null.
     */
    public static String fetchUrl(String urlStr) {
        HttpURLConnection conn = null;
        String responseString = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();

            // getResponseCode sends the request, which uses GET since no method is set.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int b;
                // Reads one byte at a time into memory, so the whole body is held before it
                // becomes text.
                while ((b = in.read()) != -1) {
                    out.write(b);
                }
                byte data[] = out.toByteArray();

                // Bytes become text in the platform default charset.
                responseString = new String(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including failures, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return responseString;
    }
    public static boolean isNetworkConnected(Activity mactivity) {
        // The service name comes from StringDecoder and the result is cast to ConnectivityManager;
        // a null manager means false.
        ConnectivityManager connMgr = (ConnectivityManager) mactivity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (connMgr == null) {
            return false;
        }
        NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();
        if (networkInfos != null) {
            // Returns true as soon as any network reports CONNECTED; a null or empty array gives
            // false.
            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
