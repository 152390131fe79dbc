/*
 * Walks the list, profile, profile-edit and album-migration screens against a local API server
 * whose seed data fixes the users and contents. Session.signIn logs in as a seed account and
 * Session.launch opens a screen. Await pumps the main looper until the answers show in adapters,
 * views or toasts. Screens are started from the intents their own static start methods build, so
 * the extras they read are the ones real callers send. Tests that change seed data set it back for
 * the others.
 */
package com.telrevex.miaotu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huantansheng.easyphotos.AlbumActivity;
import com.telrevex.Await;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.common.PrefKeys;
import com.telrevex.miaotu.controller.content.PlayerActivity;
import com.telrevex.miaotu.controller.home.MessageActivity;
import com.telrevex.miaotu.controller.mine.AlbumPullActivity;
import com.telrevex.miaotu.controller.mine.ProfileEditActivity;
import com.telrevex.miaotu.controller.user.CardListActivity;
import com.telrevex.miaotu.controller.user.FavoritesActivity;
import com.telrevex.miaotu.controller.user.LikeListActivity;
import com.telrevex.miaotu.controller.user.ProfileInfoActivity;
import com.telrevex.miaotu.entity.content.Content;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list screens, profiles, profile editing and album migration against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Session.prepare();
    }

    /** The intent a screen's own start method makes, called from another activity. */
    private Intent started(java.util.function.Consumer<Activity> starter) {
        Activity from = Robolectric.setupActivity(Activity.class);
        starter.accept(from);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void myCardsListAndPlay() {
        Session.signIn("shop", "654321");
        // Signed in as the business seed account, the first card opens the player.
        CardListActivity activity = Session.launch(CardListActivity.class, started(from -> CardListActivity.start(from)));
        Await.until(() -> activity.getAdapter().getItemCount() > 0);
        assertEquals("扫吧咖啡菜单", activity.getAdapter().getItem(0).getTitle());
        Session.tapRow(activity.getRecyclerView(), 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // c2 is that card's pathname in the seed data.
        assertEquals("c2", play.getStringExtra("pathname"));
    }

    @Test
    public void favoritedUsersOpenTheirProfile() {
        // No sign-in is needed; the list shows user 1's favorites, and tapping the first opens
        // user 2's profile.
        FavoritesActivity activity = Session.launch(FavoritesActivity.class, started(from -> FavoritesActivity.startForUser(from, 1)));
        Await.until(() -> activity.getAdapter().getItemCount() > 0);
        assertEquals("扫吧咖啡", activity.getAdapter().getItem(0).getNickname());
        Session.tapRow(activity.getRecyclerView(), 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("user_id", 0));
    }

    @Test
    public void likedContentsPageAndSpan() {
        Session.signIn("demo", "123456");
        LikeListActivity activity = Session.launch(LikeListActivity.class, started(from -> LikeListActivity.start(from)));
        Await.until(() -> activity.getAdapter().getItemCount() > 0);
        // only the liked album work, the type the screen asks for, in one cell
        assertEquals("album_opus", activity.getAdapter().getItem(0).getContent_type());
        // A span size of 1 means an album work takes a single grid cell.
        assertEquals(1, activity.getSpanSize(0));
        // a later page that brings nothing keeps the items and shows no error
        activity.loadData(1);
        // loadData(1) asks for the second page, and the fixed wait lets its empty answer land.
        Await.until(() -> false);
        assertEquals(1, activity.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.getRecyclerView().getVisibility());
        Content other = new Content();
        other.setContent_type("video");
        // A content type other than album is refused with a toast instead of being opened.
        activity.onItemClick(0, null, other);
        assertEquals("不支持的类型", ShadowToast.getTextOfLatestToast());
        // signed out, the first page fails and the error view takes the list's place
        UserManager.getInstance().setUser(null);
        // The stored token is emptied as well, so the next request goes out without credentials.
        SharePreUtils.write(PrefKeys.TOKEN, "");
        activity.loadData(0);
        // A failure on page 0 hides the list, while the empty later page above left it showing.
        Await.until(() -> activity.getRecyclerView().getVisibility() == View.GONE);
        assertEquals("加载失败，下拉重试", ((TextView) activity.findViewById(com.telrevex.ui.R.id.tvStatus)).getText().toString());
    }

    @Test
    public void messagesNeedSignIn() {
        MessageActivity out = Session.launch(MessageActivity.class, started(from -> MessageActivity.start(from)));
        // Without sign-in the screen finishes at once with a toast.
        assertTrue(out.isFinishing());
        assertEquals("登录信息过期，请重新登录", ShadowToast.getTextOfLatestToast());
        Session.signIn("demo", "123456");
        MessageActivity activity = Session.launch(MessageActivity.class, started(from -> MessageActivity.start(from)));
        Await.until(() -> activity.getAdapter().getItemCount() > 0);
        assertEquals("欢迎", activity.getAdapter().getItem(0).getTitle());
    }

    /**
     * Opens the profile and waits for the pager's adapter, which is not yet set when launch
     * returns.
     */
    private ProfileInfoActivity profile(int userId) {
        ProfileInfoActivity activity = Session.launch(ProfileInfoActivity.class, started(from -> ProfileInfoActivity.start(from, userId)));
        ViewPager pager = activity.findViewById(R.id.vpContent);
        Await.until(() -> pager.getAdapter() != null);
        return activity;
    }

    @Test
    public void personalAndBusinessProfiles() {
        ProfileInfoActivity personal = profile(1);
        // User 1 is a personal profile with two tabs and no business block; user 2 below is a
        // business with a price and a cards tab first.
        assertEquals("扫吧号：saoba001", ((TextView) personal.findViewById(R.id.tvIdAlias)).getText().toString());
        assertEquals(2, ((ViewPager) personal.findViewById(R.id.vpContent)).getAdapter().getCount());
        assertEquals(View.GONE, personal.findViewById(R.id.llBusiness).getVisibility());

        ProfileInfoActivity business = profile(2);
        // The price is shown with the currency sign and two decimals.
        assertEquals("￥28.00", ((TextView) business.findViewById(R.id.tvPricePerTime)).getText().toString());
        assertEquals("卡片", ((ViewPager) business.findViewById(R.id.vpContent)).getAdapter().getPageTitle(0));
        business.clickPromotionInfo(null);
        assertNotNull(shadowOf(business).getNextStartedActivity());
        // the toolbar shows as the app bar collapses
        AppBarLayout appBar = business.findViewById(R.id.app_bar);
        // The app bar is measured and laid out by hand at 720 px wide so collapsing has offsets to
        // work with; setExpanded(false, false) collapses without animation, and the fixed wait
        // lets the offset listener run.
        appBar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        appBar.layout(0, 0, 720, appBar.getMeasuredHeight());
        appBar.setExpanded(false, false);
        Await.until(() -> false);
        assertTrue(business.findViewById(R.id.top_toolbar).getAlpha() > 0);
        // and stays at the top of the screen, where it is seen
        int[] toolbar = new int[2], screen = new int[2];
        business.findViewById(R.id.top_toolbar).getLocationInWindow(toolbar);
        ((View) appBar.getParent()).getLocationInWindow(screen);
        // The toolbar's top in the window is no higher than its parent's, so collapsing did not
        // push it off screen.
        assertTrue(toolbar[1] >= screen[1]);
    }

    @Test
    public void favoriteButtonFlipsOnlyOnSuccess() {
        // Signed out, the favorite request fails and the button keeps its state.
        ProfileInfoActivity signedOut = profile(2);
        View button = signedOut.findViewById(R.id.btnFavorites);
        signedOut.clickFavorites(button);
        Await.until(() -> false);
        assertFalse(button.isSelected());

        Session.signIn("demo", "123456");
        ProfileInfoActivity activity = profile(2);
        View favorite = activity.findViewById(R.id.btnFavorites);
        // The starting state depends on the seed and earlier tests, so the test flips it relative
        // to that and flips it back, leaving the data as it found it.
        boolean before = favorite.isSelected();
        activity.clickFavorites(favorite);
        Await.until(() -> favorite.isSelected() != before);
        assertEquals(before ? "取消收藏" : "已收藏", ShadowToast.getTextOfLatestToast());
        activity.clickFavorites(favorite);
        Await.until(() -> favorite.isSelected() == before);
        // A newly opened profile reads the state back from the server.
        assertEquals(before, profile(2).findViewById(R.id.btnFavorites).isSelected());
    }

    @Test
    public void profileEditChecksSavesAndUploadsAvatar() throws Exception {
        Session.signIn("demo", "123456");
        ProfileEditActivity activity = Session.launch(ProfileEditActivity.class, new Intent(app, ProfileEditActivity.class));
        EditText nickname = activity.findViewById(R.id.edtNickname), alias = activity.findViewById(R.id.edtIdAlias);
        assertEquals("saoba001", alias.getText().toString());
        // Each row holds a nickname, an alias and the expected toast: empty nickname, then empty
        // alias, then a 4-character alias against the 5-character minimum.
        String[][] refused = {{"", "abcde", "昵称不能为空"}, {"小扫", "", "扫吧号不能为空"}, {"小扫", "abcd", "扫吧号最低5个字"}};
        for (String[] c : refused) {
            nickname.setText(c[0]);
            alias.setText(c[1]);
            activity.saveProfile();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btnAvatar).performClick();
        // The avatar button opens the album library's picker for a result.
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        File picture = new File(app.getCacheDir(), "avatar.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("keyOfEasyPhotosResultPaths", picked));
        // Picking a picture uploads it, and the stored update time turning positive marks success.
        Await.until(() -> SharePreUtils.read(PrefKeys.AVATAR_UPDATED_AT, 0L) > 0);
        shadowOf(activity).receiveResult(album, Activity.RESULT_CANCELED, null);
        // After the cancelled pick the avatar view still holds no drawable.
        assertNull(((ImageView) activity.findViewById(R.id.ivAvatar)).getDrawable());

        nickname.setText("新昵称");
        alias.setText("saoba001");
        activity.saveProfile();
        Await.until(activity::isFinishing);
        // Saving updates both the signed-in user in memory and the cached user JSON.
        assertEquals("新昵称", UserManager.getInstance().getUser().getNickname());
        assertTrue(SharePreUtils.read(PrefKeys.USER_JSON, "").contains("新昵称"));
        // the other tests meet the seed's nickname again
        ProfileEditActivity again = Session.launch(ProfileEditActivity.class, new Intent(app, ProfileEditActivity.class));
        ((EditText) again.findViewById(R.id.edtNickname)).setText("小扫");
        again.saveProfile();
        Await.until(again::isFinishing);
    }

    @Test
    public void albumMigrationReadsTheCodeFromTheCamera() throws Exception {
        // Signed out, the migration screen finishes at once.
        assertTrue(Session.launch(AlbumPullActivity.class, new Intent(app, AlbumPullActivity.class)).isFinishing());
        Session.signIn("demo", "123456");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back camera with the shadow so Camera.open works. The probe reads the
        // preview size so the frames built below match the reader's dimensions. It is then
        // released so the screen can open the camera.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        Camera probe = Camera.open(0);
        Camera.Size size = probe.getParameters().getPreviewSize();
        probe.release();
        // left before the reader is set up, and again once it is: each return scans again
        ActivityController<AlbumPullActivity> controller = Robolectric.buildActivity(AlbumPullActivity.class, new Intent(app, AlbumPullActivity.class)).setup();
        controller.pause().resume();
        // 300 ms of looper time lets the reader's setup run between the two returns.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        controller.pause().resume();
        AlbumPullActivity activity = controller.get();
        QRCodeReaderView reader = activity.findViewById(R.id.qrView);

        // an unknown or empty code is refused, and the camera scans on
        for (int i = 0; i < 2; i++) {
            int shown = ShadowToast.shownToastCount();
            // MIG-0000 is refused; exactly one more toast per frame shows the reader neither stops
            // after a refusal nor reports a frame twice.
            reader.onPreviewFrame(nv21Of("MIG-0000", size.width, size.height), null);
            Await.until(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("转移码无效", ShadowToast.getTextOfLatestToast());
        }
        // An empty code is refused with a message of its own.
        activity.onQRCodeRead("", null);
        assertEquals("转移码无效，请重新扫描", ShadowToast.getTextOfLatestToast());
        reader.onPreviewFrame(nv21Of("MIG-2026", size.width, size.height), null);
        TextView result = activity.findViewById(R.id.tvResult);
        Await.until(() -> result.getVisibility() == View.VISIBLE);
        // A valid code shows the result text with the migrated count.
        assertTrue(result.getText().toString().contains("已迁移1张"));
    }

    /** A preview frame showing the text as a QR code, black on white. */
    private static byte[] nv21Of(String text, int width, int height) throws Exception {
        // The QR code is square, sized to the shorter side and placed in the top-left corner.
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter size,
        // width*height*3/2 bytes in all, so 640x480 takes 460 800; 128 is neutral chroma, which
        // leaves the frame grey.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            // Only luma is written: 0 for dark modules, 255 for light ones and for everything
            // outside the code.
            for (int x = 0; x < width; x++) frame[y * width + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
        }
        return frame;
    }
}
