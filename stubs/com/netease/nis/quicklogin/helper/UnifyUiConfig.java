package com.netease.nis.quicklogin.helper;

import android.content.Context;

/**
 * Stand-in for Yidun's authorisation-page settings (see QuickLogin): only the texts the SDK sets.
 */
public class UnifyUiConfig {
    public final String navigationTitle;
    public final String loginBtnText;

    private UnifyUiConfig(Builder builder) {
        navigationTitle = builder.navigationTitle;
        loginBtnText = builder.loginBtnText;
    }

    public static class Builder {
        private String navigationTitle = "";
        private String loginBtnText = "";

        public Builder setNavigationTitle(String title) {
            navigationTitle = title;
            return this;
        }

        public Builder setLoginBtnText(String text) {
            loginBtnText = text;
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(this);
        }
    }
}
