package com.netease.nis.quicklogin.listener;

/** Stand-in for Yidun's prefetch listener (see QuickLogin). */
public interface QuickLoginPreMobileListener {
    void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    void onGetMobileNumberError(String YDToken, String msg);
}
