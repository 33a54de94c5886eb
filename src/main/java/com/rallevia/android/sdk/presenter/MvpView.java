/*
 * Implemented by a view that builds its own presenter of type T.
 */
package com.rallevia.android.sdk.presenter;

public interface MvpView<T> {
    T createPresenter();
}
