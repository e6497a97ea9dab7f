/*
 * Static helpers used across the client: log output through Android's Log with a fixed tag,
 * exception shortcuts, query-string building with URL encoding, time-unit conversion, header list
 * updates, deep copying through Java serialization and a UTF-8 check used when logging bodies.
 */
package com.mitenia;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class HttpUtil {

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Null or empty messages are dropped rather than logged as blank lines.
     */
    public static void printLog(String msg) {
        if (isEmpty(msg)) {
            return;
        }
        Log.i(HttpConstant.LOG_TAG, msg);
    }

    protected static void throwNullPointerException(String msg) {
        throw new NullPointerException(msg);
    }

    public static void throwRuntimeException(String msg) {
        throw new RuntimeException(msg);
    }

    protected static void throwIOException(String msg) throws IOException {
        throw new IOException(msg);
    }

    /**
     * Throws NullPointerException carrying msg when object is null, otherwise returns without
     * effect.
     */
    public static void checkNotNull(Object object, String msg) {
        Objects.requireNonNull(object, msg);
    }

    /**
     * Adds "?k=v&k2=v2" in map iteration order. It always starts with "?", so url must not already
     * have a query. Values are URL-encoded in their string form, keys are appended as is, and a
     * null value prints "null". Example: {"q":"a b","n":3} gives "?q=a+b&n=3".
     */
    protected static String appendUrlAndParams(String url, Map<String, Object> paramsMap) {
        if (paramsMap == null || paramsMap.isEmpty()) {
            return url;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("?");
        boolean isFirstParam = true;
        Set<Map.Entry<String, Object>> paramEntrySet = paramsMap.entrySet();
        Iterator<Map.Entry<String, Object>> paramIterator = paramEntrySet.iterator();
        while (paramIterator.hasNext()) {
            if (!isFirstParam) {
                stringBuilder.append("&");
            }
            Map.Entry<String, Object> paramEntry = paramIterator.next();
            stringBuilder.append(paramEntry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(urlEncode(String.valueOf(paramEntry.getValue())));
            isFirstParam = false;
        }
        return url + stringBuilder;
    }

    /**
     * Encodes in form-urlencoded style, so spaces become "+"; if encoding throws, the trace is
     * printed and the input is returned unencoded.
     */
    protected static String urlEncode(String str) {
        try {
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Zero or negative durations and a null unit give 0; otherwise the unit converts, so 5 SECONDS
     * gives 5000.
     */
    protected static int toMillis(int duration, TimeUnit unit) {
        if (duration <= 0 || unit == null) {
            return 0;
        }
        return (int) unit.toMillis(duration);
    }

    /**
     * Keeps all values of a header in one list: with cover true the existing values are replaced
     * by value, with cover false value is appended, and a missing key gets a new one-element list.
     * A null map is ignored.
     */
    protected static void saveHeader(Map<String, List<String>> headers, String key, String value, boolean cover) {
        if (headers == null) {
            return;
        }
        List<String> values = headers.get(key);
        if (values == null) {
            values = new ArrayList<>();
            values.add(value);
            headers.put(key, values);
        } else {
            if (cover) {
                values.clear();
            }
            values.add(value);
        }
    }

    /**
     * Copies object by writing it to an in-memory byte stream and reading it back, so the object
     * and everything it references must be serializable; an IOException or ClassNotFoundException
     * prints its trace and returns null.
     */
    protected static Object deepClone(Object object) {
        ObjectOutputStream objectOutputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return objectInputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed whether the copy succeeded or not; a close failure is only
            // printed.
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected static boolean isProbablyUtf8(byte[] bytes) {
        // Null or empty input counts as UTF-8.
        if (bytes == null || bytes.length == 0) {
            return true;
        }
        // Only the first 64 bytes are decoded, so a long body costs no more to check than a short
        // one.
        if (bytes.length > 64) {
            byte[] temp = new byte[64];
            System.arraycopy(bytes, 0, temp, 0, 64);
            bytes = temp;
        }
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        decoder.reset();
        // The output buffer holds as many chars as there are input bytes, which is enough because
        // every UTF-8 sequence decodes to no more chars than its byte count, so the result is
        // underflow unless malformed or unmappable bytes stop the decoder.
        CoderResult coderResult = decoder.decode(ByteBuffer.wrap(bytes), CharBuffer.allocate(bytes.length), true);
        return coderResult == CoderResult.UNDERFLOW || coderResult.isUnderflow();
    }

}
