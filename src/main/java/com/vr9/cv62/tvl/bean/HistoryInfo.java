/*
 * LitePal model with one column, keyword; saving and queries come from LitePalSupport.
 */
package com.vr9.cv62.tvl.bean;

import org.litepal.crud.LitePalSupport;

/**
 * A stored search keyword.
 */
public class HistoryInfo extends LitePalSupport {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
