/*
 * Shows one notification as a view added directly to the activity's WindowManager at the top of
 * the screen; it slides down on show and up on dismissal. The constructor inflates the layout.
 * show binds the model, attaches the view, starts the slide-in and schedules a slide-out after
 * 6000 ms. It also suppresses other dialogs through DialogActivityManager and listens for
 * dialog-show events so it can re-add itself. Drag, fling and tap gestures from
 * PushWindowScrollView move or remove the view, and each removal path ends in hideView, which
 * detaches the view and re-enables other dialogs through markDismissed.
 */
package com.bytedance.ug.sdk.niu.impl.rain.inapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ug.sdk.niu.api.event.DialogShowEvent;
import com.bytedance.ug.sdk.niu.base.callback.EventListener;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.feedback.ImageLoader;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ss.android.ugc.aweme.niu.R;

public class InAppNotificationView implements InAppDialog {
    private static final String TAG = "InAppNotification";

    private final Activity activity;
    private final InAppNotificationModel model;
    private final Handler handler;
    private final WindowManager windowManager;

    /**
     * The view currently in the window; rebuild swaps it for a freshly created copy, and it is
     * briefly null during the swap.
     */
    private ViewGroup currentView;
    /**
     * Height of the inflated view in pixels. It is filled after the first layout and reused by
     * later shows; 0 or 1 means not yet measured.
     */
    private int contentHeight;
    /**
     * Wall-clock time of the last successful attach. rebuild uses it to tell whether the 6000 ms
     * slide-out is about to fire.
     */
    private long shownTimeMillis;
    /**
     * Vertical offset of the view in pixels, never positive after a drag: 0 means fully shown and
     * negative values move the view up.
     */
    private int translationY;

    public InAppNotificationView(Activity activity, InAppNotificationModel model) {
        this.activity = activity;
        this.model = model;
        // Main-looper handler, so delayed tasks and click handling run on the UI thread whatever
        // thread the caller is on.
        this.handler = new Handler(Looper.getMainLooper());
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        translationY = 0;
        final View view = createView();

        currentView = (ViewGroup) view;
    }

    /**
     * Meanings of the flags: isAttached means added to the window and not hidden, isExpanded means
     * the slide-in is running, and isDismissing means the slide-out is running. isShowing combines
     * the three.
     */
    private boolean isAttached;
    private boolean isExpanded = false;
    private boolean isDismissing = false;
    /**
     * Set only once, inside markDismissed under its lock, so re-enabling other dialogs happens at
     * most once per view.
     */
    private volatile boolean isDismissed = false;
    private EventListener dialogShowCallback;

