/*
 * Holds the SDK's request settings as plain static fields with no locking. Each field starts as
 * "", "0", 0 or false until other code writes it, and the final strings are fixed values that are
 * compared against or sent as they stand.
 */
package com.galravex.lib.network.net;

/**
 * Request settings shared by the SDK's modules. Not the same class as com.mitenia.HttpConstant.
 * The host's init and the login module write most of them; Java reads them as static fields.
 */
public class HttpConstant {

    /**
     * 域名配置类型，"0" 默认 … "5" 热血江湖二区（见 DomainType）
     */
    public static String SDK_DOMAIN = "0";

    /**
     * The login requests in this document send this value as the game_id form field, so it must be
     * written before a login starts; until then they send "".
     */
    public static String SDK_GAME_ID = "";
    public static String SDK_CHANNEL_ID = "";
    public static String SDK_PROMOTE_ID = "";
    public static String SDK_PACK_NAME = "";

    /**
     * 三方归因平台、广告渠道与归因模式，未接入时为空
     */
    public static String SDK_TRIPARTITE = "";
    public static String SDK_AD_CHANNEL = "";
    public static String SDK_TRIPARTITE_MODEL = "";

    /**
     * SDK_TRIPARTITE and SDK_TRIPARTITE_MODEL take these values for TikTok's union attribution.
     */
    public static final String TIKTOK_TRIPARTITE = "tiktok";
    public static final String TIKTOK_MODEL_UNION = "union";

    /**
     * 支付下单时的 _client_env 参数
     */
    public static final String CLIENT_ENV = "android";

    /**
     * 易盾业务 id 与开关，登录初始化时由服务端下发
     */
    public static String YIDUN_KEY = "";
    public static int YIDUN_SWITCH = 0;

    /**
     * 当前登录是否为新注册
     */
    public static boolean SDK_IS_REGISTER = false;
}
