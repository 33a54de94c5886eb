package com.rallevia.android.sdk.mvp

import android.os.Bundle
import com.rallevia.android.sdk.base.BaseActivity
import com.rallevia.android.sdk.presenter.BasePresenter
import com.rallevia.android.sdk.presenter.MvpView
import com.rallevia.android.sdk.ui.dialog.LoadingDialog

abstract class BaseMvpActivity<T : BasePresenter<*>> : BaseActivity(), MvpView<T> {

    @JvmField
    var loadingDialog: LoadingDialog? = null

    @JvmField
    var presenter: T? = null

    fun getPresenter(): T? {
        return presenter
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance()
        }
        if (loadingDialog != null) {
            // Show only when the fragment is not added, or it is resumed but its dialog was
            // dismissed. The add runs at once, so repeated calls never add the fragment twice.
            if (!loadingDialog!!.isAdded || loadingDialog!!.isResumed && loadingDialog!!.dialog != null && !loadingDialog!!.dialog!!.isShowing) {
                loadingDialog!!.show(supportFragmentManager, "")
                supportFragmentManager.executePendingTransactions()
            }
        }
    }

    fun dismissLoading() {
        // An added fragment is dismissed even before its dialog is built or shown, so the
        // dialog never appears later.
        if (loadingDialog != null && loadingDialog!!.isAdded) {
            // Allows dismissing after state is saved, where a plain dismiss would throw.
            loadingDialog!!.dismissAllowingStateLoss()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is unchecked, so a wrong presenter type fails only where it is used.
        presenter = createPresenter() as T
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detach so the presenter no longer holds this destroyed view.
        presenter?.detachView()
    }

}
