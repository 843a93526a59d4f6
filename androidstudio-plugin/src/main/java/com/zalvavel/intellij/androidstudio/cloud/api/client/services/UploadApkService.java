/*
 * Uploads one APK file to the cloud media repository and turns the HTTP status into a result. The
 * URL path is built from the file's name, the file itself is sent by the inherited put, and a 200
 * response yields an UploadApkResponse carrying that same name as its repository path. Because the
 * key is only the file name, two APKs with the same name in different folders map to the same
 * repository entry.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services;

import com.intellij.openapi.diagnostic.Logger;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.RequestNotSuccessfulException;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.UploadApkResponse;

import java.io.File;
import java.io.IOException;

import javax.ws.rs.core.Response;

/**
 * Uploads an APK to the media repository, under a key made from the file's name; install and
 * unload use that key.
 */
public class UploadApkService extends AbstractService {
    private static final Logger logger = Logger.getInstance(UploadApkService.class);

    /**
     * The file is the request body, and its name is the repository key.
     */
    private File apkFile;

    public UploadApkService(String cloudDomainName, String username, String password, File apkFile) {
        super(cloudDomainName, username, password);
        this.apkFile = apkFile;
    }

    @Override
    protected String getServiceUrlPath() {
        // For a file named app-debug.apk the path is
        // /services/repositories/media/app-debug.apk?operation=upload, with the name inserted
        // unencoded.
        return "/services/repositories/media/" + getApkRepositoryPath() + "?operation=upload";
    }

    @Override
    protected String getCustomParameters() {
        // Adds no extra parameters beyond what the path already carries.
        return "";
    }

    private String getApkRepositoryPath() {
        return apkFile.getName();
    }

    /**
     * On status 200, returns the repository path of the upload. Any other status is logged and
     * raised as RequestNotSuccessfulException.
     */
    public UploadApkResponse execute() throws IOException, RequestNotSuccessfulException {
        // The status is checked against 200 exactly, so other 2xx codes also take the failure
        // branch.
        Response response = put(apkFile);
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            UploadApkResponse uploadApkResponse = new UploadApkResponse();
            // The path stored here is the same key used in the upload URL, so later install and
            // unload calls refer to the uploaded entry.
            uploadApkResponse.setApkPath(getApkRepositoryPath());
            uploadApkResponse.setHttpRequestResponseMessage(response.readEntity(String.class));
            return uploadApkResponse;
        } else {
            // The body is read once here for the log, and the exception below carries only the
            // status and reason phrase.
            logger.error("PUT request on url: " + constructServiceUrlForLogging()
                    + " responded with http response code: " + response.getStatus()
                    + " with reason phrase: " + response.getStatusInfo().getReasonPhrase()
                    + " with response body: " + response.readEntity(String.class));

            throw new RequestNotSuccessfulException("Uploading application to repository was unsuccessful. Response code was: " + response.getStatus() + ". Response content was: " + response.getStatusInfo().getReasonPhrase());
        }
    }
}
