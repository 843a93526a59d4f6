/*
 * Checked exception carrying a message that describes an unsuccessful request.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types;

public class RequestNotSuccessfulException extends Exception {
    public RequestNotSuccessfulException(String message) {
        super(message);
    }
}
