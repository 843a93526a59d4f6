/*
 * Changes the shared JSON response checks for an unload reply: success needs two markers instead
 * of one, and the server message is read from the status value.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types;

public class UnloadApkResponse extends AbstractJSONResponse {
    /**
     * Both substrings may appear anywhere in the text. For example, a reply with status Success
     * but a different completionCode counts as failed.
     */
    @Override
    public boolean isSuccessfullRequest() {
        return jSONResponse.contains("\"completionCode\":\"deleted\"") &&
                jSONResponse.contains("\"status\":\"Success\"");
    }

    @Override
    public String getResponseMessageFromServerSide() {
        // Reads the first "status" value instead of "description", up to its closing quote.
        if (jSONResponse.contains("\"status\":\"")) {
            String responseMessage = jSONResponse.substring(jSONResponse.indexOf("\"status\":\"") + "\"status\":\"".length());
            responseMessage = responseMessage.split("(?<!\\\\)\"", 2)[0];
            return responseMessage;
        }
        return null;
    }
}
