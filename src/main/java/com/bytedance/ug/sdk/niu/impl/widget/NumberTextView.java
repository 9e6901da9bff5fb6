/*
 * Text view that applies a bundled number font from the app assets in each of its three
 * constructors. The font goes through a static cache keyed by file name, so after the first
 * successful load the asset isn't read again in this process. The assets come from the context
 * held by NiuSDKConfigManager. Any exception while loading is swallowed and the view keeps its
 * inherited typeface.
 */
package com.bytedance.ug.sdk.niu.impl.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义 NumberTextView
 * 功能：在构造时设置固定的数字字体。
 */
public class NumberTextView extends AppCompatTextView {

    /**
     * Shared by all instances, plain HashMap without locking, never evicted; only successful loads
     * are stored.
     */
    private static final Map<String, Typeface> typefaceCache = new HashMap<>();


    public NumberTextView(Context context) {
        super(context);
        applyDefaultFont();
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultFont();
    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultFont();
    }

    /**
     * 设置默认字体
     * */
    private void applyDefaultFont() {
        Typeface typeface = loadTypeface("Byte-Number-center-v1.ttf");
        // Null means the asset couldn't be loaded, so the typeface set by the superclass stays in
        // place.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
    /**
     * 加载 assets 资源中的字体，并做了缓存
     */
    public static Typeface loadTypeface(String fontFileName) {
        if (typefaceCache.containsKey(fontFileName)) {
            return typefaceCache.get(fontFileName);
        }
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(NiuSDKConfigManager.getInstance().getContext().getAssets(),
                    "fonts/" + fontFileName);
        } catch (Exception ignored) {
        }
        // Failures aren't cached, so a missing or unreadable font file is tried again on every
        // call.
        if (typeface != null) {
            typefaceCache.put(fontFileName, typeface);
        }
        return typeface;
    }
}
