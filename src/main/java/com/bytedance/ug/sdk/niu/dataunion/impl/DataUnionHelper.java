/*
 * Resolves a shared token by trying the local settings store first, then the account, a file, the
 * clipboard and providers as the configured strategy list allows. Any value it finds is written
 * back to the store, and to the account and file where enabled. requestUnionValue starts a lookup
 * whose result goes to this helper's own onResult, which marks the lookup done and, on the main
 * looper, hands the token to every registered observer. Callbacks added after that are answered
 * from the stored value. When called on the main thread, lookups, writes and clipboard sync are
 * handed to DataUnionConfigManager.execute.
 */
package com.bytedance.ug.sdk.niu.dataunion.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.dataunion.api.DataUnionSettings;
import com.bytedance.ug.sdk.niu.dataunion.impl.callback.UnionValueCallback;
import com.bytedance.ug.sdk.niu.dataunion.impl.manager.DataUnionConfigManager;
import com.bytedance.ug.sdk.niu.dataunion.impl.manager.DataUnionManager;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionStrategy;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.DataUnionAccountUtils;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.DataUnionClipboardUtils;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.DataUnionEventUtils;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.DataUnionLogger;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.UnionTokenFile;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.UnionValueFetcher;

import java.util.ArrayList;
import java.util.List;

public class DataUnionHelper implements UnionValueCallback {

    /**
     * Holder idiom: the instance is created the first time getInstance touches InstanceHolder, and
     * JVM class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final DataUnionHelper INSTANCE = new DataUnionHelper();
    }

    private DataUnionHelper() {
    }

    public static DataUnionHelper getInstance() {
        return DataUnionHelper.InstanceHolder.INSTANCE;
    }

    /**
     * Set by onResult and never reset. After that, addUnionValueCallback answers new callbacks
     * directly instead of storing them.
     */
    private volatile boolean isCallbackDone;
    /**
     * Guarded by the instance monitor: addUnionValueCallback adds to it under the lock and
     * onResult iterates it under the lock. A callback equal to one already stored is kept once,
     * and nothing removes entries.
     */
    private List<UnionValueCallback> observers = new ArrayList<>();


