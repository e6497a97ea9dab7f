package com.alipay.sdk.app;

/** Stand-in for the Alipay SDK's environment switch (see PayTask), as PayEnvConfig sets it. */
public class EnvUtils {

    public enum EnvEnum { ONLINE, SANDBOX }

    private static EnvEnum env = EnvEnum.ONLINE;

    /**
     * The value is only stored here for PayTask's log line; in the Alipay SDK, SANDBOX sends
     * payments to the sandbox gateway.
     */
    public static void setEnv(EnvEnum value) {
        env = value;
    }

    public static EnvEnum getEnv() {
        return env;
    }
}
