/*
 * Lazily created singleton owning one PayConfig whose payWay and payFast are never null: the
 * setters map null to "" and reset empties both. All callers share that one object, so one
 * caller's reset or set is seen by every holder.
 */
package com.rallevia.android.sdk.service;

/**
 * Keeps the pay-way answer of the server for the pay-way screen.
 */
public class PayService {
    private static PayService instance;

    private final PayConfig payConfig = new PayConfig();

    public static synchronized PayService getInstance() {
        if (instance == null) {
            instance = new PayService();
        }
        return instance;
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public static class PayConfig {
        private String payWay = "";
        private String payFast = "";

        public String getPayWay() {
            return payWay;
        }

        public void setPayWay(String payWay) {
            this.payWay = payWay == null ? "" : payWay;
        }

        public String getPayFast() {
            return payFast;
        }

        public void setPayFast(String payFast) {
            this.payFast = payFast == null ? "" : payFast;
        }

        /**
         * PayWayPresenter calls this before each request so that values from an earlier order do
         * not linger.
         */
        public void reset() {
            payWay = "";
            payFast = "";
        }
    }
}
