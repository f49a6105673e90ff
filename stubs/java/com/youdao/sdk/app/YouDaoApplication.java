// Stand-in for the Youdao SDK's YouDaoApplication: init keeps the application key (no Youdao server here)
// and loads the OCR engine's natives (Tesseract, Leptonica) on the caller's thread, before any recognition.
package com.youdao.sdk.app;

import android.content.Context;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.leptonica.global.leptonica;
import org.bytedeco.tesseract.global.tesseract;

public class YouDaoApplication {

    private static String applicationKey;

    public static void init(Context context, String key) {
        applicationKey = key;
        Loader.load(leptonica.class);
        Loader.load(tesseract.class);
    }
}