    /**
     * Nothing stops a second call, so each call runs a fresh lookup and each result reaches the
     * observers again through onResult.
     */
    public void requestUnionValue() {
        UnionValueCallback callback = new UnionValueCallback() {
            @Override
            public void onResult(String token) {
                DataUnionLogger.logInfo("DataUnionHelper", "initUnionValue() onDataUnion() token = " + token);
                DataUnionHelper.this.onResult(token);
            }
        };

        // On the main thread the lookup, which reads storage, the account and the clipboard, is
        // handed to DataUnionConfigManager.execute; on any other thread it runs inline.
        if (isMainThread()) {
            DataUnionConfigManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    doGetUnionValue(callback);
                }
            });
        } else {
            doGetUnionValue(callback);
        }

    }

    public synchronized void addUnionValueCallback(final UnionValueCallback callback) {

        if (callback == null) {
            return;
        }
        DataUnionLogger.logInfo("DataUnionHelper", "addUnionValueCallback() mIsCallback = " + isCallbackDone);

        // The Runnable reads the stored value when it runs, not the token passed to the earlier
        // onResult, so the two can differ if a write happened in between.
        if (isCallbackDone) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(getUnionValueByLocal());
                }
            });
            return;
        }

        if (!observers.contains(callback)) {
            observers.add(callback);
        }
    }

    @Override
    public void onResult(final String token) {
        // The flag is set before the post, so a callback added in that gap is answered from local
        // storage rather than from the list.
        isCallbackDone = true;
        DataUnionLogger.logInfo("DataUnionHelper", "onDataUnion() value = " + token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DataUnionLogger.logInfo("DataUnionHelper", "onDataUnion() run() value = " + token + "; mDataValueObservers.size() = " + observers.size());

                // Takes the same monitor as addUnionValueCallback so the list cannot change during
                // iteration. Observers run while the lock is held.
                synchronized (DataUnionHelper.this) {

                    for (UnionValueCallback mValueObserver : observers) {
                        if (mValueObserver != null) {
                            mValueObserver.onResult(token);
                        }
                    }
                }

            }
        });
    }

    /**
     * Reads straight from DataUnionSettings with no fallback to other sources, and returns null
     * when DataUnionManager has no Context.
     */
    public String getUnionValueByLocal() {
        DataUnionLogger.logInfo("DataUnionHelper", "getUnionValueByLocal()");
        Context context = DataUnionManager.getInstance().getContext();
        if (context != null) {
            DataUnionLogger.logInfo("DataUnionHelper", "getUnionValueByLocal() value = " + DataUnionSettings.getInstance(context).getUnionValue());
            return DataUnionSettings.getInstance(context).getUnionValue();
        }
        return null;
    }


    /**
     * The first non-empty source wins and later sources are not tried. Example: with strategy
     * [UNION_FILE, UNION_CLIPBOARD] and an empty store, a token found in the file is reported as
     * "file", passed to the callback and saved back, and the clipboard is never read.
     */
    private void doGetUnionValue(UnionValueCallback callback) {
        DataUnionLogger.logInfo("DataUnionHelper", "doGetUnionValue() callback == null ?" + (callback == null));
        if (callback == null) {
            return;
        }
        final Context context = DataUnionManager.getInstance().getContext();

        if (context == null) {
            callback.onResult(null);
            return;
        }

        // 1.从本地获取
        final String value = DataUnionSettings.getInstance(context).getUnionValue();
        // A value already in the store needs no write-back, so this path neither reports an event
        // nor calls setUnionValue.
        if (!TextUtils.isEmpty(value)) {
            DataUnionLogger.logInfo("DataUnionHelper", "doGetUnionValue() DataUnionSettings sp 获取成功： value = " + value);
            callback.onResult(value);
            return;
        }


        List<DataUnionStrategy> strategy = DataUnionConfigManager.getInstance().getStrategy();

        // 从账号获取
        String accValue = null;
        if (strategy.contains(DataUnionStrategy.UNION_ACCOUNT)) {
            accValue = DataUnionAccountUtils.getAccountValue(context);
        }
        // Unlike the file and clipboard paths, a value found in the account is not reported
        // through DataUnionEventUtils.
        if (!TextUtils.isEmpty(accValue)) {
            DataUnionLogger.logInfo("DataUnionHelper", "doGetUnionValue() DataUnionAccountUtils 获取成功： value = " + accValue);
            callback.onResult(accValue);
            setUnionValue(accValue, DataUnionStrategy.UNION_ACCOUNT);
            return;
        }

        // 2.从文件获取
        String fileValue = null;
        if (strategy.contains(DataUnionStrategy.UNION_FILE))
            fileValue = UnionTokenFile.loadToken(context);

        if (!TextUtils.isEmpty(fileValue)) {
            DataUnionLogger.logInfo("DataUnionHelper", "doGetUnionValue() DataUnionFileUtils 获取成功： value = " + fileValue);
            DataUnionEventUtils.reportEvent(fileValue, "file", DataUnionStrategy.UNION_FILE);
            callback.onResult(fileValue);
            setUnionValue(fileValue, DataUnionStrategy.UNION_FILE);
            return;
        }


        // 3.剪切版获取
        String clipboardValue = null;
        if (strategy.contains(DataUnionStrategy.UNION_CLIPBOARD)) {
            clipboardValue = DataUnionClipboardUtils.getUnionValue(context);
        }

        if (!TextUtils.isEmpty(clipboardValue)) {
            DataUnionLogger.logInfo("DataUnionHelper", "doGetUnionValue() DataUnionClipboardUtils 获取成功： value = " + clipboardValue);
            DataUnionEventUtils.reportEvent(clipboardValue, "clipboard", DataUnionStrategy.UNION_CLIPBOARD);
            callback.onResult(clipboardValue);
            setUnionValue(clipboardValue, DataUnionStrategy.UNION_CLIPBOARD);
            return;
        }

        // 4.从 provider 获取
        boolean useProvider = false;
        // The provider result arrives through the wrapper callback, which saves only non-empty
        // values. UNION_ACTIVITY only sets the flag passed to the fetcher and is not a source of
        // its own here.
        if (strategy.contains(DataUnionStrategy.UNION_PROVIDER)) {
            useProvider = true;
            UnionValueCallback unionValueCallback = new UnionValueCallback() {
                @Override
                public void onResult(String value) {
                    DataUnionLogger.logInfo("DataUnionHelper", "doGetUnionValue() DataUnionProviderUtils 获取回调; onCallback 结束： value = " + value);
                    callback.onResult(value);
                    if (!TextUtils.isEmpty(value)) {
                        setUnionValue(value, DataUnionStrategy.UNION_PROVIDER);
                    }
                }
            };

            UnionValueFetcher.fetchUnionValueFromProviders(context, strategy.contains(DataUnionStrategy.UNION_ACTIVITY), unionValueCallback);
        }

        // Returning here leaves the provider wrapper as the only route to the callback, so the
        // null fallback below is not delivered as well.
        if (useProvider) {
            return;
        }

        DataUnionLogger.logInfo("DataUnionHelper", "doGetUnionValue() 兜底回调 onDataUnion(null)");
        callback.onResult(null);
    }


    /**
     * Every write-back goes through here. The empty check happens later, in doSetUnionValue, so an
     * empty value is still logged and may be handed to execute before it is dropped.
     */
    public void setUnionValue(final String value, final DataUnionStrategy fromStrategy) {

        DataUnionLogger.logInfo("DataUnionHelper", "setUnionValue() value = " + value + "; fromStrategy = " + fromStrategy);

        if (isMainThread()) {
            DataUnionConfigManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    doSetUnionValue(value, fromStrategy);
                }
            });
        } else {
            doSetUnionValue(value, fromStrategy);
        }

    }

    /**
     * Synchronized, so write-backs from different threads each finish their store, account and
     * file writes before the next one starts.
     */
    private synchronized void doSetUnionValue(String value, DataUnionStrategy fromStrategy) {
        DataUnionLogger.logInfo("DataUnionHelper", "doSetUnionValue() value = " + value + "; fromStrategy = " + fromStrategy);
        if (TextUtils.isEmpty(value))
            return;

        Context context = DataUnionManager.getInstance().getContext();
        if (context == null) {
            return;
        }

        // 1.认为通过各个渠道获取回来的，都要更新 sp
        DataUnionSettings.getInstance(context).setUnionValue(value);
        DataUnionLogger.logInfo("DataUnionHelper", "doSetUnionValue() DataUnionSettings SP success; value = " + value);

        // 获取回来的 token，需要更新到账号、文件
        List<DataUnionStrategy> strategies = DataUnionConfigManager.getInstance().getStrategy();

        // 2.更新到账号
        if (strategies.contains(DataUnionStrategy.UNION_ACCOUNT)) {
            // The account and file are written only when their strategy is enabled, but the store
            // is always written, so the store holds the last non-empty value from any source.
            DataUnionAccountUtils.setAccountValue(context, value);
            DataUnionLogger.logInfo("DataUnionHelper", "doSetUnionValue() DataUnionAccountUtils; value = " + value);
        }

        // 3.更新到文件
        if (strategies.contains(DataUnionStrategy.UNION_FILE)) {
            UnionTokenFile.saveToken(context, value);
            DataUnionLogger.logInfo("DataUnionHelper", "doSetUnionValue() DataUnionFileUtils; value = " + value);
        }

    }


    public void syncToClipboard() {
        DataUnionLogger.logInfo("DataUnionHelper", "syncToClipboard()");
        final Context context = DataUnionManager.getInstance().getContext();
        if (context == null) {
            return;
        }

        // Only the stored value is synced. If the store is empty the clipboard is left unchanged,
        // and no lookup is started to fill it.
        final String value = DataUnionSettings.getInstance(context).getUnionValue();
        if (TextUtils.isEmpty(value)) {
            DataUnionLogger.logInfo("DataUnionHelper", "syncToClipboard() value = null; return");
            return;
        }

        if (isMainThread()) {
            DataUnionConfigManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DataUnionClipboardUtils.setUnionValue(context, value);
                }
            });
        } else {
            DataUnionClipboardUtils.setUnionValue(context, value);
        }
    }

    /**
     * Runs on the calling thread, even the main thread. It ignores the strategy list, so the
     * clipboard is read whenever the store is empty, even without UNION_CLIPBOARD, and the result
     * is returned whether or not it is empty.
     */
    public String extractByClipBoard() {
        String token = getUnionValueByLocal();

        if (TextUtils.isEmpty(token)) {
            // 获取用户粘贴在剪切板的 token
            token = DataUnionClipboardUtils.getUnionValue(DataUnionManager.getInstance().getContext());

            DataUnionLogger.logInfo("DataUnionHelper", "extractByClipBoard() token = " + token);

            if (!TextUtils.isEmpty(token)) {
                DataUnionEventUtils.reportEvent(token, "clipboard", DataUnionStrategy.UNION_CLIPBOARD);
                setUnionValue(token, DataUnionStrategy.UNION_CLIPBOARD);
            }
        }

        return token;
    }

    private boolean isMainThread() {
        // Compares loopers, so a background thread with its own Looper still counts as off the
        // main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
