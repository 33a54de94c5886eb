/*
 * Polls for pending orders in the background while a user auth token exists. Each start checks the
 * token, schedules one repeating timer task, and stops the service if the token is missing. Every
 * tick re-reads the token and, when order checking is enabled, asks OrderCheckUtil to check
 * orders. Destruction cancels the timer.
 */
package com.rallevia.android.sdk.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.zalvitec.android.sdk.SdkConfig as QuickGameSDKImpl
import com.rallevia.android.sdk.q.OrderCheckUtil
import java.util.Timer
import java.util.TimerTask

class OrderCheckService : Service() {

    val timer: Timer by lazy { Timer() }

    //主动查询时间间隔，单位milliSecond，默认15秒
    var period: Long = 15000

    /**
     * Keeps repeated start commands from stacking duplicate timer tasks.
     */
    private var scheduled = false

    /**
     * Returning null means clients cannot bind, so the service only runs through start commands.
     */
    override fun onBind(intent: Intent): IBinder? {
        Log.d("QGOrderCheckService", "onBind")
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("QGOrderCheckService", "onCreate")
    }

    override fun onDestroy() {
        Log.d("QGOrderCheckService", "onDestroy")
        super.onDestroy()
        timer.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("QGOrderCheckService", "onStartCommand ")
        val tokenInfo = QGTokenManager.getInstance().authToken
        // With no token, the service stops without scheduling anything.
        if (tokenInfo == null || tokenInfo.token == null) {
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }
        // Only the first start schedules the task; later starts while running add none. The first
        // run is after 1 s, then every period (15000 gives one check per 15 s).
        if (scheduled) return super.onStartCommand(intent, flags, startId)
        scheduled = true
        timer.schedule(object : TimerTask() {
            override fun run() {
                // 获取token
                val tokenInfo = QGTokenManager.getInstance().authToken
                // The token is read again on each tick, so a later logout stops the service at the
                // next check.
                if (tokenInfo == null || tokenInfo.token == null) {
                    stopSelf()
                } else {
                    // The flag is read on each tick, so turning it off skips checks without
                    // stopping the timer.
                    if (QuickGameSDKImpl.orderCheckEnabled) {
                        Log.d("QGOrderCheckService", "check order start")
                        OrderCheckUtil.instance.checkOrder(this@OrderCheckService)
                    }
                }
            }
        }, 1000L, period)
        return super.onStartCommand(intent, flags, startId)
    }
}
