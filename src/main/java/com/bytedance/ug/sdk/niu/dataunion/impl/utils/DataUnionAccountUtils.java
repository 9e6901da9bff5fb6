/*
 * Reads and writes the union token as user data on the first system account of type niu.dataunion.
 * A write creates an account named niu_union when none exists. Any Throwable from the account APIs
 * is logged through DataUnionLogger and turns into a null read or a skipped write.
 */
package com.bytedance.ug.sdk.niu.dataunion.impl.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The union token kept in a system account that the union apps share.
 */
public class DataUnionAccountUtils {
    private static final String ACCOUNT_TYPE = "niu.dataunion";
    private static final String KEY_TOKEN = "niu_union_token";

    public static String getAccountValue(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
            // Only the first account of the type is read; no account, or no data under the key,
            // gives null.
            return accounts.length == 0 ? null : AccountManager.get(context).getUserData(accounts[0], KEY_TOKEN);
        } catch (Throwable t) {
            DataUnionLogger.logError("DataUnionAccountUtils", t.getMessage());
            return null;
        }
    }

    public static void setAccountValue(Context context, String value) {
        try {
            AccountManager manager = AccountManager.get(context);
            Account[] accounts = manager.getAccountsByType(ACCOUNT_TYPE);
            // Uses the same first account that getAccountValue reads, so a write followed by a
            // read sees the same entry.
            Account account = accounts.length > 0 ? accounts[0] : new Account("niu_union", ACCOUNT_TYPE);
            // A new account must be added before data can be set on it; if adding fails, the write
            // is dropped silently.
            if (accounts.length == 0 && !manager.addAccountExplicitly(account, null, null)) {
                return;
            }
            manager.setUserData(account, KEY_TOKEN, value);
        } catch (Throwable t) {
            DataUnionLogger.logError("DataUnionAccountUtils", t.getMessage());
        }
    }
}
