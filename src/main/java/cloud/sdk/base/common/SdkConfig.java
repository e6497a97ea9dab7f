/*
 * Both fields are static and process-wide; nothing here resets them, so a value stays until
 * another is assigned.
 */
package cloud.sdk.base.common;

import com.galravex.cloudphone.bean.SDKLoginResultBean;

/**
 * What the trading requests send in their headers: the app id (SDKConfigure sets the main app's once
 * it is authorised), and the token of the logged-in user (TradingSDKManager.sdkLogin after an SDK
 * login).
 */
public class SdkConfig {

    public static String appId;

    /** null until a login; then its token goes out as X-token. */
    public static SDKLoginResultBean loginResult;
}
