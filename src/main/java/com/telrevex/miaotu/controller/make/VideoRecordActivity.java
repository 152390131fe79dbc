package com.telrevex.miaotu.controller.make;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.telrevex.core.av.base.CameraActivity;
import com.telrevex.core.av.component.camera.BaseRoundCornerProgressBar;
import com.telrevex.core.av.component.camera.RecordButton;
import com.telrevex.core.av.component.camera.SectionProgressBar;
import com.telrevex.core.av.support.editor.Media;
import com.telrevex.core.av.support.editor.VideoEditor;
import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.foundation.db.AudioItem;
import com.telrevex.foundation.db.Video;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.ScreenUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.foundation.utils.io.FileUtils;
import com.telrevex.miaotu.R;
import com.loading.dialog.widget.LoadingDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoRecordActivity extends CameraActivity implements BaseRoundCornerProgressBar.OnProgressChangedListener, RecordButton.OnRecordStateChangedListener {

    View toolBar;
    View optionBar;
    View navigationBar;
    View addBar;
    SectionProgressBar progressBar;
    RecordButton recordButton;
    ImageButton okButton;

    /**
     * Folder for this project's segments, built from the pathname extra. It ends in a separator so
     * segment file names can be appended directly.
     */
    String recordDir;
    int segmentCount;

    /**
     * The pathname extra names the project subfolder under MEDIA_DIR and is passed on unchanged to
     * the crop and preview screens.
     */
    public static void start(Context context, String pathname) {
        Intent starter = new Intent(context, VideoRecordActivity.class);
        starter.putExtra("pathname", pathname);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);

        // With pathname "p", recordDir becomes MEDIA_DIR/p/. Creating it here lets startRecord
        // write segment files into it from the first press.
        recordDir = DisplayConstants.MEDIA_DIR + File.separator + getIntent().getStringExtra("pathname") + File.separator;
        FileUtils.mkdir(recordDir);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        toolBar = findViewById(R.id.toolBar);
        optionBar = findViewById(R.id.optionBar);
        navigationBar = findViewById(R.id.navigationBar);
        addBar = findViewById(R.id.addBar);
        progressBar = findViewById(R.id.progress);
        recordButton = findViewById(R.id.btnRecord);
        okButton = findViewById(R.id.btnOk);
        // previewView is not declared in this class, so it is a field of the camera base class;
        // here it is pointed at the layout's display view.
        previewView = findViewById(R.id.displayView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The bar's total is 150 units. onProgressChanged compares against the same value, and
        // onRecordStop requires more than 30 of these units before the OK button appears.
        progressBar.setTotalProgress(150);
        progressBar.setOnProgressChangedListener(this);
        recordButton.setOnRecordStateChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only screens without a notch go full screen
        if (!ScreenUtils.hasNotchScreen(this)) {
            setFullScreen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void clickReverse(View view) {
        switchCamera();
    }

    public void clickAlbum(View view) {
        // Runtime permission requests exist only from API 23; on older versions storage access is
        // granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .permission(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            pickVideo();
                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Logger.i("没有权限");

                            // When the user has chosen never to be asked again, the app's
                            // permission settings screen is opened so storage can be granted by
                            // hand; otherwise only a toast is shown.
                            if (AndPermission.hasAlwaysDeniedPermission(VideoRecordActivity.this, permissions)) {
                                SettingService settingService = AndPermission.permissionSetting(VideoRecordActivity.this);
                                settingService.execute();
                                settingService.cancel();
                            } else {
                                ToastUtils.show("无法读取本地视频");
                            }
                        }
                    }).start();
        } else {
            pickVideo();
        }
    }

    private void pickVideo() {
        VideoSelectDialog helper = VideoSelectDialog.newInstance();
        helper.show(getSupportFragmentManager(), "video");
        helper.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Video>() {
            @Override
            public void onItemClick(int position, View view, Video item) {
                Logger.i(JSONUtils.toJson(item));
                // Durations are in milliseconds, so a 2500 ms clip is refused. A clip of 3000 ms
                // or more goes to the crop screen, and this recorder closes.
                if (item.getDuration() < 3000) {
                    ToastUtils.show("时长太短，不得低于3秒");
                    return;
                }
                VideoCropActivity.start(getContext(), getIntent().getStringExtra("pathname"), item);
                finish();
            }
        });
    }

    public void clickMusic(View view) {
        AudioSelectDialog helper = AudioSelectDialog.create();
        helper.show(getSupportFragmentManager(), "audio");
        helper.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AudioItem>() {
            @Override
            public void onItemClick(int position, View view, AudioItem item) {

            }
        });
    }

    public void clickDelete(View view) {
        // Decrementing the count excludes the highest-numbered segment from the merge, and the
        // next recording writes over that same file name. With no segment left there is nothing
        // to delete.
        if (segmentCount == 0) return;
        progressBar.removeLastSection();
        segmentCount--;
    }

    /**
     * Hides every control and shows a non-cancelable dialog, then starts the merge 500 ms later
     * through a Handler on the current thread. A failed merge brings the controls back.
     */
    public void clickOk(View view) {
        toolBar.setVisibility(View.GONE);
        optionBar.setVisibility(View.GONE);
        navigationBar.setVisibility(View.GONE);
        addBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);

        final LoadingDialog dialog = new LoadingDialog.Builder(this)
                .setMessage("正在生成视频...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        dialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The output file name is fixed and sits in the same project folder as the
                // segments.
                final String path = DisplayConstants.MEDIA_DIR + File.separator + getIntent().getStringExtra("pathname") + File.separator + "video@preview.mp4";

                // Merge all recorded segments into one preview video
                List<Media.Clip> queue = new ArrayList<>();
                for (int i = 0; i < segmentCount; i++) {
                    queue.add(new Media.Clip(recordDir + "video@record_" + i + ".mp4"));
                }

                VideoEditor.OutputOption option = new VideoEditor.OutputOption(path);
                // The merged output takes the camera preview size from the base class.
                option.setHeight(previewSize.getHeight());
                option.setWidth(previewSize.getWidth());

                VideoEditor.merge(queue, option, new Media.OnEditListener() {
                    @Override
                    public void onSuccess() {
                        Logger.i("编辑完成:" + path);
                        // runOnUiThread posts the dismissal to the UI thread, or runs it at once
                        // if already there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                        // The preview screen gets the same pathname, and the recorder closes so
                        // going back does not return to it.
                        VideoPreviewActivity.start(getContext(), getIntent().getStringExtra("pathname"));
                        finish();
                    }

                    @Override
                    public void onProgress(float progress) {
                        Logger.i(progress);
                    }

                    @Override
                    public void onFailure() {
                        // The controls come back so the user can record more or try again.
                        dialog.dismiss();
                        toolBar.setVisibility(View.VISIBLE);
                        optionBar.setVisibility(View.VISIBLE);
                        addBar.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        recordButton.setVisibility(View.VISIBLE);
                        ToastUtils.show("视频生成失败，请重试");
                    }
                });
            }
        }, 500);
    }

    @Override
    public void onRecordStart() {
        progressBar.startSection();
        startRecord(recordDir + "video@record_" + segmentCount + ".mp4");
        segmentCount++;

        // These controls stay hidden while a segment records and come back in onRecordStop.
        toolBar.setVisibility(View.GONE);
        optionBar.setVisibility(View.GONE);
        navigationBar.setVisibility(View.GONE);
        addBar.setVisibility(View.GONE);
    }

    @Override
    public void onRecordStop() {
        progressBar.stopSection();
        stopRecord();

        toolBar.setVisibility(View.VISIBLE);
        optionBar.setVisibility(View.VISIBLE);
        // With at least one segment, the add bar replaces the navigation bar; with none, the
        // navigation bar is shown again.
        if (segmentCount > 0) {
            addBar.setVisibility(View.VISIBLE);
            navigationBar.setVisibility(View.GONE);
        } else {
            addBar.setVisibility(View.GONE);
            navigationBar.setVisibility(View.VISIBLE);
        }

        // OK is offered only past 30 of the 150 units. At 30 or below the button is INVISIBLE, so
        // it keeps its layout space but cannot be clicked.
        if (progressBar.getProgress() > 30) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setClickable(true);
        } else {
            okButton.setVisibility(View.INVISIBLE);
            okButton.setClickable(false);
        }
    }

    /**
     * Ends the current section and recording without touching any control visibility; used for the
     * automatic stop at the total.
     */
    public void stopRecording() {
        progressBar.stopSection();
        stopRecord();
    }

    @Override
    public void onProgressChanged(int progressNum, float progress, boolean fromUser, boolean isBlock) {
        // Total progress reached: stop and build the video
        if (progress >= 150) {
            // The section and recording end before clickOk builds its queue from segmentCount.
            // clickOk never reads its view argument, so null is passed.
            stopRecording();
            clickOk(null);
        }
    }

    private void resetProgress() {
        progressBar.resetSections();
    }

    @Override
    public void onZoom(float scale) {
    }
}
