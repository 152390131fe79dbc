/*
 * Recognizes text in a picture file. recognize runs request on a new thread named "ocr" and posts
 * either the text or the exception to the callback on the main thread. request checks the file,
 * uploads it synchronously through NoHttp and reads the JSON answer, turning any failure into an
 * exception.
 */
package com.telrevex.ocr.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.io.IOException;

/**
 * Sends a picture to the OCR service (SERVICE_URL, the system property miaotu.ocr.url when given) as
 * the multipart part "image"; the service answers {"text": ...} or {"error": ...}.
 */
public class OCRHandler {
    /**
     * Read once when the class loads, so a later change of the property has no effect.
     */
    public static final String SERVICE_URL = System.getProperty("miaotu.ocr.url", "http://localhost:8078/ocr");

    public static void recognize(final String path, final OCRCallback callback) {
        // Created on the calling thread but bound to the main looper, so callbacks run on the main
        // thread whoever calls.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                Exception error = null;
                try {
                    text = request(new File(path));
                } catch (Exception e) {
                    error = e;
                }
                final String result = text;
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the work still runs and its outcome is
                        // dropped.
                        if (callback == null) return;
                        if (failure != null) callback.onError(failure);
                        else callback.onResult(result);
                    }
                });
            }
        }, "ocr").start();
    }

    static String request(File image) throws Exception {
        // A missing path or a directory fails here, before any network use.
        if (!image.isFile()) throw new IOException("没有图片：" + image);
        StringRequest request = new StringRequest(SERVICE_URL, RequestMethod.POST);
        // Waits up to 60000 ms, a minute, for the answer while the service reads the picture.
        request.setReadTimeout(60000);
        request.add("image", new FileBinary(image, image.getName()));
        Response<String> response = NoHttp.startRequestSync(request);
        // The transport's own exception is preferred; without one, the status code is wrapped, as
        // in "HTTP 500".
        if (!response.isSucceed()) throw response.getException() != null ? response.getException() : new IOException("HTTP " + response.responseCode());
        JsonObject answer = JsonParser.parseString(response.get()).getAsJsonObject();
        if (answer.has("error")) throw new IOException(answer.get("error").getAsString());
        // The text is trimmed, so an answer of only whitespace gives "".
        return answer.get("text").getAsString().trim();
    }
}
