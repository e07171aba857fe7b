/*
 * Every public entry point goes into request(). It copies the first HttpRequester's params on the
 * caller's thread, then on a pool thread adds the token, runs doGet or doPost, and turns the
 * {status, body} pair that read() returns into a single callback. doGet puts the params into the
 * query string with encode(). doPost sends them url-encoded, or as multipart/form-data when any
 * value is a File. The timeouts set in open() come back as TIME_OUT.
 */
package com.core.framework.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.core.framework.develop.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP client of the app. Requests run on a small pool; get and post answer on the main thread,
 * getCallbackInBg on the pool thread. ACCESS_TOKEN goes with every request that carries no
 * access_token of its own. The callback always gets a body: "" when there is none; the status is
 * the HTTP code, TIME_OUT when the server did not answer in time, or -1 when the request failed
 * before an answer came back.
 */
public class NetworkWorker {
    /**
     * Used to encode params, to write multipart headers and to decode response bodies.
     */
    private static final String CHARSET = "UTF-8";
    private static final String TOKEN = "access_token";
    private static NetworkWorker instance;
    /** Status of a request that timed out (HTTP's Request Timeout). */
    public static final int TIME_OUT = 408;

    /**
     * Read once per request on the caller's thread, so a token changed later does not reach
     * requests that are already queued.
     */
    public volatile String ACCESS_TOKEN = "";

    /**
     * At most four requests run at once and the rest wait in the queue. The threads are daemon
     * threads, so they never keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "network-worker");
            t.setDaemon(true);
            return t;
        }
    });

    public interface ICallback {
        void onResponse(int status, String result);
    }

    public static synchronized NetworkWorker getInstance() {
        if (instance == null) {
            instance = new NetworkWorker();
        }
        return instance;
    }

    /** GET; the url carries its query. Params of an HttpRequester in extra are appended to it. */
    public void get(String url, ICallback cb, Object... extra) {
        request(false, url, cb, extra, true);
    }

    /** POST of the first HttpRequester in extra as a form. */
    public void post(String url, ICallback cb, Object... extra) {
        request(true, url, cb, extra, true);
    }

    /** GET whose callback runs on the background thread. */
    public void getCallbackInBg(String url, ICallback cb, Object... extra) {
        request(false, url, cb, extra, false);
    }

    /**
     * Only the first HttpRequester in extra counts, and any other objects are skipped. Its params
     * are copied into a new map, so the caller can reuse or change the requester once this
     * returns.
     */
    private void request(final boolean post, final String url, final ICallback cb, Object[] extra, final boolean onMain) {
        final Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (extra != null) {
            for (Object o : extra) {
                if (o instanceof HttpRequester) {
                    params.putAll(((HttpRequester) o).mParams);
                    break;
                }
            }
        }
        final String token = ACCESS_TOKEN;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String body = "";
                try {
                    boolean hasToken = params.containsKey(TOKEN) || url.matches("(?s).*[?&]" + TOKEN + "=.*");
                    if (!hasToken && !TextUtils.isEmpty(token)) {
                        params.put(TOKEN, token);
                    }
                    String[] res = post ? doPost(url, params) : doGet(url, params);
                    status = Integer.parseInt(res[0]);
                    body = res[1];
                } catch (java.net.SocketTimeoutException e) {
                    status = TIME_OUT;
                } catch (Exception e) {
                    // Any other failure (a bad url, a refused connection, an unreadable file) is
                    // logged and leaves status -1 with an empty body.
                    LogUtil.w(e);
                }
                final int s = status;
                final String b = body == null ? "" : body;
                // With no callback the request still runs and its result is dropped.
                if (cb == null) {
                    return;
                }
                if (onMain) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResponse(s, b);
                        }
                    });
                } else {
                    // This runs on a pool thread, so the callback must not touch views directly.
                    cb.onResponse(s, b);
                }
            }
        });
    }

    private String[] doGet(String url, Map<String, Object> params) throws IOException {
        String query = encode(params);
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) + query;
        }
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("GET");
        return read(conn);
    }

    private String[] doPost(String url, Map<String, Object> params) throws IOException {
        // One File value anywhere in the params turns the whole body into multipart.
        boolean multipart = false;
        for (Object v : params.values()) {
            multipart |= v instanceof File;
        }
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        if (!multipart) {
            byte[] data = encode(params).getBytes(CHARSET);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            // The length is known up front, so the body streams with a Content-Length and is not
            // buffered.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            return read(conn);
        }
        // The boundary comes from the current time; a part containing the same text would end
        // early.
        String boundary = "----core" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Chunked, because the multipart length is not worked out before writing.
        conn.setChunkedStreamingMode(8192);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object v = e.getValue();
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
            if (v instanceof File) {
                File f = (File) v;
                // Guessed from the file name's extension; an unknown type falls back to
                // application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(f.getName());
                head.append("; filename=\"").append(f.getName()).append("\"\r\n")
                        .append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
                out.write(head.toString().getBytes(CHARSET));
                InputStream in = new FileInputStream(f);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
            } else {
                // A null value is sent as an empty field, the same way encode() treats it.
                head.append("\r\n\r\n").append(v == null ? "" : String.valueOf(v));
                out.write(head.toString().getBytes(CHARSET));
            }
            // Each part ends with CRLF before the next boundary line.
            out.write("\r\n".getBytes(CHARSET));
        }
        // The closing boundary carries a trailing "--" to mark the end of the body.
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        out.close();
        return read(conn);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s between reads; going over either throws SocketTimeoutException,
        // which request() turns into TIME_OUT.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setUseCaches(false);
        return conn;
    }

    /** @return {status, body} */
    private static String[] read(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            // Codes of 400 and above are read from the error stream, so a 404 page still comes
            // back as the body. When that stream is null the body is "".
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    copy(in, buf);
                } finally {
                    in.close();
                }
            }
            return new String[]{String.valueOf(code), buf.toString(CHARSET)};
        } finally {
            // Runs in finally, so the connection is released even when reading fails.
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with '&' in map order, with null read as
     * "". For example {q="a b", n=null} gives "q=a+b&n=", and an empty map gives "".
     */
    private static String encode(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object v = e.getValue();
            sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
                    .append(URLEncoder.encode(v == null ? "" : String.valueOf(v), CHARSET));
        }
        return sb.toString();
    }
}
