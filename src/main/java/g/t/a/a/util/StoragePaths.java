/*
 * Holds fixed external-storage paths: an app folder under the storage root, plus relative folder
 * paths that begin with "/" so they can follow a root path directly.
 */
package g.t.a.a.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /**
     * This is evaluated once, when the class loads, so the root stays fixed for the rest of the
     * process.
     */
    public static final String rootDir         = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "expresscarpooling";
    public static final String sdcardDir;

    public static String payPackage = "com.fisd6.rdq.jmnqa.weixinpay" ;
    public static String qqDataPath = "/Android/data/com.tencent.mobileqq" ;
    public static String qqRecvPath = "/tencent/QQfile_recv" ;
    public static String wechatDataPath = "/Android/data/com.tencent.mm/MicroMsg" ;
    public static String wechatDownloadPath = "/tencent/MicroMsg/Download" ;
    public static String dingtalkDownloadPath = "/DingTalk" ;

    static
    {
        String netCacheDir     = rootDir + File.separator + "net_cache";
        String imageDir        = rootDir + File.separator + "image";
        String imageCacheDir   = Environment.getExternalStorageDirectory().getAbsolutePath()+"/service";
        String updateDir       = rootDir + File.separator + "update" + File.separator+"apk" ;
        // This is the storage root while media is mounted and the literal "/mnt/sdcard" otherwise.
        // The value is fixed once, when the class loads.
        sdcardDir = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
        String sdcardAppDir = sdcardDir + "/certificate/";
    }

}
