/*
 * RequestBody for URL-encoded forms: its Builder presets the content type
 * application/x-www-form-urlencoded. Before writing or counting, the body text is built from
 * paramsMap as key=value pairs joined by &, with keys and values URL-encoded. It is built only
 * when params exist and no body bytes are set yet, so bytes set explicitly take precedence. The
 * bytes are then sent by RequestBody.
 */
package com.mitenia;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FormBody extends RequestBody {

    private FormBody(Builder builder) {
        super(builder);
    }

    @Override
    protected void writeOrCountBytes(OutputWrapper outputWrapper, boolean isWrite) throws IOException {
        if (paramsMap != null && !paramsMap.isEmpty() && (bodyBytes == null || bodyBytes.length == 0)) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean first = true;
            for (Map.Entry<String, Object> stringObjectEntry : paramsMap.entrySet()) {
                if (!first) {
                    stringBuilder.append("&");
                }
                first = false;

                stringBuilder.append(HttpUtil.urlEncode(stringObjectEntry.getKey()));
                stringBuilder.append("=");

                // Every value is URL-encoded in its string form.
                stringBuilder.append(HttpUtil.urlEncode(String.valueOf(stringObjectEntry.getValue())));
            }
            bodyString = stringBuilder.toString();
            // Storing UTF-8 bytes in bodyBytes makes later calls skip the rebuild and reuse them.
            bodyBytes = bodyString.getBytes(StandardCharsets.UTF_8);
        }

        super.writeOrCountBytes(outputWrapper , isWrite);
    }

    public static class Builder extends RequestBody.Builder {

        public Builder() {
            this.contentType("application/x-www-form-urlencoded");
        }


        @Override
        public FormBody build() {
            return new FormBody(this);
        }
    }
}
