// Stand-in for the Youdao SDK's EncryptHelper: Base64 of the bytes, without line breaks.
package com.youdao.sdk.app;

import android.util.Base64;

public class EncryptHelper {

    public static String getBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
