/*
 * Holds, as plain text, dependency lines in the format of a Gradle build script's dependencies
 * block, each beginning with four spaces of indentation. The entries name remote library
 * coordinates, local jar files, a local aar by name, and sibling project modules. Two of them keep
 * a trailing script line comment as part of the string.
 */
package app.ocr;

/**
 * Only static data lives here. The array keeps its entries in declaration order with repeated
 * lines left in place, so any reader sees the same lines in the same order each time. The final
 * modifier fixes only the array reference; its elements can still be reassigned, and such a write
 * changes what every reader sees.
 */
public final class GradleDependencies {

    /**
     * 获取Gradle依赖字符串数组
     */
    public static final String[] dependencies = {
            "    implementation fileTree(include: ['*.jar'], dir: 'libs')",
            "    implementation 'androidx.appcompat:appcompat:1.1.0'",
            "    implementation 'androidx.constraintlayout:constraintlayout:1.1.3'",
            "    implementation 'androidx.legacy:legacy-support-v4:1.0.0'",
            "    implementation 'org.litepal.android:core:2.0.0'",
            "    implementation 'androidx.multidex:multidex:2.0.1'",
            "    implementation 'androidx.recyclerview:recyclerview:1.1.0'",
            "    implementation 'com.gitee.dvoyages:Android_BafenyiSdk_cn:2.9.1'",
            "    implementation 'com.gitee.dvoyages:Android_BafenyiPay_cn:2.0.3'",
            "    implementation 'com.gitee.dvoyages:Android_BafenyiAd_cn:v3.0.15'",
            "    implementation 'com.jakewharton:butterknife:10.1.0'",
            "    implementation 'com.trello:rxlifecycle-components:0.6.1'",
            "    implementation 'com.github.bumptech.glide:glide:4.11.0'",
            "    implementation 'com.daimajia.easing:library:2.0@aar'",
            "    implementation 'com.daimajia.androidanimations:library:2.3@aar'",
            "    implementation 'com.github.zj565061763:switchbutton:1.3.0-rc1'",
            "    implementation 'com.alibaba:fastjson:1.2.56'",
            "    implementation 'com.github.goweii:AnyLayer:2.5.0'",
            "    implementation 'com.tencent.bugly:crashreport:3.4.4'",
            "    implementation 'com.tencent.bugly:nativecrashreport:3.9.2'",
            "    implementation 'com.xw.repo:bubbleseekbar:3.20-lite'",
            "    implementation 'com.github.open-android:WheelPicker:v1.0.0'",
            "    implementation 'com.sothree.slidinguppanel:library:3.4.0'",
            "    implementation 'com.muddzdev:styleabletoast:2.2.3'",
            "    implementation 'com.ms:Banner-androidx:2.3.17'",
            "    implementation 'jp.wasabeef:glide-transformations:4.0.1'",
            "    implementation 'com.yanzhenjie.recyclerview:support:1.3.2'",
            "    implementation 'cn.bingoogolapple:bga-qrcode-zxing:1.3.6'",
            "    implementation 'com.daimajia.easing:library:2.0@aar'",
            "    implementation 'com.daimajia.androidanimations:library:2.3@aar'",
            "    implementation(name: 'GDTSDKunionNormal', ext: 'aar')",
            "    implementation 'cn.bingoogolapple:bga-refreshlayout-androidx:2.0.0@aar'",
            "    implementation 'com.github.SuperKung:DashboardView:1.2.1'",
            "    implementation 'com.github.CymChad:BaseRecyclerViewAdapterHelper:2.9.40'",
            "    implementation 'com.hyman:flowlayout-lib:1.1.2'",
            "    implementation project(':OpenCV_sdk')",
            "    implementation project(':poilibrary')",
            "    implementation files('libs/ocr-sdk.jar')",
            "    implementation files('libs/YoudaoBase_v2.0.0.jar')",
            "    implementation files('libs/YoudaoOCROnline_v2.0.0.jar')",
            "    implementation  'com.scwang.smart:refresh-layout-kernel:2.0.1'      //核心必须依赖",
            "    implementation  'com.scwang.smart:refresh-header-classics:2.0.1'    //经典刷新头",
            "    implementation 'com.google.android:flexbox:1.0.0'",
            "    implementation 'org.greenrobot:eventbus:3.2.0'",
            "    implementation 'com.google.android.material:material:1.0.0'",
            "        if (line.contains('implementation')) {"
    };
}
