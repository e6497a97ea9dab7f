/*
 * Splits a URL string into scheme, host, port, path and query by plain string searches, and
 * rebuilds a URL from parts through Builder. The parse cuts the scheme first, then the query, then
 * the path, then the port, and each search runs on what is left.
 */
package com.mitenia;

/**
 * A parsed request URL. Parsing is lenient: an empty or malformed URL gives empty parts instead
 * of throwing, since a RuntimeException inside an interceptor would end the call silently.
 */
public class HttpUrl {

    public String url;
    public String scheme;
    public String host;
    /**
     * -1 means the scheme's default port.
     */
    public int port = -1;
    public String path;
    public String query;

    private HttpUrl() {
    }

    public static HttpUrl toHttpUrl(String url) {
        // Only null is refused; any other string parses, even an empty one.
        HttpUtil.checkNotNull(url, HttpConstant.EXCEPTION_MSG_URL_NULL);
        HttpUrl httpUrl = new HttpUrl();
        httpUrl.url = url;
        String rest = url.trim();
        int schemeEnd = rest.indexOf("://");
        httpUrl.scheme = schemeEnd > 0 ? rest.substring(0, schemeEnd).toLowerCase() : "";
        rest = schemeEnd > 0 ? rest.substring(schemeEnd + 3) : rest;
        int queryStart = rest.indexOf('?');
        // The query is cut before the path, so a slash inside it, as in h/p?r=/x, stays in the
        // query and does not split the path.
        httpUrl.query = queryStart >= 0 ? rest.substring(queryStart + 1) : null;
        rest = queryStart >= 0 ? rest.substring(0, queryStart) : rest;
        int pathStart = rest.indexOf('/');
        httpUrl.path = pathStart >= 0 ? rest.substring(pathStart) : "";
        String authority = pathStart >= 0 ? rest.substring(0, pathStart) : rest;
        int portStart = authority.lastIndexOf(':');
        // Only a colon after any closing bracket marks a port: in [::1]:8080 the last colon is
        // outside the brackets and gives port 8080, while in [::1] it is inside and the host keeps
        // it.
        if (portStart >= 0 && authority.indexOf(']', portStart) < 0) {
            try {
                httpUrl.port = Integer.parseInt(authority.substring(portStart + 1));
            } catch (NumberFormatException e) {
                // A non-numeric port is still cut from the host; only the number falls back to -1.
                httpUrl.port = -1;
            }
            authority = authority.substring(0, portStart);
        }
        httpUrl.host = authority;
        return httpUrl;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.scheme = scheme;
        builder.host = host;
        builder.port = port;
        builder.path = path;
        builder.query = query;
        return builder;
    }

    @Override
    public String toString() {
        // Returns the string exactly as passed in, untrimmed, not one rebuilt from the parts.
        return url;
    }

    public static class Builder {
        private String scheme;
        private String host;
        private int port = -1;
        private String path;
        private String query;

        public Builder scheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public HttpUrl build() {
            StringBuilder url = new StringBuilder();
            if (!HttpUtil.isEmpty(scheme)) {
                url.append(scheme).append("://");
            }
            url.append(host == null ? "" : host);
            // A port of -1 is left out, so newBuilder().build() on a URL without a port adds none.
            if (port >= 0) {
                url.append(':').append(port);
            }
            if (!HttpUtil.isEmpty(path)) {
                url.append(path.startsWith("/") ? "" : "/").append(path);
            }
            if (query != null) {
                url.append('?').append(query);
            }
            return toHttpUrl(url.toString());
        }
    }
}
