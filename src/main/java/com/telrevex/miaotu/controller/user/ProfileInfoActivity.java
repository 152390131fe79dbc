/*
 * Shows one user's profile, chosen by the "user_id" int extra that start() sets. onContentChanged
 * binds the views as soon as setContentView runs and makes the toolbar fade in as the app bar
 * collapses. onPostCreate then calls loadProfile, which fetches the profile and fills one of two
 * layouts by user_type. A type of 0 shows the personal layout, with a round avatar, a blurred
 * header and two tabs. Any other type shows the business layout, with a banner, price, tags,
 * address, favorite state and three tabs. clickFavorites toggles the favorite for the same user
 * id.
 */
package com.telrevex.miaotu.controller.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.telrevex.foundation.net.HttpListener;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.common.helper.AvatarUrls;
import com.telrevex.miaotu.config.api.FavoriteApi;
import com.telrevex.miaotu.config.api.ProfileApi;
import com.telrevex.miaotu.util.image.BlurTransformation;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.miaotu.controller.content.PromotionInfoActivity;
import com.telrevex.miaotu.entity.user.User;
import com.telrevex.miaotu.entity.user.UserProfileBusiness;
import com.telrevex.ui.core.base.BaseActivity;
import com.telrevex.ui.core.adapter.TabPagerAdapter;
import com.telrevex.ui.core.support.neonlight.NeonLightView;
import com.google.gson.JsonElement;
import com.flyco.tablayout.SlidingTabLayout;

