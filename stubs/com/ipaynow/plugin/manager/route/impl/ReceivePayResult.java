package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

/** Stand-in for the NowPay plugin's result receiver (see com.ipaynow.plugin.api.IpaynowPlugin). */
public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
