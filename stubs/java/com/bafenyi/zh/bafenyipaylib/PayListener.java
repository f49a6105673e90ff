// Stand-in for the maker's pay SDK listener: success of a payment, restore or order check.
package com.bafenyi.zh.bafenyipaylib;

public class PayListener {

    public interface GetPayResult {
        void onSuccess();
    }
}
