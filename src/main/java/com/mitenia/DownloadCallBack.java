/*
 * CallBack that writes the streamed response body chunks to the file at fileDir/fileName and
 * reports progress through inProgress. Each chunk adds to receivedLength. The file is opened on
 * the first chunk, replacing any existing file, and closed once the total equals the
 * Content-Length or a write fails. onFailure and onResponse do nothing here, and receivedLength is
 * never reset, so one instance tracks one download.
 */
package com.mitenia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadCallBack extends CallBack {
    private final String fileDir;
    private final String fileName;
    private long receivedLength;
    private FileOutputStream fos;
    private boolean writeFailed = false;

    public DownloadCallBack(String fileDir, String fileName) {
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(int code , String msg , Throwable e) {

    }

    @Override
    public void onResponse(Response response) {

    }

    @Override
    void inResponseBodyBytes(byte[] src, int length, long contentLength) throws IOException {
        super.inResponseBodyBytes(src, length, contentLength);

        receivedLength = receivedLength + length;
        // A chunk that pushes the total past the declared Content-Length aborts the read. An
        // unknown length of -1 is not checked.
        if (contentLength >= 0 && receivedLength > contentLength) {
            HttpUtil.throwIOException("Content-Length (" + contentLength + ") and stream length (" + receivedLength + ") disagree");
        }

        // Without both a directory and a file name, chunks are only counted and reported, not
        // written.
        if (!HttpUtil.isEmpty(fileDir) && !HttpUtil.isEmpty(fileName)) {
            try {
                openFileOutputStream();
                fos.write(src , 0 , length);
            } catch (IOException e) {
                writeFailed = true;
                throw e;
            } finally {
                // Closing on the chunk that reaches the declared length finishes the file; setting
                // fos to null means a later chunk would open a fresh file.
                if (writeFailed || receivedLength == contentLength) {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                        fos = null;
                    }
                }
            }
        }
        // The fraction is the received total over the declared length; for example, 512 of 2048
        // bytes gives 0.25.
        inProgress(receivedLength * 1.0f / contentLength , contentLength);
    }

    /**
     * Returns at once if a stream is already open, so only the first chunk creates directories and
     * deletes an old file.
     */
    private void openFileOutputStream() throws IOException {
        if (fos != null) {
            return;
        }
        File dir = new File(fileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir , fileName);
        if (file.exists()) {
            file.delete();
        }
        fos = new FileOutputStream(file);
    }
}
