/*
 * Sends one HTTP request and returns its body. Chained setters fill a shared Request, and execute
 * then calls prepare, opens an HttpURLConnection (through the proxy if one is set), writes any
 * body, and copies the response text into a shared Response only when the status is 200. The same
 * Request and Response live for the whole instance, so later setter calls and executes reuse them.
 */
package com.callatra.commons.net;

import com.callatra.commons.io.IOUtils;
import com.callatra.commons.lang.helper.ExceptionHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP Client ;)
 */
public class Connection {

    private Request req;
    private Response res;

    public Connection url(URL url) {
        this.req.url = url;
        return this;
    }

    public Connection url(String url) {
        try {
            return url(new URL(url));
        } catch (MalformedURLException e) {
            ExceptionHelper.throwException(e);
        }
        return this;
    }

    public Connection timeout(int millis) {
        this.req.timeout = millis;
        return this;
    }

    public Connection method(Method method) {
        this.req.method = method;
        return this;
    }

    public Connection data(Map<String,Object> data) {
        StringJoiner form = new StringJoiner("&");
        // Each key and value is form-encoded as UTF-8 and pairs are joined in the map's iteration
        // order, e.g. {"a b": 1} becomes "a+b=1".
        data.forEach((k, v) -> form.add(URLEncoder.encode(k, StandardCharsets.UTF_8) + "="
            + URLEncoder.encode(String.valueOf(v), StandardCharsets.UTF_8)));
        return data(form.toString());
    }
    
    public Connection data(String data) {
        return data(data.getBytes(StandardCharsets.UTF_8));
    }

    public Connection data(byte[] data) {
        this.req.data = data;
        return this;
    }
    
    public Connection() {
        this.req = new Request();
        this.res = new Response();
    }

    public Response execute() throws Exception {
        this.req.prepare();
        HttpURLConnection conn = (HttpURLConnection) (
            // Create connection
            this.req.proxy == null ?
                this.req.url.openConnection() : this.req.url.openConnection(this.req.proxy));
        // The enum constant's name is used as the verb, so only "GET" or "PUT" are sent.
        conn.setRequestMethod(this.req.method.name());
        // Redirects are not followed, so a 3xx reply is not 200 and no body is read.
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(this.req.timeout);
        conn.setReadTimeout(this.req.timeout);
        if (conn instanceof HttpsURLConnection) {
        }
        // Output must be enabled before connect, which is why this check comes before the connect
        // call and the write.
        if (null != this.req.data)
            conn.setDoOutput(true);
        conn.connect();
        if (null != this.req.data)
            try (OutputStream out = conn.getOutputStream()) {
                out.write(this.req.data);
            }
        // Any other status, including other 2xx codes, leaves body as it was, which is null on the
        // first call.
        if (conn.getResponseCode() == 200) {
            this.res.body = IOUtils.toString(conn.getInputStream());
        }
        return this.res;
    }

    private static URL resolve(URL base, String relUrl) throws MalformedURLException {
        // workaround: java resolves '//path/file + ?foo' to '//path/?foo', not '//path/file?foo' as desired
        if (relUrl.startsWith("?"))
            relUrl = base.getPath() + relUrl;
        // workaround: //example.com + ./foo = //example.com/./foo, not //example.com/foo
        if (relUrl.indexOf('.') == 0 && base.getFile().indexOf('/') != 0)
            base = new URL(base.getProtocol(), base.getHost(), base.getPort(), "/" + base.getFile());
        
        return new URL(base, relUrl);
    }

    public enum Method {
        PUT, GET
    }

    public static class Response {
        String body;

        public String getBody() {
            return this.body;
        }
    }

    public static class Request {
        /**
         * Milliseconds, used for both the connect and the read timeout.
         */
        public static final int TIMEOUT = 10000;
        URL url;
        Proxy proxy;
        int timeout = TIMEOUT;
        Method method = Method.GET;
        String param;
        byte[] data;

        /**
         * Clears the payload for GET so execute neither enables output nor writes a body.
         */
        void prepare() {
            if (Method.GET.equals(this.method)) {
                this.data = null;
            }
        }
    }
}
