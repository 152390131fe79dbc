/*
 * Hosts a CameraFragment in the R.id.fragment container of its layout; start() puts the session
 * folder name in the "pathname" extra.
 */
package com.telrevex.miaotu.controller.make;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telrevex.core.av.component.camera.CameraFragment;
import com.telrevex.miaotu.R;

public class VideoCameraActivity extends AppCompatActivity {

    public static void start(Context context, String pathname) {
        Intent intent = new Intent(context, VideoCameraActivity.class);
        intent.putExtra("pathname", pathname);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_camera);

        // replace rather than add, so on recreation the new fragment swaps out the restored one
        // instead of stacking a second one.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, CameraFragment.create())
                .commit();
    }
}
