/*
 * Reads and writes the union token on the system clipboard as #niu#, then the SimpleCipher form,
 * then #niu#. A read looks only at the first item of the primary clip. It sets clipBoardFinish on
 * every path, and isClipBoardFinish exposes that flag.
 */
package com.bytedance.ug.sdk.niu.dataunion.impl.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bytedance.ug.sdk.niu.dataunion.api.SimpleCipher;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The union token on the clipboard, ciphered between two marks so it can sit inside other text.
 */
public class DataUnionClipboardUtils {
    private static final String MARK = "#niu#";
    /**
     * Group 1 takes only Base64 characters between the marks, e.g. "abc #niu#Ab12#niu# def" yields
     * Ab12. An empty token between the marks does not match.
     */
    private static final Pattern TOKEN = Pattern.compile(Pattern.quote(MARK) + "([A-Za-z0-9+/=]+)" + Pattern.quote(MARK));
    /**
     * Volatile so a flag set on the reading thread is seen by other threads; it is set and never
     * cleared.
     */
    private static volatile boolean clipBoardFinish;

    public static String getUnionValue(Context context) {
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = manager == null ? null : manager.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return null;
            }
            Matcher m = TOKEN.matcher(clip.getItemAt(0).getText());
            // The first match wins; a match that is not valid Base64 gives null from decrypt.
            return m.find() ? SimpleCipher.decrypt(m.group(1).getBytes(StandardCharsets.US_ASCII)) : null;
        } catch (Throwable t) {
            DataUnionLogger.logError("DataUnionClipboardUtils", t.getMessage());
            return null;
        } finally {
            // Runs even after an early return or an error, so the flag turns true after any read
            // attempt, whether a token was found or not.
            clipBoardFinish = true;
        }
    }

    public static void setUnionValue(Context context, String value) {
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the whole clipboard with only the marked token. An empty value encrypts to
            // no bytes, giving #niu##niu#, which getUnionValue does not match.
            String text = MARK + new String(SimpleCipher.encrypt(value), StandardCharsets.US_ASCII) + MARK;
            manager.setPrimaryClip(ClipData.newPlainText("niu_union", text));
        } catch (Throwable t) {
            // A missing clipboard service fails above as a NullPointerException and ends up logged
            // here too.
            DataUnionLogger.logError("DataUnionClipboardUtils", t.getMessage());
        }
    }

    public static boolean isClipBoardFinish() {
        return clipBoardFinish;
    }
}
