/*
 * Maps a network Throwable to a small negative error code by testing the most specific exception
 * types first, then turns timeout and IO codes into -12 when the device is online.
 * isNetworkAvailable backs that step and can be used alone, and isGenericError recognises the code
 * shared by both SSL failures.
 */
package com.bytedance.ug.sdk.niu.base.network;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;

public class NetworkExceptionUtil {

    public static final int NET_ERR_IO_EXCEPTION = -15;

    public static final int ERR_MSG_NET_ERROR_EXPLANATION = -12;
    public static final int ERR_MSG_NET_CONNECTION_TIMEOUT = -13;
    public static final int ERR_MSG_NET_SO_TIMEOUT = -14;
    public static final int ERR_MSG_NET_UNKNOWN_HOST = -16;
    public static final int ERR_MSG_GENERIC_ERROR = -21;
    public static final int ERR_MSG_API_UNAVAILABLE = -30;

    /**
     * ConnectTimeoutException and SocketTimeoutException are IOException subtypes as well, so they
     * too must precede the IOException test.
     */
    public static int getErrorCode(Context context, Throwable throwable) {
        int errCode;
        // Order matters. SSLPeerUnverifiedException, SSLHandshakeException and UnknownHostException
        // must be tested before their IOException superclass, or they would map to -15.
        if (throwable instanceof ConnectTimeoutException) {
            errCode = ERR_MSG_NET_CONNECTION_TIMEOUT;
        } else if (throwable instanceof SocketTimeoutException) {
            errCode = ERR_MSG_NET_SO_TIMEOUT;
        } else if (throwable instanceof SocketException) {
            errCode = NET_ERR_IO_EXCEPTION;
            Log.v("NetworkExceptionUtil", "api socket exception: " + throwable);
        } else if (throwable instanceof SSLPeerUnverifiedException) {
            errCode = ERR_MSG_GENERIC_ERROR;
            Log.v("NetworkExceptionUtil", "api ssl exception: " + throwable);
        } else if (throwable instanceof SSLHandshakeException) {
            errCode = ERR_MSG_GENERIC_ERROR;
        } else if (throwable instanceof UnknownHostException) {
            errCode = ERR_MSG_NET_UNKNOWN_HOST;
        } else if (throwable instanceof IOException) {
            errCode = NET_ERR_IO_EXCEPTION;
            Log.v("NetworkExceptionUtil", "api io exception: " + throwable);
        } else {
            errCode = ERR_MSG_API_UNAVAILABLE;
            Log.w("NetworkExceptionUtil", "api exception: " + throwable);
        }
        // A read timeout or IO error while online becomes -12; for example a SocketException gives
        // -15 offline but -12 online, while a connection timeout keeps -13 either way.
        if (errCode == NET_ERR_IO_EXCEPTION || errCode == ERR_MSG_NET_SO_TIMEOUT) {
            if (isNetworkAvailable(context)) {
                errCode = ERR_MSG_NET_ERROR_EXPLANATION;
            }
        }
        return errCode;
    }

    /**
     * Returns false when there is no active network, when it is not available, and when anything
     * throws, such as a null context, since every exception is caught and logged.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                result = true;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return result;
    }

    /**
     * True only for -21, the code both SSL exception types map to.
     */
    public static boolean isGenericError(int i) {
        return i == ERR_MSG_GENERIC_ERROR;
    }
}
