/*
 * Inflates each SDK screen layout and checks that every view id its code looks up exists with the
 * class the code casts it to, along with the layout-param types and sizes some screens read. It
 * also checks NiuLoadingView's delayed show and cancel, where RoundCornerImageView draws a border
 * set after layout, and that every SDK activity, listed by name or found among the compiled
 * classes, is declared in the manifest with a theme that turns the action bar off.
 */
package com.ss.android.ugc.aweme.niu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.lottie.LottieAnimationView;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.impl.rain.inapp.PushWindowScrollView;
import com.bytedance.ug.sdk.niu.impl.share.ui.LineGradientButton;
import com.bytedance.ug.sdk.niu.impl.share.ui.NiuDownloadProgressView;
import com.bytedance.ug.sdk.niu.impl.widget.NiuLoadingView;
import com.bytedance.ug.sdk.niu.impl.widget.NumberTextView;
import com.bytedance.ug.sdk.niu.impl.widget.RoundCornerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * Each screen's layout inflates and holds every view its code looks up, of the type the code
 * casts it to.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {

    /**
     * Short aliases for the expected view classes; V matches any View, so for those ids only
     * presence is checked.
     */
    private static final Class<?> TV = TextView.class, IV = ImageView.class, RL = RelativeLayout.class,
            V = View.class, RC = RoundCornerImageView.class, LOADING = NiuLoadingView.class,
            BTN = LineGradientButton.class;

    private final Context context = RuntimeEnvironment.getApplication();

    /** Layout id, then (view id, type) pairs. */
    private FrameLayout assertScreen(int layout, Object... views) {
        // Inflating into a FrameLayout with attachToRoot true gives the layout's root FrameLayout
        // params and lets findViewById search the whole inflated tree.
        FrameLayout parent = new FrameLayout(context);
        LayoutInflater.from(context).inflate(layout, parent, true);
        // views alternates a view id and its expected class, for example R.id.iv_close then IV; an
        // odd count would run past the end of the array.
        for (int i = 0; i < views.length; i += 2) {
            View view = parent.findViewById((Integer) views[i]);
            String name = context.getResources().getResourceEntryName((Integer) views[i]);
            // A missing id gives a null view, which isInstance rejects, so absence also fails with
            // a "layout/id is null" message.
            assertTrue(context.getResources().getResourceEntryName(layout) + "/" + name + " is " + view,
                    ((Class<?>) views[i + 1]).isInstance(view));
        }
        // Returns the parent so callers can inspect layout params of the inflated views.
        return parent;
    }

    @Test
    public void taskDialogs() {
        assertScreen(R.layout.niu_dialog_gold_add_money, R.id.iv_close, IV, R.id.tv_title, TV,
                R.id.tv_title_money, TV, R.id.tv_unit, TV, R.id.rl_confirm, V, R.id.tv_confirm, TV,
                R.id.tv_red_packet_small, TV, R.id.tv_red_packet_big, TV, R.id.tv_add_money, TV,
                R.id.tv_red_packet_small_unit, TV, R.id.tv_red_packet_big_unit, TV);
        assertScreen(R.layout.niu_dialog_gold_shrink, R.id.iv_close, IV, R.id.tv_title, TV,
                R.id.tv_sub_title, TV, R.id.rl_confirm, V, R.id.tv_confirm, TV, R.id.tv_bubble, TV);
        // The three app logos must be RoundCornerImageView, not plain ImageView.
        assertScreen(R.layout.niu_dialog_gold_top_limit, R.id.tv_title, TV, R.id.tv_sub_title, TV,
                R.id.tv_confirm, TV, R.id.ll_app_list, V, R.id.rl_root, RL, R.id.rl_app_2, V, R.id.rl_app_3, V,
                R.id.iv_app_logo_1, RC, R.id.tv_app_name_1, TV, R.id.iv_app_logo_2, RC, R.id.tv_app_name_2, TV,
                R.id.iv_app_logo_3, RC, R.id.tv_app_name_3, TV);
        assertScreen(R.layout.dialog_profit_daily, R.id.iv_close, IV, R.id.tv_had_got_coin, TV,
                R.id.tv_unit, TV, R.id.rl_confirm, V, R.id.tv_confirm, TV, R.id.tv_title, TV,
                R.id.tv_sub_title, TV, R.id.iv_app_logo_1, RC, R.id.tv_app_name_1, TV,
                R.id.iv_app_logo_2, RC, R.id.tv_app_name_2, TV, R.id.iv_app_logo_3, RC,
                R.id.tv_app_name_3, TV, R.id.iv_app_logo_4, RC, R.id.tv_app_name_4, TV);
        // hideAppList casts the confirm button's params
        assertTrue(assertScreen(R.layout.niu_dialog_gold_top_limit).findViewById(R.id.rl_confirm)
                .getLayoutParams() instanceof RelativeLayout.LayoutParams);
    }

    @Test
    public void shareAndAccountDialogs() {
        // The image and video share dialogs expose the same ids and types.
        for (int layout : new int[]{R.layout.niu_image_share_dialog, R.layout.niu_video_share_dialog}) {
            assertScreen(layout, R.id.layout_content, RL, R.id.img_close, IV, R.id.img_preview, RC,
                    R.id.btn_to_save_and_share, BTN);
        }
        assertScreen(R.layout.niu_token_share_dialog, R.id.layout_content, RL, R.id.close_icon, IV,
                R.id.title, TV, R.id.sub_title, TV, R.id.content, TV, R.id.btn_to_paste, BTN);
        assertScreen(R.layout.niu_invite_succeed_dialog, R.id.tv_title, TV, R.id.tv_subtitle, TV,
                R.id.layout_invite_result, RL, R.id.img_close, IV, R.id.btn_confirm, BTN);
        assertScreen(R.layout.niu_main_page_reflux_dialog, R.id.tv_title, TV, R.id.tv_subtitle, TV,
                R.id.img_center, IV, R.id.layout_go_douyin, LinearLayout.class, R.id.go_douyin_desc, TV,
                R.id.img_close, IV, R.id.btn_confirm, BTN);
        // the card layout reads the bounds of the cards row from its layout params
        LinearLayout cards = assertScreen(R.layout.niu_recognize_token_dialog, R.id.tv_title, TV,
                R.id.tv_subtitle, TV, R.id.linear_layout_cards, LinearLayout.class, R.id.img_close, IV,
                R.id.btn_confirm, BTN).findViewById(R.id.linear_layout_cards);
        // Both dimensions must be fixed sizes: MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // negative and would fail.
        assertTrue(cards.getLayoutParams().width > 0 && cards.getLayoutParams().height > 0);
        assertScreen(R.layout.niu_teen_mode_dialog, R.id.tv_title, TV, R.id.img_close, IV, R.id.btn_confirm, BTN);
        assertScreen(R.layout.dialog_account_common, R.id.tv_title, TV, R.id.tv_content, TV,
                R.id.iv_close, IV, R.id.tv_btn, BTN);
    }

    @Test
    public void redPacketPageAndLoadingDialogs() throws Exception {
        // The loading view on the red-packet page must be NiuLoadingView.
        FrameLayout page = assertScreen(R.layout.niu_activity_redpacket, R.id.redpacket_header, FrameLayout.class,
                R.id.rl_confirm, V, R.id.go_to_collect_card, TV, R.id.normal_header, V,
                R.id.redpacket_reward_amount, TV, R.id.redpacket_reward_type, TV, R.id.redpacket_wallet, TV,
                R.id.iv_error_img, IV, R.id.error_header, V, R.id.rl_error_no_retry, V, R.id.rl_error_retry, V,
                R.id.redpacket_error_title, TV, R.id.redpacket_error_subtitle, TV, R.id.rl_retry, V,
                R.id.rl_icon, V, R.id.iv_icon, IV, R.id.redpacket_title, TV, R.id.img_back, IV,
                R.id.tv_redpacket_reward_hint, TV, R.id.niu_loading_view, LOADING);
        // the page moves the header and the back button through RelativeLayout params
        assertTrue(page.findViewById(R.id.redpacket_header).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        assertTrue(page.findViewById(R.id.img_back).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        // amounts use the number font from the assets
        assertTrue(page.findViewById(R.id.redpacket_reward_amount) instanceof NumberTextView);
        // The SDK config is initialised with the application before the font is loaded from the
        // assets; a null typeface means the load failed.
        NiuSDKConfigManager.getInstance().init(RuntimeEnvironment.getApplication(), null);
        assertTrue(NumberTextView.loadTypeface("Byte-Number-center-v1.ttf") != null);
        // The plugin and share loading dialogs both host a NiuLoadingView.
        assertScreen(R.layout.niu_bullet_plugin_load_dialog, R.id.niu_bullet_loading, LOADING);
        assertScreen(R.layout.niu_share_loading_dialog, R.id.niu_share_loading, LOADING);
    }

    @Test
    public void loadingViewShowsOnlyAfterItsDelayAndHideCancelsAPendingShow() {
        NiuLoadingView loading = new NiuLoadingView(context);
        // With a 500 ms delay the view is still GONE after 400 ms and becomes VISIBLE once the
        // clock reaches 500 ms; idleFor advances the main looper's clock.
        loading.setDelayShowMs(500);
        loading.showDelayed();
        shadowOf(context.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, loading.getVisibility());
        shadowOf(context.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, loading.getVisibility());

        // The pending show queued between the two hide calls is cancelled, so after a full second
        // the view is still GONE.
        loading.hide();
        loading.showDelayed();
        loading.hide();
        shadowOf(context.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void aBorderSetAfterLayoutIsDrawnInsideTheView() {
        RoundCornerImageView logo = new RoundCornerImageView(context);
        // Laid out at 100x100 first, so the border is applied to a view that already has its size.
        logo.layout(0, 0, 100, 100);
        logo.setBorder(10, Color.WHITE);
        RectF border = new RectF();
        // Canvas whose drawPath only records the bounds of the path it is given, so the last path
        // drawn is the one compared.
        logo.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(android.graphics.Path path, Paint paint) {
                path.computeBounds(border, true);
            }
        });
        // The 10 px border is stroked on a path inset by half its width: 5 on the left and top,
        // 100 - 5 = 95 on the right and bottom.
        assertEquals(new RectF(5, 5, 95, 95), border);
    }

    @Test
    public void preheatAndRainDialogs() {
        // The card-collect confirm area must be a RelativeLayout, not just any View.
        assertScreen(R.layout.dialog_card_collect, R.id.tv_content, TV, R.id.rl_confirm, RL,
                R.id.tv_confirm, TV, R.id.iv_close, IV);
        assertScreen(R.layout.dialog_order_big_redpacket, R.id.iv_close, IV, R.id.iv_open, IV,
                R.id.iv_icon, IV, R.id.tv_title, TV, R.id.tv_sub_title, TV);
        // The background animation must be a LottieAnimationView.
        assertScreen(R.layout.niu_dialog_red_packet_gold, R.id.iv_close, IV, R.id.rl_header_success, V,
                R.id.tv_title, TV, R.id.tv_gold, TV, R.id.tv_unit, TV, R.id.rl_header_fail, V,
                R.id.iv_niu_image, IV, R.id.tv_error_msg, TV, R.id.tv_reward_check, TV, R.id.rl_confirm, V,
                R.id.tv_btn_text, TV, R.id.iv_bg, IV, R.id.lv_bg, LottieAnimationView.class, R.id.rl_root, RL);
        assertScreen(R.layout.dialog_new_year_rain, R.id.tv_title, TV, R.id.tv_content, TV,
                R.id.rl_btn, V, R.id.tv_btn, TV, R.id.lv_close, IV);
        assertScreen(R.layout.dialog_niu_redpacket_rain, R.id.rl_btn, V, R.id.tv_btn, TV,
                R.id.iv_close, IV, R.id.iv_icon, IV, R.id.tv_tips, TV, R.id.tv_content, TV, R.id.tv_countdown, TV);
    }

    @Test
    public void bannersAndProgress() {
        // Both notification layout versions expose the same ids, with a PushWindowScrollView as
        // the scrolling root.
        for (int layout : new int[]{R.layout.dialog_niu_inapp_notification, R.layout.dialog_niu_inapp_notification_v2}) {
            assertScreen(layout, R.id.root_scroll_view, PushWindowScrollView.class, R.id.notification_root, V,
                    R.id.tv_app_name, TV, R.id.iv_icon, IV, R.id.notification_title, TV,
                    R.id.notification_subtitle, TV, R.id.icon_redpackage_rain, IV);
        }
        assertScreen(R.layout.dialog_pop_window, R.id.tv_title, TV, R.id.tv_content, TV, R.id.iv_icon, IV);
        assertScreen(R.layout.niu_download_progress_dialog, R.id.share_download_pv, NiuDownloadProgressView.class);
        assertScreen(R.layout.niu_layout_loading_view, R.id.iv_loading_icon, IV);
    }

    @Test
    public void everyActivityIsDeclaredWithoutActionBar() throws Exception {
        // A TreeSet keeps names in order and merges an activity that is both listed and found on
        // disk into one entry.
        Set<String> names = new TreeSet<>();
        for (String name : new String[]{"device.AccountCommonDialog", "device.AccountConflictDialog",
                "preheat.CardCollectOrderDialog", "preheat.SpringGoldRedPacketDialog", "preheat.SpringRedPacketDialog",
                "rain.NewYearRainDialog", "rain.NiuRedPacketRainDialog", "share.ui.NiuInviteSucceedDialog",
                "share.ui.NiuMainPageRefluxDialog", "share.ui.NiuRecognizeTokenDialog", "share.ui.NiuTeenModeDialog",
                "task.NiuFlexibleDialog", "task.NiuChuxiFlexibleDialog", "task.NiuGoldAddMoneyDialog",
                "task.NiuGoldShrinkDialog", "task.NiuGoldTopLimitDialog", "task.NiuProfitDailyDialog",
                "rain.inapp.InAppNotificationActivity", "rain.inapp.LanternNotificationActivity",
                "preheat.NiuRedPacketActivity"}) {
            names.add("com.bytedance.ug.sdk.niu.impl." + name);
        }
        // and every concrete activity the build compiles
        String base = "com/bytedance/ug/sdk/niu/impl/dialog/BaseDialogActivity.class";
        // Stripping the class's relative path from its resource path leaves the classpath root
        // directory that holds the compiled classes.
        String path = getClass().getClassLoader().getResource(base).getPath();
        Path root = Paths.get(path.substring(0, path.length() - base.length()));
        // Both package trees are walked; try-with-resources closes the file streams.
        try (Stream<Path> files = Stream.concat(Files.walk(root.resolve("com/bytedance/ug/sdk/niu")),
                Files.walk(root.resolve("com/bytedance/ug/sdk/luckycat")))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Relative paths become dotted names; non-class files and nested classes, whose
                // names contain "$", are skipped.
                String name = root.relativize(file).toString().replace('/', '.');
                if (!name.endsWith(".class") || name.contains("$")) {
                    continue;
                }
                // Drops the six-character ".class" suffix and loads without initialising, so no
                // static initialiser runs.
                Class<?> c = Class.forName(name.substring(0, name.length() - 6), false, getClass().getClassLoader());
                // Only concrete Activity subclasses are added; abstract bases such as
                // BaseDialogActivity are skipped.
                if (Activity.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                    names.add(c.getName());
                }
            }
        }
        for (String name : names) {
            // getActivityInfo throws for a component missing from the manifest, so an undeclared
            // activity fails the test.
            ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(context, name), 0);
            // A fresh context per activity, so setTheme applies only that activity's theme.
            Context themed = context.createPackageContext(context.getPackageName(), 0);
            themed.setTheme(info.getThemeResource());
            // getBoolean falls back to true when the theme leaves windowActionBar unset, so each
            // theme must set it to false explicitly.
            TypedArray a = themed.obtainStyledAttributes(new int[]{android.R.attr.windowActionBar});
            assertEquals(name, false, a.getBoolean(0, true));
            // Returns the TypedArray to the system before the next activity is checked.
            a.recycle();
        }
    }
}
