/*
 * Holds a token string that is exposed only through a getter.
 */
package com.galravex.cloudphone.bean;

public class SDKLoginResultBean {

    private String token;

    public String getToken() {
        return token;
    }
}
