/*
 * onCreate records the activity in a static weak reference and notifies DialogActivityManager
 * before it builds the window and content. It then runs initViews, initActions and initData in
 * that order. onDestroy reports the dismissal and asks for the next dialog only when this instance
 * is still the recorded one. getShowing() treats a finishing activity as gone. The back key and
 * outside taps both end in finish(), each gated by its own flag.
 */
package com.bytedance.ug.sdk.niu.impl.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;


import java.lang.ref.WeakReference;

/**
 * Base of the SDK's dialogs shown as activities: the layout of getContentView() sits in a full-screen
 * frame and is kept as mLayoutContent. While one is open, isDialogShowing() is true; its opening and
 * closing are told to the dialog queue, which then shows the next one.
 */
public abstract class BaseDialogActivity extends Activity {

    /**
     * Only the most recently created dialog is held here. A dialog created before the previous one
     * is destroyed replaces it, and after that only the newer one's onDestroy notifies the queue.
     */
    private static WeakReference<BaseDialogActivity> sShowing;

    protected View mLayoutContent;
    private boolean canCloseByBackKey = true;
    private boolean closeOnTouchOutside = true;

    public static boolean isDialogShowing() {
        return getShowing() != null;
    }

    static BaseDialogActivity getShowing() {
        BaseDialogActivity activity = sShowing != null ? sShowing.get() : null;
        // Because of isFinishing(), a dialog counts as closed from finish() on, before onDestroy
        // clears sShowing.
        return activity != null && !activity.isFinishing() ? activity : null;
    }

    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sShowing = new WeakReference<>(this);
        DialogActivityManager.onDialogShow();
        initWindow(getWindow());
        FrameLayout root = new FrameLayout(this);
        // Inflating against root with attachToRoot false resolves the layout's own LayoutParams as
        // FrameLayout params before the layout is added.
        mLayoutContent = LayoutInflater.from(this).inflate(getContentView(), root, false);
        root.addView(mLayoutContent);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The hooks run after setContentView, so subclasses can find views in mLayoutContent, and
        // initActions relies on mLayoutContent already having root as its parent.
        initViews();
        initActions();
        initData();
    }

    protected void initWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // With the transparent background, a dim amount of 0.6 darkens the activity underneath.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.6f);
    }

    protected void initViews() {
    }

    /**
     * A tap on the frame outside the content closes the dialog as the back key does.
     */
    protected void initActions() {
        // A clickable content view consumes taps on itself, so only taps on the surrounding frame
        // reach the listener below.
        mLayoutContent.setClickable(true);
        ((View) mLayoutContent.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeOnTouchOutside) {
                    // Outside taps go through onBackPressed, so when canCloseByBackKey is false
                    // they do not close the dialog, even if closeOnTouchOutside is true.
                    onBackPressed();
                }
            }
        });
    }

    protected void initData() {
    }

    public void setCanCloseByBackKey(boolean canCloseByBackKey) {
        this.canCloseByBackKey = canCloseByBackKey;
    }

    public void setCloseOnTouchOutside(boolean closeOnTouchOutside) {
        this.closeOnTouchOutside = closeOnTouchOutside;
    }

    @Override
    public void onBackPressed() {
        if (canCloseByBackKey) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older dialog that a newer one replaced in sShowing from
        // reporting a dismissal and calling tryShowDialog while the newer one is open.
        if (sShowing != null && sShowing.get() == this) {
            sShowing = null;
            DialogActivityManager.onDialogDismiss();
            DialogActivityManager.tryShowDialog();
        }
    }
}
