/*
 * Holds two read-only values with no setters, so they stay false and 0 unless set field by field,
 * as JsonConverter does by name.
 */
package com.hy.trading.bean;

/**
 * The app's trading parameters. Java, so Kotlin reads isLandscape both as a property and as a call.
 */
public class AppParamDataBean {

    private boolean landscape;

    private int openBrokerExchange;

    public boolean isLandscape() {
        return landscape;
    }

    public int getOpenBrokerExchange() {
        return openBrokerExchange;
    }
}
