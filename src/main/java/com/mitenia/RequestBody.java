/*
 * RequestBody holds a content type and either raw bytes or an insertion-ordered map of named
 * parameters collected by its Builder. The byte length is counted lazily, and the same routine can
 * also write the bytes to an OutputWrapper. bodyString turns the bytes into UTF-8 text, caches the
 * result, and replaces it with a fixed message when the body is too large.
 */
package com.mitenia;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public  class RequestBody{

    private String contentType;
    /**
     * -1 marks a length that has not been counted yet.
     */
    protected long contentLength = -1L;
    protected byte[] bodyBytes;
    protected Map<String, Object> paramsMap;
    protected String bodyString;

    protected RequestBody(Builder builder) {
        this.contentType = builder.contentType;
        this.paramsMap = builder.paramsMap;
        this.bodyBytes = builder.bodyBytes;

    }

    protected String contentType() {
        return contentType;
    }

    protected long contentLength() throws IOException {
        // With no bytes the count leaves the field at -1, so -1 is also what callers get for a
        // body without bytes.
        if (contentLength == -1L) {
            writeOrCountBytes(null, false);
        }
        return contentLength;
    }

    /**
     * Each call refreshes contentLength from bodyBytes, but bytes are written only when isWrite is
     * true, the wrapper is non-null and there is at least one byte.
     */
    protected void writeOrCountBytes(OutputWrapper wrapper, boolean isWrite) throws IOException {
        if (bodyBytes != null) {
            contentLength = bodyBytes.length;
        }
        if (isWrite && wrapper != null && bodyBytes != null && bodyBytes.length != 0) {
            wrapper.write(bodyBytes);
        }
    }

    public String bodyString() {
        if (bodyBytes == null) {
            try {
                writeOrCountBytes(null, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bodyBytes != null && bodyString == null) {
            // The limit is 2 × 1024 × 1024 = 2,097,152 bytes; a body of that size is still
            // decoded, one byte more gets the message instead.
            if (bodyBytes.length <= 1024 * 1024 * 2) {
                bodyString = new String(bodyBytes, StandardCharsets.UTF_8);
            } else {
                bodyString = "The request body exceeds 2M and cannot be converted to String!";
            }
        }
        return bodyString;
    }

    public static class Builder {
        /**
         * Used whenever contentType() is not called on the builder.
         */
        private String contentType = "text/plain; charset=UTF-8";
        protected Map<String, Object> paramsMap;
        protected byte[] bodyBytes;

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder addParameter(byte[] bytes) {
            // Each call replaces any bytes set earlier rather than appending.
            this.bodyBytes = bytes;
            return this;
        }

        public Builder addParameter(String key, Object value) {
            if (HttpUtil.isEmpty(key) || value == null) {
                return this;
            }
            if (paramsMap == null) {
                // LinkedHashMap keeps the order parameters were added; adding an existing key
                // replaces its value but keeps its first position.
                paramsMap = new LinkedHashMap<>();
            }
            paramsMap.put(key, value);
            return this;
        }

        public Builder addParameter(Map<String, Object> parms) {
            if (parms != null && !parms.isEmpty()) {
                if (paramsMap == null) {
                    paramsMap = new LinkedHashMap<>();
                }
                paramsMap.putAll(parms);
            }
            return this;
        }

        public RequestBody build() {
            return new RequestBody(this);
        }
    }
}
