/*
 * Runs PerfectoCloudAPIClient against a local HTTPS cloud service started once for the whole
 * class. The first test checks device listing. The second drives each request type into a refusal,
 * then checks the status in the exception message and the masking of the password in captured log
 * output. The third parses server messages out of raw JSON responses. client(...) builds a client
 * for user dev with whatever password it is given.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client;

import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.Handset;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.InstallApplicationResponse;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.RequestNotSuccessfulException;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.UnloadApkResponse;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.UploadApkResponse;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;
import com.zalvavel.intellij.stubs.cloud.CloudServiceStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class PerfectoCloudAPIClientTest {
    /**
     * The password the local service accepts for dev; any other password is refused with 401.
     */
    private static final String PASSWORD = "s3cr&t w";
    private static CloudServiceStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // These JVM-wide properties must be set before the first connection so TLS accepts the
        // local service's certificate.
        System.setProperty("javax.net.ssl.trustStore", CloudServiceStandIn.trustStorePath());
        System.setProperty("javax.net.ssl.trustStorePassword", CloudServiceStandIn.trustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // There are four devices: A1 and A2 are Android, with A2 spelling the OS in capitals; I1
        // is iOS; and A3 is Android but listed under user other. Listing therefore has to match
        // the OS regardless of case and filter by user.
        cloud = new CloudServiceStandIn("dev", PASSWORD).addExecution("e1")
                .addDevice("A1", "Android", "Samsung", "S5", "dev").addDevice("I1", "iOS", "Apple", "6", "dev")
                .addDevice("A2", "ANDROID", "LG", "G4", "dev").addDevice("A3", "Android", "HTC", "M8", "other");
        // Port 0 lets the service take a free port, which getPort then reports.
        cloud.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    private static PerfectoCloudAPIClient client(String password) {
        PerfectoCloudConfiguration configuration = new PerfectoCloudConfiguration();
        // The cloud URL carries a path prefix, so the client must append service paths after it.
        configuration.setCloudUrl("https://localhost:" + cloud.getPort() + "/nexperience");
        configuration.setUserName("dev");
        configuration.setPassword(password);
        return new PerfectoCloudAPIClient(configuration);
    }

    @Test
    public void listsTheUsersOpenAndroidDevicesOnly() throws Exception {
        List<String> ids = new ArrayList<>();
        for (Handset handset : client(PASSWORD).getOpenedAndroidDevices()) {
            ids.add(handset.getDeviceId() + " " + handset.getManufacturer() + " " + handset.getModel());
        }
        // List equality also checks order, so the devices must come back in the order they were
        // added.
        assertEquals(List.of("A1 Samsung S5", "A2 LG G4"), ids);
    }

    @Test
    public void refusedRequestsCarryTheirStatusAndLogNoPassword() throws Exception {
        // Two bytes are enough because only acceptance of the upload is checked, not its content.
        File apk = Files.write(Files.createTempFile("app", ".apk"), new byte[] {1, 2}).toFile();
        PerfectoCloudAPIClient client = client(PASSWORD);
        // A real upload comes first so the install and unload calls below have a valid response to
        // refer to.
        UploadApkResponse upload = client.uploadApk(apk);
        Handset device = Handset.create("A1", "Android");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Log lines go to System.out, so output is captured here and restored in finally even if
        // an assertion fails.
        System.setOut(new PrintStream(log, true));
        try {
            // A wrong password is refused with 401 both for listing and for uploading.
            assertRefused(401, () -> client("x!Q7&z").getOpenedAndroidDevices());
            assertRefused(401, () -> client("x!Q7&z").uploadApk(apk));
            // Execution e0 is unknown to the service, so the install is refused with 404.
            assertRefused(404, () -> client.installApplication(upload, device, "e0"));
            // Device X9 does not exist, so starting on it is refused with 404.
            assertRefused(404, () -> client.startApplication("com.example", Handset.create("X9", "Android"), "e1"));
            client.unloadApk(upload);
            // The first unload removed the entry, so unloading the same upload again is refused
            // with 404.
            assertRefused(404, () -> client.unloadApk(upload));
        } finally {
            System.setOut(out);
            apk.delete();
        }
        String logged = log.toString();
        // The logged request URL must show the password query field masked with asterisks.
        assertTrue(logged, logged.contains("&password=****"));
        // No fragment of either the right or the wrong password may appear anywhere in the log.
        assertFalse(logged, logged.contains("Q7") || logged.contains("s3cr"));
    }

    @Test
    public void serverMessageIsTheFieldsWholeValueWhereverItStands() {
        InstallApplicationResponse install = new InstallApplicationResponse();
        // The description contains escaped quotes, and the expected message keeps them as escaped
        // text, so the value must run to its real closing quote.
        install.setjSONResponse("{\"reason\":\"Success\",\"description\":\"Installed \\\"a.apk\\\"\"}");
        assertEquals("Installed \\\"a.apk\\\"", install.getResponseMessageFromServerSide());
        UnloadApkResponse unload = new UnloadApkResponse();
        unload.setjSONResponse("{\"completionCode\":\"deleted\",\"status\":\"Success\"}");
        // The unload message is taken from the status field even though it is not the first field.
        assertEquals("Success", unload.getResponseMessageFromServerSide());
    }

    /**
     * Fails if the call returns normally; any exception other than RequestNotSuccessfulException
     * propagates and fails the test.
     */
    private static void assertRefused(int status, Call call) throws Exception {
        try {
            call.run();
            fail("accepted, expected " + status);
        } catch (RequestNotSuccessfulException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Response code was: " + status));
        }
    }

    /**
     * Unlike Runnable, this lets the lambdas above throw checked exceptions.
     */
    private interface Call {
        void run() throws Exception;
    }
}
