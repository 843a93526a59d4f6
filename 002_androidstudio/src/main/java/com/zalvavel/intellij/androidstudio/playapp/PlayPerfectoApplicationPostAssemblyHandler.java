package com.zalvavel.intellij.androidstudio.playapp;

import com.google.common.base.Supplier;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.util.Function;
import com.zalvavel.intellij.androidstudio.cloud.api.client.PerfectoCloudAPIClient;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.Handset;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.RequestNotSuccessfulException;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.response.types.UploadApkResponse;
import com.zalvavel.intellij.androidstudio.playapp.descriptors.ApkDeploymentDescriptor;
import com.zalvavel.intellij.androidstudio.playapp.descriptors.ModuleDeploymentDescriptor;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;
import com.zalvavel.intellij.shared.toolwindows.context.ExecutionIdRegistry;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * After a successful Gradle assemble, this uploads the module's APKs to the Perfecto Cloud
 * repository, installs and starts them on every open Android device, then removes them from the
 * repository.
 */
public class PlayPerfectoApplicationPostAssemblyHandler implements GradleAssembler.PostGradleAssemblingHandler {
    private static final Logger logger = Logger.getInstance(PlayPerfectoApplicationPostAssemblyHandler.class);

    private final ApkDeployablesGetter apkDeployablesGetter;
    private final Function<Project, PlayAndroidApplicationNotifications> notificationsProvider;
    private final ExecutionIdRegistry executionIdRegistry;
    private final Supplier<PerfectoCloudAPIClient> cloudApiClientSupplier;

    /**
     * Default wiring. The package-private constructor takes the same collaborators as parameters
     * so they can be replaced.
     */
    public PlayPerfectoApplicationPostAssemblyHandler(final ApkDeployablesGetter apkDeployablesGetter) {
        this(apkDeployablesGetter, new Function<Project, PlayAndroidApplicationNotifications>() {
                @Override
                public PlayAndroidApplicationNotifications fun(Project project) {
                    return new PlayAndroidApplicationNotifications(project);
                }
            },
            ExecutionIdRegistry.getInstance(),
            new Supplier<PerfectoCloudAPIClient>() {
                @Override
                public PerfectoCloudAPIClient get() {
                    // A new client is built on each call from the configuration read at that
                    // moment, so changed settings apply to the next build.
                    return new PerfectoCloudAPIClient(new PerfectoCloudConfigurationManager().getConfiguration());
                }
            });
    }

    PlayPerfectoApplicationPostAssemblyHandler(final ApkDeployablesGetter apkDeployablesGetter,
                                               Function<Project, PlayAndroidApplicationNotifications> notificationsProvider,
                                               ExecutionIdRegistry executionIdRegistry,
                                               Supplier<PerfectoCloudAPIClient> cloudApiClientSupplier) {
        this.apkDeployablesGetter = apkDeployablesGetter;
        this.notificationsProvider = notificationsProvider;
        this.executionIdRegistry = executionIdRegistry;
        this.cloudApiClientSupplier = cloudApiClientSupplier;
    }

    /**
     * A failed assembly deploys nothing and posts no notification.
     */
    @Override
    public void assemblingFailed(Module module) {

    }

    @Override
    public void buildSuccessful(Module module) {
        // The checks run in order: APKs, then session, then devices. Each failed check posts one
        // failure and returns before any upload.
        PerfectoCloudAPIClient cloudApiClient = cloudApiClientSupplier.get();
        Set<ApkDeploymentDescriptor> deployableApks = apkDeployablesGetter.getDeployableApks(module);
        if (deployableApks.isEmpty()) {
            notifications(module).deploymentFailure("No Deployables", "No deployable APK files found in the project. ");
            return;
        }
        // null means no Perfecto Lab session is registered for this project.
        String executionId = executionIdRegistry.get(module.getProject());
        if (executionId == null) {
            notifications(module).deploymentFailure("No Perfecto Lab Session", "There is no current Perfecto Lab session. Please open the Perfecto Lab tool and log in.");
            return;
        }
        Collection<Handset> androidDevices;
        try {
            androidDevices = getOpenedAndroidDevices(cloudApiClient);
        } catch (RequestNotSuccessfulException e) {
            notifications(module).deploymentFailure("Internal error", e.getMessage());
            return;
        }
        if (androidDevices.isEmpty()) {
            notifications(module).deploymentFailure("No Android Devices", "No Android devices are currently open. Perfecto Lab only supports running apps on previously opened devices.");
            return;
        }
        ModuleDeploymentDescriptor moduleDeploymentDescriptor = new ModuleDeploymentDescriptor(module, deployableApks, androidDevices);

        notifications(module).deploymentStarting(moduleDeploymentDescriptor.getModuleName());
        // A failure in any step skips all later steps, including the unload.
        try {
            deployApks(cloudApiClient, moduleDeploymentDescriptor, executionId);
        } catch (RequestNotSuccessfulException e) {
            notifications(module).deploymentFailure("Internal error", e.getMessage());
        } catch (Exception e) {
            notifications(module).deploymentFailure("Running Application Failed", String.format("Running the Android application on the Perfecto Cloud failed: %s", e.getMessage()));
            logger.error("Running the Android application on the Perfecto Cloud failed", e);
        }
    }

