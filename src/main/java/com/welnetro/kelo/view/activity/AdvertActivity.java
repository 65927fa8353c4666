/*
 * start puts the advert in the intent as a serializable extra, and onCreate reads it back and
 * loads its URL into the image view. The skip tap opens MainActivity and finishes this screen, so
 * back from the main screen does not return to the advert.
 */
package com.welnetro.kelo.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravaren.common.bean.AdvertInfo;
import com.dravaren.common.utils.ImageLoader;
import com.welnetro.kelo.R;

/**
 * Shows the advert the splash hands over; skipping it opens the main screen.
 */
public class AdvertActivity extends AppCompatActivity {

    /**
     * Key shared by start and onCreate; both must use the same one.
     */
    private static final String EXTRA_ADVERT = "advertInfo";

    public static void start(Context context, AdvertInfo advertInfo) {
        Intent intent = new Intent(context, AdvertActivity.class);
        intent.putExtra(EXTRA_ADVERT, advertInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        AdvertInfo advertInfo = (AdvertInfo) getIntent().getSerializableExtra(EXTRA_ADVERT);
        ImageLoader.loadImage(this, advertInfo.getUrl(), findViewById(R.id.iv_advert));
        findViewById(R.id.tv_skip).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
