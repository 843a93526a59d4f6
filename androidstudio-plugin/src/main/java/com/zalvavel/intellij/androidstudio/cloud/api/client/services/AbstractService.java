/*
 * Base for the cloud REST calls: each subclass supplies a URL path and its extra query parameters,
 * and this class assembles the full HTTPS URL with user and password in the query. It sends GET
 * requests that ask for XML or JSON, and PUT requests that carry a file as multipart form data.
 * All of this goes through one static JAX-RS client with multipart support registered. A masked
 * form of the URL is provided for log lines.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services;

import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;

public abstract class AbstractService {
    private static final Logger logger = Logger.getInstance(AbstractService.class);
    // One client for every call; a client holds connections and threads, so none is built per request.
    private static final Client restClient = ClientBuilder.newBuilder().register(MultiPartFeature.class).build();

    protected String cloudDomainName;
    protected String username;
    protected String password;

    public AbstractService(String cloudDomainName, String username, String password) {
        this.cloudDomainName = cloudDomainName;
        this.username = username;
        this.password = password;
    }

    /**
     * The returned path must already hold the "?" that starts the query, because every later
     * parameter is appended with "&".
     */
    protected abstract String getServiceUrlPath();
    protected abstract String getCustomParameters();

    protected String constructServiceUrl() {
        String httpsProtocol = "https://";

        StringBuffer parameters = new StringBuffer(getServiceUrlPath());
        parameters.append(getUserNameParameter());
        parameters.append(getPasswordParameter());
        parameters.append(getCustomParameters());

        return httpsProtocol + cloudDomainName + parameters;
    }

    // Service url with the password masked, for logging
    protected String constructServiceUrlForLogging() {
        // Masking works by text replacement, so it depends on getPasswordParameter returning the
        // same string here as it did when the URL was built.
        return constructServiceUrl().replace(getPasswordParameter(), "&password=****");
    }

    /**
     * Uploads the file as a single multipart part named "file" with an octet-stream type. The
     * multipart object is closed after the request, while the returned response is left for the
     * caller to read and close.
     */
    protected Response put(File file) throws IOException {
        Client client = getClient();

        FileDataBodyPart filePart = new FileDataBodyPart("file", file, MediaType.APPLICATION_OCTET_STREAM_TYPE);
        FormDataMultiPart formDataMultiPart = new FormDataMultiPart();
        formDataMultiPart.bodyPart(filePart);

        WebTarget target = client.target(constructServiceUrl());
        Response response = target.request().put(Entity.entity(formDataMultiPart, formDataMultiPart.getMediaType()));

        formDataMultiPart.close();

        return response;
    }

    /**
     * Sends a GET to the assembled URL with an Accept header of application/xml; the response is
     * returned whatever its status.
     */
    protected Response getAsXml() {
        return getClient().target(constructServiceUrl())
                            .request(MediaType.APPLICATION_XML)
                            .get();
    }

    /**
     * Same as getAsXml, but it asks for application/json.
     */
    protected Response getAsJSON() {
        return getClient().target(constructServiceUrl())
                .request(MediaType.APPLICATION_JSON)
                .get();
    }

    protected Client getClient() {
        return restClient;
    }

    /**
     * The password is URL-encoded, like the user name. If encoding fails, the raw value is sent.
     */
    protected String getPasswordParameter() {
        String encodedPassword;
        try {
            encodedPassword = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("Escaping password failed: " + e.getMessage());
            encodedPassword = password;
        }
        return "&password=" + encodedPassword;
    }

    /**
     * URLEncoder uses form encoding, so a space becomes "+" and "@" becomes "%40". This charset
     * overload throws no checked exception.
     */
    protected String getUserNameParameter() {
        return "&user=" + URLEncoder.encode(username, StandardCharsets.UTF_8);
    }
}
