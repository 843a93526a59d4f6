/*
 * Opens an installed app on one device within an execution, by sending a command request that
 * expects JSON. It mirrors the install service, using the open subcommand and the app's package
 * name as the identifier. On HTTP 200 the raw JSON body and the response go into
 * StartApplicationResponse. Any other status is logged with a masked URL and raised as
 * RequestNotSuccessfulException.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services;

import com.intellij.openapi.diagnostic.Logger;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.RequestNotSuccessfulException;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.StartApplicationResponse;

import javax.ws.rs.core.Response;

public class StartApplicationService extends AbstractService {
    private static final Logger logger = Logger.getInstance(StartApplicationService.class);

    private String deviceId;
    private String applicationPackageName;
    private String executionId;

    public StartApplicationService(String cloudDomainName, String username, String password, String deviceId, String applicationPackageName, String executionId) {
        super(cloudDomainName, username, password);
        this.deviceId = deviceId;
        this.applicationPackageName = applicationPackageName;
        this.executionId = executionId;
    }

    @Override
    protected String getServiceUrlPath() {
        // Same execution-scoped command path as the install service, so both requests must use the
        // same execution id to act within one execution.
        return "/services/executions/" + executionId + "?operation=command";
    }

    @Override
    protected String getCustomParameters() {
        // Example: device "D1" and package "com.app" give
        // "&command=application&subcommand=open&param.deviceId=D1&param.identifier=com.app". These
        // values are appended without URL encoding.
        return "&command=application&subcommand=open" +
                getDeviceIdParameter() +
                getApplicationIdentifierParameter();
    }

    private String getDeviceIdParameter() {
        return "&param.deviceId=" + deviceId;
    }

    private String getApplicationIdentifierParameter() {
        return "&param.identifier=" + applicationPackageName;
    }

    /**
     * Only an exact 200 is success, and the JSON body is stored unparsed. On failure the body is
     * read once for the log, and the exception carries only the status and reason phrase.
     */
    public StartApplicationResponse execute() throws RequestNotSuccessfulException {
        Response response = getAsJSON();
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            String requestResponse = response.readEntity(String.class);
            StartApplicationResponse startAppResponse = new StartApplicationResponse();
            startAppResponse.setHttpRequestResponse(response);
            startAppResponse.setjSONResponse(requestResponse);
            return startAppResponse;
        } else {
            // This line logs through the logger obtained for GetOpenedDevicesService, so its
            // entries appear under that category.
            Logger.getInstance(GetOpenedDevicesService.class).error("GET request on url: " + constructServiceUrlForLogging()
                    + " responded with http response code: " + response.getStatus()
                    + " with reason phrase: " + response.getStatusInfo().getReasonPhrase()
                    + " with response body: " + response.readEntity(String.class));

            throw new RequestNotSuccessfulException("Starting application on device was unsuccessful. Response code was: " + response.getStatus() + ". Response content was: " + response.getStatusInfo().getReasonPhrase());
        }
    }
}
