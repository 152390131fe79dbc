/*
 * Stand-in for the OCR service, which cannot be had: a small HTTP server on this machine (the port of
 * OCRHandler.SERVICE_URL) that hands the posted picture (multipart part "image") on to Debian's
 * tesseract, simplified Chinese and English, and answers {"text": ...}, or {"error": ...}.
 */
package com.telrevex.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telrevex.ocr.core.OCRHandler;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * ensureStarted binds only the path of SERVICE_URL on loopback and gives up quietly when the port
 * is taken. handle reads the image part through ApiServer.parseForm and runs tesseract on a
 * temporary copy, waiting up to 60 seconds. Any failure comes back as an error field in an HTTP
 * 200 answer.
 */
public class OcrServer {
    private static boolean started;

    public static synchronized void ensureStarted() throws IOException {
        if (started) return;
        URI uri = URI.create(OCRHandler.SERVICE_URL);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        } catch (BindException alreadyServed) {
            return;
        }
        server.createContext(uri.getPath(), OcrServer::handle);
        server.start();
        started = true;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            Map<String, byte[]> files = new HashMap<>();
            ApiServer.parseForm(exchange, files);
            if (!files.containsKey("image")) throw new IOException("缺少图片");
            answer.addProperty("text", recognize(files.get("image")));
        } catch (IOException | InterruptedException e) {
            answer.addProperty("error", e.getMessage());
        }
        ApiServer.respond(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String recognize(byte[] picture) throws IOException, InterruptedException {
        File image = File.createTempFile("ocr", ".img");
        try {
            Files.write(image.toPath(), picture);
            Process tesseract = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] text = tesseract.getInputStream().readAllBytes();
            if (!tesseract.waitFor(60, TimeUnit.SECONDS) || tesseract.exitValue() != 0) throw new IOException("tesseract 识别失败");
            return new String(text, StandardCharsets.UTF_8).trim();
        } finally {
            image.delete();
        }
    }
}
