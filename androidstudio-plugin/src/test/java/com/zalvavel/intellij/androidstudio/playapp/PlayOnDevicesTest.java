/*
 * Drives the play action end to end against a local cloud service. The project, an Android module
 * named app and four files in its APK output folder are set up once for the class. Each test
 * starts a fresh service with a known user, execution and devices. It then clicks through click()
 * and checks notification titles, settings requests, Gradle builds and what the service saw
 * installed, started and stored. Usage reports, notifications, the selected module, the execution
 * id and the APK override are reset before every test, so each click is judged alone.
 */
package com.zalvavel.intellij.androidstudio.playapp;

import com.android.tools.idea.gradle.invoker.GradleInvocationResult;
import com.android.tools.idea.gradle.invoker.GradleInvoker;
import com.android.tools.idea.run.AndroidRunConfiguration;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.ReportUsageService;
import com.zalvavel.intellij.androidstudio.playapp.settings.PerfectoAndroidStudioConfiguration;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;
import com.zalvavel.intellij.shared.settings.PerfectoSettingsRequestNotifier;
import com.zalvavel.intellij.shared.toolwindows.context.ExecutionIdRegistry;
import com.zalvavel.intellij.stubs.cloud.CloudServiceStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class PlayOnDevicesTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Projects for which a cloud settings request was published on the application message bus,
     * filled by the subscription made in openProject.
     */
    private static final List<Project> settingsRequests = new ArrayList<>();
    private static final List<String> reportedUsage = new ArrayList<>();
    private static Project project;
    private static Module app;
    private CloudServiceStandIn cloud;

    @BeforeClass
    public static void openProject() throws Exception {
        // Standard JSSE trust store properties, set before any HTTPS connection is made, so the
        // local service's https URL is checked against the store that the service class supplies.
        System.setProperty("javax.net.ssl.trustStore", CloudServiceStandIn.trustStorePath());
        System.setProperty("javax.net.ssl.trustStorePassword", CloudServiceStandIn.trustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The connection is made once for the whole class and settingsRequests is not cleared
        // between tests.
        ApplicationManager.getApplication().getMessageBus().connect()
                .subscribe(PerfectoSettingsRequestNotifier.REQUEST_CLOUD_CONFIGURATION_TOPIC, settingsRequests::add);
        project = ProjectManager.getInstance().openProject(folder.newFolder("project"));
        app = module("app", "com.example.app");
        // The path matches the folder module() gives the app module, so these files sit in that
        // module's build/outputs/apk folder. The play test expects only app-debug.apk and
        // app-release.apk on the devices, so the action must pass over the unaligned APK and
        // notes.txt.
        File apks = new File(folder.getRoot(), "app/build/outputs/apk");
        apks.mkdirs();
        for (String name : new String[] {"app-debug.apk", "app-release.apk", "app-debug-unaligned.apk", "notes.txt"}) {
            Files.write(new File(apks, name).toPath(), name.getBytes());
        }
    }

    @Before
    public void startCloud() throws Exception {
        // No Android device open to the user yet.
        cloud = new CloudServiceStandIn("dev", "pw").addExecution("e1")
                .addDevice("I1", "iOS", "Apple", "6", "dev").addDevice("A3", "Android", "HTC", "M8", "other");
        cloud.start(0);
        configureCloud("localhost:" + cloud.getPort(), "pw");
        // Unregistering first lets every test start with e1, whatever id the previous test left
        // behind.
        ExecutionIdRegistry.getInstance().unregister(project);
        ExecutionIdRegistry.getInstance().register(project, "e1");
        ServiceManager.getService(PerfectoAndroidStudioConfiguration.class).setOverrideApkLocation(false);
        select(app);
        Notifications.Bus.getNotifications().clear();
        reportedUsage.clear();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void withoutCloudUrlTheClickAsksForSettingsAndBuildsNothing() {
        configureCloud(null, "pw");
        List<GradleInvocationResult> builds = new ArrayList<>();
        GradleInvoker.AfterGradleInvocationTask task = builds::add;
        GradleInvoker.getInstance(project).addAfterGradleInvocationTask(task);
        click();
        GradleInvoker.getInstance(project).removeAfterGradleInvocationTask(task);
        // A missing cloud URL publishes one settings request for the project and stops before any
        // Gradle build or usage report.
        assertEquals(List.of(project), settingsRequests);
        assertEquals(List.of(), builds);
        assertEquals(List.of(), reportedUsage);
    }

    @Test
    public void playInstallsAndStartsEachBuiltApkOnEachOpenAndroidDevice() {
        // A2's platform is given in lower case, so the action is expected to match the platform
        // name regardless of case.
        cloud.addDevice("A1", "Android", "Samsung", "S5", "dev").addDevice("A2", "android", "LG", "G4", "dev");
        click();
        assertEquals(List.of("playOnPerfectoDevices"), reportedUsage);
        assertEquals(List.of("Deploying", "Uploading", "Installing", "Installing", "Starting", "Success", "Starting",
                "Success", "Removing"), titles());
        for (String device : new String[] {"A1", "A2"}) {
            assertEquals(Set.of("app-debug.apk", "app-release.apk"), new HashSet<>(cloud.installedKeys(device)));
            assertEquals(List.of("com.example.app", "com.example.app"), cloud.startedPackages(device));
        }
        // Uploaded APKs are expected to be gone from the repository at the end, after the final
        // Removing notification.
        assertEquals(Set.of(), cloud.repositoryKeys());
    }

    @Test
    public void overriddenApkLocationPlaysThatApkWithItsPackage() throws Exception {
        cloud.addDevice("A1", "Android", "Samsung", "S5", "dev");
        PerfectoAndroidStudioConfiguration configuration = ServiceManager.getService(PerfectoAndroidStudioConfiguration.class);
        configuration.setOverrideApkLocation(true);
        configuration.setApkLocation(new File(folder.getRoot(), "custom.apk").getPath());
        configuration.setPackageName("com.example.custom");
        click();
        assertEquals("APK not found", titles().get(0));

        Files.write(new File(configuration.getApkLocation()).toPath(), new byte[] {7});
        click();
        // With the override on, only the configured file is installed and the configured package,
        // not the module's, is started.
        assertEquals(List.of("custom.apk"), cloud.installedKeys("A1"));
        assertEquals(List.of("com.example.custom"), cloud.startedPackages("A1"));
    }

    @Test
    public void eachMissingPieceStopsThePlayWithItsFailure() {
        // Each step below fixes the previous failure and then checks the next one, so their order
        // matters; this module has no APK files under its folder.
        select(module("empty", "com.example.empty"));
        assertFailure("No Deployables", "No deployable APK files");

        select(app);
        ExecutionIdRegistry.getInstance().unregister(project);
        assertFailure("No Perfecto Lab Session", "log in");

        ExecutionIdRegistry.getInstance().register(project, "e2");
        // e2 is registered, and the full https URL form is sent with the wrong password, so the
        // service answers 401.
        configureCloud("https://localhost:" + cloud.getPort() + "/", "wrong");
        assertFailure("Internal error", "Response code was: 401");

        configureCloud("localhost:" + cloud.getPort(), "pw");
        // Short URL form and right password again, but only iOS and other users' devices are open.
        assertFailure("No Android Devices", "No Android devices are currently open");

        cloud.addDevice("A1", "Android", "Samsung", "S5", "dev");
        // The registry still holds e2 while the service was set up only with e1; the install is
        // expected to answer 404.
        assertFailure("Internal error", "Installing application on device was unsuccessful. Response code was: 404");
    }

    /**
     * Checks only the last notification, its title exactly and its content by substring, and shows
     * the content on failure. Clearing afterwards lets the next call see only its own click.
     */
    private void assertFailure(String title, String content) {
        click();
        List<Notification> notifications = Notifications.Bus.getNotifications();
        Notification last = notifications.get(notifications.size() - 1);
        assertEquals(title, last.getTitle());
        assertTrue(last.getContent(), last.getContent().contains(content));
        notifications.clear();
    }

    /**
     * The module folder lies under the shared root, and the Android facet carries the package; for
     * the name app this is the folder the APK files were written into.
     */
    private static Module module(String name, String packageName) {
        Module module = ModuleManager.getInstance(project).addModule(name, new File(folder.getRoot(), name));
        AndroidFacet.addFacet(module, packageName);
        return module;
    }

    private static void select(Module module) {
        AndroidRunConfiguration configuration = new AndroidRunConfiguration();
        configuration.getConfigurationModule().setModule(module);
        RunManager.getInstance(project).setSelectedConfiguration(new RunnerAndConfigurationSettings(configuration));
    }

    private static void configureCloud(String url, String password) {
        PerfectoCloudConfiguration configuration = ServiceManager.getService(PerfectoCloudConfiguration.class);
        configuration.setCloudUrl(url);
        configuration.setUserName("dev");
        configuration.setPassword(password);
    }

    private static void click() {
        // Only the usage report is kept off the network (UsageReportTest covers it).
        PlayAndroidApplicationAction action = new PlayAndroidApplicationAction() {
            @Override
            protected ReportUsageService getReportUsageService() {
                return new ReportUsageService() {
                    @Override
                    public void reportUsage(String feature) {
                        reportedUsage.add(feature);
                    }
                };
            }
        };
        // update must leave the action enabled, otherwise the test fails at the assertion instead
        // of silently skipping the click.
        AnActionEvent event = new AnActionEvent(project, new Presentation());
        action.update(event);
        assertTrue(event.getPresentation().isEnabled());
        action.actionPerformed(event);
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        Notifications.Bus.getNotifications().forEach(n -> titles.add(n.getTitle()));
        Notifications.Bus.getNotifications().clear();
        return titles;
    }
}
