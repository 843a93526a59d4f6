package com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types;

/**
 * I extend the AbstractJSONResponse so isSuccessfullRequest(), getResponseMessageFromServerSide() will work.
 */
public class StartApplicationResponse extends AbstractJSONResponse {
}
