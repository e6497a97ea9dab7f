/*
 * ResponseBody holds a response's content type, its length with -1 as the unset value, and the raw
 * content in a ByteBuilder. The text form is built from the ByteBuilder on the first string() call
 * and cached after that.
 */
package com.mitenia;

public class ResponseBody {
    private String contentType;
    private long contentLength = -1;
    private ByteBuilder byteBuilder;
    private String string;

    public String contentType() {
        return contentType;
    }


    public long contentLength() {
        return contentLength;
    }

    public ByteBuilder byteBuilder() {
        return byteBuilder;
    }


    /**
     * Once built, the text is reused even if setByteBuilder later supplies other content; a null
     * builder yields "" without caching it.
     */
    public String string() {
        if (string != null) {
            return string;
        }
        if (byteBuilder ==null){
            return "";
        }
        string =  byteBuilder.toString();
        return string;
    }

    protected void setContentType(String contentType) {
        this.contentType = contentType;
    }

    protected void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    protected void setByteBuilder(ByteBuilder byteBuilder) {
        this.byteBuilder = byteBuilder;
    }

    @Override
    public String toString() {
        // The string field is printed, so the text shows as null until string() has been called
        // once.
        return "ResponseBody{" +
                "contentType='" + contentType + '\'' +
                ", contentLength=" + contentLength +
                ", string='" + string + '\'' +
                '}';
    }
}
