/*
 * A subclass of the SDK envelope whose constructor presets msg before any parsing fills the
 * fields.
 */
package com.hy.trading.base.network.bean;

/**
 * The answer envelope of the trading server: the SDK's {"code":..,"msg":..,"data":..}, with an
 * empty msg where the answer has none.
 */
public class ResponseBean<T> extends com.galravex.lib.network.net.bean.ResponseBean<T> {

    public ResponseBean() {
        setMsg("");
    }
}
