/*
 * Shows a tip screen whose title can come from an optional string extra on the launching intent.
 * Tapping either the close icon or the background view finishes the activity.
 */
package com.dorlelia.calleridthame.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.util.FontLoader;

public class TipActivity extends BaseActivity {

    private ImageView closeButton;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_tip);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        titleView = (TextView) findViewById(R.id.tv_title);
        View background = findViewById(R.id.tip_view);

        Typeface typeFace = FontLoader.loadTypeface();
        titleView.setTypeface(typeFace);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A tap anywhere on tip_view dismisses the screen the same way as the close icon.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When the extra is absent, the title keeps whatever text the layout gives it.
        String message = getIntent().getStringExtra(StringDecoder.decode(
                new byte[]{},
                new byte[]{}));

        if (message != null) {
            titleView.setText(message);
        }
    }
}
