/*
 * Installs an APK that is already in the cloud repository onto one device within an execution, by
 * sending a command request that expects JSON. The execution id goes into the URL path, and the
 * device id and repository path go into the query after the credentials. On HTTP 200 the body is
 * kept as a raw JSON string in InstallApplicationResponse, together with the response. Any other
 * status is logged with a masked URL and raised as RequestNotSuccessfulException.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services;

import com.intellij.openapi.diagnostic.Logger;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.InstallApplicationResponse;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.RequestNotSuccessfulException;

import javax.ws.rs.core.Response;

public class InstallApplicationService extends AbstractService {
    private static final Logger logger = Logger.getInstance(InstallApplicationService.class);

    private String deviceId;
    private String apkRepositoryPath;
    private String executionId;

    public InstallApplicationService(String cloudDomainName, String username, String password, String deviceId, String apkRepositoryPath, String executionId) {
        super(cloudDomainName, username, password);
        this.deviceId = deviceId;
        this.apkRepositoryPath = apkRepositoryPath;
        this.executionId = executionId;
    }

    @Override
    protected String getServiceUrlPath() {
        // The execution id is placed into the path as given, and the "?" starts the query that the
        // base class extends.
        return "/services/executions/" + executionId + "?operation=command";
    }

    @Override
    protected String getCustomParameters() {
        // Example: device "D1" and path "PRIVATE:a.apk" give
        // "&command=application&subcommand=install&param.deviceId=D1&param.file=PRIVATE:a.apk".
        // Unlike user and password, these values are appended without URL encoding.
        return "&command=application&subcommand=install" +
                getDeviceIdParameter() +
                getParamFileParameter();
    }

    private String getDeviceIdParameter() {
        return "&param.deviceId=" + deviceId;
    }

    private String getParamFileParameter() {
        return "&param.file=" + apkRepositoryPath;
    }

    /**
     * Only an exact 200 is success, and the JSON body is stored unparsed. On failure the body is
     * read once for the log, and the exception gets only the status and reason phrase.
     */
    public InstallApplicationResponse execute() throws RequestNotSuccessfulException {
        Response response = getAsJSON();
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            String requestResponse = response.readEntity(String.class);
            InstallApplicationResponse installAppResponse = new InstallApplicationResponse();
            installAppResponse.setHttpRequestResponse(response);
            installAppResponse.setjSONResponse(requestResponse);
            return installAppResponse;
        } else {
            // This line logs through the logger obtained for GetOpenedDevicesService, so its
            // entries appear under that category rather than this class.
            Logger.getInstance(GetOpenedDevicesService.class).error("GET request on url: " + constructServiceUrlForLogging()
                    + " responded with http response code: " + response.getStatus()
                    + " with reason phrase: " + response.getStatusInfo().getReasonPhrase()
                    + " with response body: " + response.readEntity(String.class));

            throw new RequestNotSuccessfulException("Installing application on device was unsuccessful. Response code was: " + response.getStatus() + ". Response content was: " + response.getStatusInfo().getReasonPhrase());
        }
    }
}
