package com.telrevex.miaotu.controller.make;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import task.Task;

import com.async.task.TaskExecutor;
import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.net.HttpResult2;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.StringUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.foundation.utils.io.FileUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.config.api.CardApi;
import com.telrevex.miaotu.config.api.MediaApi;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.ui.core.base.BaseActivity;
import com.loading.dialog.widget.LoadingDialog;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import moe.feng.common.stepperview.VerticalStepperItemView;

/**
 * 商品录制控制器
 */
public class MakeActivity extends BaseActivity {

    /**
     * Bound in onContentChanged and read only when the user confirms publishing.
     */
    EditText titleEdit;
    /**
     * Copied from the edit field on the UI thread so the background upload uses a fixed value
     * rather than reading the view.
     */
    String title;

    /**
     * Index 0 tracks the target image and index 1 the video, as onResume advances them by which
     * file exists.
     */
    private VerticalStepperItemView[] stepViews = new VerticalStepperItemView[3];

    /**
     * Folder name relative to ROOT_DIR, passed to the child screens as "pathname" so they all
     * write into the same session folder.
     */
    String dirName;
    String imagePath;
    String videoPath;

    /**
     * Created anew on each publish attempt; showError or finishUpload dismisses it from the UI
     * thread.
     */
    LoadingDialog progressDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, MakeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        // A recreated screen keeps its session folder; a new one creates a fresh folder named by
        // the current millis, e.g. ROOT_DIR/<millis>/.
        if (savedInstanceState != null) dirName = savedInstanceState.getString("dirName");
        if (StringUtils.isEmpty(dirName)) {
            dirName = "" + System.currentTimeMillis();
            FileUtils.mkdir(DisplayConstants.ROOT_DIR + File.separator + dirName);
        }
        imagePath = DisplayConstants.ROOT_DIR + File.separator + dirName + File.separator + "image.jpg";
        videoPath = DisplayConstants.ROOT_DIR + File.separator + dirName + File.separator + "video@product.mp4";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would find dirName empty and start a fresh folder,
        // losing the files already captured.
        outState.putString("dirName", dirName);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged fires from setContentView, so these views exist before onPostCreate
        // binds the steppers.
        titleEdit = findViewById(R.id.editTitle);
        stepViews[0] = findViewById(R.id.itemView0);
        stepViews[1] = findViewById(R.id.itemView1);
        stepViews[2] = findViewById(R.id.itemView2);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Links the three items into one stepper; this needs the array filled, which
        // onContentChanged has done by now.
        VerticalStepperItemView.bindSteppers(stepViews);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTranslucentStatus(true);
        Logger.i(imagePath);
        Logger.i(videoPath);
        // The video is checked first, so when both files exist only step 1 is advanced.
        if (FileUtils.exists(videoPath)) {
            stepViews[1].nextStep();
            Logger.i("next");
        } else if (FileUtils.exists(imagePath)) {
            stepViews[0].nextStep();
            Logger.i("next");
        }
    }

    public void clickChooseTarget(View view) {
        // The capture screen writes image.jpg into this folder, and the next onResume picks it up.
        TakeTargetActivity.start(this, dirName);
    }

    public void clickMakeVideo(View view) {
        // Audio recording needs a runtime grant only from API 23 on; older devices grant it at
        // install, so recording starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this).permission(Permission.RECORD_AUDIO)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            VideoRecordActivity.start(getActivityContext(), dirName);
                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {

                            Logger.i("没有权限");

                            // If the user chose never to be asked again, the app's permission
                            // settings screen is opened instead of showing a toast that could not
                            // be acted on.
                            if (AndPermission.hasAlwaysDeniedPermission(MakeActivity.this, permissions)) {
                                SettingService setting = AndPermission.permissionSetting(MakeActivity.this);
                                setting.execute();
                                setting.cancel();
                            } else {
                                ToastUtils.show("当前无权限，无法录制视频");
                            }
                        }
                    })
                    .start();
        } else {
            VideoRecordActivity.start(this, dirName);
        }

    }

    public void clickOk(View view) {
        title = titleEdit.getText().toString();

        // An empty title stops here, before any dialog or network work starts.
        if (StringUtils.isEmpty(title)) {
            ToastUtils.show("标题不能为空");
            return;
        }

        progressDialog = new LoadingDialog.Builder(this)
                .setMessage("正在发布...")
                .setCancelOutside(false)//点外部可以取消
                .setCancelable(false)//是否可以取消
                .create();
        progressDialog.show();

        // The requests use startSync and block, so they must run off the main thread; the returned
        // Task is null and unused.
        TaskExecutor.getInstance().submit(new Callable<Task<Void>>() {
            @Override
            public Task<Void> call() throws Exception {
                upload();
                return null;
            }
        });

    }

    /**
     * Each step stops at the first response whose code is not 0. The image goes up first with an
     * empty pathname, and the server's data.path from that response then ties the video upload and
     * the card to the same server path. Example: image ok, video fails → toast, dialog dismissed,
     * card never created, activity stays open for a retry.
     */
    private void upload() {
        ApiRequest request = new ApiRequest(MediaApi.UPLOAD_URL, RequestMethod.POST);
        request.setCancelSign(TAG);
        request.add("original", new FileBinary(new File(imagePath), "image.jpg"));
        request.add("pathname", "");
        request.add("isTemp", "true");
        request.setMultipartFormEnable(true);
        HttpResult2 response = HttpQueue.inst().startSync(request);

        if (response.getCode() != 0) {
            showError(response.getMessage());
            return;
        }

        // The response data is expected to be a JSON object with a string "path" member.
        String pathname = response.getData().getAsJsonObject().get("path").getAsString();

        request = new ApiRequest(MediaApi.UPLOAD_URL, RequestMethod.POST);
        request.setCancelSign(TAG);
        request.add("original", new FileBinary(new File(videoPath), "video.mp4"));
        request.add("pathname", pathname);
        request.add("isTemp", "true");
        request.setMultipartFormEnable(true);
        response = HttpQueue.inst().startSync(request);

        if (response.getCode() != 0) {
            showError(response.getMessage());
            return;
        }

        request = new ApiRequest(CardApi.CREATE_URL, RequestMethod.POST);
        request.setCancelSign(TAG);
        request.add("product_id", 0);
        request.add("title", title);
        request.add("pathname", pathname);
        request.add("scan_switch", 1);
        request.add("note", "APP上传");
        HttpResult2 result = HttpQueue.inst().startSync(request);

        if (result.getCode() != 0) {
            showError(result.getMessage());
            return;
        }

        finishUpload();
    }

    /**
     * Posted to the UI thread because upload runs on the executor; the activity is left open so
     * the user can press publish again.
     */
    private void showError(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(message);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Dismissing before finish avoids leaving the dialog attached to a finishing window.
     */
    private void finishUpload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                finish();
            }
        });
    }
}
