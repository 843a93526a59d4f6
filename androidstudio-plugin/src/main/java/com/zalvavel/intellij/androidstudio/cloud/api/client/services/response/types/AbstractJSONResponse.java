package com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types;

import javax.ws.rs.core.Response;

/**
 * Keeps the raw JSON body next to its HTTP response; success and messages come from plain
 * substring matching, not JSON parsing.
 */
public class AbstractJSONResponse {
    protected String jSONResponse;
    private Response httpRequestResponse;

    public Response getHttpRequestResponse() {
        return httpRequestResponse;
    }

    public void setHttpRequestResponse(Response httpRequestResponse) {
        this.httpRequestResponse = httpRequestResponse;
    }

    public String getjSONResponse() {
        return jSONResponse;
    }

    public void setjSONResponse(String jSONResponse) {
        this.jSONResponse = jSONResponse;
    }

    public boolean isSuccessfullRequest() {
        // Needs the exact text "reason":"Success" with no spaces around the colon, so JSON spaced
        // differently counts as not successful.
        return jSONResponse.contains("\"reason\":\"Success\"");
    }

    public String getResponseMessageFromServerSide() {
        if (jSONResponse.contains("\"description\":\"")) {
            // Takes the text after the first "description":" key up to the value's closing quote,
            // the first one no backslash escapes; "description":"Done","x":1 and
            // "description":"Done"} both give Done.
            String responseMessage = jSONResponse.substring(jSONResponse.indexOf("\"description\":\"") + "\"description\":\"".length());
            responseMessage = responseMessage.split("(?<!\\\\)\"", 2)[0];
            return responseMessage;
        }
        return null;
    }
}
