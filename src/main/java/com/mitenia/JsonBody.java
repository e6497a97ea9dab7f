/*
 * A request body that sends its parameters as JSON: before writing or counting, the parameter map
 * is turned into a JSON string and its UTF-8 bytes, which the parent class then handles.
 */
package com.mitenia;

import com.mitenia.json.JsonConverter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class JsonBody extends RequestBody {

    private JsonBody(Builder builder) {
        super(builder);
    }

    @Override
    protected void writeOrCountBytes(OutputWrapper outputWrapper, boolean submit) throws IOException {
        // Conversion runs only when there are parameters and no bytes yet, so bytes already
        // present are kept and later passes reuse the first result.
        if (!(paramsMap == null || paramsMap.isEmpty()) && (bodyBytes == null || bodyBytes.length == 0)) {
            bodyString = JsonConverter.objectToJson(paramsMap);
            bodyBytes = bodyString.getBytes(StandardCharsets.UTF_8);
        }
        super.writeOrCountBytes(outputWrapper, submit);
    }

    public static class Builder extends RequestBody.Builder {

        public Builder() {
            contentType("application/json; charset=utf-8");
        }

        @Override
        public JsonBody build() {
            return new JsonBody(this);
        }

    }

}
