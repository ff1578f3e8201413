/*
 * Screen that takes a number, dial code and country code from its intent, looks them up off the
 * main thread and shows the matches. LookupTask builds an encrypted query, fetches the reply over
 * the network, turns the JSON array into NumberEntry rows and saves the search to RecordDb before
 * returning. onPostExecute then hands the list to showResult, which switches between the list and
 * the no-result text. Any failure in the lookup ends as an empty or partial list instead of an
 * error.
 */
package com.dorlelia.calleridthame.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.dalilnumberbook.AesUtil;
import com.dorlelia.calleridthame.dalilnumberbook.NetworkUtils;
import com.dorlelia.calleridthame.dalilnumberbook.NumberBookAdapter;
import com.dorlelia.calleridthame.dalilnumberbook.NumberEntry;
import com.dorlelia.calleridthame.dalilnumberbook.uitl;
import com.dorlelia.calleridthame.db.RecordDb;
import com.dorlelia.calleridthame.model.CallRecordItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks a number up in the number book, lists the names found and keeps the search in the history.
 */
public class number_rasult extends BaseActivity {

    private TextView numberText;
    private RecyclerView recyclerView;
    private TextView noResultText;
    private ProgressBar progressBar;
    private String number;
    private String dialCode;
    private String countryCode;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_number_rasult);
        numberText = findViewById(R.id.number_rasult_number);
        recyclerView = findViewById(R.id.number_rasult_list);
        noResultText = findViewById(R.id.number_rasult_empty);
        progressBar = findViewById(R.id.number_rasult_progress);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initData() {
        super.initData();
        // the same keys as the callers (SearchFragment, HangupActivity, CallRecordAdapter) put them under
        number = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        dialCode = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        countryCode = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        numberText.setText(number);
        progressBar.setVisibility(View.VISIBLE);
        // THREAD_POOL_EXECUTOR lets the lookup run in parallel instead of waiting behind other
        // AsyncTasks on the default serial executor. Parameters go in as number, dial code,
        // country code, the order doInBackground reads them in.
        new LookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, number, dialCode, countryCode);
    }

    private void showResult(List<NumberEntry> entries) {
        progressBar.setVisibility(View.GONE);
        // An empty list, including one from a failed lookup, shows the no-result text in place of
        // the list.
        if (entries.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
            return;
        }
        noResultText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(new NumberBookAdapter(this, entries));
    }

    private class LookupTask extends AsyncTask<String, Void, List<NumberEntry>> {

        @Override
        protected List<NumberEntry> doInBackground(String... params) {
            List<NumberEntry> entries = new ArrayList<>();
            try {
                // the AES key and the answer's field names are not known here (the app hides its strings);
                // uitl gives the url from its native library
                String query = AesUtil.encrypt(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        params[1] + params[0]);
                // URL encoding keeps every character of the encrypted text intact as part of the
                // query string.
                String response = NetworkUtils.fetchUrl(uitl.getAllBaseUrl()
                        + URLEncoder.encode(query, "UTF-8"));
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Each element becomes one entry with its position as index; optString does
                    // not throw when a field is missing.
                    entries.add(new NumberEntry(i,
                            item.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                            item.optString(StringDecoder.decode(new byte[]{}, new byte[]{}))));
                }
            } catch (Throwable e) {
                // no native url library, no network or no answer: nothing found
                e.printStackTrace();
            }
            // Saved in the background even when nothing was found, so every lookup appears in the
            // history; entries added before a failure still count.
            saveSearch(params[0], params[1], params[2], entries);
            return entries;
        }

        @Override
        protected void onPostExecute(List<NumberEntry> entries) {
            super.onPostExecute(entries);
            // Runs on the main thread, where the views may be touched.
            showResult(entries);
        }
    }

    // Keeps the search for the history list (RecordListFragment reads the name and the number)
    private void saveSearch(String number, String dialCode, String countryCode, List<NumberEntry> entries) {
        // An existing record for the same number is updated in place, so repeating a search does
        // not add a second row.
        CallRecordItem item = RecordDb.getInstance().findByValue(number);
        if (item == null) {
            item = new CallRecordItem();
        }
        // The first entry's title is the shown name; with no entries the unknown string resource
        // is used.
        String name = entries.isEmpty() ? getString(R.string.unknown) : entries.get(0).getTitle();
        item.setTel_number(number);
        item.setOld_tel_number(number);
        item.setName(name);
        item.setSearchNmae(name);
        item.setCc(dialCode);
        item.setCountry(countryCode);
        item.setSearched(true);
        // Time of the search in milliseconds since the epoch.
        item.setSearch_time(System.currentTimeMillis());
        RecordDb.getInstance().save(item);
    }
}
