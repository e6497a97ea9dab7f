// Stand-in for the Tencent Turing SDK's Ginkgo (not on a registry): the config Hickory.loadConfig returns.
package com.tencent.turingfd.sdk.ams.ad;

/** A loaded config; code 0 means read, any other code an error with the other fields empty. */
public class Ginkgo {
    public final int code;
    public final long timestamp;
    public final String id;
    public final String info;
    public final String extra;
    public final String data;
    public final String tag;

    public Ginkgo(Builder builder) {
        this.code = builder.code;
        this.timestamp = builder.timestamp;
        this.id = builder.id;
        this.info = builder.info;
        this.extra = builder.extra;
        this.data = builder.data;
        this.tag = builder.tag;
    }

    public static Ginkgo ofError(int code) {
        return new Ginkgo(new Builder(code));
    }

    public static class Builder {
        public final int code;
        public long timestamp;
        public String id = "";
        public String info = "";
        public String extra = "";
        public String data = "";
        public String tag = "";

        public Builder(int code) {
            this.code = code;
        }
    }
}
