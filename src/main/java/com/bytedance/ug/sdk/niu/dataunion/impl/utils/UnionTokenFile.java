/*
 * Stores a token as an encrypted file under the external storage root and reads it back. saveToken
 * and loadToken reject a null context, then writeFile and readFile do the work. They act only
 * below Android Q, with the write-storage permission granted and storage mounted; on Q and later
 * they only log, so loadToken returns null. Both build the file location from getTokenPath and
 * pass the content through SimpleCipher. I/O failures are caught and logged, not thrown.
 */
package com.bytedance.ug.sdk.niu.dataunion.impl.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.dataunion.api.SimpleCipher;
import com.bytedance.ug.sdk.niu.dataunion.impl.manager.DataUnionConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UnionTokenFile {
    /**
     * 向外部存储写入Token
     *
     * @param context context
     * @param token   token
     */
    public static void saveToken(Context context, final String token) {
        // A null or empty token returns here, so this path never reaches the delete branch in
        // writeFile.
        if (context == null || TextUtils.isEmpty(token)) {
            return;
        }
        //保存到外部存储
        writeFile(context, token);
    }

    /**
     * Returns null for a null context, on Android Q and later, without the permission, with
     * storage unmounted, when the file is absent or unreadable, or on any read failure; otherwise
     * it returns the decrypted token.
     */
    public static String loadToken(Context context) {
        if (context == null) {
            return null;
        }
        //读取外部存储路径
        return readFile(context);
    }

    private static void writeFile(Context context, final String content) {
        if (context == null) {
            return;
        }
        // Only below API 29; on Q and later the method logs and writes nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    FileOutputStream out = null;
                    try {
                        // Joins the storage root with a path that starts with a separator, so a
                        // root of /sdcard gives /sdcard/luckycatunion/abc.dat. readFile reaches
                        // the same file through the two-argument File constructor.
                        File hideFile = new File(Environment.getExternalStorageDirectory() + getTokenPath());
                        File fileDir = hideFile.getParentFile();
                        // Empty content removes any existing file instead of writing a new one.
                        if (TextUtils.isEmpty(content)) {
                            hideFile.delete();
                            return;
                        }
                        // Creates the luckycatunion directory when it is missing, because
                        // FileOutputStream fails if the parent directory does not exist.
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        // Only the SimpleCipher bytes reach the disk, and a FileOutputStream
                        // opened without append replaces whatever the file held before.
                        byte[] buffer = SimpleCipher.encrypt(content);

                        out = new FileOutputStream(hideFile);
                        out.write(buffer);
                        DataUnionLogger.logInfo("DataUnionFileUtils", "writeFile(); write finish; fileDir = " + fileDir);
                    } catch (Throwable t) {
                        DataUnionLogger.logError("DataUnionFileUtils", t.getMessage());
                    } finally {
                        // Closing in finally releases the stream after a failed write as well; a
                        // failing close is only logged.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                DataUnionLogger.logInfo("DataUnionFileUtils", e.getMessage());
                            }
                        }
                    }
                }
            }
            //sdk29 之后，不让在外置存储读写文件。
        } else {
            DataUnionLogger.logInfo("DataUnionFileUtils", "writeFile() sdk >= Q; return ");
        }
    }

    private static String readFile(Context context) {
        if (context == null) {
            return null;
        }
        String contents = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Reading requires the same write permission that writeFile checks.
            if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    FileInputStream in = null;
                    try {
                        File hiddenFile = new File(Environment.getExternalStorageDirectory(), getTokenPath());

                        // A missing or unreadable file leaves contents null.
                        if (hiddenFile.exists() && hiddenFile.canRead()) {
                            in = new FileInputStream(hiddenFile);
                            // Sizes the buffer from available() and fills it with one read before
                            // decrypting.
                            int len = in.available();
                            byte[] buffer = new byte[len];
                            in.read(buffer);
                            contents = SimpleCipher.decrypt(buffer);
                            DataUnionLogger.logInfo("DataUnionFileUtils", "readFile(); text = " + contents);
                        }
                        // An empty result, including a file that decrypts to an empty string,
                        // deletes the file so later reads find nothing; when the file is absent
                        // the delete does nothing.
                        if (TextUtils.isEmpty(contents)) {
                            hiddenFile.delete();
                        }
                    } catch (Throwable t) {
                        DataUnionLogger.logError("DataUnionFileUtils", t.getMessage());
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                DataUnionLogger.logError("DataUnionFileUtils", e.getMessage());
                            }
                        }
                    }
                }
            }
            //sdk29 之后，不让在外置存储读写文件。
        } else {
            DataUnionLogger.logInfo("DataUnionFileUtils", "readFile(); sdk >= Q return");
        }
        // Stays null unless every check above passed and decrypt returned a value.
        return contents;
    }

    /**
     * Gives the same result as checkPermission, which repeats the null and empty checks.
     */
    private static boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        if (!checkPermission(context, permission)) {
            return false;
        }
        return true;
    }

    /**
     * Built on each call from separator, luckycatunion, separator, the DataUnionConfigManager
     * suffix and .dat, so suffix abc with separator / gives /luckycatunion/abc.dat, and a changed
     * suffix points to a different file.
     */
    private static String getTokenPath() {
        String path = File.separator + "luckycatunion" + File.separator + DataUnionConfigManager.getInstance().getUnionSuffix() + ".dat";
        DataUnionLogger.logInfo("DataUnionFileUtils", "getTokenPath(); token path = " + path);
        return path;
    }

    /**
     * True only when the permission is granted to this process's own pid and uid; a null context
     * or an empty permission name gives false.
     */
    public static boolean checkPermission(Context context, String permission) {
        return context != null && !TextUtils.isEmpty(permission) && context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

}
