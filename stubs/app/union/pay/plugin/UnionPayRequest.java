package app.union.pay.plugin;

/** Stand-in for the union-pay plugin's request (see UnionPayClient). */
public class UnionPayRequest {
    /** 支付渠道，04 为支付宝小程序 */
    public String payChannel;
    public String payData;
}
