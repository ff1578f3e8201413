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

import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;

public class PickerActivity extends Activity {
    // key of the picked items (a parcelable ArrayList of Media) in the result intent
    public static final String EXTRA_RESULT = "select_result";
    // result code sent back with a selection
    public static final int RESULT_CODE = 19901026;

    private final ArrayList<Media> medias = new ArrayList<Media>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMedias(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        addMedias(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);

        ArrayList<String> names = new ArrayList<String>();
        for (Media media : medias) {
            names.add(media.name);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The library's picker lets the user select several items, up to a limit passed in
                // the launch intent; this stub reads no intent extras and returns exactly one item
                // per tap.
                ArrayList<Media> select = new ArrayList<Media>();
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
                medias.add(new Media(cursor.getString(0), cursor.getString(1), mediaType));
            }
        } finally {
            cursor.close();
        }
    }
}
