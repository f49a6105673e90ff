/*
 * Keeps one view reference; after detachView, getView returns null, so callers must check it.
 */
package com.vr9.cv62.tvl.base;

/**
 * Holds the view a presenter reports to, from attachView until detachView.
 */
public class BasePresenter<V> {

    public V mView;

    public void attachView(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    public void detachView() {
        mView = null;
    }
}
