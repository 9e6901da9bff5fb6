/*
 * Holds the outcome of one watermark decode: a status code, an error message and the decoded text,
 * which toString prints for logging.
 */
package com.bytedance.ug.sdk.share.video.watermark;

/**
 * 遍历解码录像帧信息
 */

public class DecodeResult {
    /**
     * The reader treats 0 as a found watermark and sets 10001, 10002 or 10003 itself for failures.
     */
    public int code;//结果码
    public String errMsg;//错误信息
    public String result;//查询结果

    @Override
    public String toString() {
        return "DecodeResult{" +
                "code=" + code +
                ", errMsg='" + errMsg + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
