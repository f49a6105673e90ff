/*
 * Groups app-wide helpers: version lookup, title shortening, PDF thumbnail rendering, file
 * sharing, remote-config reads and the checks that gate paid features. Ad state comes from
 * BFYMethod and Pro state from the "isPro" preference, and isAdFree is true when ads are off or
 * the user is Pro. The three feature checks share one scheme. Pro users and users without ads
 * always pass, while others spend a PrefsUtil counter against a limit read from remote config.
 */
package g.t.a.a.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.request.BFYRequest;
import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.PDFBean;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class ProHelper {

    public static String getVipKey() {
        return "pdf_reader_vip";
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }


    public static String getVersionName(Context context) {
        // If the package lookup fails, an empty string is returned.
        String versionName = "";
        try {
            // 获取包的信息
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Null or empty input gives null, not "". A title longer than 12 characters keeps its first 12
     * and gains "...", so a 15-character title ends up 15 characters long.
     */
    public static String shortenTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        if (title.length() > 12) {
            return title.substring(0, 12) + "...";
        }
        return title;
    }

    /**
     * Below Android 5.0 the list is empty. Any exception stops rendering and keeps the pages
     * already done. Each PDFBean holds one page bitmap, in page order.
     */
    public static ArrayList<PDFBean> renderThumbnails(Context context, File file) {
        ArrayList<PDFBean> pdfBeanList = new ArrayList<>();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PdfRenderer mPdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                int pageCount = mPdfRenderer.getPageCount();
                Log.e("test_sign", "图片de 张数： " + pageCount);
                //for i 循环一次可以解析一个page，根据index位置
                for (int i = 0; i < pageCount; i++) {

                    //openPage开启一个page
                    PdfRenderer.Page mCurrentPage = mPdfRenderer.openPage(i);
                    //按屏幕密度缩放page的宽高 (at least 1, so a screen below 256 dpi still shows the page)
                    int mPageWidth = Math.max(1, context.getResources().getDisplayMetrics().densityDpi / 256) * mCurrentPage.getWidth();
                    // The scale is densityDpi / 256 in integer arithmetic. 480 dpi gives 1 and 640
                    // dpi gives 2, so a 612x792-point page becomes 1224x1584 pixels.
                    int mPageHeight = Math.max(1, context.getResources().getDisplayMetrics().densityDpi / 256) * mCurrentPage.getHeight();
                    //创建匹配宽高的bitmap,
                    Bitmap mPageBitmap = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.ARGB_8888);
                    // The white fill keeps areas the page leaves unpainted white instead of
                    // transparent.
                    Canvas canvas = new Canvas(mPageBitmap);
                    //填充白色背景
                    canvas.drawColor(Color.WHITE);
                    //画bitmap
                    canvas.drawBitmap(mPageBitmap, 0.0f, 0.0f, null);

                    //绘制PDF内容
                    mCurrentPage.render(mPageBitmap, new Rect(0, 0, mPageWidth, mPageHeight), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

                    PDFBean pdfBean = new PDFBean();
                    pdfBean.setPageBitmap(mPageBitmap);

                    pdfBeanList.add(pdfBean);
                    mCurrentPage.close();
                }
                mPdfRenderer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pdfBeanList;
    }

    public static void shareFile(Context context, Uri fileUri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_content), AppUtils.getAppName()));
        shareIntent.setType("*/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

    public static void logEvent(Context context, String eventId) {
    }

    public static void checkUpdate(ResultCallback callback) {
        // This is decided before the request, from an empty "update_version" value. On such a run
        // "isAudit" is stored as false once the params load.
        boolean isFirstRun = BFYConfig.getOtherParamsForKey("update_version", "").equals("");
        BFYRequest.getTimeStamp((isSuccess, timestamp) -> {
            if (isSuccess) {
                BFYRequest.getParams(timestamp, BFYConfig.getLastUpdateTime(), isSuc -> {
                    Log.e("asfafa0", "asd= " + BFYConfig.getOtherParamsForKey("isNeedAmend", ""));
                    // The callback runs before "isAudit" is written, so it cannot see that write.
                    callback.onResult(isSuc);
                    if (isFirstRun) {
                        PreferenceUtil.put("isAudit", false);
                    }
                });
            } else {
                // When the server timestamp fails, the device clock in whole seconds is used
                // instead; 12345 ms becomes "12".
                BFYRequest.getParams(String.valueOf(System.currentTimeMillis() / 1000), BFYConfig.getLastUpdateTime(), isSuc -> {
                    callback.onResult(isSuc);
                    if (isFirstRun) {
                        PreferenceUtil.put("isAudit", false);
                    }
                });
            }
        });
    }

    public static String getAdIds() {
        return "{\"gdt_id\":\"YOUR_GDT_APP_ID\",\"tt_id\":\"YOUR_TT_APP_ID\"}";
    }

    /**
     * Config values come back as strings. "68" here and "1" below are the defaults used when the
     * key has no value.
     */
    public static String getPriceMoney() {
        return BFYConfig.getOtherParamsForKey("money", "68");
    }

    public static String getExtraPrice() {
        return BFYConfig.getOtherParamsForKey("extraPrice", "1");
    }

    /**
     * 是否可以使用添加数量功能
     * 1、不开广告，可以使用添加数量功能
     * 2、VIP，无限制添加数量功能
     * 3、非VIP，可以使用有限添加数量功能
     */
    public static boolean canUseAddFeature() {
        if (PrefsUtil.getBoolean("isPro", false)) {
            return true;
        } else {
            if (!isAdEnabled()) {
                return true;
            }
            // Each passing call spends one use. With the default limit "2", counts 0 and 1 pass
            // and raise the counter, and at 2 the check returns false. Call it only when the
            // feature is actually used. A non-numeric limit throws NumberFormatException.
            int remainingCount = Integer.parseInt(BFYConfig.getOtherParamsForKey("addCount", "2")) - PrefsUtil.getInt("addProCount", 0);
            if (remainingCount != 0) {
                PrefsUtil.putInt("addProCount", PrefsUtil.getInt("addProCount", 0) + 1);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 是否可以使用压缩功能
     */
    public static boolean canUseCompression() {
        if (PrefsUtil.getBoolean("isPro", false)) {
            return true;
        } else {
            if (!isAdEnabled()) {
                return true;
            }
            // Same scheme, with the "compressionCount" limit and the "compressionProCount"
            // counter. Each true result raises the counter.
            int remainingCount = Integer.parseInt(BFYConfig.getOtherParamsForKey("compressionCount", "2")) - PrefsUtil.getInt("compressionProCount", 0);
            if (remainingCount != 0) {
                PrefsUtil.putInt("compressionProCount", PrefsUtil.getInt("compressionProCount", 0) + 1);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 是否可以提取文字
     */
    public static boolean canExtractTxt() {
        if (PrefsUtil.getBoolean("isPro", false)) {
            return true;
        } else {
            if (!isAdEnabled()) {
                return true;
            }
            // Here the limit key is "txtExtractCount" but the counter key is "txtCount".
            int remainingCount = Integer.parseInt(BFYConfig.getOtherParamsForKey("txtExtractCount", "2")) - PrefsUtil.getInt("txtCount", 0);
            if (remainingCount != 0) {
                PrefsUtil.putInt("txtCount", PrefsUtil.getInt("txtCount", 0) + 1);
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isAdEnabled() {
        // Ads count as enabled only outside review state and with the ad-state switch on. isAdFree
        // and all three feature checks build on this result.
        return !BFYMethod.isReviewState() && BFYMethod.isShowAdState();
    }

    public static boolean isAdFree() {
        return !isAdEnabled() || PrefsUtil.getBoolean("isPro", false);
    }

}
