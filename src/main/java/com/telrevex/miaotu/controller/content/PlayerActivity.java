/*
 * Plays one looping video named by the "pathname" extra and shows its owner, uploader, like state
 * and remaining time. onCreate sets the layout, which triggers onContentChanged to bind the views.
 * onPostCreate then starts playback, requests the content info and creates the handler. Once the
 * player is prepared it posts progressUpdater, which reposts itself every second until onPause or
 * onDestroy removes it; onResume posts it again. The fetched Content supplies the ids and type
 * that the profile, share and like handlers need, and each of those does nothing until it has
 * arrived.
 */
package com.telrevex.miaotu.controller.content;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrevex.foundation.cache.VideoCacheManager;
import com.telrevex.foundation.net.HttpListener;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.PixlsUtils;
import com.telrevex.foundation.utils.ScreenUtils;
import com.telrevex.foundation.utils.TimeUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.common.helper.AvatarUrls;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.config.api.CardApi;
import com.telrevex.miaotu.config.api.ContentApi;
import com.telrevex.miaotu.config.api.FavoriteApi;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.miaotu.controller.user.LoginActivity;
import com.telrevex.miaotu.controller.user.ProfileInfoActivity;
import com.telrevex.miaotu.entity.content.Card;
import com.telrevex.miaotu.entity.content.Content;
import com.telrevex.miaotu.widget.ProgressView;
import com.telrevex.ui.core.base.BaseActivity;
import com.telrevex.ui.core.support.marquee.MarqueeView;
import com.google.gson.JsonElement;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.sprylab.android.widget.TextureVideoView;

/**
 * 视频播放主界面
 */
public class PlayerActivity extends BaseActivity implements OnLikeListener {

    private TextureVideoView videoView;//视频控制
    private ProgressBar videoProgressBar;//视频进度控制
    private ProgressView progressView;//转圈动画控制
    ImageView uploaderAvatar;//创建者头像
    Animator uploaderAnimator;//上传者头像的动画
    TextView ownerAlias;//所有者昵称
    MarqueeView createPrintView;//创建信息
    ImageButton ctrlButton; //播放暂停按钮
    LikeButton likeButton;//点赞按钮
    Button loginButton;//登录按钮

    TextView timeView;//剩余时间控制

    /**
     * Main-thread handler that runs progressUpdater; initHandler creates it at the end of
     * onPostCreate.
     */
    Handler handler;
    boolean pausedByUser;//用户用播放暂停按钮暂停了视频，回到界面时不自动播放
    /**
     * Sent as content_id by liked and unLiked; fetchContent fills it from the loaded content.
     */
    int contentId;
    /**
     * Owner and uploader ids stay zero until fetchContent succeeds, and clickUser and
     * clickUploader treat zero as not yet loaded.
     */
    int ownerId;
    int uploaderId;
    String pathname;//视频pathname

    /**
     * Null until fetchContent succeeds; clickShare, liked and unLiked return early while it is
     * null.
     */
    Content content;//视频信息

