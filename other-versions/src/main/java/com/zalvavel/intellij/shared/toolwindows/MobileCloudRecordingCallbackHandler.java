/*
 * Serves the browser page's JavaScript callbacks for cloud recording and turns them into IDE
 * actions. These actions insert recorded lines into the focused Java editor, log out, launch the
 * remote-access helper, and open links. When the page signals readyToRun, the handler writes a
 * connector configuration holding the cloud host and execution ID through the project's connector
 * from RecordingConnectorRegistry. It then pushes the current recording state into the browser and
 * registers the execution ID. It also listens on the project message bus, so every recording-state
 * change becomes a beginRecording() or endRecording() call in the page.
 */
package com.zalvavel.intellij.shared.toolwindows;

import com.intellij.ide.browsers.BrowserLauncher;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.zalvavel.intellij.connector.ConnectorConfiguration;
import com.zalvavel.intellij.connector.impl.server.ServerSideLocalFileSystemConnector;
import com.zalvavel.intellij.shared.menu.ui.StopRecordingAction;
import com.zalvavel.intellij.shared.recording.RecordingConnectorRegistry;
import com.zalvavel.intellij.shared.recording.state.RecordingStateChangedNotifier;
import com.zalvavel.intellij.shared.recording.state.RecordingStateHandler;
import com.zalvavel.intellij.shared.recording.state.RecordingStateHandlerRegistry;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;
import com.zalvavel.intellij.shared.toolwindows.context.ExecutionIdRegistry;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Callback handler for the cloud recording page.
 * <p/>
 * Its public methods are called from the JavaScript code running in the browser.
 */
public class MobileCloudRecordingCallbackHandler extends AbstractMobileCloudCallbackHandler implements RecordingStateChangedNotifier {

    private static final Logger logger = Logger.getInstance(MobileCloudRecordingCallbackHandler.class);

    /**
     * getContainerJspName appends the container's URL parameter to this prefix, giving
     * "selenium.jsp?container=" followed by that value.
     */
    private static final String SELENIUM_URL = "selenium.jsp?container=";

    private final PerfectoCloudConfigurationManager configurationManager;
    private final RecordingStateHandlerRegistry recordingStateHandlerRegistry;
    private final RecordingConnectorRegistry connectorRegistry;
    private final ExecutionIdRegistry executionIdRegistry;
    private final BrowserLauncher browserLauncher;

    /**
     * Wires in the shared registry singletons, the platform BrowserLauncher and a new
     * configuration manager; the second constructor accepts all of them as arguments.
     */
    public MobileCloudRecordingCallbackHandler(final Project project) {
        this(project,
                new PerfectoCloudConfigurationManager(),
                RecordingConnectorRegistry.getInstance(),
                RecordingStateHandlerRegistry.getInstance(),
                ExecutionIdRegistry.getInstance(),
                BrowserLauncher.getInstance());
    }

    public MobileCloudRecordingCallbackHandler(final Project project,
                                               final PerfectoCloudConfigurationManager configurationManager,
                                               final RecordingConnectorRegistry connectorRegistry,
                                               final RecordingStateHandlerRegistry recordingStateHandlerRegistry,
                                               final ExecutionIdRegistry executionIdRegistry,
                                               final BrowserLauncher browserLauncher) {
        super(project);
        this.configurationManager = configurationManager;
        this.connectorRegistry = connectorRegistry;
        this.recordingStateHandlerRegistry = recordingStateHandlerRegistry;
        this.executionIdRegistry = executionIdRegistry;
        this.browserLauncher = browserLauncher;

       // Subscribing registers this handler for RECORDING_STATE_CHANGED_TOPIC, so
       // recordingStateChanged forwards every published state to the browser.
       project.getMessageBus().connect().subscribe(RecordingStateChangedNotifier.RECORDING_STATE_CHANGED_TOPIC, this);
    }

    @Override
    public String getContainerJspName() {
        return SELENIUM_URL + ideContainer.getUrlContainerParameter();
    }

    @SuppressWarnings("unused")
    public void recordLine(String line) {
        logger.info(String.format("Recording line [%s] for project [%s]", line, project.getName()));
        // Both recordLine and insertLine end up in the same editor insertion, so the two
        // JavaScript callbacks behave the same apart from their log message.
        insertLine(line);
    }

    @SuppressWarnings("unused")
    public void insertLine(String line) {
        logger.info(String.format("Inserting line [%s] for project [%s]", line, project.getName()));
        newRecordedLineInserter().inOpenOnFocusJavaEditor(project, line);
    }

    /**
     * A new inserter is created for each line. This public factory method, like
     * newStopRecordingAction, is the point where a subclass can supply a different object.
     */
    public RecordedLineInserter newRecordedLineInserter() {
        return new RecordedLineInserter();
    }

    @SuppressWarnings("unused")
    public void logOut() {
        logger.info(String.format("Logging out for project [%s]", project.getName()));

        // Logout runs in order: dispose the connector configuration, tell the page to end
        // recording, run the stop action, then drop the project's execution ID.
        disposeOldConnectorConfiguration();
        updateRecording(RecordingStateHandler.RecordingState.DISABLED);

        // The stop action is invoked with a null event.
        newStopRecordingAction().actionPerformed(null);
        executionIdRegistry.unregister(project);
    }

