/*
 * Calls the SDK's XBridge methods by name as a Lynx page and checks the reply maps. setUp
 * configures the example host, registers five method classes and builds an Activity that call()
 * passes as the context list. call() drains the main looper so the callback has run before the
 * reply is read, and data() takes out its "data" map. tearDown logs the host user out, so each
 * test starts with no user.
 */
package com.bytedance.ug.sdk.niu.impl.bullet

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import com.bytedance.ies.xbridge.XBridge
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.CheckAppsInfoMethod
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.GetUserInfoMethod
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.IsAppInstalledMethod
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.ShowToastJsbMethod
import com.bytedance.ug.sdk.niu.impl.bullet.bridge.LoginMethod
import com.ss.android.ugc.aweme.account.AccountProxyService
import com.ss.android.ugc.aweme.niu.ExampleHost
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Lynx pages call the XBridge methods by name through the container's registry.
 */
@RunWith(RobolectricTestRunner::class)
class BulletBridgeTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ExampleHost.configure(app)
        listOf(
            LoginMethod::class.java, CheckAppsInfoMethod::class.java, GetUserInfoMethod::class.java,
            IsAppInstalledMethod::class.java, ShowToastJsbMethod::class.java
        ).forEach { XBridge.registerMethod(it) }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        AccountProxyService.userService().logOut()
    }

    /**
     * The reply is non-null only if the callback ran by the time the main looper went idle;
     * otherwise the !! throws.
     */
    private fun call(name: String, params: JSONObject): Map<String, Any?> {
        var reply: Map<String, Any?>? = null
        XBridge.handleCall(name, params, XBridgePlatformType.LYNX, listOf(activity)) { reply = it }
        shadowOf(Looper.getMainLooper()).idle()
        return reply!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun data(reply: Map<String, Any?>) = reply["data"] as Map<String, Any?>

    @Test
    fun loginAnswersCancelledUntilTheHostHasAUser() {
        // With no host user, login answers code 1 with status cancelled rather than a failure
        // code.
        val cancelled = call("niu.login", JSONObject().put("platform", "douyin").put("loginSource", "task"))
        assertEquals(1, cancelled["code"])
        assertEquals("cancelled", data(cancelled)["status"])

        // Once a user is logged in, even a login with empty params reports loggedIn.
        AccountProxyService.userService().logIn(AccountProxyService.User("42", "sec42", "nick", "", ""))
        assertEquals("loggedIn", data(call("niu.login", JSONObject()))["status"])
    }

    @Test
    fun loginFromAPageWithoutAnActivityFailsToThePage() {
        // The only context passed is the Application, and the reply is read without idling, so the
        // failure with code 0 arrives synchronously.
        var reply: Map<String, Any?>? = null
        XBridge.handleCall("niu.login", JSONObject().put("platform", "douyin"), XBridgePlatformType.LYNX,
            listOf(RuntimeEnvironment.getApplication())) { reply = it }
        assertEquals(0, reply!!["code"])
    }

    @Test
    fun checkAppsInfoReportsInstalledVersionsAndRejectsAnEmptyList() {
        // Installs com.example.market with versionName 3.1. com.example.absent stays uninstalled,
        // so it reports is_install 0.
        val info = PackageInfo().apply {
            packageName = "com.example.market"
            versionName = "3.1"
            longVersionCode = 31
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.example.market"; enabled = true }
        }
        shadowOf(activity.packageManager).installPackage(info)
        val reply = call("niu.checkAppsInfo", JSONObject().put("pkg_list", JSONArray().put("com.example.market").put("com.example.absent")))
        val apps = data(reply)["apps_info"] as JSONObject
        assertEquals(1, apps.getJSONObject("com.example.market").getInt("is_install"))
        assertEquals("3.1", apps.getJSONObject("com.example.market").getString("version_name"))
        assertEquals(0, apps.getJSONObject("com.example.absent").getInt("is_install"))

        // An empty pkg_list is rejected with code -3.
        assertEquals(-3, call("niu.checkAppsInfo", JSONObject().put("pkg_list", JSONArray()))["code"])
    }

    @Test
    fun userInfoComesFromTheHostAccount() {
        // Before login hasLoggedIn is false. Afterwards secUserID comes from the User's second
        // argument, "sec42".
        assertEquals(false, data(call("niu.getUserInfo", JSONObject()))["hasLoggedIn"])
        AccountProxyService.userService().logIn(AccountProxyService.User("42", "sec42", "nick", "", ""))
        val user = data(call("niu.getUserInfo", JSONObject()))
        assertEquals(true, user["hasLoggedIn"])
        assertEquals("sec42", (user["userInfo"] as Map<*, *>)["secUserID"])
    }

    @Test
    fun toastShowsTheMessageAndInstalledCheckNeedsAPackage() {
        assertEquals(1, call("niu.showToast", JSONObject().put("message", "hello"))["code"])
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
        // A missing message gives -3, and isAppInstalled without pkg_name gives -5.
        assertEquals(-3, call("niu.showToast", JSONObject())["code"])

        assertEquals(0, data(call("niu.isAppInstalled", JSONObject().put("pkg_name", "com.example.absent")))["installed"])
        assertEquals(-5, call("niu.isAppInstalled", JSONObject())["code"])
    }
}