    /**
     * Without a seek extra, playVideo reads the position as 0, so the video starts from the
     * beginning.
     */
    public static void launch(Context context, String pathname) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("pathname", pathname);
        context.startActivity(intent);
    }

    /**
     * playVideo reads the seek extra as a long and narrows it to int before seeking.
     */
    public static void launchAtPosition(Context context, String pathname, long seek) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("pathname", pathname);
        intent.putExtra("seek", seek);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // setContentView has already run onContentChanged, so uploaderAvatar is bound by the time
        // it becomes the animator's target.
        uploaderAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.player_uploader);
        uploaderAnimator.setTarget(uploaderAvatar);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        progressView = findViewById(R.id.pv_video);
        videoProgressBar = findViewById(R.id.pb_video);
        videoView = findViewById(R.id.videoView);
        uploaderAvatar = findViewById(R.id.ivUploaderAvatar);
        ownerAlias = findViewById(R.id.tvUserAlias);
        createPrintView = findViewById(R.id.tvCreatePrint);
        ctrlButton = findViewById(R.id.btnCtrl);
        timeView = findViewById(R.id.tvTime);
        likeButton = findViewById(R.id.lvPlayerLike);
        loginButton = findViewById(R.id.btnLogin);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        likeButton.setOnLikeListener(this);
        pathname = getIntent().getStringExtra("pathname");//视频的pathname
        playVideo(pathname);
        fetchContent(pathname);
        // The handler is created after playback starts, and progressUpdater is only posted later,
        // from onPrepared or onResume.
        initHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is applied only on screens without a notch.
        if (!ScreenUtils.hasNotchScreen(this)) setFullScreen();
        // A pause made with the control button survives leaving and returning to the screen; the
        // automatic pause from onPause is undone here.
        if (videoView != null && !pausedByUser) {
            videoView.start();
        }
        // Restarts the progress updates that onPause stopped, once the video is prepared (before
        // that, onPrepared starts them).
        if (handler != null && videoView.getDuration() > 0) {
            handler.post(progressUpdater);
        }
        // Checked on every resume, so the login button hides after the user returns from
        // LoginActivity signed in.
        if (UserManager.getInstance().isLoggedIn()) {
            loginButton.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null && progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
        }
        // The video is always paused here, whatever pausedByUser says; onResume decides whether to
        // start it again.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so progressUpdater does not run after the activity is destroyed.
        if (handler != null && progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * 播放视频
     *
     * @param pathname
     */
    private void playVideo(String pathname) {
        // The spinner keeps running until onPrepared stops it.
        progressView.start();
        long seekPlayTime = getIntent().getLongExtra("seek", 0);
        // The server URL is built from the pathname and played through the cache manager's proxy
        // URL, while isCached is asked about the server URL itself.
        String videoUrl = AvatarUrls.videoUrl(pathname);
        videoView.setVideoPath(VideoCacheManager.getInstance().getProxyUrl(videoUrl));
        if (VideoCacheManager.getInstance().isCached(videoUrl)) {
            videoView.seekTo((int) seekPlayTime);
        }

        videoView.seekTo((int) seekPlayTime);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Logger.i(mediaPlayer.getVideoWidth());
                Logger.i(mediaPlayer.getVideoHeight());
                // A video wider than it is tall is rotated 90 degrees and scaled by the screen's
                // real height over its width so that it fills the portrait screen; for example, a
                // 1080 by 2160 screen gives a scale of 2.
                if (mediaPlayer.getVideoWidth() > mediaPlayer.getVideoHeight()) {
                    /**
                     *      横屏取出黑边
                     * */
                    float scaleX = PixlsUtils.getRealHeight(PlayerActivity.this) / PixlsUtils.getWidthInPx();
                    videoView.setRotation(90);
                    videoView.setScaleX(scaleX);
                    videoView.setScaleY(scaleX);
                }
                // Resumes the Glide requests held for this activity's context.
                Glide.with(getContext()).resumeRequests();
                progressView.stop();
                // Progress display starts only here, once the duration that progressUpdater
                // divides by is known.
                handler.post(progressUpdater);
                // Stalls during playback show the spinner again until buffering ends; returning
                // false reports the event as not handled.
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                progressView.start();
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                progressView.stop();
                                break;
                        }
                        return false;
                    }
                });
            }
        });
        // Restarting on completion makes the video loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });

    }

    private void initHandler() {
        handler = new Handler();
    }

    /**
     * 获取视频信息
     *
     * @param pathname
     */
    private void fetchContent(final String pathname) {
        // Asks for the content info by pathname; the request carries the activity's cancelSign.
        ApiRequest request = new ApiRequest(ContentApi.INFO);
        request.setCancelSign(cancelSign);
        request.add("pathname", pathname);
        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement data, String message) {
                // Content and its ids are stored first, which turns on the profile, share and like
                // actions.
                content = JSONUtils.fromJson(data, Content.class);
                contentId = content.getContent_id();
                ownerId = content.getOwner_id();
                uploaderId = content.getUploader_id();
                likeButton.setLiked(content.isLiked());
                ownerAlias.setText("@" + content.getOwner_alias());
                createPrintView.setContent(content.getUploader_alias() + "创建于" + content.getCreated_print());
                // The avatar animation starts once the info arrives; clickCtrl pauses and resumes
                // it.
                uploaderAnimator.start();

                // The uploader avatar is cropped to a circle, and the round default avatar is
                // shown while it loads and if loading fails.
                Glide.with(getContext())
                        .load(AvatarUrls.getAvatarUrl(content.getUploader_pathname()))
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.ic_user_avatar_round)
                                .error(R.mipmap.ic_user_avatar_round))
                        .apply(RequestOptions.circleCropTransform())
                        .into(uploaderAvatar);
                Logger.d(System.currentTimeMillis());
            }

            @Override
            public void onError(int what, int code, String errorMsg) {
                Logger.i(errorMsg);
                // On failure the ids stay zero and content stays null, so the buttons that depend
                // on them keep doing nothing.
                ToastUtils.show("请求错误，请重试");
            }
        });
    }


    /**
     * Requests card info for the current pathname and writes only its creation time into the
     * marquee.
     */
    private void fetchCard() {
        ApiRequest request = new ApiRequest(CardApi.INFO);
        request.setCancelSign(cancelSign);
        request.add("pathname", pathname);
        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement data, String message) {
                Card card = JSONUtils.fromJson(data, Card.class);
                createPrintView.setContent("              创建于" + card.getCreated_print());
                Logger.d(System.currentTimeMillis());
            }

            @Override
            public void onError(int what, int code, String errorMsg) {
                Logger.i(errorMsg);
                ToastUtils.show("请求错误，请重试");
            }
        });
    }


    /**
     * 播放暂停按钮事件
     *
     * @param view
     */
    public void clickCtrl(View view) {
        // Pausing sets pausedByUser so that onResume will not start the video again; playing
        // clears it. The icon, the marquee scrolling and the avatar animation all follow the play
        // state.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                pausedByUser = true;
                ctrlButton.setImageResource(R.mipmap.ic_player_play);
                createPrintView.setSelected(false);
                //播放图标事件
                uploaderAnimator.pause();
                createPrintView.stopScroll();
            } else {
                videoView.start();
                pausedByUser = false;
                ctrlButton.setImageResource(R.mipmap.ic_player_pause);
                //播放图标事件
                createPrintView.setSelected(true);
                uploaderAnimator.resume();
                createPrintView.startScroll();
            }
        }
    }

    /**
     * 所有者昵称-跳转到所有者的个人空间
     *
     * @param view
     */
    public void clickUser(View view) {
        // Zero means the content info has not loaded.
        if (ownerId == 0) return;
        ProfileInfoActivity.start(getContext(), ownerId);
    }

    /**
     * 上传者头像-跳转到上传者的个人空间
     *
     * @param view
     */
    public void clickUploader(View view) {
        if (uploaderId == 0) return;
        ProfileInfoActivity.start(getContext(), uploaderId);
    }

    /**
     * 登录按钮事件
     *
     * @param view
     */
    public void clickLogin(View view) {
        // Opens login with request code 10001; when the user comes back, onResume refreshes the
        // login button's visibility.
        startActivityForResult(new Intent(getContext(), LoginActivity.class), 10001);
        overridePendingTransition(R.anim.activity_open, R.anim.activity_void);
    }

    /**
     * 分享按钮事件
     *
     * @param view
     */
    public void clickShare(View view) {
        if (content == null) return;
        ShareFragment
                .newInstance(content)
                .show(getSupportFragmentManager(), "share");
    }

    @Override
    public void liked(LikeButton likeButton) {
        // Adds a favorite for the loaded content's id and type. On failure it only logs, and the
        // button keeps its liked state.
        if (content == null) return;
        ApiRequest request = new ApiRequest(FavoriteApi.ADD);
        request.setCancelSign(cancelSign);
        request.add("content_id", contentId);
        request.add("content_type", content.getContent_type());
        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement data, String message) {
                Logger.d(System.currentTimeMillis());
            }

            @Override
            public void onError(int what, int code, String errorMsg) {
                Logger.i(errorMsg);
            }
        });
    }

    @Override
    public void unLiked(LikeButton likeButton) {
        // Mirrors liked and removes the favorite; on failure it also only logs.
        if (content == null) return;
        ApiRequest request = new ApiRequest(FavoriteApi.CANCEL);
        request.setCancelSign(cancelSign);
        request.add("content_id", contentId);
        request.add("content_type", content.getContent_type());
        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement data, String message) {
                Logger.d(System.currentTimeMillis());
            }

            @Override
            public void onError(int what, int code, String errorMsg) {
                Logger.i(errorMsg);
            }
        });
    }

    /**
     * 更新视频进度
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Example: position 30000 of duration 120000 gives progress 25, and 90000 is passed to
            // secToTime for the remaining time.
            int current = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            int progress = current * 100 / duration;
            videoProgressBar.setProgress(progress);

            timeView.setText(TimeUtils.secToTime(duration - current));

            // Reschedules itself once a second. onPause and onDestroy remove the callback, and
            // onResume posts it again.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK return early; an OK result gets no further handling here.
        if (RESULT_OK != resultCode) return;
    }


}
