package com.mitenia;

/**
 * HttpLoggingInterceptor compares levels one by one, not by order. A new constant therefore logs
 * only the request, response and END lines unless it is added to those checks.
 */
public enum LogLevel {
    /**
     * No logs.
     */
    NONE,
    /**
     * Logs request and response lines.
     */
    BASIC,
    /**
     * Logs request and response lines and their respective headers.
     */
    HEADERS,
    /**
     * Logs request and response lines and their respective bodies (if present).
     */
    BODY,
    /**
     * Logs request and response lines and their respective headers and bodies (if present), but omits headers for responses.
     */
    NO_RESPONSE_HEADERS,
    /**
     * Logs request and response lines and their respective headers and bodies (if present).
     */
    ALL,
}
