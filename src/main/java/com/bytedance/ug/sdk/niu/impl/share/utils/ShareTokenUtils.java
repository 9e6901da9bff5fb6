/*
 * Static helpers for share tokens: they encode a bitmap to a string, decode an image buffer
 * through the shared ImageLoader, check text against stored token patterns, and upload a token
 * with a numeric type. None of them keeps state.
 */
package com.bytedance.ug.sdk.niu.impl.share.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.api.model.NiuShareTokenType;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;
import com.bytedance.ug.sdk.share.impl.network.model.TokenRefluxInfo;
import com.bytedance.ug.sdk.share.impl.network.request.TokenUploader;
import com.bytedance.ug.sdk.share.impl.token.TokenStore;
import com.bytedance.ug.sdk.share.utils.image.BitmapEncoder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareTokenUtils {

    /**
     * A null bitmap yields null without calling the encoder.
     */
    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap != null) {
            return BitmapEncoder.encode(bitmap);
        }
        return null;
    }

    /**
     * A null buffer yields null. Otherwise decoding at the given size is left to ImageLoader.
     */
    public static String decodeBuffer(ByteBuffer buffer, int width, int height) {
        if (buffer != null) {
            return ImageLoader.getInstance().decodeBuffer(buffer, width, height);
        }
        return null;
    }

    /**
     * Chooses the picture, video or general token list by type; null or any other type uses the
     * general list. Returns true as soon as one entry with id "niu" has a pattern found in
     * content.
     */
    public static boolean hasMatchingToken(String content, NiuShareTokenType shareTokenType) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        List<TokenRefluxInfo> tokenList;
        if (NiuShareTokenType.TYPE_PIC_TOKEN.equals(shareTokenType)) {
            tokenList = TokenStore.getInstance().getPicTokenRefluxInfos();
        } else if (NiuShareTokenType.TYPE_VIDEO_TOKEN.equals(shareTokenType)) {
            tokenList = TokenStore.getInstance().getVideoTokenRefluxInfos();
        } else {
            tokenList = TokenStore.getInstance().getTokenRefluxInfos();
        }
        if (tokenList == null || tokenList.isEmpty()) {
            return false;
        }

        for (TokenRefluxInfo item : tokenList) {
            if ("niu".equals(item.getId())) {
                if (matchesPattern(content, item.getToken())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matchesPattern(String content, String regex) {
        if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(content)) {
            try {
                // find matches anywhere in content, not only the whole string. An invalid regex is
                // caught and counts as no match.
                Pattern r = Pattern.compile(regex);
                Matcher m = r.matcher(content);
                if (m.find()) {
                    return true;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return false;
    }

    public static void uploadToken(String token, NiuShareTokenType type) {
        // 将 token 类型转换为整型值
        int tokenType = 0;
        // Picture maps to 1, video to 2 and QR code to 3; null or any other type is uploaded as 0.
        if (type == NiuShareTokenType.TYPE_PIC_TOKEN) {
            tokenType = 1;
        } else if (type == NiuShareTokenType.TYPE_VIDEO_TOKEN) {
            tokenType = 2;
        } else if (type == NiuShareTokenType.TYPE_QRCODE_TOKEN) {
            tokenType = 3;
        }

        TokenUploader.getInstance().uploadToken(token, tokenType);
    }
}
