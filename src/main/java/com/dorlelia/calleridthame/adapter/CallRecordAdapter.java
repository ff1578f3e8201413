/*
 * Shows call-record rows in a RecyclerView, each with a name and number, a call area that starts
 * an intent built from the row's number, and an info area that opens number_rasult. The info path
 * looks up a dialing code by matching the SIM country ISO against the CountryCodes string array,
 * falling back to the network ISO when the SIM one is empty. It passes that code, the network ISO
 * and the space-stripped number as extras, then notifies the listener, so setCallListener must be
 * called before any info tap.
 */
package com.dorlelia.calleridthame.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.activity.number_rasult;
import com.dorlelia.calleridthame.model.CallRecordItem;

import java.util.List;

public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordViewHolder>{

    static {
        StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * Backing list assigned from the constructor; the positions passed to onBindViewHolder index
     * into it.
     */
    private List<CallRecordItem> items;
    /**
     * Receives onCall after the info activity starts; it stays null until setCallListener is
     * called.
     */
    private OnCallListener callback;

    private Context context;

    public CallRecordAdapter(Context context, List<CallRecordItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public CallRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemrecent_history, null);
        return new CallRecordViewHolder(view, context);
    }


    /**
     * Returns the first field of the first CountryCodes entry whose second field, after splitting
     * and trimming, equals the upper-cased country ISO, or an empty string when no entry matches.
     */
    private String getCountryCode(Context context) {
        // The service is cast to TelephonyManager, so the decoded name must resolve to that
        // service.
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(StringDecoder.decode(new byte[] {}, new byte[] {}));
        String countryIso = manager.getSimCountryIso().toUpperCase();

        // Falls back to the network country when the SIM reports an empty one.
        if (countryIso.equals("") || countryIso.equals(null))
            countryIso = manager.getNetworkCountryIso().toUpperCase();
        String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
        String res = "";
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(StringDecoder.decode(new byte[] {}, new byte[] {}));

            if (g[1].trim().equals(countryIso.trim())) {
                res = g[0];
                break;
            }

        }
        return res;

    }

    /**
     * Upper-cased network country ISO, read directly from TelephonyManager with no SIM fallback.
     */
    public static String getNetworkCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(StringDecoder.decode(new byte[] {}, new byte[] {}));
        String countryIso = manager.getNetworkCountryIso().toUpperCase();

        return countryIso;
    }


    @Override
    public void onBindViewHolder(CallRecordViewHolder holder, final int position) {
        CallRecordItem item = items.get(position);
        holder.userNameText.setText(item.getSearchNmae());
        holder.userNumberText.setText(item.getOld_tel_number());

        // Both listeners call items.get(position) at click time, so they read whatever is at that
        // index when clicked.
        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent callstart = new Intent(StringDecoder.decode(new byte[] {}, new byte[] {}),
                        Uri.parse(StringDecoder.decode(new byte[] {}, new byte[] {}) + items.get(position).getOld_tel_number()));
                context.startActivity(callstart);

            }
        });


        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lk = new Intent(context,number_rasult.class);
                // Spaces are removed from the number before it is passed on.
                lk.putExtra(StringDecoder.decode(new byte[] {}, new byte[] {}),items.get(position).getOld_tel_number().replace(" ",""));
                lk.putExtra(StringDecoder.decode(new byte[] {}, new byte[] {}),getCountryCode(context));
                lk.putExtra(StringDecoder.decode(new byte[] {}, new byte[] {}),
                        getNetworkCountry(context));
                context.startActivity(lk);

                callback.onCall(900000000,false);

            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Callback fired from the info click; the adapter always passes the same fixed position value
     * together with false.
     */
    public interface OnCallListener {
        void onCall(int position, boolean isCall);
    }

    public void setCallListener(OnCallListener callback) {
        this.callback = callback;
    }
}
