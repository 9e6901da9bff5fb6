/*
 * Looks up a device token held by other installed apps in a configured package list and passes it,
 * decrypted, to a UnionValueCallback. fetchUnionValueFromProviders first queries the content
 * provider of each qualifying package; the first non-empty decrypted value is reported through
 * DataUnionEventUtils and returned. Packages whose query gave no cursor are collected, and when
 * the caller runs asynchronously, queryUnionValueByActivity launches an activity in each one and
 * waits for a ResultReceiver reply. Both paths share the class lock and the static isHandled flag,
 * and each calls the callback at most once, with null when nothing is found.
 */
package com.bytedance.ug.sdk.niu.dataunion.impl.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.dataunion.api.SimpleCipher;
import com.bytedance.ug.sdk.niu.dataunion.impl.callback.UnionValueCallback;
import com.bytedance.ug.sdk.niu.dataunion.impl.manager.DataUnionConfigManager;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionStrategy;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.LeaguePackageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UnionValueFetcher {
    /**
     * Becomes true once an activity query has delivered a result, either a value or null. No code
     * path here sets it back to false, so after that, every later queryUnionValueByActivity call
     * returns null at once.
     */
    private static volatile boolean isHandled = false;
    /**
     * Holds the class lock for the whole lookup, including any activity wait, so concurrent
     * callers run one at a time. A null callback gets no call at all; a null context, an empty
     * package list or no usable token all end in onResult(null).
     */
    public synchronized static void fetchUnionValueFromProviders(Context context, final boolean isCallFromAsync, UnionValueCallback unionValueCallback) {
        if (unionValueCallback == null) {
            return;
        }
        if (context == null) {
            unionValueCallback.onResult(null);
            return;
        }
        List<LeaguePackageBean> pkgList = DataUnionConfigManager.getInstance().getLeaguePackages();
        if (pkgList == null || pkgList.isEmpty()) {
            unionValueCallback.onResult(null);
            DataUnionLogger.logInfo("DataUnionProviderUtils","getUnionValue() pkgList is null; return");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        List<String> pendingPkgList = new ArrayList<>();
        String pkgName;
        for (LeaguePackageBean bean : pkgList) {
            if (bean == null) {
                continue;
            }
            pkgName = bean.getPackageName();
            //外部版本信息
            boolean isOk = false;
            // Skips blank names, the calling app's own package, and any package that fails
            // isAppVersionValid.
            if (!TextUtils.isEmpty(pkgName) && !pkgName.equals(context.getPackageName())) {
                isOk = isAppVersionValid(context, pkgName, bean.getVersionCode());
            }
            if (!isOk) {

                DataUnionLogger.logInfo("DataUnionProviderUtils","getUnionValue() isOk is false continue");
                continue;
            }

            Cursor cursor = null;
            try {
                Uri uri = Uri.parse("content://" + pkgName + ".niu/device_token");
                cursor = resolver.query(uri, new String[]{"device_token"}, null, null, null);
                // query returns null when no provider matches the URI, so the package is kept for
                // the activity fallback; continue still runs the finally block.
                if (cursor == null) {
                    DataUnionLogger.logInfo("DataUnionProviderUtils","getUnionValue() pending pkg = " + pkgName);
                    pendingPkgList.add(pkgName);
                    continue;
                }
                // Only the first column of the first row counts. An empty cursor, an empty value
                // or a value that decrypts to nothing moves on to the next package without marking
                // it pending.
                if (cursor.moveToFirst()) {
                    String unionValue = cursor.getString(0);
                    DataUnionLogger.logInfo("DataUnionProviderUtils","getUnionValue() cursor.getString(0) = " + unionValue);
                    if (!TextUtils.isEmpty(unionValue)) {
                        // The column holds the cipher text as a string, so its bytes are what
                        // SimpleCipher.decrypt receives.
                        String value = SimpleCipher.decrypt(unionValue.getBytes());
                        if (!TextUtils.isEmpty(value)) {
                            DataUnionLogger.logInfo("DataUnionProviderUtils","getUnionValue() get token from provider: " + pkgName + "; unionValue = " + value);
                            DataUnionEventUtils.reportEvent(value, pkgName, DataUnionStrategy.UNION_PROVIDER);
                            unionValueCallback.onResult(value);
                            return;
                        }
                    }
                }
            } catch (Throwable throwable) {
                // A failure for one package is logged, and the loop goes on to the next.
                DataUnionLogger.logError("DataUnionProviderUtils", throwable.getMessage());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable) {
                        DataUnionLogger.logError("DataUnionProviderUtils",throwable.getMessage());
                    }
                }
            }
        }
        // The activity route, with its sleeps and latch wait, runs only when isCallFromAsync is
        // true; otherwise pending packages still end in null.
        if (!pendingPkgList.isEmpty() && isCallFromAsync) {
            queryUnionValueByActivity(context, pendingPkgList, unionValueCallback);
        } else {
            unionValueCallback.onResult(null);
        }
    }

    /**
     * Launches an activity in each pending package with a ResultReceiver attached and waits up to
     * 3 seconds for a reply. It is entered with the class lock already held through
     * fetchUnionValueFromProviders, and it returns null at once when a previous query already set
     * isHandled.
     */
    private synchronized static void  queryUnionValueByActivity(Context context, List<String> pkgList, final UnionValueCallback unionValueCallback) {
        if (unionValueCallback == null) {
            return;
        }

        if (context == null || pkgList == null || pkgList.isEmpty()||isHandled) {
            unionValueCallback.onResult(null);
            DataUnionLogger.logInfo("DataUnionProviderUtils","queryDataUnionByActivity() onDataUnion(null) return; mIsHandled = " + isHandled);
            return;
        }
        // A copy that shrinks as packages answer or prove unreachable; its monitor serializes the
        // receivers with the final check below.
        final List<String> pendingPkgList = new ArrayList<>(pkgList);
        try {
            DataUnionLogger.logInfo("DataUnionProviderUtils","queryDataUnionByActivity() 开始休眠");
            // A fixed 500 ms pause before the first launch; an interrupt only cuts the pause
            // short.
            Thread.sleep(500L);
        }catch (Throwable t) {
            DataUnionLogger.logError("DataUnionProviderUtils", t.getMessage());
        }
        // Counted down once isHandled becomes true inside a receiver, so the wait ends early on a
        // value or once every launched package has answered.
        final CountDownLatch latch = new CountDownLatch(1);
        DataUnionLogger.logInfo("DataUnionProviderUtils","queryDataUnionByActivity() 休眠后开始执行");
        for (final String packageName : pkgList) {
            // The action is the package name plus .niu.DataUnionActivity, and setPackage limits
            // resolution to that one app.
            Intent intent = new Intent(packageName + ".niu.DataUnionActivity");
            intent.setPackage(packageName);
            try {
                // With a null Handler, onReceiveResult runs on whatever thread delivers the
                // result, which is why all of its state changes happen under the pendingPkgList
                // lock.
                intent.putExtra("key_result_receiver", new ResultReceiver(null) {
                    String curPackageName = packageName;

                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        DataUnionLogger.logInfo("DataUnionProviderUtils","queryDataUnionByActivity() onReceiveResult() 收到activity回调了， curPckName = " + curPackageName);
                        synchronized (pendingPkgList) {
                            if (isHandled) {
                                return;
                            }
                            // Only RESULT_OK with a non-empty value that decrypts to non-empty
                            // text counts as success; the first such reply wins, and later ones
                            // return at the isHandled check.
                            if (resultCode == Activity.RESULT_OK && resultData != null) {
                                String unionValue = resultData.getString("device_token");
                                DataUnionLogger.logInfo("DataUnionProviderUtils","queryDataUnionByActivity() onReceiveResult() unionValue = "
                                        + unionValue);
                                if (!TextUtils.isEmpty(unionValue)) {
                                    String value = SimpleCipher.decrypt(unionValue.getBytes());
                                    if (!TextUtils.isEmpty(value)) {
                                        if (!isHandled) {
                                            isHandled = true;
                                            unionValueCallback.onResult(value);
                                            DataUnionLogger.logInfo("DataUnionProviderUtils","queryDataUnionByActivity() 调起activity获取的value;" +
                                                    " value = " + value + "get token from activity: " + curPackageName);
                                            DataUnionEventUtils.reportEvent(value, curPackageName, DataUnionStrategy.UNION_ACTIVITY);
                                        }
                                    }
                                }
                            }
                            // Every reply, successful or not, removes its package from the list.
                            // When the last pending package has answered without a value, the
                            // callback gets null at once; for example, two launched packages that
                            // both reply RESULT_CANCELED empty the list on the second reply and
                            // end the wait.
                            if (pendingPkgList.contains(curPackageName)) {
                                pendingPkgList.remove(curPackageName);
                            }
                            if (pendingPkgList.isEmpty() && !isHandled) {
                                DataUnionLogger.logInfo("DataUnionProviderUtils","queryDataUnionByActivity() pendingPackages.isEmpty() && !mIsHandled is true; onDataUnion(null); return");
                                isHandled = true;
                                unionValueCallback.onResult(null);
                            }
                            if (isHandled) {
                                latch.countDown();
                            }
                        }
                    }
                });
                // Required because context may not be an Activity, and startActivity from a
                // non-Activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //跳转到目标包名的 activity 之前确保包名存在，能够接到跳转。
                if (isInstalledApp(context, intent)) {
                    DataUnionLogger.logInfo("DataUnionProviderUtils","queryDataUnionByActivity() isInstalledApp(context, intent) is true; startActivity(intent)");
                    DataUnionLogger.logInfo("DataUnionProviderUtils","sleep start； start Activity() 固定延迟时间调起app");
                    // Each launch waits another 500 ms first, so three launchable packages are
                    // started about 1, 1.5 and 2 seconds after entry, before the wait of up to 3
                    // seconds.
                    Thread.sleep(500L);
                    DataUnionLogger.logInfo("DataUnionProviderUtils","sleep end; start Activity() 延时结束");
                    // Once a reply has been handled, the callback has already been called, so the
                    // method returns without launching or waiting further.
                    if (isHandled) {
                        return;
                    }
                    context.startActivity(intent);
                } else {
                    synchronized (pendingPkgList) {
                        // An app with no matching activity can never reply, so it leaves the
                        // pending list at once. If every package is dropped this way, no receiver
                        // counts the latch down and the full timeout runs.
                        pendingPkgList.remove(packageName);
                    }
                }
            } catch (Throwable throwable) {
                DataUnionLogger.logError("DataUnionProviderUtils", throwable.getMessage());
            }
        }
        try {
            // Returns after 3000 ms at most; whether it timed out is ignored, and the check below
            // decides the result.
            latch.await(3000, TimeUnit.MILLISECONDS);
            DataUnionLogger.logInfo("DataUnionProviderUtils","queryDataUnionByActivity() latch.await() finish");
        } catch (Throwable t) {
            DataUnionLogger.logInfo("DataUnionProviderUtils",t.getMessage());
        }
        // Under the same lock as the receivers, this delivers null when no reply was handled and
        // sets isHandled, so any late replies are ignored.
        synchronized (pendingPkgList) {
            if (!isHandled) {
                isHandled = true;
                unionValueCallback.onResult(null);
            }
        }
    }

    /**
     * True only when pkgName is installed, its application is enabled and its versionCode is at
     * least pkgVersion; for example, installed 120 against a required 100 passes and 90 fails. A
     * null context, a blank name or a lookup error, such as a package that is not installed, gives
     * false.
     */
    public static boolean isAppVersionValid(final Context context, String pkgName, int pkgVersion) {
        DataUnionLogger.logInfo("DataUnionProviderUtils","checkAppVersionCode() pkg = " + pkgName + "; versionCode = " + pkgVersion);
        if (context == null) {
            return false;
        }
        PackageInfo info = null;
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                PackageManager manager = context.getPackageManager();
                info = manager.getPackageInfo(pkgName, 0);
                DataUnionLogger.logInfo("DataUnionProviderUtils","checkAppVersionCode() info versionCode =  " + (info != null ? info.versionCode : "null"));
            } catch (Exception e) {
                DataUnionLogger.logInfo("DataUnionProviderUtils",e.getMessage());
                return false;
            }
        }
        boolean result = false;
        if (info != null && info.applicationInfo.enabled && info.versionCode >= pkgVersion) {
            result = true;
        }
        DataUnionLogger.logInfo("DataUnionProviderUtils","checkAppVersionCode() return " + result);
        return result;
    }
    /**
     * True when at least one activity resolves the intent under MATCH_DEFAULT_ONLY, which matches
     * only filters that include the default category.
     */
    private static boolean isInstalledApp(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        List <ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (list != null && list.size() > 0) ? true : false;
    }
}
