/*
 * Passes on a rebuilt request whose headers describe its body; a request without a body goes on
 * unchanged.
 */
package com.mitenia;

import java.io.IOException;

/**
 * Turns the request body's type and length into headers; the multipart boundary reaches the wire
 * only here.
 */
class BridgeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.requestBody;
        if (requestBody != null) {
            Request.Builder builder = request.newBuilder();
            // A Content-Type the caller set wins, and the body's own type is only the fallback.
            if (request.getHeader("Content-Type") == null && requestBody.contentType() != null) {
                builder.setHeader("Content-Type", requestBody.contentType());
            }
            long contentLength = requestBody.contentLength();
            // A negative length means the length is unknown, so no Content-Length is set; a known
            // length replaces any value the caller set.
            if (contentLength >= 0) {
                builder.setHeader("Content-Length", String.valueOf(contentLength));
            }
            request = builder.build();
        }
        return chain.proceed(request);
    }
}
