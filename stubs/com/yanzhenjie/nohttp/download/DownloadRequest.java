/*
 * Stand-in for NoHttp's DownloadRequest: fetches a URL into fileFolder/fileName.
 */
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

public class DownloadRequest extends Request<Void> {
    private final String fileFolder;
    private final String fileName;

    /**
     * This stub never resumes a partial download and always rewrites the file from its first byte,
     * unlike NoHttp, whose DownloadRequest can ask for a range.
     */
    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
    }

    public String getFileFolder() {
        return fileFolder;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public Void parseResponse(Headers responseHeaders, byte[] responseBody) {
        return null;
    }
}
