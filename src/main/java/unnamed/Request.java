package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One HTTP request through Connector: sent when made, its response read from
 * openInputStream(). A response code of 400 or more is an IOException.
 */
public final class Request {

    private final String url;

    private final HttpConnection connection;

    /**
     * @param method GET when null; headers and postData may be null
     */
    public Request(String url, String method, Hashtable headers, byte[] postData) throws IOException {
        this.url = url;
        connection = (HttpConnection) Connector.open(url);
        connection.setRequestMethod(method == null ? HttpConnection.GET : method);
        if (headers != null) {
            for (Enumeration e = headers.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                connection.setRequestProperty(key, (String) headers.get(key));
            }
        }
        if (postData != null) {
            OutputStream out = connection.openOutputStream();
            out.write(postData);
            out.close();
        }
        int code = connection.getResponseCode();
        if (code >= 400) {
            connection.close();
            throw new IOException("HTTP " + code + ": " + url);
        }
    }

    public final String getUrl() {
        return url;
    }

    /**
     * @return the response's content type as sent, e.g. "text/html; charset=utf-8", or null
     */
    public final String getContentType() {
        return connection.getType();
    }

    public final InputStream openInputStream() throws IOException {
        return connection.openInputStream();
    }

    public final void close() throws IOException {
        connection.close();
    }

    /**
     * @return url made absolute against base: "b.html" against "http://h/p/a.html" gives
     *         "http://h/p/b.html", "/b.html" gives "http://h/b.html"; an absolute url, or a
     *         null base, leaves url as it is
     */
    public static String resolve(String base, String url) {
        if (base == null || url == null || url.indexOf("://") > 0) {
            return url;
        }
        int path = base.indexOf('/', base.indexOf("://") + 3);
        if (path < 0) {
            path = base.length();
            base = base + "/";
        }
        if (url.startsWith("/")) {
            return base.substring(0, path) + url;
        }
        return base.substring(0, base.lastIndexOf('/') + 1) + url;
    }
}
