package com.bytedance.ug.sdk.niu.dataunion.impl.utils;

/**
 * The version check of the union apps, isAppVersionValid(context, package, minVersionCode), as
 * UnionValueFetcher holds it.
 */
public class AppVersionUtils extends UnionValueFetcher {
}
