/*
 * Writes body bytes to an output stream while counting how many have been sent, refusing to pass
 * the declared total and reporting progress to an optional callback after each write.
 */
package com.mitenia;

import java.io.IOException;
import java.io.OutputStream;

class OutputWrapper {

    private final OutputStream outputStream;
    private final long totalLength;
    private final CallBack callBack;

    private long sentLength;

    protected OutputWrapper(OutputStream outputStream, CallBack callBack, long totalLength) {
        this.outputStream = outputStream;
        this.callBack = callBack;
        this.totalLength = totalLength;
    }

    protected void write(byte[] buffer) throws IOException {
        write(buffer, buffer.length);
    }

    protected void write(byte[] buffer, int len) throws IOException {
        if (outputStream == null) {
            return;
        }
        // The count is raised before writing, so a chunk that would pass totalLength throws
        // IOException and is never written; each accepted write is flushed and reported as sent
        // divided by total, so 512 of 1024 gives 0.5.
        sentLength += len;
        if (sentLength > totalLength) {
            HttpUtil.throwIOException("Content-Length (" + totalLength + ") and stream length (" + sentLength + ") disagree");
        }
        outputStream.write(buffer, 0, len);
        outputStream.flush();
        if (callBack != null) {
            callBack.inProgress(sentLength * 1.0f / totalLength, totalLength);
        }
    }

}
