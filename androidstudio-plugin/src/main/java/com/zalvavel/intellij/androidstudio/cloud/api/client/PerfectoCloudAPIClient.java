/*
 * Gives one entry point for the cloud operations used to play an app: list the user's opened
 * Android devices, upload an APK, install it on a handset, start it, and delete the uploaded file.
 * The host name and credentials are read once from the configuration in the constructor. Each
 * method then builds a fresh service object with them and runs it. The flow implied by the
 * parameters is upload first, then install and start on a handset under an execution id, then
 * unload with the same upload response. Failed requests surface as RequestNotSuccessfulException.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client;

import com.zalvavel.intellij.androidstudio.cloud.api.client.services.GetOpenedDevicesService;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.InstallApplicationService;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.StartApplicationService;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.UnloadApkService;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.UploadApkService;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.Handset;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.Handsets;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.InstallApplicationResponse;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.RequestNotSuccessfulException;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.StartApplicationResponse;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.UnloadApkResponse;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.UploadApkResponse;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PerfectoCloudAPIClient {

    private String cloudDomainName;
    private String username;
    private String password;

    public PerfectoCloudAPIClient(PerfectoCloudConfiguration cloudConfiguration) {
        this.cloudDomainName = extractCloudDomainName(cloudConfiguration);
        this.username = cloudConfiguration.getUserName();
        this.password = cloudConfiguration.getPassword();
    }

    /**
     * The request itself is limited to devices allocated to this user; here the result is narrowed
     * further to Android handsets.
     */
    public List<Handset> getOpenedAndroidDevices() throws RequestNotSuccessfulException {
        GetOpenedDevicesService service = new GetOpenedDevicesService(cloudDomainName, username, password);
        Handsets allDevices = service.get();

        //Keep only Android devices
        return allDevices.getOnlyAndroid();
    }

    public UploadApkResponse uploadApk(File fileToUpload) throws IOException, RequestNotSuccessfulException {
        UploadApkService service = new UploadApkService(cloudDomainName, username, password, fileToUpload);
        return service.execute();
    }

    /**
     * Deletes the repository item at the path reported by the earlier upload, so the upload
     * response must be kept until cleanup.
     */
    public UnloadApkResponse unloadApk(UploadApkResponse upload) throws RequestNotSuccessfulException {
        UnloadApkService service = new UnloadApkService(cloudDomainName, username, password, upload.getApkPath());
        return service.execute();
    }

    /**
     * The APK is referenced by its repository path from the upload, not by the local file, so
     * uploadApk must have succeeded first.
     */
    public InstallApplicationResponse installApplication(UploadApkResponse upload, Handset handset, String executionId) throws RequestNotSuccessfulException {
        InstallApplicationService service = new InstallApplicationService(cloudDomainName, username, password, handset.getDeviceId(), upload.getApkPath(), executionId);
        return service.execute();
    }

    /**
     * The app is opened by its package name on the same handset and execution id used for the
     * install.
     */
    public StartApplicationResponse startApplication(String applicationPackage, Handset handset, String executionId) throws RequestNotSuccessfulException {
        StartApplicationService service = new StartApplicationService(cloudDomainName, username, password, handset.getDeviceId(), applicationPackage, executionId);
        return service.execute();
    }

    private String extractCloudDomainName(PerfectoCloudConfiguration cloudConfiguration) {
        String cloudUrl = cloudConfiguration.getCloudUrl().trim();
        // Both prefix checks test the trimmed original, not the partly stripped value, so at most
        // one of them removes a prefix. The checks are case-sensitive.
        if (cloudConfiguration.getCloudUrl().trim().startsWith("http://")) {
            cloudUrl = cloudUrl.substring("http://".length());
        }

        if (cloudConfiguration.getCloudUrl().trim().startsWith("https://")) {
            cloudUrl = cloudUrl.substring("https://".length());
        }

        if (cloudUrl.indexOf("/") > -1) {
            cloudUrl = cloudUrl.substring(0, cloudUrl.indexOf("/"));
        }

        return cloudUrl;
    }
}