    public StopRecordingAction newStopRecordingAction() {
        return new StopRecordingAction();
    }

    @SuppressWarnings("unused")
    public void startRemoteAccess(String url) {
        logger.info("startRemoteAccess called");
        // A quote would break out of the quoted argument passed to cmd.exe
        if (url != null && url.indexOf('"') >= 0) {
            logger.warn("Can't start PerfectoHelper: invalid URL " + url);
            return;
        }
        // Only absolute URLs with a protocol scheme are handed to the system launcher
        if (!isLaunchableUrl(url)) {
            logger.warn("Can't start PerfectoHelper: invalid URL " + url);
            return;
        }
        try {
            // Only an os.name starting with "mac" uses "open"; every other system takes the
            // cmd.exe branch, where the empty quoted title stops start from treating the quoted
            // URL as a window title.
            boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
            ProcessBuilder pb = isMac ? new ProcessBuilder("open", url)
                    : new ProcessBuilder("cmd.exe", "/c", "start", "\"\"", "\"" + url + "\"");
            // The process is started but never waited on; any exception from the property lookup
            // or from starting it is logged and swallowed.
            pb.start();
        } catch (Exception e) {
            logger.warn("Can't start PerfectoHelper: " + e.getMessage() + url, e);
        }
    }

    private static boolean isLaunchableUrl(final String url) {
        if (url == null) {
            return false;
        }
        try {
            String scheme = new URI(url).getScheme();
            // A single-letter scheme is a drive letter, not a protocol
            return scheme != null && scheme.length() > 1 && !"file".equalsIgnoreCase(scheme);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    @SuppressWarnings("unused")
    public void openLinkInBrowser(String url)
    {
        // The URL is passed to BrowserLauncher unchanged, without the checks used by
        // startRemoteAccess.
        browserLauncher.open(url);
    }

    @SuppressWarnings("unused")
    public void readyToRun(final String executionId) {
        logger.info(String.format("Signaling ready to run for project [%s], execution ID [%s]", project.getName(), executionId));
        // The connector must be initialised before the execution ID is registered; a persist
        // failure throws here, so the ID is then never registered.
        initConnector(executionId);
        // Keep the browser recording in sync with the current recording state
        updateRecording(recordingStateHandlerRegistry.get(project).getCurrentRecordingState());
        // register the executionId
        executionIdRegistry.register(project, executionId);
    }

    @Override
    public void recordingStateChanged(final RecordingStateHandler.RecordingState state) {
        updateRecording(state);
    }
    
    private void updateRecording(final RecordingStateHandler.RecordingState state) {
        // Only ENABLED maps to beginRecording(); DISABLED and any other state send endRecording().
        final boolean isRecording = (state == RecordingStateHandler.RecordingState.ENABLED);
        final String script = isRecording ? "beginRecording();" : "endRecording();";
        logger.info(String.format("Executing script [%s] for project [%s]", script, project.getName()));
        browser.executeJavaScript(script);
    }

    private void initConnector(final String executionId) {
        // Delete any old content before creating
        disposeOldConnectorConfiguration();
        // Create the configuration
        ConnectorConfiguration connectorConfiguration = createConnectorConfiguration(executionId);
        try {
            logger.info(String.format("Creating connector configuration [%s] for project [%s]", connectorConfiguration.toString(), project.getName()));
            getConnector().persistConnectorConfiguration(connectorConfiguration);
        } catch (IOException e) {
            // A persist failure is rethrown unchecked, so it reaches the readyToRun caller instead
            // of being logged and ignored.
            throw new RuntimeException(e);
        }
    }

    private void disposeOldConnectorConfiguration() {
        try {
            logger.info(String.format("Disposing connector configuration for project [%s]", project.getName()));
            getConnector().disposeConnectorConfiguration();
        } catch (IOException e) {
            logger.warn("Failed to dispose old connector configuration", e);
        }
    }

    private ConnectorConfiguration createConnectorConfiguration(final String executionId) {
        ConnectorConfiguration connectorConfiguration = new ConnectorConfiguration();
        // The host is extracted from the cloud URL.
        connectorConfiguration.setHost(extractHost(configurationManager.getConfiguration()));
        connectorConfiguration.setExecutionId(executionId);
        return connectorConfiguration;
    }

    /**
     * A cloud URL with a scheme, host and path yields only the host. Text that java.net.URL cannot
     * parse, such as a bare host name without a scheme, is used unchanged as the host.
     */
    private String extractHost(final PerfectoCloudConfiguration cloudConfiguration) {
        try {
            return new URL(cloudConfiguration.getCloudUrl()).getHost();
        } catch (MalformedURLException e) {
            // Fall back to the configured URL as is
            return cloudConfiguration.getCloudUrl();
        }
    }

    /**
     * The connector is looked up from the registry on every call instead of being cached, so it
     * always reflects the registry's current entry for this project.
     */
    private ServerSideLocalFileSystemConnector getConnector() {
        return connectorRegistry.get(project);
    }
}
