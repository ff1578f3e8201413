/*
 * Starts an activity for a phone number, but only when a runtime permission is already granted.
 * When the permission is missing it returns without doing anything. When launching fails it shows
 * a long toast instead of throwing.
 */
package com.dorlelia.calleridthame.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;

public class CallLauncher
{

    public static void dial(Context context, String number)
    {
        try
            {
                if (ContextCompat.checkSelfPermission(context, StringDecoder.decode(new byte[]{}, new byte[]{}))
                        == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + number));
                    context.startActivity(intent);
                }
            }
        catch (Exception e)
        {
            // The catch covers any exception from the permission check or startActivity, such as
            // ActivityNotFoundException when no app handles the intent.
            Toast.makeText(context,
                    context.getResources().getString(R.string.no_phone_related),
                    Toast.LENGTH_LONG).show();
        }
    }

}
