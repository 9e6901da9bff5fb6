/*
 * Tests the data-union lookup, which fetches a device token from several sources: the local store,
 * an AccountManager account, a ciphered file on external storage, the clipboard, a content
 * provider, and an activity in another installed league app. Each source is seeded with a
 * different token. request() then runs DataUnionHelper's lookup, drains the main looper and reads
 * the stored value, so the winning token shows which source was read first. setUp forces SDK_INT
 * to 28 and mounts writable external storage; tearDown restores the real level. The sources live
 * in shared state, so the steps clear them between cases.
 */
package com.bytedance.ug.sdk.niu.dataunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.bytedance.ug.sdk.niu.base.device.DeviceDependencyImpl;
import com.bytedance.ug.sdk.niu.dataunion.api.DataUnionSettings;
import com.bytedance.ug.sdk.niu.dataunion.api.SimpleCipher;
import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionDispatcher;
import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionFacade;
import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionHelper;
import com.bytedance.ug.sdk.niu.dataunion.impl.manager.DataUnionConfigManager;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionConfig;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionStrategy;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.LeaguePackageBean;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.DataUnionAccountUtils;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.DataUnionClipboardUtils;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.UnionTokenFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataUnionTokenTest {
    /**
     * This is the Robolectric application every source is seeded on.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The real SDK level is read when the test instance is made, before setUp overwrites it, so
     * tearDown can put it back.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    /**
     * Answers any query with a one-column device_token cursor. It holds the static token encrypted
     * with SimpleCipher, or no rows when token is null.
     */
    public static class UnionAppProvider extends ContentProvider {
        /**
         * The token is static so a test can change the answer after Robolectric has created the
         * provider instance.
         */
        static String token;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"device_token"});
            if (token != null) {
                // The token is stored ciphered; the later assertion that returns plain "provider"
                // shows the lookup deciphers it.
                cursor.addRow(new Object[]{new String(SimpleCipher.encrypt(token))});
            }
            return cursor;
        }

        /**
         * The remaining operations do nothing, and the tests read tokens only through query.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // the token file is only used below Android Q
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // The write permission and the mounted state let the token under external storage be
        // written and read back.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Builds a config with one league package, com.union.app at version code 5, and suffix NIU.
     * The token file path luckycatunion/NIU.dat used below matches that suffix.
     */
    private DataUnionConfig config() {
        LeaguePackageBean pkg = new LeaguePackageBean();
        pkg.setPackageName("com.union.app");
        pkg.setVersionCode(5);
        return new DataUnionConfig.Builder()
                .setDepend(new DataUnionDispatcher() {
                    @Override
                    public void reportEvent(String eventName, JSONObject jsonObject) {
                    }

                    @Override
                    public void putValueIfAbsent(String stage, String source) {
                    }

                    @Override
                    public void replaceValue(String stage, String source) {
                    }

                    @Override
                    public void putValue(String stage, String source) {
                    }

                    @Override
                    public void post(Runnable runnable) {
                        new Handler(Looper.getMainLooper()).post(runnable);
                    }
                })
                .setLeaguePackages(Collections.singletonList(pkg))
                .setDataUnionStrategies(Arrays.asList(DataUnionStrategy.UNION_ACCOUNT, DataUnionStrategy.UNION_FILE,
                        DataUnionStrategy.UNION_CLIPBOARD, DataUnionStrategy.UNION_PROVIDER))
                .setUnionSuffix("NIU")
                .build();
    }

    /**
     * Empties every source the first test seeds: the local store, niu.dataunion accounts, the
     * token file, the primary clip and the provider's token.
     */
    private void clearSources() {
        DataUnionSettings.getInstance(app).setUnionValue(null);
        AccountManager am = AccountManager.get(app);
        for (android.accounts.Account a : am.getAccountsByType("niu.dataunion")) {
            am.removeAccountExplicitly(a);
        }
        new File(Environment.getExternalStorageDirectory(), "luckycatunion/NIU.dat").delete();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        UnionAppProvider.token = null;
    }

    /** What the lookup found, as it is kept in the local store afterwards. */
    private String request() {
        // The lookup's work is posted to the main looper, so it must be drained before the stored
        // value is read.
        DataUnionHelper.getInstance().requestUnionValue();
        shadowOf(Looper.getMainLooper()).idle();
        return DataUnionFacade.getUnionValue();
    }

    @Test
    public void tokenSourcesAreTriedInOrder() {
        // Installs com.union.app at version code 7 and registers the provider under
        // com.union.app.niu, which is the package name plus ".niu".
        PackageInfo info = new PackageInfo();
        info.packageName = "com.union.app";
        info.versionCode = 7;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.union.app";
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.buildContentProvider(UnionAppProvider.class).create("com.union.app.niu");

        // Work posted while saving runs before the sources are cleared, so the first case starts
        // from empty sources.
        DataUnionFacade.saveConfig(app, config());
        shadowOf(Looper.getMainLooper()).idle();
        clearSources();

        // All five sources hold different tokens, so the result names the first source read; here
        // the local store wins.
        DataUnionSettings.getInstance(app).setUnionValue("local");
        DataUnionAccountUtils.setAccountValue(app, "account");
        UnionTokenFile.saveToken(app, "file");
        DataUnionClipboardUtils.setUnionValue(app, "clip");
        UnionAppProvider.token = "provider";
        assertEquals("local", request());

        // With the local value gone, the account is read next.
        DataUnionSettings.getInstance(app).setUnionValue(null);
        assertEquals("account", request());
        // a token found in one source is also copied to the file
        assertEquals("account", UnionTokenFile.loadToken(app));

        // Each block clears everything and seeds only the sources after the last winner. The file
        // beats the clipboard and the provider, and the clipboard beats the provider.
        clearSources();
        UnionTokenFile.saveToken(app, "file");
        DataUnionClipboardUtils.setUnionValue(app, "clip");
        UnionAppProvider.token = "provider";
        assertEquals("file", request());

        clearSources();
        DataUnionClipboardUtils.setUnionValue(app, "clip");
        UnionAppProvider.token = "provider";
        assertEquals("clip", request());

        clearSources();
        UnionAppProvider.token = "provider";
        assertEquals("provider", request());
        // A token found through the provider is also written back to the account.
        assertEquals("provider", DataUnionAccountUtils.getAccountValue(app));

        clearSources();
        // With every source empty nothing is stored, so the read gives null.
        assertNull(request());
    }

    @Test
    public void everyUnionAppIsAskedUntilOneAnswersWithAToken() throws Exception {
        // Two league apps are installed at version 7. Each has an activity that resolves for
        // "<package>.niu.DataUnionActivity" inside that package, and no provider is registered for
        // them.
        List<LeaguePackageBean> packages = new ArrayList<>();
        for (String name : new String[]{"com.union.one", "com.union.two"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 7;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
            ResolveInfo activity = new ResolveInfo();
            activity.activityInfo = new ActivityInfo();
            activity.activityInfo.packageName = name;
            activity.activityInfo.name = name + ".DataUnionActivity";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(name + ".niu.DataUnionActivity").setPackage(name), activity);
            LeaguePackageBean pkg = new LeaguePackageBean();
            pkg.setPackageName(name);
            pkg.setVersionCode(5);
            packages.add(pkg);
        }
        // Here DeviceDependencyImpl is the dispatcher, and the test waits by polling with short
        // sleeps rather than by one idle.
        DataUnionFacade.saveConfig(app, new DataUnionConfig.Builder().setDepend(new DeviceDependencyImpl())
                .setLeaguePackages(packages)
                .setDataUnionStrategies(Arrays.asList(DataUnionStrategy.UNION_PROVIDER, DataUnionStrategy.UNION_ACTIVITY))
                .setUnionSuffix("NIU").build());
        // the first app has no token; the second is still asked
        answer("com.union.one", null);
        // answer() takes started activities in order, so com.union.one must come first. Its reply
        // has no token, and the lookup must still go on to com.union.two.
        answer("com.union.two", "tk-two");
        // Runs up to 300 rounds of idling plus 10 ms sleeps, about three seconds, for the token to
        // be stored.
        for (int i = 0; i < 300 && !"tk-two".equals(DataUnionFacade.getUnionValue()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("tk-two", DataUnionFacade.getUnionValue());
    }

    /** Waits until the lookup starts the app's union activity, then answers through its receiver. */
    private void answer(String pkg, String token) throws InterruptedException {
        Intent intent = null;
        // Polls up to 500 times, 10 ms apart, for the next started activity; its package must
        // equal pkg.
        for (int i = 0; i < 500 && intent == null; i++) {
            Thread.sleep(10);
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(pkg, intent == null ? null : intent.getPackage());
        // The bundle carries device_token ciphered as in the provider, or stays empty when token
        // is null. It goes back with RESULT_OK through the ResultReceiver the lookup put in the
        // intent.
        Bundle data = new Bundle();
        if (token != null) {
            data.putString("device_token", new String(SimpleCipher.encrypt(token)));
        }
        ((ResultReceiver) intent.getParcelableExtra("key_result_receiver")).send(Activity.RESULT_OK, data);
    }

    @Test
    public void tokenFileIsCipheredAndReadsBack() throws Exception {
        // Only the config manager is set, without saveConfig, before the token is written.
        DataUnionConfigManager.getInstance().setConfig(config());
        UnionTokenFile.saveToken(app, "tk42-abc");
        byte[] raw = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "luckycatunion/NIU.dat").toPath());
        // The raw bytes differ from the plain token, and loadToken reverses the cipher to give it
        // back.
        assertNotEquals("tk42-abc", new String(raw));
        assertEquals("tk42-abc", UnionTokenFile.loadToken(app));
    }
}
