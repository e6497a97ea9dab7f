package com.alipay.sdk.util;

/** Stand-in for the Alipay SDK's H5PayResultModel (see com.alipay.sdk.app.PayTask); nothing reads it. */
public class H5PayResultModel {
}
