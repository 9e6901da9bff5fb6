/*
 * Hands the host file downloads, which are cancelled by the same name, directory and url, plus
 * image loading and QR decoding. Results return through callbacks or directly.
 */
package com.bytedance.ug.sdk.niu.api.config;

import com.bytedance.ug.sdk.niu.api.callback.IDownloadCallback;
import com.bytedance.ug.sdk.niu.api.callback.IImageCallback;

public interface INiuSDKShareConfig {
    void onDownloadFile(String fileName, String fileDir, String downloadUrl, IDownloadCallback callback);

    void onCancelDownload(String fileName, String fileDir, String downloadUrl);

    void getImageBitmap(String imageUrl, IImageCallback callback);

    String getQrDecodeStr(String urlString);
}
