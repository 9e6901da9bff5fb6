/*
 * Turns a bitmap into a hosted URL. It compresses the image to JPEG at quality 90, sends it
 * Base64-encoded in the image field to the upload_image path under the network client's channel
 * name, and returns data.url from the response.
 */
package com.bytedance.ug.sdk.share.impl.upload;

import android.graphics.Bitmap;
import android.util.Base64;

import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;
import com.bytedance.ug.sdk.share.impl.utils.ShareLogger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Uploads a share image to the share server (blocking) and gives back its URL, or "" on failure.
 */
public class ImageUploader {
    public String upload(Bitmap bitmap) {
        // With no bitmap, config or network client, the failure result is returned without making
        // a request.
        if (bitmap == null || ImageLoader.getInstance().getConfig() == null || ImageLoader.getInstance().getConfig().getNetworkClient() == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            JSONObject params = new JSONObject();
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the JSON
            // value.
            params.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            String url = ImageLoader.getInstance().getConfig().getNetworkClient().getChannelName() + "/share_strategy/v2/upload_image/";
            JSONObject data = new JSONObject(ImageLoader.getInstance().requestApi(url, params)).optJSONObject("data");
            // optString gives an empty string when data has no url, which is the same result as a
            // failed upload.
            return data == null ? "" : data.optString("url");
        } catch (Exception e) {
            ShareLogger.info("ImageUploader", "upload failed: " + e);
            return "";
        }
    }
}
