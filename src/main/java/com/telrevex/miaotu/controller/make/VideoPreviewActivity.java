package com.telrevex.miaotu.controller.make;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.telrevex.core.av.component.player.AudioPlayer;
import com.telrevex.core.av.component.player.VideoPlayer2;
import com.telrevex.core.av.component.player.VideoView;
import com.telrevex.core.av.support.media.MediaTools;
import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.foundation.db.AudioItem;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.miaotu.R;
import com.telrevex.ui.core.base.BaseActivity;
import com.loading.dialog.widget.LoadingDialog;

import com.telrevex.core.av.support.editor.Media;

import java.io.File;

public class VideoPreviewActivity extends BaseActivity {

    VideoView videoView;
    Button cutMusicButton;

    VideoPlayer2 player;
    AudioPlayer audioPlayer;

    /**
     * All three paths sit in the same session folder named by the "pathname" extra.
     */
    String previewPath;
    String productPath;
    String musicPath;

    public static void start(Context context, String pathname) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("pathname", pathname);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        // Created here and released in onDestroy, so they live for the whole activity.
        player = VideoPlayer2.create();
        audioPlayer = AudioPlayer.create();

        previewPath = DisplayConstants.ROOT_DIR + File.separator + getIntent().getStringExtra("pathname") + File.separator + "video@preview.mp4";
        productPath = DisplayConstants.ROOT_DIR + File.separator + getIntent().getStringExtra("pathname") + File.separator + "video@product.mp4";
        musicPath = DisplayConstants.ROOT_DIR + File.separator + getIntent().getStringExtra("pathname") + File.separator + "audio@preview.mp3";

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        videoView = findViewById(R.id.videoView);
        cutMusicButton = findViewById(R.id.btnCutMusic);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        videoView.setPlayer(player);
        player.setSource(previewPath);

        player.setLooping(true);
        player.setAutoPlay(true);
        player.setVolume(1);
        // Each time the video player reports completion, the music player is told to play.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                audioPlayer.play();
            }
        });

        audioPlayer.setVolume(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both players pause when the screen leaves the foreground; onResume does not resume them.
        player.pause();
        audioPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
        audioPlayer.release();
    }

    /**
     * Playback pauses while the picker is open; the dismiss listener below resumes both.
     */
    public void clickMusic(View view) {
        player.pause();
        audioPlayer.pause();

        AudioSelectDialog audioDialog = AudioSelectDialog.create();
        audioDialog.show(getSupportFragmentManager(), "audio");
        audioDialog.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AudioItem>() {
            @Override
            public void onItemClick(int position, View view, AudioItem item) {

                // The music player keeps the original track as its source, so later trimming in
                // clickCutMusic reads from it rather than from the cut file.
                audioPlayer.setSource(item.getPath());
                audioPlayer.setLooping(true);

                // A start offset of 0 copies the track from its beginning into musicPath; the cut
                // button is shown only after this succeeds, on the UI thread.
                MediaTools.cutAudio(item.getPath(), musicPath, 0, new Media.OnEditListener() {
                    @Override
                    public void onSuccess() {
                        Logger.i("1");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cutMusicButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        Logger.i("1");
                    }

                    @Override
                    public void onProgress(float progress) {
                        Logger.i(progress);
                    }
                });
            }
        });
        // Only dismiss resumes playback; cancel does nothing.
        audioDialog.setOnDismissListener(new DialogInterface() {
            @Override
            public void dismiss() {
                player.resume();
                audioPlayer.resume();
            }

            @Override
            public void cancel() {

            }
        });
    }

    public void clickVolume(View view) {
        VolumeDialog volumeDialog = VolumeDialog.create();
        volumeDialog.show(getSupportFragmentManager(), "volume");
        // The 0–1 volumes are scaled to whole percents, e.g. 0.75 → 75; the callbacks divide by
        // 100f to map back (75 → 0.75).
        volumeDialog.setVolumes((int)(player.getVolume()*100), (int)(audioPlayer.getVolume()*100));
        volumeDialog.setOnVolumeListener(new VolumeDialog.OnVolumeListener() {
            @Override
            public void onVolumeChanging(int previewVolume, int audioVolume) {
                player.setVolume(previewVolume/100f);
                audioPlayer.setVolume(audioVolume/100f);
            }

            @Override
            public void onVolumeChanged(int previewVolume, int audioVolume) {
                player.setVolume(previewVolume/100f);
                audioPlayer.setVolume(audioVolume/100f);
            }

            @Override
            public void onVolumeStopped(int previewVolume, int audioVolume) {
                player.setVolume(previewVolume/100f);
                audioPlayer.setVolume(audioVolume/100f);
            }
        });
    }

    /**
     * onSeek seeks the music to the chosen point in ms, plays it and restarts the video so both
     * start together. onConfirm takes the current music position as the start offset in seconds,
     * e.g. 12500 ms → 12.5, and rewrites musicPath from the source track starting there.
     */
    public void clickCutMusic(View view) {
        CutMusicDialog cutDialog = CutMusicDialog.create();
        cutDialog.show(getSupportFragmentManager(), "crop");
        cutDialog.setDuration(audioPlayer.getDuration());
        cutDialog.setOnCutListener(new CutMusicDialog.OnCutListener() {
            @Override
            public void onSeek(long point) {
                audioPlayer.seekTo((int) point);
                audioPlayer.play();
                player.restart();
                Logger.i(audioPlayer.getCurrentPosition() / 1000f);
            }

            @Override
            public void onConfirm() {

                Logger.i(audioPlayer.getCurrentPosition() / 1000f);

                MediaTools.cutAudio(audioPlayer.getSource(), musicPath, (audioPlayer.getCurrentPosition()) / 1000f, new Media.OnEditListener() {
                    @Override
                    public void onSuccess() {
                        Logger.i("1");
                    }

                    @Override
                    public void onFailure() {
                        Logger.i("1");
                    }

                    @Override
                    public void onProgress(float progress) {
                        Logger.i(progress);
                    }
                });
            }
        });
    }

    /**
     * Mixes the preview video with musicPath into productPath at the players' current volumes. The
     * non-cancelable dialog stays until a callback posts back to the UI thread: success closes the
     * screen, and failure shows a toast and keeps it open.
     */
    public void clickNext(View view) {

        final LoadingDialog progressDialog = new LoadingDialog.Builder(this)
                .setMessage("正在处理...")
                .setCancelOutside(false)//点外部可以取消
                .setCancelable(false)//是否可以取消
                .create();
        progressDialog.show();

        MediaTools.mixAudio(previewPath, musicPath, productPath, player.getVolume(), audioPlayer.getVolume(), new Media.OnEditListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        finish();
                    }
                });
                Logger.i("onSuccess");
            }

            @Override
            public void onFailure() {
                Logger.i("onFailure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtils.show("处理失败，请重试");
                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                Logger.i(progress);
            }
        });
    }
}
