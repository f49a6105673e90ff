/*
 * Mutable row holder with no logic of its own.
 */
package com.vr9.cv62.tvl.bean;

import android.graphics.Bitmap;

/**
 * One row of a page list: the page image, the row type (0 a page) and the selection flag (1
 * selected, 0 not).
 */
public class PDFBean {

    private Bitmap pageBitmap;
    private int type;
    private int select;

    public Bitmap getPageBitmap() {
        return pageBitmap;
    }

    public void setPageBitmap(Bitmap pageBitmap) {
        this.pageBitmap = pageBitmap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Named like a boolean getter, but returns the int flag, 1 or 0.
     */
    public int isSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
