/*
 * Shows a top-of-screen banner in a single static PopupWindow and slides it in from above. It
 * slides the banner out after 6 s, on an upward fling, or after a click that opens a schema or the
 * task tab. show builds the window when none exists, fills in the title, content and icon, and
 * reports the display to DialogActivityManager with onDialogShow. dismiss reports onDialogDismiss
 * and tryShowDialog, so the next queued dialog can appear. All state is static and shared across
 * calls, and a lifecycle callback dismisses or discards the window when its activity is destroyed.
 */
package com.bytedance.ug.sdk.niu.impl.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.api.callback.IDialogCallback;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.feedback.ImageLoader;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;
import com.bytedance.ug.sdk.niu.impl.util.SchemaUtils;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.luckycat.LuckyCatNiuStatusManager;
import com.bytedance.ug.sdk.niu.impl.rain.ActivityStateChecker;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.ss.android.ugc.aweme.niu.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 顶部popWindow
 */
public class PopWindowDialog {

    /**
     * One window is shared by all activities. Its content view is inflated with the activity
     * passed to show and reused until that activity is destroyed.
     */
    private static PopupWindow popupWindow;
    /**
     * Recreated on every show with that show's activity, and the touch listener reads this field
     * when each event arrives.
     */
    private static GestureDetector gestureDetector;
    /**
     * Content height in pixels, which stays 0 until the first layout pass. A value of 1 or less
     * counts as unmeasured and skips the slide animations. Once measured it is kept for later
     * shows.
     */
    private static float popViewHeight;
    /**
     * Link from the latest model, read by handleClick and overwritten on every show.
     */
    private static String schema;
    /**
     * Activity of the latest show that completed without an exception. It is held weakly so the
     * banner does not keep a destroyed activity alive, and dismiss clears it.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * Incremented by each show so only the newest show's 6 s timer can close the banner. For
     * example, show A at 0 s takes token 1 and show B at 4 s takes token 2. A's timer at 6 s sees
     * 1 ≠ 2 and does nothing, and B's timer closes the banner at 10 s.
     */
    private static int showToken;

