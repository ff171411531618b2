/*
 * Holds the view that a presenter calls back. Subclasses reach it through the protected field.
 */
package com.bravaRa.view.presenter;

/**
 * Presenter 基类，持有界面
 */
public class TgBasePresenter<V> {
    protected V view;

    public TgBasePresenter(V view) {
        this.view = view;
    }
}
