/*
 * Shows plain toasts and toasts with an icon by posting their creation to the main thread, so
 * callers on any thread can use them. Both kinds drop a null context or an empty message before
 * anything is posted.
 */
package com.bytedance.ug.sdk.niu.impl.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts from any thread; they are posted to the main thread.
 */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so every Runnable below runs on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, String message) {
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(final Context context, final String message, final int duration) {
        // Checked on the caller's thread; nothing is posted for a null context or an empty
        // message.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Made with the application context when the post runs. The duration is passed to
                // Toast unchanged.
                Toast.makeText(context.getApplicationContext(), message, duration).show();
            }
        });
    }

    /**
     * A centred toast with an icon above the text.
     */
    public static void showToast(final Context context, final String message, final int iconRes) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Context app = context.getApplicationContext();
                // The custom view is a vertical layout with the icon on top and centred text
                // below. The toast is always short and centred on screen.
                LinearLayout layout = new LinearLayout(app);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                ImageView icon = new ImageView(app);
                icon.setImageResource(iconRes);
                layout.addView(icon);
                TextView text = new TextView(app);
                text.setGravity(Gravity.CENTER);
                text.setText(message);
                layout.addView(text);
                Toast toast = new Toast(app);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