public class ProfileInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View fields stay null until onContentChanged binds them, and the network callbacks in
     * loadProfile and clickFavorites write to them directly.
     */
    AppBarLayout appBarLayout;
    RelativeLayout toolbarLayout;
    TextView toolbarTitle;
    LinearLayout personalLayout;
    ImageView headerImage;
    ImageView avatarImage;
    TextView idAliasText;
    TextView mottoText;
    LinearLayout businessLayout;
    NeonLightView neonLightView;
    TextView titleText;
    TextView pricePerTimeText;
    TextView tagText;
    TextView addressText;
    Button favoritesButton;
    SlidingTabLayout tabLayout;
    ViewPager contentPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_info);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        appBarLayout = findViewById(R.id.app_bar);
        toolbarLayout = findViewById(R.id.top_toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        personalLayout = findViewById(R.id.llPersonal);
        headerImage = findViewById(R.id.ivHeader);
        avatarImage = findViewById(R.id.ivAvatar);
        idAliasText = findViewById(R.id.tvIdAlias);
        mottoText = findViewById(R.id.tvMotto);
        businessLayout = findViewById(R.id.llBusiness);
        neonLightView = findViewById(R.id.nlv);
        titleText = findViewById(R.id.tvTitle);
        pricePerTimeText = findViewById(R.id.tvPricePerTime);
        tagText = findViewById(R.id.tvTag);
        addressText = findViewById(R.id.tvAddress);
        favoritesButton = findViewById(R.id.btnFavorites);
        tabLayout = findViewById(R.id.tabContent);
        contentPager = findViewById(R.id.vpContent);
        // fade the toolbar in as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // With a total scroll range of 300, an offset of 0 gives alpha 0, -150 gives 0.5 and
                // -300 gives 1.
                toolbarLayout.setAlpha(-verticalOffset * 1f / appBarLayout.getTotalScrollRange());
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        init();
        loadProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLightStatusBar(true);
    }

    /**
     * Any caller must supply the "user_id" int extra that is set here; without it, loadProfile and
     * clickFavorites both send 0.
     */
    public static void start(Context context, int user_id) {
        Intent intent = new Intent(context, ProfileInfoActivity.class);
        intent.putExtra("user_id", user_id);
        context.startActivity(intent);
    }

    /**
     * Requests the profile of the user in the intent extra. The reply is parsed into a User, and
     * user_type picks the layout: the unused layout is set to GONE and the other to VISIBLE. The
     * tab pages are built from the parsed user_id, while the toolbar title is filled in both
     * branches.
     */
    public void loadProfile() {
        ApiRequest req = new ApiRequest(ProfileApi.PROFILE);
        req.add("user_id", getIntent().getIntExtra("user_id", 0));
        req.setCancelSign(cancelSign);

        HttpQueue.inst().add(req, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement jsonObj, String msg) {
                User user = JSONUtils.fromJson(jsonObj, User.class);
                // The avatar URL comes from the user's pathname and is used only in the personal
                // branch; the business branch builds a banner URL from the same pathname.
                String avatar = AvatarUrls.getAvatarUrl(user.getPathname());
                // Only type 0 is treated as a regular user; every other value, not just one
                // business code, takes the else branch.
                if (user.getUser_type() == 0) {
                    // 普通用户
                    personalLayout.setVisibility(View.VISIBLE);
                    businessLayout.setVisibility(View.GONE);

                    // 使用avatar添充大头像
                    Glide.with(getContext()).load(avatar).apply(RequestOptions.circleCropTransform()).into(avatarImage);
                    // 使用avatar填充模糊头像
                    Glide.with(getContext()).load(avatar).apply(new RequestOptions().transforms(new Transformation[]{new BlurTransformation(getContext(), 25.0F)})).transition(new DrawableTransitionOptions().crossFade()).into(headerImage);
                    // The blurred header is drawn at 70% opacity: 0.7 × 255 = 178.5, which the int
                    // cast turns into 178.
                    headerImage.setImageAlpha((int) (0.7f * 255));
                    idAliasText.setText("扫吧号：" + user.getId_alias());
                    //TODO: motto 个性签名.

                    //init tab & pager
                    contentPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
                            new String[]{"画册", "喜欢"},
                            new Fragment[]{
                                PaintingFragment.newInstance(user.getUser_id()),
                                LikesFragment.newInstance(user.getUser_id())
                            }));
                    // The tab titles passed here match the adapter's titles, so each tab lines up
                    // with its page.
                    tabLayout.setViewPager(contentPager, new String[]{"画册", "喜欢"});
                } else {
                    //商家
                    UserProfileBusiness business = JSONUtils.fromJson(jsonObj, UserProfileBusiness.class);
                    personalLayout.setVisibility(View.GONE);
                    businessLayout.setVisibility(View.VISIBLE);

                    //使用banner填充大banner
                    String banner = AvatarUrls.getBannerUrl(user.getPathname());
                    Glide.with(getContext()).load(banner).into(headerImage);
                    titleText.setText(user.getId_alias());
                    //TODO 缺少motto.
                    pricePerTimeText.setText("￥" + business.getPrice_per_time());
                    tagText.setText(business.getTags());
                    addressText.setText(business.getAddress());
                    // The selected state stands for "already favorited", and clickFavorites reads
                    // it to choose between adding and removing.
                    favoritesButton.setSelected(user.isFavorited());
                    neonLightView.start();

                    //init tab & viewpager
                    contentPager.setOffscreenPageLimit(3);
                    contentPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
                            new String[]{"卡片", "画册", "喜欢"},
                            new Fragment[]{
                                CardFragment.newInstance(user.getUser_id()),
                                PaintingFragment.newInstance(user.getUser_id()),
                                LikesFragment.newInstance(user.getUser_id()),
                            }));
                    tabLayout.setViewPager(contentPager, new String[]{"卡片", "画册", "喜欢"});
                }
                toolbarTitle.setText(user.getId_alias());
                Logger.d(System.currentTimeMillis());
            }

            @Override
            public void onError(int what, int code, String msg) {
                // On failure only a toast appears; both layouts keep whatever visibility the
                // layout file gives them.
                ToastUtils.show("请求错误，请重试");
            }
        });
    }

    public void clickFavorites(View v) {
        // An unselected button means not yet favorited, so the click adds the favorite; a selected
        // button means the click removes it. For example, with the button selected, adding is
        // false and REMOVE_FAVORITE is sent.
        final boolean adding = !favoritesButton.isSelected();
        ApiRequest req = new ApiRequest(adding ? FavoriteApi.ADD_FAVORITE : FavoriteApi.REMOVE_FAVORITE);
        // The target is the profile's id from the intent extra, the same value that loadProfile
        // requested.
        req.add("to_user_id", getIntent().getIntExtra("user_id", 0));
        req.setCancelSign(cancelSign);

        HttpQueue.inst().add(req, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement jsonObj, String msg) {
                // The button takes the state this request asked for, only after a successful
                // response, so a failed request leaves the button unchanged.
                if (!adding) {
                    favoritesButton.setSelected(false);
                    ToastUtils.show("取消收藏");
                } else {
                    favoritesButton.setSelected(true);
                    ToastUtils.show("已收藏");
                }
            }
        });

    }

    public void clickPromotionInfo(View v) {
        // Opens the promotion page in PromotionInfoActivity under a fixed title.
        PromotionInfoActivity.open(getContext(), "促销活动",
                "https://www.douyinvideo.net/magic/runtime/?id=4164&iid=YOUR_IID&u_code=YOUR_U_CODE");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void init() {

    }


}
