/*
 * Declares no methods; ShareConfig hands one out through getOptions.
 */
package com.bytedance.ug.sdk.share.api;

public interface ShareOptions {
}
