/*
 * Builds a multipart/form-data body from named parts, each wrapping a RequestBody whose parameter
 * map holds the part's value, either a File or any other object printed as text. The same method
 * serves two passes: with submit false it only computes contentLength, with submit true it streams
 * every part through the OutputWrapper, which checks the bytes it receives against that length.
 * The builder creates one random boundary, puts it in the content type header, and the body uses
 * that same boundary between parts.
 */
package com.mitenia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class MultipartBody extends RequestBody {

    private static final String DASH_DASH = "--";
    private static final String END = "\r\n";
    private static final String CONTENT_TYPE = "multipart/form-data";

    private final String BOUNDARY;
    private final ArrayList<Part> parts;

    private MultipartBody(Builder builder) {
        super(builder);
        BOUNDARY = builder.BOUNDARY;
        parts = builder.parts;
    }

    @Override
    protected void writeOrCountBytes(OutputWrapper outputWrapper, boolean submit) throws IOException {
        // Submitting with no wrapper returns before anything is counted, leaving contentLength as
        // it was.
        if (submit && outputWrapper == null) {
            return;
        }
        long fileTotalLength = 0L;
        StringBuilder partsStringBuilder = new StringBuilder();
        for (Part part : parts) {
            RequestBody partBody = part.requestBody;
            Map<String, Object> body = partBody.paramsMap;
            // A part whose body has no parameters is skipped entirely, with no boundary line.
            if (body == null || body.size() == 0) {
                continue;
            }

            String contentType = partBody.contentType();

            StringBuilder partStringBuilder = new StringBuilder();
            //设置边界值
            partStringBuilder.append(DASH_DASH).append(BOUNDARY).append(END);

            // Only the first map entry is examined to decide whether the part is a file.
            Map.Entry<String, Object> entry = body.entrySet().iterator().next();
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                partStringBuilder.append("Content-Disposition: form-data; name=\"")
                        .append(part.name)
                        .append("\"; filename=\"").append(file.getName()).append("\"")
                        .append(END).append("Content-Type: ")
                        .append(contentType)
                        .append(END).append(END);
                if (submit) {
                    outputWrapper.write(partStringBuilder.toString().getBytes(StandardCharsets.UTF_8));
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        byte[] bytes = new byte[1024];
                        int len;
                        while ((len = fileInputStream.read(bytes)) != -1) {
                            outputWrapper.write(bytes, len);
                        }
                        outputWrapper.write(END.getBytes(StandardCharsets.UTF_8));
                    } finally {
                        fileInputStream.close();
                    }
                }
                // File contents and the CRLF after them never enter the string builder, so their
                // size is counted here: a 1,000-byte file adds 1,002.
                fileTotalLength += file.length() + 2L;

            } else {
                partStringBuilder.append("Content-Disposition: form-data; name=\"")
                        .append(part.name).append("\"")
                        .append(END).append("Content-Type: ")
                        .append(contentType)
                        .append(END).append(END);
                // The text value is looked up under the part's own name, which is the key
                // createFormDataPart(name, value) uses; for value 1 under name "a" the part is the
                // boundary line, the disposition and content type lines, a blank line, then "1"
                // and CRLF.
                partStringBuilder.append(body.get(part.name)).append(END);
                if (submit) {
                    outputWrapper.write(partStringBuilder.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            partsStringBuilder.append(partStringBuilder);
        }

        // The closing delimiter is the boundary with a trailing "--", as in "--boundary--"
        // followed by CRLF.
        String endString = DASH_DASH + BOUNDARY + DASH_DASH + END;
        if (submit) {
            outputWrapper.write(endString.getBytes(StandardCharsets.UTF_8));
        }
        partsStringBuilder.append(endString);
        // bodyBytes is replaced by the header and text lines of all parts plus the closing line,
        // without file contents.
        bodyBytes = partsStringBuilder.toString().getBytes(StandardCharsets.UTF_8);
        contentLength = bodyBytes.length + fileTotalLength;
    }

    public static class Builder extends RequestBody.Builder {

        private final String BOUNDARY;
        private final ArrayList<Part> parts;

        public Builder() {
            BOUNDARY = UUID.randomUUID().toString();
            parts = new ArrayList<>();
            contentType(CONTENT_TYPE + "; " + "boundary=" + BOUNDARY);
        }

        public void addFormDataPart(String name, Object value) {
            addPart(Part.createFormDataPart(name, value));
        }

        public void addFormDataPart(String name, RequestBody requestBody) {
            addPart(Part.createFormDataPart(name, requestBody));
        }

        private void addPart(Part part) {
            parts.add(part);
        }

        @Override
        public MultipartBody build() {
            return new MultipartBody(this);
        }

    }

    private static class Part {

        public String name;
        public RequestBody requestBody;

        private Part(String name, RequestBody requestBody) {
            this.name = name;
            this.requestBody = requestBody;
        }

        private static Part create(String name, RequestBody requestBody) {
            return new Part(name, requestBody);
        }

        /**
         * Wraps value in a fresh RequestBody keyed by the same name, so the lookup by part name in
         * writeOrCountBytes finds it.
         */
        public static Part createFormDataPart(String name, Object value) {
            RequestBody partBody = new RequestBody.Builder()
                    .addParameter(name, value)
                    .build();
            return createFormDataPart(name, partBody);
        }

        public static Part createFormDataPart(String name, RequestBody requestBody) {
            return create(name, requestBody);
        }

    }

}
