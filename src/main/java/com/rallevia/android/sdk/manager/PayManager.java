/*
 * Lazily created process-wide singleton that only stores the current order info and role info.
 * Both start null and hold whatever was last set, since nothing here clears them.
 */
package com.rallevia.android.sdk.manager;

import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.rallevia.android.sdk.bean.QGRoleInfo;

/**
 * Holds the order and role of the running pay flow for the pay screens.
 */
public class PayManager {
    private static PayManager instance;

    private QGOrderInfo orderInfo;
    private QGRoleInfo roleInfo;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public QGOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(QGOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public QGRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(QGRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
