/*
 * Stand-in for NoHttp's entry point: synchronous requests over HttpURLConnection (form or multipart body,
 * query string for GET) and the factories of the two queues.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * NoHttp itself must be set up with NoHttp.initialize(Context) before its first request, but this
 * stub has no such method and sends requests with no setup step.
 */
public class NoHttp {
    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        return new DownloadQueue(threadPoolSize);
    }

    public static <T> Response<T> startRequestSync(Request<T> request) {
        HttpURLConnection connection = null;
        try {
            connection = connect(request);
            int code = connection.getResponseCode();
            Headers headers = new Headers();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) for (String value : entry.getValue()) headers.add(entry.getKey(), value);
            }
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            return new Response<>(code, headers, request.parseResponse(headers, body), null);
        } catch (SocketTimeoutException e) {
            return new Response<>(0, new Headers(), null, new TimeoutError(e.getMessage(), e));
        } catch (IOException e) {
            return new Response<>(0, new Headers(), null, new NetworkError(e.getMessage(), e));
        } catch (Exception e) {
            return new Response<>(0, new Headers(), null, e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Opens the connection and sends the request: GET puts the parameters in the query string, POST
     * sends them as a form, or as multipart/form-data when a file is among them.
     */
    public static HttpURLConnection connect(Request<?> request) throws IOException {
        Map<String, List<Object>> params = request.getParamKeyValues();
        boolean get = request.getRequestMethod() == RequestMethod.GET;
        String url = request.url();
        if (get && !params.isEmpty()) url += (url.contains("?") ? "&" : "?") + formBody(params);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        connection.setRequestMethod(request.getRequestMethod().name());
        for (Map.Entry<String, List<String>> header : request.getHeaders().entrySet()) {
            for (String value : header.getValue()) connection.addRequestProperty(header.getKey(), value);
        }
        if (!get) {
            connection.setDoOutput(true);
            boolean multipart = request.isMultipartFormEnable();
            for (List<Object> values : params.values()) for (Object v : values) multipart |= v instanceof FileBinary;
            String boundary = "----NoHttpBoundary" + System.nanoTime();
            connection.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
                    : "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                if (multipart) writeMultipart(new DataOutputStream(out), params, boundary);
                else out.write(formBody(params).getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String formBody(Map<String, List<Object>> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            for (Object value : entry.getValue()) {
                if (value instanceof FileBinary) continue;
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }
        return body.toString();
    }

    private static void writeMultipart(DataOutputStream out, Map<String, List<Object>> params, String boundary) throws IOException {
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            for (Object value : entry.getValue()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"")
                        .getBytes(StandardCharsets.UTF_8));
                if (value instanceof FileBinary) {
                    FileBinary binary = (FileBinary) value;
                    out.write(("; filename=\"" + binary.getFileName() + "\"\r\nContent-Type: " + binary.getMimeType()
                            + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(Files.readAllBytes(binary.getFile().toPath()));
                } else {
                    out.write(("\r\n\r\n" + value).getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
