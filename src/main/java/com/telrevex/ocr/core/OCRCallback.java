/*
 * Receives one OCR outcome from OCRHandler.recognize: either onResult or onError is called, once.
 */
package com.telrevex.ocr.core;

/**
 * The OCR service's answer, on the main thread: the recognized text (empty when there is none), or the
 * error that kept it from answering.
 */
public interface OCRCallback {
    void onResult(String result);

    void onError(Exception e);
}
