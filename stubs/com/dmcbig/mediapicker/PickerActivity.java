// Stand-in for the media picker's PickerActivity (com.dmcbig.mediapicker): lists the device's images and videos
// from MediaStore; a tap returns that one item and finishes.
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dmcbig.mediapicker.h.b;

import java.util.ArrayList;

public class PickerActivity extends Activity {
    // key of the picked items (a parcelable ArrayList of h.b) in the result intent
    public static final String EXTRA_RESULT = "select_result";
    // result code sent back with a selection
    public static final int RESULT_CODE = 19901026;

    private final ArrayList<b> medias = new ArrayList<b>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMedias(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        addMedias(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 3);

        ArrayList<String> names = new ArrayList<String>();
        for (b media : medias) {
            names.add(media.m);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<b> select = new ArrayList<b>();
                select.add(medias.get(position));
                Intent result = new Intent();
                result.putParcelableArrayListExtra(EXTRA_RESULT, select);
                setResult(RESULT_CODE, result);
                finish();
            }
        });
        setContentView(listView);
    }

    private void addMedias(Uri uri, int mediaType) {
        String[] projection = new String[] {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME
        };
        Cursor cursor = getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                medias.add(new b(cursor.getString(0), cursor.getString(1), mediaType));
            }
        } finally {
            cursor.close();
        }
    }
}
