// Stand-in for the maker's pay SDK: billing answers unpaid (no order, pay and restore never
// succeed) unless a test has called setPaidForTest(true); then the order check finds the order.
package com.bafenyi.zh.bafenyipaylib;

import android.app.Activity;
import android.app.Application;

public class PayUtil {

    private static boolean paid;
    private static String goodId, goodName;

    /** Only tests call this. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static void setGoodInfo(String id, String name) {
        goodId = id;
        goodName = name;
    }

    public static void checkOrderForHome(Application application, Activity activity, String productId, String appKey,
                                         String id, String name, String price, boolean isVip, PayListener.GetPayResult listener) {
        if (paid) {
            listener.onSuccess();
        }
    }

    public static void pay(Activity activity, String price, PayListener.GetPayResult listener) {
        if (paid) {
            listener.onSuccess();
        }
    }

    public static void restorePay(Activity activity, PayListener.GetPayResult listener) {
        if (paid) {
            listener.onSuccess();
        }
    }
}
