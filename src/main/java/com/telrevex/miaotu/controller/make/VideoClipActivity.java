/*
 * Shows the activity_video_clip layout and does nothing beyond inflating it.
 */
package com.telrevex.miaotu.controller.make;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telrevex.miaotu.R;

public class VideoClipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clip);
    }
}
