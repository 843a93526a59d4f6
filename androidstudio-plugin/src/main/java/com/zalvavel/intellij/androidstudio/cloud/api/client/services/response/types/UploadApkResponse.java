/*
 * Plain holder that pairs the path of an uploaded APK with the HTTP response message of the upload
 * request; neither value is checked or derived here.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types;

public class UploadApkResponse {
    private String apkPath;
    private String httpRequestResponseMessage;

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getHttpRequestResponseMessage() {
        return httpRequestResponseMessage;
    }

    public void setHttpRequestResponseMessage(String httpRequestResponseMessage) {
        this.httpRequestResponseMessage = httpRequestResponseMessage;
    }
}
