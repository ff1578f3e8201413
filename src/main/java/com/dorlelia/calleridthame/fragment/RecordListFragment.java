/*
 * Shows the stored call records in a vertical list, or an empty-state layout when loading fails or
 * there are no records. On the first view creation it loads every record from the RecordDb
 * singleton and reverses the list. It wraps a CallRecordAdapter in the object built by e.c.d.b.d_2
 * and gives that wrapper to the RecyclerView. The inflated view is cached in rootView, so later
 * onCreateView calls return the same tree without loading again.
 */
package com.dorlelia.calleridthame.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.activity.InterstitialAds;
import com.dorlelia.calleridthame.adapter.CallRecordAdapter;
import com.dorlelia.calleridthame.model.CallRecordItem;
import com.dorlelia.calleridthame.db.RecordDb;

import java.util.Collections;
import java.util.List;

public class RecordListFragment extends Fragment {
    private View rootView;
    LinearLayout linearLayout;
    CallRecordAdapter adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView survives view recreation, so the database is read at most once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rigstr, container, false);
            LinearLayoutManager layoutManager;
            linearLayout = rootView.findViewById(R.id.norselt);

            final RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
            try {
                List<CallRecordItem> values = RecordDb.getInstance().loadAll();
                // The empty-state layout is hidden before the list is read; any exception below
                // brings it back in the catch block.
                linearLayout.setVisibility(View.GONE);
                // Reversed in place, so the last record loadAll returns is shown first.
                Collections.reverse(values);
                StringDecoder.decode(new byte[] {}, new byte[]{});
                // values.get(0) throws IndexOutOfBoundsException when there are no records, which
                // sends control to the catch block and leaves the empty-state layout visible.
                String TAG = StringDecoder.decode(new byte[] {}    , new byte[]{}) + (values.get(0).getSearchNmae());

                adapter = new CallRecordAdapter( getContext(),values);

                // The RecyclerView gets the object this builder produces, not adapter itself;
                // adapter goes in alongside the nativeads string resource.
                e.c.d.b.d_2 dBuilder = e.c.d.b.d_2.c(getString(R.string.nativeads), adapter,
                        StringDecoder.decode(new byte[] {}  , new byte[]{})
                );

                dBuilder.a(4);
                final e.c.d.b mAdapter = dBuilder.b();
                // The listener is set on the inner adapter; only the one view type checked below
                // asks for an interstitial, and isCall plays no part.
                adapter.setCallListener(new CallRecordAdapter.OnCallListener() {
                    @Override
                    public void onCall(int viewType, boolean isCall) {
                        // view type that asks for an interstitial ad
                        if (viewType == 900000000)
                            InterstitialAds.showAdOrLoad(getActivity());
                    }
                });

                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(mAdapter);
            }catch (Exception ex){
                StringDecoder.decode(new byte[] {}, new byte[]{});
                String TAG = StringDecoder.decode(new byte[] {}    , new byte[]{}) +(ex.getMessage());
                // Any failure in loading or setup ends here, so the user sees the empty-state
                // layout instead of a partly built list.
                linearLayout.setVisibility(View.VISIBLE);
            }

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
