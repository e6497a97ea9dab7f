/*
 * Performs the actual HTTP exchange over HttpURLConnection as the final interceptor step. It
 * configures the connection from the Request, sets the headers, connects, writes any body, and
 * then reads the status, headers and body into a new Response. When a listener is present, hooks
 * fire in this order: request header start and end, connect start and end, response headers end,
 * and response body end. I/O failures while sending call requestFailed, and failures while
 * receiving call responseFailed; both are then rethrown. Body bytes are streamed through the
 * call's CallBack as they arrive and buffered in a ByteBuilder, while a finally block closes the
 * streams and disconnects.
 */
package com.mitenia;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 真正连接的地方.
 */
class CallServerInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = new Response();
        Call call = chain.call();
        EventListener eventListener = call.getEventListener();
        Request request = chain.request();
        HttpURLConnection httpURLConnection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            // A malformed URL string throws MalformedURLException, which is an IOException, before
            // the inner try blocks, so no failure event fires for it.
            URL url = new URL(request.httpUrl.url);
            String method = request.method;
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod(method);
            httpURLConnection.setConnectTimeout(request.connectTimeOutMillis);
            httpURLConnection.setReadTimeout(request.readTimeOutMillis);
            httpURLConnection.setDoInput(true);
            // Output is enabled for every method except GET, and caching only for GET; for
            // example, POST gets doOutput true and useCaches false.
            httpURLConnection.setDoOutput(!HttpConstant.METHOD_GET.equals(method));
            httpURLConnection.setUseCaches(HttpConstant.METHOD_GET.equals(method));
            httpURLConnection.setInstanceFollowRedirects(true);

            try {
                // Headers must be added before connect(), because HttpURLConnection rejects new
                // request properties once it is connected.
                setRequestHeaders(httpURLConnection , call , request);

                // 请求连接开始
                if (eventListener != null) {
                    eventListener.connectStart(call);
                }
                httpURLConnection.connect();
                // 请求连接结束
                if (eventListener != null) {
                    eventListener.connectEnd(call);
                }

                // 写入请求body数据.
                RequestBody requestBody = request.requestBody;
                // With no request body nothing is written; the OutputWrapper carries the callback
                // and the declared length, and true selects writing over counting.
                if (requestBody != null) {
                    out = httpURLConnection.getOutputStream();
                    requestBody.writeOrCountBytes(new OutputWrapper(out,call.getCallBack(),requestBody.contentLength()) , true);
                }
            } catch (IOException io) {
                // 请求连接失败监听
                if (eventListener != null) {
                    eventListener.requestFailed(call , io);
                }
                // Rethrowing after notifying the listener lets the caller see the original
                // exception, while the finally block still closes the streams.
                throw io;
            }

            try {
                // getResponseCode() reads the status line, sending the request first if needed,
                // and its IOException is routed to responseFailed.
                response.setCode(httpURLConnection.getResponseCode());
                response.setMessage(httpURLConnection.getResponseMessage());
                response.setHeaders(httpURLConnection.getHeaderFields());
                // 服务器返回头字段结束
                if (eventListener != null) {
                    eventListener.responseHeadersEnd(call , response);
                }

                ResponseBody responseBody = new ResponseBody();
                responseBody.setContentType(httpURLConnection.getContentType());
                responseBody.setContentLength(getContentLength(httpURLConnection));
                // getInputStream() throws for error statuses such as 404, so the error stream is
                // tried next; if both are null, the ResponseBody gets no ByteBuilder.
                try {
                    in = httpURLConnection.getInputStream();
                } catch (Exception e) {
                    in = null;
                }
                if (in == null) {
                    in = httpURLConnection.getErrorStream();
                }
                if (in != null) {
                    readResponseBody(call , in , responseBody);
                }

                // The body object is attached even when no stream was read.
                response.setBody(responseBody);

                // 服务器返回body结束
                if (eventListener != null) {
                    eventListener.responseBodyEnd(call , response);
                }
            } catch (IOException io) {
                // 响应失败
                if (eventListener != null) {
                    eventListener.responseFailed(call , io);
                }
                throw io;
            }
            return response;
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * 设置请求头
     */
    private void setRequestHeaders(HttpURLConnection httpURLConnection , Call call , Request request) {
        EventListener eventListener = call.getEventListener();

        // 请求头开始(比内容流体开始早)
        if (eventListener != null) {
            eventListener.requestHeadersStart(call);
        }
        Map<String, List<String>> headers = request.headers;
        if (headers != null) {
            for (Map.Entry<String,List<String>> entry : headers.entrySet()) {
                String key = entry.getKey();
                // Each value of a multi-valued header is added separately, so a key mapped to two
                // values is sent twice rather than overwritten.
                for (String val : entry.getValue()) {
                    httpURLConnection.addRequestProperty(key, val);
                }
            }
        }
        // 请求头结束(比内容流体结束早)
        if (eventListener != null) {
            eventListener.requestHeadersEnd(call , request);
        }
    }

    /**
     * Reads the stream to its end in chunks, handing each chunk to the callback before buffering
     * it.
     */
    private void readResponseBody(Call call , InputStream in , ResponseBody responseBody) throws IOException {
        ByteBuilder byteBuilder = new ByteBuilder(64);
        boolean tooLarge = false;
        // A declared length above Integer.MAX_VALUE cannot fit one byte array, so the builder
        // holds only a fixed notice, and the chunks still reach the callback but are not kept.
        if (responseBody.contentLength() > Integer.MAX_VALUE) {
            tooLarge = true;
        }
        if (tooLarge) {
            byteBuilder.append("The size of the response body has exceeded the maximum int value!".getBytes(StandardCharsets.UTF_8));
        }
        CallBack callBack = call.getCallBack();
        int length;
        // The read buffer is 512 bytes when the declared length is at most 512, which includes the
        // unknown value -1, and 2048 bytes otherwise.
        byte[] bytes = new byte[responseBody.contentLength() <= 512 ? 512 : 2048];
        while((length = in.read(bytes)) != -1) {
            if (callBack != null) {
                // The callback gets the reused buffer plus the count valid in this read; an
                // IOException from it, as DownloadCallBack throws on a length mismatch, ends
                // reading.
                callBack.inResponseBodyBytes(bytes , length , responseBody.contentLength());
            }
            if (!tooLarge) {
                byteBuilder.append(bytes,0,length);
            }
        }
        responseBody.setByteBuilder(byteBuilder);
    }

    private long getContentLength(HttpURLConnection httpURLConnection) {
        // A missing or non-numeric header yields -1: parseLong(null) throws NumberFormatException,
        // which is caught, while "2048" gives 2048.
        String value = httpURLConnection.getHeaderField("content-length");
        long contentLength = -1L;
        try {
            contentLength = Long.parseLong(value);
        } catch (Exception e) {
        }
        return contentLength;
    }
}
