package com.telrevex.miaotu.controller.make;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telrevex.core.av.component.crop.VideoCropBar;
import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.foundation.db.Video;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.foundation.utils.io.FileUtils;
import com.telrevex.miaotu.R;
import com.telrevex.ui.core.base.BaseActivity;
import com.sprylab.android.widget.TextureVideoView;

import com.telrevex.core.av.support.editor.Media;
import com.telrevex.core.av.support.editor.VideoEditor;

import java.io.File;

public class VideoCropActivity extends BaseActivity implements VideoCropBar.OnVideoCropListener {


    TextureVideoView videoView;
    TextView durationText;
    VideoCropBar cropBar;

    /**
     * The Video is stored as a Parcelable and read back with getParcelableExtra in both
     * onPostCreate and clickNext.
     */
    public static void start(Context context, String pathname, Video video) {
        Intent intent = new Intent(context, VideoCropActivity.class);
        intent.putExtra("pathname", pathname);
        intent.putExtra("video", video);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_crop);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        videoView = findViewById(R.id.videoView);
        durationText = findViewById(R.id.tvCropDuration);
        cropBar = findViewById(R.id.videoCropBar);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Video video = getIntent().getParcelableExtra("video");
        FileUtils.mkdir(DisplayConstants.ROOT_DIR + File.separator + getIntent().getStringExtra("pathname") + File.separator + "frame");

        // Created on the main thread, so progressUpdater runs there and may touch the views.
        handler = new Handler();

        videoView.setVideoPath(video.getPath());
        videoView.start();
        // The prepared MediaPlayer is kept for the volume changes in onDraggingChanged. Its
        // duration is in ms, so for example 2500 gives 2.5, which is under 3 and finishes the
        // screen.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                VideoCropActivity.this.mediaPlayer = mediaPlayer;
                Log.i(TAG, (mediaPlayer.getDuration()/1000.0f) + "");
                if ((mediaPlayer.getDuration()/1000.0f) < 3) {
                    finish();
                }
            }
        });

        // The bar reads the same file to load its thumbnails and sets the range it reports through
        // this listener.
        cropBar.setVideoPath(video.getPath());
        cropBar.setOnVideoCropListener(this);
        cropBar.loadThumbnails();

        // First poll after 100 ms; after that progressUpdater reschedules itself every 10 ms until
        // onStop removes it, and onRestart posts it again.
        handler.postDelayed(progressUpdater, 100);
    }

    public void clickNext(View view) {
        Video video = getIntent().getParcelableExtra("video");
        Media.Clip params = new Media.Clip(video.getPath());
        Logger.i(cropBar.getSecMinCrop());
        Logger.i(cropBar.getSecMaxCrop());
        params.setRange(cropBar.getSecMinCrop(), cropBar.getSecMaxCrop() - cropBar.getSecMinCrop());
        final String outputPath = DisplayConstants.ROOT_DIR + File.separator + getIntent().getStringExtra("pathname") + File.separator + "video@preview.mp4";
        VideoEditor.export(params, new VideoEditor.OutputOption(outputPath), new Media.OnEditListener() {
            @Override
            public void onSuccess() {
                ToastUtils.show("编辑完成:" + outputPath);
                VideoPreviewActivity.start(getActivityContext(), getIntent().getStringExtra("pathname"));
                finish();
            }

            @Override
            public void onFailure() {
                ToastUtils.show("编辑失败");
            }

            @Override
            public void onProgress(float progress) {
                Logger.i(progress + "%");
            }
        });

    }

    Handler handler;
    /**
     * Set by the crop bar; while true, polling leaves the handle alone so it does not fight the
     * user's drag.
     */
    boolean isDragging = false;
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!isDragging) {
                cropBar.updateHandleForPosition(videoView.getCurrentPosition());
            }
            // Reposts itself, giving a 10 ms polling loop for as long as it stays queued.
            handler.postDelayed(this, 10);
        }
    };
    MediaPlayer mediaPlayer;


    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the loop that onStop removed; onRestart runs only after a stop, so the loop is
        // not queued twice.
        handler.postDelayed(progressUpdater, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onRangeChanged(long ms) {
        Log.i(TAG, ms + "ms==>onCropped");
        // Converts ms to seconds with one decimal, e.g. 5230 → "5.2".
        durationText.setText("已选取" + String.format("%.1f", ms / 1000.0f) + "s");
    }

    @Override
    public void onCropPositionChanged(long position) {
        Log.i(TAG, position + "ms==>onSeek");
        videoView.seekTo((int) position);
    }

    @Override
    public void onDraggingChanged(boolean isDragging) {
        this.isDragging = isDragging;
        // Mutes while the handle is dragged, then restores full volume and resumes playback on
        // release, since seeking may have paused it.
        if (isDragging) {
            mediaPlayer.setVolume(0, 0);
        } else {
            mediaPlayer.setVolume(1, 1);
            videoView.start();
        }
    }
}
