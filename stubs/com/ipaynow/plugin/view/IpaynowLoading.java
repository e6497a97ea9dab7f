package com.ipaynow.plugin.view;

/** Stand-in for the NowPay plugin's loading dialog type (see com.ipaynow.plugin.api.IpaynowPlugin). */
public interface IpaynowLoading {
}
