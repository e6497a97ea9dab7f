/*
 * Hooks for the stages of one call, from start through connect, request headers and response to
 * end or failure; override only the ones you need.
 */
package com.mitenia;

import java.io.IOException;

/**
 * The events of one call; every method does nothing until a subclass overrides it.
 */
public class EventListener {

    public void callStart(Call call) {
    }

    public void callEnd(Call call) {
    }

    public void callFailed(Call call, Throwable throwable) {
    }

    public void connectStart(Call call) {
    }

    public void connectEnd(Call call) {
    }

    public void requestHeadersStart(Call call) {
    }

    public void requestHeadersEnd(Call call, Request request) {
    }

    public void requestFailed(Call call, IOException ioe) {
    }

    public void responseHeadersEnd(Call call, Response response) {
    }

    public void responseBodyEnd(Call call, Response response) {
    }

    public void responseFailed(Call call, IOException ioe) {
    }

    /**
     * Makes one listener per call, so a listener may keep state for that call alone.
     */
    public interface Factory {
        EventListener create(Call call);
    }
}
