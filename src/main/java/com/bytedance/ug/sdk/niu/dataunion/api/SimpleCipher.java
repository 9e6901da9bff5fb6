package com.bytedance.ug.sdk.niu.dataunion.api;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The union token's storage form (token file, provider, clipboard): the UTF-8 bytes XOR-ed with a
 * fixed key, then Base64, so the result is plain ASCII.
 */
public class SimpleCipher {
    private static final byte[] KEY = "luckycatunion".getBytes(StandardCharsets.US_ASCII);

    public static byte[] encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return new byte[0];
        }
        return Base64.encode(xor(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Returns null for empty or malformed input.
     */
    public static String decrypt(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return new String(xor(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] in) {
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = (byte) (in[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
