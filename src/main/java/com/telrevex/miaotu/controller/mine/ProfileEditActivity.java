/*
 * Edits the current user's avatar, nickname, alias and motto. Nickname and alias are filled from
 * UserManager's user, and the motto from an optional Parcelable profile extra. Choosing an avatar
 * opens an album picker: the first chosen path is shown at once as a circle, then compressed and
 * uploaded as a multipart POST that records the upload time in preferences. Saving checks the
 * fields and posts them; on success the returned user is stored both as JSON in preferences and in
 * UserManager, and the screen closes with RESULT_OK.
 */
package com.telrevex.miaotu.controller.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrevex.foundation.net.HttpListener;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.StringUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.config.api.ProfileApi;
import com.telrevex.miaotu.config.api.UploadApi;
import com.telrevex.miaotu.common.PrefKeys;
import com.telrevex.miaotu.common.helper.AvatarUrls;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.entity.user.User;
import com.telrevex.miaotu.entity.user.UserProfilePersonal;
import com.telrevex.miaotu.support.image.engine.GlideEngine;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.ui.core.base.BaseActivity;
import com.huantansheng.easyphotos.EasyPhotos;
import com.google.gson.JsonElement;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import image.compress.engine.CompressCallback;
import image.compress.engine.CompressFilter;
import image.compress.engine.Compressor;

public class ProfileEditActivity extends BaseActivity implements View.OnClickListener {

    ImageView avatarView;
    EditText nicknameInput;
    EditText aliasInput;
    EditText mottoInput;

    /**
     * Request code for the album picker, matched in onActivityResult to tell its result apart from
     * others.
     */
    final int requestCode = 10001;

    public static void start(Context context, UserProfilePersonal profile) {
        Intent starter = new Intent(context, ProfileEditActivity.class);
        starter.putExtra("profile", profile);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        // Views are bound right after setContentView so that fillProfile, called from
        // onPostCreate, can fill them.
        bindViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fillProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLightStatusBar(true);
    }

    private void bindViews() {
        avatarView = findViewById(R.id.ivAvatar);
        nicknameInput = findViewById(R.id.edtNickname);
        aliasInput = findViewById(R.id.edtIdAlias);
        mottoInput = findViewById(R.id.edtMotto);
    }

    private void fillProfile() {
        Glide.with(getContext())
                .load(AvatarUrls.getAvatarUrl(UserManager.getInstance().getUser().getPathname()))
                .apply(RequestOptions.circleCropTransform())
                .into(avatarView);
        nicknameInput.setText(UserManager.getInstance().getUser().getNickname());
        aliasInput.setText(UserManager.getInstance().getUser().getId_alias());

        // Without this extra, the motto field is left as the layout sets it.
        UserProfilePersonal profile = getIntent().getParcelableExtra("profile");
        if (profile != null) {
            mottoInput.setText(profile.getMotto());
        }

        // Both buttons use this activity as their listener and are told apart by id in onClick.
        findViewById(R.id.btnAvatar).setOnClickListener(this);
        findViewById(R.id.btnUpdate).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAvatar:
                // The picker's result arrives in onActivityResult under requestCode.
                EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.telrevex.miaotu.fileprovider")
                        .setPuzzleMenu(false)
                        .start(requestCode);
                break;
            case R.id.btnUpdate:
                saveProfile();
                break;
        }
    }

    public void compressImages(final List<String> list) {
        Compressor.with(this)
                .load(list)
                .ignoreBelow(100)
                .filter(new CompressFilter() {
                    // apply returns true for paths to keep. Lowercasing first means a name ending
                    // in .GIF is skipped as well.
                    @Override
                    public boolean apply(String path) {
                        // Skip empty paths and GIFs
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCallback(new CompressCallback() {
                    @Override
                    public void onSuccess(File file) {
                        Logger.i("压缩完毕");
                        Logger.i(file.length() / 1024);
                        // Each compressed file is uploaded as soon as the callback delivers it;
                        // onActivityResult passes only one path.
                        uploadAvatar(file);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show("头像上传失败");
                    }
                })
                .launch();
    }

    public void uploadAvatar(File file) {
        ApiRequest request = new ApiRequest(UploadApi.AVATAR, RequestMethod.POST);
        request.setCancelSign(cancelSign);

        // If there is no existing file, the request still goes out, carrying only pathname and
        // isTemp.
        if (file != null && file.exists()) {
            request.add("original", new FileBinary(file, "image@avatar.jpg"));
        }
        request.add("pathname", UserManager.getInstance().getUser().getPathname());
        request.add("isTemp","false");
        request.setMultipartFormEnable(true);

        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement response, String message) {
                // The upload time is stored under AVATAR_UPDATED_AT. Only the result is set here;
                // the screen stays open for further edits.
                SharePreUtils.write(PrefKeys.AVATAR_UPDATED_AT, System.currentTimeMillis());
                setResult(RESULT_OK);
            }

            @Override
            public void onError(int what, int responseCode, String message) {
                ToastUtils.show(message);
            }
        });
    }


    public void saveProfile() {
        String nickname = nicknameInput.getText().toString();
        String id_alias = aliasInput.getText().toString();
        String motto = mottoInput.getText().toString();
        // Checks run in order and stop at the first failure: empty nickname, empty alias, then an
        // alias under 5 characters. So "abcd" is refused and "abcde" passes; the motto may be
        // empty.
        if (StringUtils.isEmpty(nickname)) {
            ToastUtils.show("昵称不能为空");
            return;
        }
        if (StringUtils.isEmpty(id_alias)) {
            ToastUtils.show("扫吧号不能为空");
            return;
        }
        if (id_alias.length() < 5) {
            ToastUtils.show("扫吧号最低5个字");
            return;
        }

        ApiRequest request = new ApiRequest(ProfileApi.UPDATE, RequestMethod.POST);
        request.setCancelSign(cancelSign);
        request.add("id_alias", id_alias);
        request.add("nickname", nickname);
        request.add("motto", motto);
        request.setMultipartFormEnable(true);

        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement response, String message) {
                // The raw response is stored under PrefKeys.USER_JSON and also parsed into UserManager,
                // so both hold the same user.
                SharePreUtils.write(PrefKeys.USER_JSON, response.toString());
                User user = JSONUtils.fromJson(response, User.class);
                UserManager.getInstance().setUser(user);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int what, int responseCode, String message) {
                ToastUtils.show(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are handled only by the superclass call above.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                // The picker returns its chosen paths under this extra key.
                ArrayList<String> list = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                if (list != null && !list.isEmpty()) {
                    Glide.with(getContext())
                            .load(list.get(0))
                            .apply(RequestOptions.circleCropTransform())
                            .into(avatarView);
                    // Only the first path is passed on, as a one-element sublist.
                    compressImages(list.subList(0, 1));
                } else {
                    ToastUtils.show("选择出错");
                }
            } else {
                // When the picker is cancelled, the avatar view is cleared, since resource id 0
                // sets no image.
                avatarView.setImageResource(0);
            }
        }
    }
}