    /**
     * Fires 6000 ms after show even if the view is still on screen. It re-enables other dialogs
     * but does not remove this view.
     */
    private final Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            markDismissed();
        }
    };
    /**
     * Reads currentView when it runs, so after a rebuild it slides out the replacement view.
     */
    private final Runnable slideOutTask = new Runnable() {
        @Override
        public void run() {
            slideOut(currentView);
        }
    };

    /**
     * Both autoDismissTask and hideView call this; the isDismissed guard makes enableDialogs and
     * tryShowDialog run only on the first call.
     */
    private synchronized void markDismissed() {
        if (!isDismissed) {
            isDismissed = true;
            DialogActivityManager.enableDialogs(TAG);
            DialogActivityManager.tryShowDialog();
        }
    }

    private View createView() {
        final Activity activity = this.activity;
        final LayoutInflater mInflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the root is added straight to the WindowManager.
        final View root = mInflater.inflate(model.layoutId, null);

        final PushWindowScrollView scrollView = root.findViewById(R.id.root_scroll_view);

        scrollView.setOnScrollListener(new PushWindowScrollView.OnScrollListener() {

            @Override
            public void onScroll(float dx, float dy) {
                // Drags are ignored while the slide-in or slide-out animation runs.
                if (isExpanded || isDismissing) {
                    return;
                }
                // dy is positive when the finger moves up, so subtracting it raises the view; for
                // example, a 30px upward move from 0 gives -30. Clamping at 0 stops the view being
                // pulled below its resting place.
                translationY = (int) (translationY - dy);
                if (translationY > 0) {
                    translationY = 0;
                }
                root.setTranslationY(translationY);
            }

            @Override
            public void onFling(boolean isUpward) {
                if (isExpanded || isDismissing) {
                    return;
                }

                // Only an upward fling removes the view, animating it from its current offset to
                // its full height above rest. A downward fling leaves the view where it is.
                if (isUpward) {
                    AnimUtils.animateTranslationY(root, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            hideView(root);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            hideView(root);
                        }
                    }, translationY, -root.getMeasuredHeight());
                }
            }

            @Override
            public void onRelease() {
                if (isExpanded || isDismissing) {
                    return;
                }

                // A release at or below the resting place needs no snap-back.
                if (translationY >= 0) {
                    return;
                }

                // Less than half the height dragged up snaps back to 0, and half or more slides
                // out. For a 200px view, -90 snaps back while -100 slides out, because 100 < 100
                // is false.
                if (-translationY < root.getMeasuredHeight() / 2) {
                    AnimUtils.animateTranslationY(root, null, translationY, 0);
                } else {
                    slideOut(root);
                }
            }
        });

        final View notificationRoot = root.findViewById(R.id.notification_root);

        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                notificationRoot.getLayoutParams();
        // The window is laid out from the very top of the screen, so the card is pushed down by
        // the status bar height plus 10dp.
        layoutParams.topMargin = (int) (
                UIUtils.getStatusBarHeight(activity) + UIUtils.dip2Px(activity, 10));
        notificationRoot.setLayoutParams(layoutParams);

        final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is required for the detector to report the tap that
                // follows.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                try {
                    // Clearing isAttached first makes isShowing false unless the slide-in is still
                    // running, so a dialog-show event during the click does not trigger a rebuild.
                    isAttached = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener hears of the click before the view slides out. If the
                            // slide-out throws, the view is removed at once.
                            handleClick(activity);
                            try {
                                slideOut(root);
                            } catch (Exception ex) {
                                ThrowableExtension.printStackTrace(ex);
                                hideView(root);
                            }
                        }
                    });
                } catch (Exception e1) {
                    if (Logger.debug()) {
                        ThrowableExtension.printStackTrace(e1);
                    }
                }

                return true;
            }
        });
        notificationRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Every touch on the card goes to the gesture detector and is consumed here.
                return true;
            }
        });

        return root;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        // Full-width, content-height, translucent window anchored top-centre. FLAG_NOT_FOCUSABLE
        // keeps key input going to the activity.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = 99;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        return params;
    }

    @Override
    public void show() {
        final Activity activity = this.activity;
        if (activity == null
                || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            NiuLogger.warn(TAG, "handClick() activity is finish; return;");
            return;
        }

        // currentView can be null while rebuild is swapping views.
        final ViewGroup root = currentView;
        if (root == null) {
            return;
        }
        bindData(model, root);

        try {
            // Removing first means a repeated show does not add the same view twice. The expected
            // failure when the view is not attached is only logged in debug builds.
            try {
                windowManager.removeView(root);
            } catch (Exception e) {
                if (Logger.debug()) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            windowManager.addView(root, createLayoutParams());
            // Kept invisible until expandView starts, so the view does not appear at its final
            // place before sliding in.
            root.setVisibility(View.INVISIBLE);
            // The height is known only after the first layout pass, so the first show posts the
            // measurement and later shows reuse the stored value.
            if (contentHeight <= 1) {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        contentHeight = root.getHeight();
                        expandView(root, contentHeight);
                    }
                });
            } else {
                expandView(root, contentHeight);
            }

            isAttached = true;
            shownTimeMillis = System.currentTimeMillis();

            // Removing before posting keeps only one pending slide-out when show runs again.
            handler.removeCallbacks(slideOutTask);
            handler.postDelayed(slideOutTask, 6000);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            isAttached = false;

            if (Logger.debug()) {
                ThrowableExtension.printStackTrace(e);
            }

            hideView(root);
            return;
        }

        // The event subscription is tied to the activity's lifecycle and is made only when the
        // event class can be loaded.
        if (activity instanceof LifecycleOwner && isDialogShowEventAvailable()) {
            try {
                dialogShowCallback = new EventListener() {
                    @Override
                    public void onCall(Object event) {
                        handleDialogShow((DialogShowEvent) event);
                    }

                    public void handleDialogShow(DialogShowEvent event) {
                        if (event == null) {
                            return;
                        }

                        if (isShowing()) {
                            if (event.isShow()) {
                                // When another dialog is reported shown while this one is showing,
                                // rebuild adds a fresh copy of the view to the window and then
                                // removes the old one.
                                rebuild();
                            }
                        }
                    }
                };
                NiuEventBus.register((LifecycleOwner) activity, dialogShowCallback);
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // Other dialogs stay disabled until markDismissed runs, from either autoDismissTask or
        // hideView.
        DialogActivityManager.disableDialogs(TAG);

        // Posted on every show without removing an earlier post; runs after the first have no
        // effect because of markDismissed's guard.
        handler.postDelayed(autoDismissTask, 6_000);
    }

    private boolean isDialogShowEventAvailable() {
        try {
            // Returns false when the class cannot be loaded, which turns off the re-adding on
            // dialog-show events.
            return Class.forName("com.bytedance.ug.sdk.niu.api.event.DialogShowEvent") != null;
        } catch (Throwable throwable) {
        }
        return false;
    }

    private void bindData(InAppNotificationModel data, ViewGroup item) {
        final TextView tvAppName = item.findViewById(R.id.tv_app_name);
        if (tvAppName != null) {
            tvAppName.setText(ImageLoader.getAppName());
        }

        final ImageView ivIcon = item.findViewById(R.id.iv_icon);
        if (ivIcon != null) {
            ivIcon.setImageResource(ImageLoader.getAppIcon());
        }

        final TextView notificationTitle = item.findViewById(R.id.notification_title);
        final TextView notificationSubtitle = item.findViewById(R.id.notification_subtitle);
        final ImageView icon = item.findViewById(R.id.icon_redpackage_rain);

        // The layout must provide the title, subtitle and rain icon views; only the app name and
        // app icon views are optional.
        NameMatcher.applyFont(notificationTitle);

        // An empty title or content leaves whatever the layout holds. Both texts are parsed as
        // HTML.
        if (!TextUtils.isEmpty(data.title)) {
            notificationTitle.setText(Html.fromHtml(formatTitle(data, data.title)));
        }
        if (!TextUtils.isEmpty(data.content)) {
            notificationSubtitle.setText(Html.fromHtml(data.content));
        }

        if (!TextUtils.isEmpty(data.iconUrl)) {

            Bitmap cacheBitmap = ImageLoader.getCachedBitmap(data.iconUrl);

            // A cached bitmap is shown and made visible at once; otherwise ImageLoader is asked to
            // load the URL into the view.
            if (cacheBitmap != null) {
                icon.setImageBitmap(cacheBitmap);
                icon.setVisibility(View.VISIBLE);
            } else {
                ImageLoader.loadImage(icon, data.iconUrl);
            }
        }
    }

    /**
     * 重新构建 View，替换当前窗口中的 View
     */
    private synchronized void rebuild() {
        if (!isShowing()) {
            return;
        }

        // The old view stays in the window while the new one is added, and it is removed 170 ms
        // later.
        ViewGroup oldInAppDialog = currentView;
        currentView = null;

        final ViewGroup dialog = (ViewGroup) createView();
        // A rebuild during the slide-in places the copy at rest, because the new view is not
        // animated.
        if (isExpanded) {
            translationY = 0;
        }
        dialog.setTranslationY(translationY);

        bindData(model, dialog);

        try {
            windowManager.removeViewImmediate(dialog);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            windowManager.addView(dialog, createLayoutParams());
            currentView = dialog;

            // When 200 ms or less remain before the 6000 ms slide-out, it is moved to 170 ms from
            // now, the same moment the old view is removed. Example: shown at t=0 and rebuilt at
            // t=5900, 6000-5900=100 ≤ 200, so the slide-out runs at t=6070.
            if (shownTimeMillis + 6000 - System.currentTimeMillis() <= 200) {
                handler.removeCallbacks(slideOutTask);
                handler.postDelayed(slideOutTask, 170);
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        windowManager.removeViewImmediate(oldInAppDialog);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }, 170);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // If adding fails, the old view, still in the window, stays current.
            currentView = oldInAppDialog;
        }
    }

    /**
     * @param height 数据 ViewGroup 内部其相关 item 的布局所填充出来的 height
     */
    private void expandView(final ViewGroup dialog, long height) {
        // isExpanded stays true for the whole slide-in, which keeps isShowing true and blocks
        // drags. It is cleared when the animation ends or is cancelled.
        isExpanded = true;
        dialog.setVisibility(View.VISIBLE);
        // Slides from one full content height above rest down to offset 0.
        AnimUtils.animateTranslationY(dialog, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dialog.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isExpanded = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isExpanded = false;
            }
        }, -height, 0f);
    }

    @Override
    public boolean isShowing() {
        // A view that is sliding in counts as showing even when detached or dismissing.
        return (isAttached && !isDismissing) || isExpanded;
    }

    @Override
    public void dismissAnimated() {
        handler.removeCallbacks(slideOutTask);
        // Runs the slide-out now instead of waiting for the timer.
        slideOutTask.run();
    }

    @Override
    public void dismissImmediately() {
        hideView(currentView);
    }

    private String formatTitle(InAppNotificationModel data, String rawTitle) {
        // Without a start time the title is used unchanged.
        if (data.rainStartTimeStamp <= 0) {
            return rawTitle;
        }

        // Rounds the minutes until the start on TimeManager's clock, uses at least 1, and replaces
        // every $$ with it. Example: a start 150000 ms away gives 2.5, which rounds to 3; a start
        // already past gives 1.
        long minutes = Math.round((data.rainStartTimeStamp - TimeManager.getInstance().getCurrentTimeMillis()) / 60000f);
        if (minutes <= 0) {
            minutes = 1;
        }

        return rawTitle.replace("$$", minutes + "");
    }

    private void handleClick(Activity activity) {
        // Same activity checks as show uses.
        if (isActivityInvalid(activity)) {
            NiuLogger.warn(TAG, "handClick() activity is finish; return;");
            return;
        }

        InAppNotificationModel data = this.model;
        if (data == null) {
            return;
        }

        InAppListener listener = data.listener;
        if (listener != null) {
            listener.onNotificationClick(activity, this.model);
        }
    }

    private void hideView(View view) {
        try {
            // The flags are reset before removal, so the view no longer counts as attached even if
            // removal throws.
            isDismissing = false;
            isAttached = false;
            handler.removeCallbacks(slideOutTask);

            if (view != null) {
                windowManager.removeViewImmediate(view);
            }
        } catch (Exception e) {
            if (Logger.debug()) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // The event listener is unregistered, onDialogDismiss is signalled and markDismissed runs
        // even when removal failed.
        if (dialogShowCallback != null) {
            NiuEventBus.unregister(dialogShowCallback);
        }

        DialogActivityManager.onDialogDismiss();
        markDismissed();
    }

    private void slideOut(final View view) {
        if (view == null) {
            return;
        }

        // isDismissing blocks drags and turns isShowing false unless the slide-in is still
        // running. The view moves from its current offset to its own height above rest, and the
        // animation ending or being cancelled both hide it.
        isDismissing = true;
        AnimUtils.animateTranslationY(view, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                hideView(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideView(view);
            }
        }, translationY, -view.getMeasuredHeight());
    }

    /**
     * True for null, for a finishing activity, or for a destroyed one on API levels that have
     * isDestroyed.
     */
    static boolean isActivityInvalid(Activity activity) {
        return activity == null
                || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
