/*
 * Lists the handsets currently allocated to the configured user by sending a GET request that
 * expects XML. On HTTP 200 the body is read into Handsets and the raw response is attached to it.
 * Any other status is logged with the masked URL, the status, the reason phrase and the body, and
 * then raised as RequestNotSuccessfulException.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services;

import com.intellij.openapi.diagnostic.Logger;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.Handsets;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.RequestNotSuccessfulException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.core.Response;

public class GetOpenedDevicesService  extends AbstractService {
    private static final Logger logger = Logger.getInstance(GetOpenedDevicesService.class);

    public GetOpenedDevicesService(String cloudDomainName, String username, String password) {
        super(cloudDomainName, username, password);
    }

    @Override
    protected String getServiceUrlPath() {
        // The "?" starts the query that the base class extends with user, password and
        // allocatedTo.
        return "/services/handsets?operation=list";
    }

    @Override
    protected String getCustomParameters() {
        return getAllocatedToParameter();
    }

    /**
     * The user name also serves as the allocation filter, so only devices held by the same account
     * are listed.
     */
    private String getAllocatedToParameter() {
        return "&allocatedTo=" + URLEncoder.encode(username, StandardCharsets.UTF_8);
    }

    public Handsets get() throws RequestNotSuccessfulException {
        Response response = getAsXml();
        // Only an exact 200 counts as success; any other status, including other 2xx codes, takes
        // the error branch.
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            Handsets cloudDevices = response.readEntity(Handsets.class);
            cloudDevices.setResponse(response);
            return cloudDevices;
        } else {
            logger.error("GET request on url: " + constructServiceUrlForLogging()
                    + " responded with http response code: " + response.getStatus()
                    + " with reason phrase: " + response.getStatusInfo().getReasonPhrase()
                    + " with response body: " + response.readEntity(String.class));

            // The exception carries only the status and reason phrase; the response body appears
            // in the log line above, not in the message.
            throw new RequestNotSuccessfulException("Getting the list of opened devices was unsuccessful. Response code was: " + response.getStatus() + ". Response content was: " + response.getStatusInfo().getReasonPhrase());
        }
    }
}
