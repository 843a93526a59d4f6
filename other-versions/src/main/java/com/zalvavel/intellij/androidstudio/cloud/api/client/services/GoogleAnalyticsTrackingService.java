/*
 * Sends Google Analytics Measurement Protocol event hits as form-encoded HTTPS POSTs. trackEvent
 * wraps the category, action and label in a task and runs it on a shared thread pool, so the
 * caller does not wait. executeAsyncTracking builds the form, reads the client id from the cloud
 * configuration, posts it through the shared client and returns the HTTP status. The executor,
 * instance and client are static and shared by every caller.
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

    /**
     * A cached pool reuses idle threads and starts new ones as needed, so a burst of hits runs
     * concurrently.
     */
    private static ExecutorService _executor = Executors.newCachedThreadPool();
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

    public void trackEvent(String category, String action, String label) throws IOException {
        GoogleAnalyticsTask task = new GoogleAnalyticsTask(getInstance(), category, action, label);
        _executor.execute(task);
    }

    /**
     * Runs on the calling thread and blocks until the response arrives, returning its status code.
     */
    public int executeAsyncTracking(String category, String action, String label) throws IOException {
        // Measurement Protocol event hit parameters
        Form form = new Form();
        form.param("v", "1");
        form.param("t", "event");
        form.param("tid", "UA-XXXXXXXX-X");
        // A new configuration manager is built on every hit, so the configuration is read again
        // each time.
        form.param("cid", getCloudConfiguration().getUniqueClientId());
        // A null category or action throws IllegalArgumentException before any request is sent; a
        // null label is sent as an empty string.
        form.param("ec", validate(category, true));
        form.param("ea", validate(action, true));
        form.param("el", validate(label, false));

        Entity<Form> formEntity = Entity.form(form);
        String gaEndPoint = getGoogleAnalyticsServiceEndpoint().toString();
        // Closing the response releases its connection.
        try (Response response = getClient().target(gaEndPoint).request().post(formEntity)) {
            return response.getStatus();
        }

    }

    private String validate(String value, boolean required) {
        if (value == null) {
            if (required) {
                throw new IllegalArgumentException("Required parameter not set");
            }
            return "";
        }
        return value;
    }

    /**
     * Subclasses can override this and getCloudConfiguration to supply another client or
     * configuration.
     */
    protected Client getClient() {
        return client;
    }

    protected PerfectoCloudConfiguration getCloudConfiguration() {
        return new PerfectoCloudConfigurationManager().getConfiguration();
    }
}
