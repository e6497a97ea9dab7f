package com.netease.nis.quicklogin.listener;

/** Stand-in for Yidun's one-pass token listener (see QuickLogin). */
public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String YDToken, String accessCode);

    void onGetTokenError(String YDToken, String msg);
}
