/*
 * Sends usage events to the Google Analytics Measurement Protocol endpoint without blocking the
 * caller. trackEvent wraps the event in a GoogleAnalyticsTask and hands it to a shared cached
 * thread pool. That task calls executeAsyncTracking, which posts the form-encoded hit with the
 * static JAX-RS client and returns the HTTP status. The client id and cloud URL are read from the
 * plugin configuration at send time, not when the event is queued.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services;

import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.Response;

public class GoogleAnalyticsTrackingService {

    // Google Analytics property id
    private final static String PROPERTY_ID = "UA-XXXXXXXX-X";

    /**
     * A cached pool creates threads as tasks arrive and reuses idle ones, so queued events are
     * never held behind a fixed thread count.
     */
    private static ExecutorService _executor = Executors.newCachedThreadPool();

    /**
     * The single instance is created eagerly when the class loads; getInstance always returns it.
     */
    private static GoogleAnalyticsTrackingService service = new GoogleAnalyticsTrackingService();
    // One client for every hit; a client holds connections and threads, so none is built per hit.
    private static final Client client = ClientBuilder.newClient();

    public static GoogleAnalyticsTrackingService getInstance() {
        return service;
    }

    GoogleAnalyticsTrackingService() {
    }

    public URL getGoogleAnalyticsServiceEndpoint() throws MalformedURLException {
        return new URL("https", "www.google-analytics.com", "/collect");
    }

    /**
     * Returns as soon as the task is queued, so the caller gets neither the status nor any failure
     * of the request.
     */
    public void trackEvent(String category, String action, String label) throws IOException {
        GoogleAnalyticsTask task = new GoogleAnalyticsTask(this, category, action, label);
        _executor.execute(task);
    }

    /**
     * The parameters follow the Measurement Protocol: protocol version 1, hit type event, the
     * property id, a client id, and then category, action and label.
     */
    public int executeAsyncTracking(String category, String action, String label) throws IOException {
        Form form = new Form();
        form.param("v", "1");
        form.param("t", "event");
        form.param("tid", PROPERTY_ID);
        // Each getCloudConfiguration call builds a new configuration manager, so this method reads
        // the configuration twice.
        form.param("cid", getCloudConfiguration().getUniqueClientId());
        form.param("ec", validate(category, true));
        form.param("ea", validate(action, true));
        form.param("el", validate(label, false));

        // Also send the dh parameter - which is the Cloud's domain for which the request is sent
        String cloudUrl = getCloudConfiguration().getCloudUrl();
        // The dh (document host) parameter is sent only when a cloud URL is configured; it is the
        // full configured value, not the host reduced by PerfectoCloudAPIClient.
        if (cloudUrl != null) {
            form.param("dh", cloudUrl);
        }

        Entity<Form> formEntity = Entity.form(form);
        String gaEndPoint = getGoogleAnalyticsServiceEndpoint().toString();
        // Closing the response releases its connection.
        try (Response response = getClient().target(gaEndPoint).request().post(formEntity)) {
            return response.getStatus();
        }
    }

    /**
     * A null required value throws IllegalArgumentException before anything is sent. A null
     * optional value becomes an empty string, so a null label still sends "el=".
     */
    private String validate(String value, boolean required) {
        if (value == null) {
            if (required) {
                throw new IllegalArgumentException("Required parameter not set");
            }
            return "";
        }
        return value;
    }

    protected Client getClient() {
       return client;
    }

    protected PerfectoCloudConfiguration getCloudConfiguration() {
        return new PerfectoCloudConfigurationManager().getConfiguration();
    }
}