    /**
     * Upload comes first because install needs the upload responses. Unload runs only after every
     * device has started the apps.
     */
    private void deployApks(PerfectoCloudAPIClient cloudApiClient, ModuleDeploymentDescriptor moduleDeploymentDescriptor, String executionId) throws RequestNotSuccessfulException, IOException {
        Map<ApkDeploymentDescriptor, UploadApkResponse> uploads = uploadToPerfectoCloudRepostiroy(cloudApiClient, moduleDeploymentDescriptor);
        installOnAndroidDevices(cloudApiClient, moduleDeploymentDescriptor, uploads, executionId);
        startApplicationsOnAndroidDevices(cloudApiClient, moduleDeploymentDescriptor, executionId);
        unloadFromPerfectoCloudRepository(cloudApiClient, moduleDeploymentDescriptor, uploads);
    }

    /**
     * Each APK is uploaded once, however many devices there are. The map is keyed by descriptor,
     * so a duplicate descriptor keeps only the last response.
     */
    private Map<ApkDeploymentDescriptor, UploadApkResponse> uploadToPerfectoCloudRepostiroy(PerfectoCloudAPIClient cloudApiClient, ModuleDeploymentDescriptor moduleDeploymentDescriptor) throws IOException, RequestNotSuccessfulException {
        notifications(moduleDeploymentDescriptor.getModule()).uploadingModuleToPerfectoCloudRepository(moduleDeploymentDescriptor.getModuleName());
        Map<ApkDeploymentDescriptor, UploadApkResponse> uploads = new HashMap<ApkDeploymentDescriptor, UploadApkResponse>();
        for (ApkDeploymentDescriptor apk : moduleDeploymentDescriptor.getDeployableApks()) {
            uploads.put(apk,
                    cloudApiClient.uploadApk(new File(apk.getApkFile().getPath())));
        }
        return uploads;
    }

    /**
     * Every uploaded APK is installed on every device, so 2 APKs and 3 devices make 6 install
     * calls. One notification is posted per device.
     */
    private void installOnAndroidDevices(PerfectoCloudAPIClient cloudApiClient, ModuleDeploymentDescriptor moduleDeploymentDescriptor, Map<ApkDeploymentDescriptor, UploadApkResponse> uploads, String executionId) throws RequestNotSuccessfulException {
        for (Handset device : moduleDeploymentDescriptor.getDevices()) {
            notifications(moduleDeploymentDescriptor.getModule()).installingModuleOnDevice(moduleDeploymentDescriptor.getModuleName(), device);
            for (UploadApkResponse upload : uploads.values()) {
                cloudApiClient.installApplication(upload, device, executionId);
            }
        }
    }

    /**
     * Apps are started by package name, not by upload. A device's success message is posted only
     * after all of its APKs have started.
     */
    private void startApplicationsOnAndroidDevices(PerfectoCloudAPIClient cloudApiClient, ModuleDeploymentDescriptor moduleDeploymentDescriptor, String executionId) throws IOException, RequestNotSuccessfulException {
        for (Handset device : moduleDeploymentDescriptor.getDevices()) {
            notifications(moduleDeploymentDescriptor.getModule()).startingModuleOnDevice(moduleDeploymentDescriptor.getModuleName(), device);
            for (ApkDeploymentDescriptor apk : moduleDeploymentDescriptor.getDeployableApks()) {
                cloudApiClient.startApplication(apk.getPackageName(), device, executionId);
            }
            notifications(moduleDeploymentDescriptor.getModule()).launchSuccessOnDevice(moduleDeploymentDescriptor.getModuleName(), device);
        }
    }

    private void unloadFromPerfectoCloudRepository(PerfectoCloudAPIClient cloudApiClient, ModuleDeploymentDescriptor moduleDeploymentDescriptor, Map<ApkDeploymentDescriptor, UploadApkResponse> uploads) throws RequestNotSuccessfulException {
        notifications(moduleDeploymentDescriptor.getModule()).unloadModuleFromPerfectoCloudRepository(moduleDeploymentDescriptor.getModuleName());
        for (UploadApkResponse upload : uploads.values()) {
            cloudApiClient.unloadApk(upload);
        }
    }

    /**
     * Each call asks the provider again. The default provider returns a new notifications object
     * for the module's project.
     */
    private PlayAndroidApplicationNotifications notifications(Module module) {
        return notificationsProvider.fun(module.getProject());
    }

    private Collection<Handset> getOpenedAndroidDevices(PerfectoCloudAPIClient cloudApiClient) throws RequestNotSuccessfulException {
        return cloudApiClient.getOpenedAndroidDevices();
    }
}
