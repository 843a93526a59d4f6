/*
 * Deletes an uploaded APK from the cloud media repository by its repository path. The request is a
 * GET that expects JSON, and the delete is requested by the operation query parameter. On HTTP 200
 * the raw JSON body and the response go into UnloadApkResponse. Any other status is logged with a
 * masked URL and raised as RequestNotSuccessfulException.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services;

import com.intellij.openapi.diagnostic.Logger;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.RequestNotSuccessfulException;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.UnloadApkResponse;

import javax.ws.rs.core.Response;

public class UnloadApkService extends AbstractService {
    private static final Logger logger = Logger.getInstance(UnloadApkService.class);

    private String apkRepositoryPath;

    public UnloadApkService(String cloudDomainName, String username, String password, String apkRepositoryPath) {
        super(cloudDomainName, username, password);
        this.apkRepositoryPath = apkRepositoryPath;
    }

    @Override
    protected String getServiceUrlPath() {
        // The repository path becomes part of the URL path without encoding. The
        // "?operation=delete" that follows starts the query that the credentials are added to.
        return "/services/repositories/media/" + apkRepositoryPath + "?operation=delete";
    }

    @Override
    protected String getCustomParameters() {
        // Returns an empty string because the delete needs nothing beyond the path and the
        // credentials.
        return "";
    }

    /**
     * Only an exact 200 counts as success. On failure the body is read once for the log, and the
     * exception message includes only the status and reason phrase.
     */
    public UnloadApkResponse execute() throws RequestNotSuccessfulException {
        Response response = getAsJSON();
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            String requestResponse = response.readEntity(String.class);
            UnloadApkResponse unloadApkResponse = new UnloadApkResponse();
            unloadApkResponse.setHttpRequestResponse(response);
            unloadApkResponse.setjSONResponse(requestResponse);
            return unloadApkResponse;
        } else {
            // This line logs through the logger obtained for GetOpenedDevicesService, so its
            // entries appear under that category.
            Logger.getInstance(GetOpenedDevicesService.class).error("GET request on url: " + constructServiceUrlForLogging()
                    + " responded with http response code: " + response.getStatus()
                    + " with reason phrase: " + response.getStatusInfo().getReasonPhrase()
                    + " with response body: " + response.readEntity(String.class));

            throw new RequestNotSuccessfulException("Cleanup of uploaded application on repository was unsuccessful. Response code was: " + response.getStatus() + ". Response content was: " + response.getStatusInfo().getReasonPhrase());
        }
    }
}
