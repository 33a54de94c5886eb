/*
 * Lets the user pick a payment method for the order held by PayManager. onCreate wires the views
 * and asks PayWayPresenter to load the pay ways. The presenter answers through onPayWayResult or
 * onPayError. For PAY_WAY_GOOGLE_PLAY, onPayWayResult goes straight to NewGooglePlayActivity; for
 * other modes it shows the matching sections and the discount entries parsed from payFast.
 * Choosing a method that leads on opens the next activity before this one finishes. Backing out or
 * pressing exit reports cancellation through payCallback.
 */
package com.rallevia.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalvitec.android.sdk.SdkConfig as QuickGameSDKImpl
import com.rallevia.android.sdk.R
import com.rallevia.android.sdk.bean.QGOrderInfo
import com.rallevia.android.sdk.constans.QGConstant
import com.rallevia.android.sdk.manager.PayManager
import com.rallevia.android.sdk.mvp.BaseMvpActivity
import com.rallevia.android.sdk.presenter.PayWayPresenter
import com.rallevia.android.sdk.service.PayService
import com.rallevia.android.sdk.utils.ToastUtil
import com.zalvitec.android.sdk.activity.GooglePlayActivity as NewGooglePlayActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class QGPayWayActivity : BaseMvpActivity<PayWayPresenter>(), PayWayPresenter.PayWayView {
    private var gpLayout: LinearLayout? = null
    private var onestoreLayout: LinearLayout? = null
    private var discountLayout: LinearLayout? = null
    private var loadingLayout: RelativeLayout? = null

    /**
     * Assigned in onCreate before any view is wired, and read by click handlers, onBackPressed and
     * onPayError.
     */
    private lateinit var orderInfo: QGOrderInfo

    override fun createPresenter(): PayWayPresenter {
        return PayWayPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_paymentmethod)
        orderInfo = PayManager.getInstance().orderInfo
        initViews()
        // Runs after initViews, because the result handlers use loadingLayout, gpLayout and
        // onestoreLayout, which are assigned there.
        fetchPayWays()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set on every destroy, including after a method was chosen.
        QuickGameSDKImpl.destroyed = true
    }

    /**
     * 初始化界面元素
     */
    private fun initViews() {

         gpLayout = findViewById(R.id.ll_gp)
         onestoreLayout = findViewById(R.id.ll_onestore)

        val googlePlay = findViewById<TextView>(R.id.tv_googlePlay)
        val oneStore = findViewById<TextView>(R.id.tv_oneStore)
        val otherPayment = findViewById<TextView>(R.id.tv_otherPayment)
        val goodsName = findViewById<TextView>(R.id.tv_goods_name)
        val goodsPrice = findViewById<TextView>(R.id.tv_goods_price)
        val exit = findViewById<FrameLayout>(R.id.fl_exit)
        val emptyLayout = findViewById<FrameLayout>(R.id.ll_empty)

        // 点击空白处关闭界面
        emptyLayout?.setOnClickListener { onBackPressed() }

        discountLayout = findViewById(R.id.tv_discountPayment)
        loadingLayout = findViewById(R.id.rl_loading)
        // Shown from the start; it stays empty until showPayWays adds discount items.
        discountLayout?.visibility = View.VISIBLE
        googlePlay.setOnClickListener { _ ->
            NewGooglePlayActivity.start(this@QGPayWayActivity)
            this@QGPayWayActivity.finish()
        }
        // Closes the screen without reporting anything to payCallback.
        oneStore.setOnClickListener { _ -> finish() }
        otherPayment.setOnClickListener { _ ->
            val intent = Intent(this@QGPayWayActivity, HWPayActivity::class.java)
            this@QGPayWayActivity.startActivity(intent)
            finish()
        }

        exit.setOnClickListener {
            // Reports cancellation with an empty second argument and "5", whereas onBackPressed
            // passes qkOrderNo and a message.
            QuickGameSDKImpl.getInstance().payCallback.onPayCancel(orderInfo.orderSubject, "",
                "5")
            finish()
        }
        // 设置商品名
        goodsName.text = orderInfo.orderSubject
        // 设置商品价格
        goodsPrice.text = orderInfo.suggestCurrency + " " + orderInfo.amount
    }

    public override fun onBackPressed() {
        // The default back handling finishes the activity first; cancellation is reported
        // afterwards.
        super.onBackPressed()
        Log.d("QGPayWayAct", "pay cancel " + orderInfo.goodsId)

        QuickGameSDKImpl.getInstance().payCallback
            .onPayCancel(
                orderInfo.orderSubject, orderInfo.qkOrderNo
                , "pay cancel"
            )
    }

    override fun onPayWayResult() {
        // The pay mode is read from PayService's shared payConfig, not passed in by the presenter.
        val payWay = PayService.getInstance().payConfig.payWay
        Log.d("QGPayWayAct", "payWay = $payWay")

        when (payWay) {
            QGConstant.PAY_WAY_GOOGLE_PLAY -> {
                // 去直接走googleplay支付流程
                NewGooglePlayActivity.start(this)
                finish()
            }

            else -> {
                // The loading view is hidden only on this branch, since the other branch leaves
                // the screen.
                loadingLayout?.visibility = View.GONE
                val payFast = PayService.getInstance().payConfig.payFast
                showPayWays(payWay, payFast)
            }
        }
    }

    /**
     * Each call appends one clickable entry. Its click opens HWPayActivity with params as the
     * "payType" extra, then finishes.
     */
    private fun addDiscountItem(showName: String, params: String) {
        val layout =
                layoutInflater.inflate(R.layout.hw_activity_paymentmethod_item_discount, null) as LinearLayout
        val discount = layout.findViewById<View>(R.id.tv_item_discount) as TextView
        discount.text = showName
        discount.setOnClickListener {
            val intent = Intent(this@QGPayWayActivity, HWPayActivity::class.java)
            intent.putExtra("payType", params)
            startActivity(intent)
            finish()
        }
        discountLayout!!.addView(layout)
    }

    override fun onPayError(msg: String) {
        Log.d("QGPayWayAct", "get payment error:$msg")
        // Finishes before notifying. Only fallbackPayCallback is told about the failure, and only
        // when it is set.
        finish()
        if (QuickGameSDKImpl.getInstance().fallbackPayCallback != null) {
            // callback the pay fail.
            QuickGameSDKImpl.getInstance().fallbackPayCallback.onPayFailed(
                orderInfo.productOrderId, orderInfo.qkOrderNo, msg
            )
        }
    }

    fun fetchPayWays() {
        // When presenter is null nothing is requested, and neither result callback runs.
        presenter?.loadPayWays(
            orderInfo,
            PayManager.getInstance().roleInfo
        )
    }

    companion object {
        fun start(activity: Activity) {
            // Any exception from startActivity is logged and shown as a toast instead of being
            // thrown to the caller.
            try {
                val intent = Intent(activity, QGPayWayActivity::class.java)
                activity.startActivity(intent)
            } catch (e: Exception) {
                android.util.Log.w("QGPayWayAct", e.message.toString())
                ToastUtil.show(R.string.sdk_pay_error)
            }
        }
    }

    private fun showPayWays(payWay: String, payFast: String) {
        // For example, PAY_WAY_ONESTORE_AND_THIRD shows onestoreLayout and hides gpLayout. A mode
        // matching none of these branches leaves both as the layout defines them.
        when (payWay) {
            QGConstant.PAY_WAY_JUST_THIRD_PAY -> {
                onestoreLayout!!.visibility = View.GONE
                gpLayout!!.visibility = View.GONE
            }

            QGConstant.PAY_WAY_ONESTORE_AND_THIRD -> {
                onestoreLayout!!.visibility = View.VISIBLE
                gpLayout!!.visibility = View.GONE
            }

            QGConstant.PAY_WAY_OTHER -> {
                gpLayout!!.visibility = View.VISIBLE
                onestoreLayout!!.visibility = View.GONE
            }
        }

        // An empty payFast means no discount entries are added.
        if (TextUtils.isEmpty(payFast)) {
            return
        }
        try {
            // payFast is a JSON array of objects. For example, [{"showName":"A","params":"x"}]
            // adds one entry labelled A that opens HWPayActivity with payType x. A missing key
            // yields an empty string.
            val list = JSONArray(payFast)
            for (i in 0 until list.length()) {
                val item = list[i] as JSONObject
                val showName = item.optString("showName")
                val params = item.optString("params")
                addDiscountItem(showName, params)
            }
        } catch (e: JSONException) {
            // On malformed JSON, entries added before the error stay on screen and the rest are
            // skipped.
            e.printStackTrace()
        }
    }
}
