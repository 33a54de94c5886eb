/*
 * Keeps a view reference until detachView nulls it; check isViewAttached before using getView.
 */
package com.rallevia.android.sdk.presenter;

public abstract class BasePresenter<V> {
    private V view;

    protected BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void detachView() {
        view = null;
    }
}