    /**
     * Registered once, when the window is first built. It dismisses if the destroyed activity
     * is the one the window was last shown on, and drops the window if its views use that activity.
     */
    private static LifeCycleManager.AppLifecycleCallback lifecycleCallback = new LifeCycleManager.AppLifecycleCallback() {
        @Override
        public void onEnterForeground() {

        }

        @Override
        public void onEnterBackground() {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activityRef != null) {
                Activity cachedActivity = activityRef.get();
                if (cachedActivity != null && activity == cachedActivity) {
                    NiuLogger.info("PopWindowDialog", "onActivityDestroyed() 关闭弹窗");
                    dismiss();
                }
            }
            // The content view's context is the activity it was inflated with. Setting the window
            // to null makes the next show inflate with a live activity, even when the window was
            // not showing.
            if (popupWindow != null && popupWindow.getContentView() != null
                    && popupWindow.getContentView().getContext() == activity) {
                dismiss();
                popupWindow = null;
            }
        }
    };

    /**
     * popWindow 弹窗模型
     */
    public static class PopWindowModel implements Serializable {
        /**
         * Title and content are rendered as HTML, and an empty iconUrl keeps the default icon.
         * schema is read when the banner is clicked.
         */
        public String title;
        public String content;
        public String iconUrl;
        public String schema;
    }

    /**
     * 显示 popWindow弹窗
     *
     * @param activity 前台Activity
     * @param model    弹窗模型
     */
    public static synchronized void show(final Activity activity, final PopWindowModel model,
                                         IDialogCallback dialogCallback) {
        NiuLogger.info("PopWindowDialog", "show() on call; model == null ? " + (model == null));
        // Returns before touching the dialog queue, so a finishing activity or a null model
        // records no show.
        if (ActivityStateChecker.isActivityFinishing(activity)
                || model == null) {
            NiuLogger.info("PopWindowDialog", "show() activity is finish or model == null; return;");
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            // An existing banner is closed first, and that close reports a dismiss and asks the
            // queue for the next dialog before this show registers.
            dismiss();
        }

        // 主页可见时不展示弹窗
        if (LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu()) {
            // Returns after the possible dismiss above but before onDialogShow, so this banner is
            // never counted as shown.
            NiuLogger.info("PopWindowDialog", "show() activity is isMainPageVisible(); return;");
            return;
        }

        // The callback is set before onDialogShow so it is in place when the show is reported.
        DialogActivityManager.setDialogCallback(dialogCallback);

        NiuLogger.info("PopWindowDialog", "real show()");
        DialogActivityManager.onDialogShow();

        try {
            //初始时或所属Activity销毁后，新建popwindow，配置内容，后续只更改数据
            if (popupWindow == null) {
                popupWindow = new PopupWindow();
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layout = new LinearLayout(activity);
                // With a non-null root, inflate attaches the layout to that LinearLayout and
                // returns the LinearLayout, so the LinearLayout becomes the window's content view.
                View contentView = inflater.inflate(R.layout.dialog_pop_window, layout);
                popupWindow.setContentView(contentView);
                popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                LifeCycleManager.getInstance().addLifecycleCallback(lifecycleCallback);
            }
            // Anchored to the activity's decor view at the top edge, with zero offsets and the
            // full screen width.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);

            View contentView = popupWindow.getContentView();
            if (contentView != null) {
                // 先让控件不可见，在消息队列里让其以动画方式出现
                contentView.setVisibility(View.INVISIBLE);
            }

            // The height is unknown on the first show, so the slide-in is posted to run after
            // layout, when getHeight returns the real size. Later shows use the cached height and
            // animate at once.
            if (popViewHeight <= 1) {
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        popViewHeight = popupWindow.getContentView().getHeight();
                        // 以动画方式展示，从顶部滑入
                        withAnimationShow();
                    }
                });
            } else {
                withAnimationShow();
            }

            TextView tvTitle = popupWindow.getContentView().findViewById(R.id.tv_title);
            TextView tvContent = popupWindow.getContentView().findViewById(R.id.tv_content);
            ImageView ivIcon = popupWindow.getContentView().findViewById(R.id.iv_icon);
            // 默认图
            ivIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.niu_icon_popup_default));

            NameMatcher.applyFont(tvTitle);
            // An empty title or content clears the text from the previous show.
            if (!TextUtils.isEmpty(model.title)) {
                tvTitle.setText(Html.fromHtml(model.title));
            } else {
                tvTitle.setText("");
            }
            if (!TextUtils.isEmpty(model.content)) {
                tvContent.setText(Html.fromHtml(model.content));
            } else {
                tvContent.setText("");
            }
            if (!TextUtils.isEmpty(model.iconUrl)) {
                // A cached bitmap is applied at once, and otherwise the loader fills the view when
                // the image arrives.
                Bitmap bitmap = ImageLoader.getCachedBitmap(model.iconUrl);
                if (bitmap != null) {
                    ivIcon.setImageBitmap(bitmap);
                } else {
                    ImageLoader.loadImage(ivIcon, model.iconUrl);
                }
            }
            schema = model.schema;

            // 点击处理
            contentView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    NiuLogger.info("PopWindowDialog", "onClick()");
                    handleClick(activity);
                }
            });

            // 开启长按，并交由手势检测处理上滑关闭
            contentView.setLongClickable(true);
            gestureDetector = new GestureDetector(activity, gestureListener);
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });

            // 自动隐藏 pop window
            final int token = ++showToken;
            // new Handler() binds to the calling thread's looper, so show must run on a thread
            // with a looper, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (token == showToken
                            && popupWindow != null
                            && popupWindow.isShowing()) {
                        withAnimationDismiss();
                    }
                }
            }, 6000);

            // Set only after every step above succeeds, so a failed show leaves the previous
            // reference in place.
            activityRef = new WeakReference<Activity>(activity);
        } catch (Throwable e) {
            NiuLogger.error("PopWindowDialog", e.getMessage());
            // onDialogShow was already reported, so the close must be reported as well. dismiss
            // does this when the window is up, and otherwise the queue is told directly so it does
            // not stall.
            if (popupWindow != null && popupWindow.isShowing()) {
                dismiss();
            } else {
                DialogActivityManager.onDialogDismiss();
                DialogActivityManager.tryShowDialog();
            }
        }
    }

    private static GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            NiuLogger.info("PopWindowDialog", "开始滑动");

            // The fling must travel upward by more than 50 px with any vertical speed. For
            // example, a touch down at y=120 and up at y=40 gives 80 > 50 and closes the banner.
            // Returning false leaves the event unconsumed.
            if (e1.getY() - e2.getY() > 50 && Math.abs(velocityY) > 0) {
                NiuLogger.info("PopWindowDialog", "向上手势, 上滑关闭");
                withAnimationDismiss();
            }
            return false;
        }
    };

    /**
     * 关闭 popWindow 弹窗
     */
    public synchronized static void dismiss() {
        if (popupWindow == null) {
            return;
        }
        NiuLogger.info("PopWindowDialog", "dismiss() isShowing = " + popupWindow.isShowing());

        try {
            // Only a window that is showing reports to the queue, so a second call, such as the
            // animation end followed by activity destruction, reports once.
            if (popupWindow.isShowing()) {
                try {
                    // The inner catch lets a failing PopupWindow.dismiss still report the close
                    // and release the queue.
                    popupWindow.dismiss();
                } catch (Throwable e) {
                    NiuLogger.error("PopWindowDialog", e.getMessage());
                }
                DialogActivityManager.onDialogDismiss();
                DialogActivityManager.tryShowDialog();
                activityRef = null;
            }
        } catch (Throwable e) {
            NiuLogger.error("PopWindowDialog", e.getMessage());
        }
    }

    /**
     * 以动画方式关闭
     */
    private synchronized static void withAnimationDismiss() {
        if (popupWindow == null) {
            return;
        }

        View contentView = popupWindow.getContentView();
        if (contentView == null) {
            return;
        }

        NiuLogger.info("PopWindowDialog", "withAnimationDismiss() isShowing = " + popupWindow.isShowing() + "; mPopViewHeight = " + popViewHeight);

        try {
            if (popupWindow.isShowing()) {
                // Without a measured height there is no distance to slide, so the banner closes at
                // once.
                if (popViewHeight < 1) {
                    dismiss();
                    return;
                }
                NiuLogger.info("PopWindowDialog", "withAnimationDismiss() AnimUtils.popupDialogAnim()");
                // Slides from 0 to minus the height, so a 200 px banner moves 200 px up and off
                // screen. Both the end and cancel callbacks dismiss, so an interrupted animation
                // still removes the window.
                AnimUtils.animateTranslationY(contentView, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, 0, -popViewHeight);
            }
        } catch (Throwable e) {
            NiuLogger.error("PopWindowDialog", e.getMessage());
        }
    }

    /**
     * 以动画方式显示 popWindow
     */
    private synchronized static void withAnimationShow() {
        NiuLogger.info("PopWindowDialog", "withAnimationShow() on call; mPopViewHeight = " + popViewHeight);

        // If the measured height is 1 px or less, the content view keeps the INVISIBLE state that
        // show gave it.
        if (popupWindow == null || popViewHeight <= 1) {
            NiuLogger.info("PopWindowDialog", "withAnimationShow(); popupWindow == null || mPopViewHeight <= 1 is true; return");
            return;
        }

        try {
            View contentView = popupWindow.getContentView();
            if (contentView == null) {
                return;
            }
            // 以动画方式展示，从顶部滑入
            contentView.setVisibility(View.VISIBLE);
            AnimUtils.animateTranslationY(contentView, null, -popViewHeight, 0);

        } catch (Throwable e) {
            NiuLogger.error("PopWindowDialog", e.getMessage());
        }
    }

    /**
     * 点击处理，跳转schema
     *
     * @param activity 当前前台Activity
     */
    private static void handleClick(Activity activity) {
        // Checks run in order, and a finishing activity ends the click with no action at all. An
        // empty schema, the Niu page on top, or landscape orientation only closes the banner.
        if (ActivityStateChecker.isActivityFinishing(activity)) {
            NiuLogger.info("PopWindowDialog", "handClick() activity is finish; return;");
            return;
        }

        if (TextUtils.isEmpty(schema)) {
            //schema 不可用，关闭弹框
            withAnimationDismiss();
            return;
        }
        // 主页可见时直接关闭弹框
        if (LuckyCatNiuStatusManager.INSTANCE.isTopActivityNiu()) {
            withAnimationDismiss();
            return;
        }

        try {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                NiuLogger.info("PopWindowDialog", "handClick() 为横屏，直接关闭");
                withAnimationDismiss();
                return;
            }
        } catch (Throwable e) {
            // A failure reading the orientation is only logged, and the click carries on to
            // navigation.
            NiuLogger.info("PopWindowDialog", e.getMessage());
        }

        // The main schema either routes to the task tab or is opened directly, and the banner
        // slides away after either path.
        String finalMainSchema = SchemaUtils.getMainSchema(schema);
        boolean canGoToTaskTab = SchemaUtils.canGoToTaskTab(finalMainSchema);
        NiuLogger.info("PopWindowDialog", "handClick() canGoToTaskTab: " + canGoToTaskTab + ", finalMainSchema: " + finalMainSchema);
        if (canGoToTaskTab) {
            NiuSDKConfigManager.getInstance().goToTaskTab(activity, "popup_window");
        } else {
            // 业务真正跳转的逻辑
            NiuSDK.openSchema(activity, finalMainSchema);
        }
        withAnimationDismiss();
    }

}
