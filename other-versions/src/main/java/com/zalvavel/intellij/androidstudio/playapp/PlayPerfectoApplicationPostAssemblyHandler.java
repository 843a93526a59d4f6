/*
 * On a successful build, deploys a module's APKs to Android devices that are already open in a
 * Perfecto Lab session, launches them there, and reports each stage through project notifications.
 * buildSuccessful checks its preconditions in order: deployable APKs, an execution id for the
 * project, then opened devices. It stops with a failure notification at the first one that is
 * missing. Deployment then runs four steps in a fixed order: upload each APK, install every upload
 * on every device, start every package on every device, and unload the uploads. A failed build is
 * ignored.
 */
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

public class PlayPerfectoApplicationPostAssemblyHandler implements GradleAssembler.PostGradleAssemblingHandler{

	private static final Logger logger = Logger.getInstance(PlayPerfectoApplicationPostAssemblyHandler.class);

	private final ApkDeployablesGetter apkDeployablesGetter;
    /**
     * Looked up again on every notifications() call; the default builds a new notifications object
     * for each lookup.
     */
    private final Function<Project, PlayAndroidApplicationNotifications> notificationsProvider;
	/**
	 * Maps a project to its current Perfecto Lab execution id; a null result means there is no
	 * open session.
	 */
	private final ExecutionIdRegistry executionIdRegistry;
	/**
	 * Asked once per buildSuccessful call. The default builds a client from the configuration that
	 * is stored at that moment.
	 */
	private final Supplier<PerfectoCloudAPIClient> cloudApiClientSupplier;

	public PlayPerfectoApplicationPostAssemblyHandler(ApkDeployablesGetter apkDeployablesGetter) {
		this(apkDeployablesGetter,
            new Function<Project, PlayAndroidApplicationNotifications>() {
                @Override
                public PlayAndroidApplicationNotifications fun(Project project) {
                    return new PlayAndroidApplicationNotifications(project);
                }
            },
             ExecutionIdRegistry.getInstance(),
			new Supplier<PerfectoCloudAPIClient>() {
				@Override
				public PerfectoCloudAPIClient get() {
					return new PerfectoCloudAPIClient(new PerfectoCloudConfigurationManager().getConfiguration());
				}
			});
	}

	/**
	 * Package-private so the APK source, notifications, registry and client can each be supplied
	 * separately.
	 */
	PlayPerfectoApplicationPostAssemblyHandler(ApkDeployablesGetter apkDeployablesGetter,
											   Function<Project, PlayAndroidApplicationNotifications> notificationsProvider,
											   ExecutionIdRegistry executionIdRegistry,
											   Supplier<PerfectoCloudAPIClient> cloudApiClientSupplier) {
		this.apkDeployablesGetter = apkDeployablesGetter;
        this.notificationsProvider = notificationsProvider;
        this.executionIdRegistry = executionIdRegistry;
		this.cloudApiClientSupplier = cloudApiClientSupplier;
	}

	@Override
	public void assemblingFailed(Module module) {
		// do nothing
	}

	@Override
	public void buildSuccessful(Module module) {
		logger.info("Starting Play Perfecto Application Post Assembly Handler on build successful");
		// The client is built before any precondition check, so one is created even when the
		// method returns early.
		PerfectoCloudAPIClient cloudApiClient = cloudApiClientSupplier.get();
		Set<ApkDeploymentDescriptor> deployableApks = apkDeployablesGetter.getDeployableApks(module);
		if (deployableApks.isEmpty()) {
			notifications(module).deploymentFailure("No Deployables",
													"No deployable APK files found in the project. ");
			return;
		}
        logger.info("Found deployable Apks");
		// The id is needed by the install and start calls, so deployment stops here without one.
		String executionId = executionIdRegistry.get(module.getProject());
		if (executionId == null) {
			notifications(module).deploymentFailure("No Perfecto Lab Session",
													"There is no current Perfecto Lab session. Please open the Perfecto Lab tool and log in.");
			return;
		}
        logger.info("Found execution id");
		Collection<Handset> androidDevices;
		// Only RequestNotSuccessfulException is caught here; any other exception from the device
		// query propagates out of buildSuccessful.
		try {
			androidDevices = getOpenedAndroidDevices(cloudApiClient);
		} catch (RequestNotSuccessfulException e) {
			notifications(module).deploymentFailure("Internal error", e.getMessage());
			return;
		}
        logger.info("Found opened Android devices");
		if (androidDevices.isEmpty()) {
			notifications(module).deploymentFailure("No Android Devices",
													"No Android devices are currently open. Perfecto Lab only supports running apps on previously opened devices.");
			return;
		}
        logger.info("Opened Android devices list is not empty");
		ModuleDeploymentDescriptor moduleDeploymentDescriptor = new ModuleDeploymentDescriptor(module,
																							   deployableApks,
																							   androidDevices);
		notifications(module).deploymentStarting(moduleDeploymentDescriptor.getModuleName());
		// A RequestNotSuccessfulException is reported with its message as an internal error. Any
		// other exception, including an IOException from uploading, is both notified and logged.
		// In either case the final info line still runs.
		try {
			deployApks(cloudApiClient, moduleDeploymentDescriptor, executionId);
		} catch (RequestNotSuccessfulException e) {
			notifications(module).deploymentFailure("Internal error", e.getMessage());
		} catch (Exception e) {
            notifications(module).deploymentFailure("Running Application Failed",
													String.format("Running the Android application on the Perfecto Cloud failed: %s",
																				  e.getMessage()));
			logger.error("Running the Android application on the Perfecto Cloud failed", e);
        }
        logger.info("Finished Play Perfecto Application Post Assembly Handler on build successful");
	}

    private void deployApks(PerfectoCloudAPIClient cloudApiClient,
                            ModuleDeploymentDescriptor moduleDeploymentDescriptor,
							String executionId)
            throws RequestNotSuccessfulException, IOException {
        // An exception in any step stops all later steps.
        Map<ApkDeploymentDescriptor, UploadApkResponse> uploads = uploadToPerfectoCloudRepository(cloudApiClient, moduleDeploymentDescriptor);
        installOnAndroidDevices(cloudApiClient, moduleDeploymentDescriptor, uploads, executionId);
        // Starting uses each descriptor's package name rather than the upload responses.
        startApplicationsOnAndroidDevices(cloudApiClient, moduleDeploymentDescriptor, executionId);
        unloadFromPerfectoCloudRepository(cloudApiClient, moduleDeploymentDescriptor, uploads);
    }

    private Map<ApkDeploymentDescriptor, UploadApkResponse> uploadToPerfectoCloudRepository(PerfectoCloudAPIClient cloudApiClient,
                                                                                            ModuleDeploymentDescriptor moduleDeploymentDescriptor)
            throws IOException, RequestNotSuccessfulException {
        notifications(moduleDeploymentDescriptor.getModule()).uploadingModuleToPerfectoCloudRepository(moduleDeploymentDescriptor.getModuleName());
        // Keyed by descriptor, so the install and unload steps visit the uploads in HashMap order,
        // which is not tied to the order of the descriptor set.
        Map<ApkDeploymentDescriptor, UploadApkResponse> uploads = new HashMap<>();
        for (ApkDeploymentDescriptor apk : moduleDeploymentDescriptor.getDeployableApks()) {
            // The APK's path is rebuilt as a java.io.File for the upload call. A failed upload
            // throws before the map is returned, so no later step runs.
            uploads.put(apk, cloudApiClient.uploadApk(new File(apk.getApkFile().getPath())));
        }
        return uploads;
    }

    private void installOnAndroidDevices(PerfectoCloudAPIClient cloudApiClient,
                                         ModuleDeploymentDescriptor moduleDeploymentDescriptor,
                                         Map<ApkDeploymentDescriptor, UploadApkResponse> uploads,
										 String executionId)
            throws RequestNotSuccessfulException {
        // For each device, one notification and then one install call per upload. For example, 2
        // devices and 3 uploads make 2 notifications and 6 install calls.
        for (Handset device : moduleDeploymentDescriptor.getDevices()) {
            notifications(moduleDeploymentDescriptor.getModule()).installingModuleOnDevice(moduleDeploymentDescriptor.getModuleName(), device);
            for (UploadApkResponse upload : uploads.values()) {
                cloudApiClient.installApplication(upload, device, executionId);
            }
        }
    }

    private void startApplicationsOnAndroidDevices(PerfectoCloudAPIClient cloudApiClient,
                                                   ModuleDeploymentDescriptor moduleDeploymentDescriptor,
												   String executionId)
            throws IOException, RequestNotSuccessfulException {
        for (Handset device : moduleDeploymentDescriptor.getDevices()) {
            notifications(moduleDeploymentDescriptor.getModule()).startingModuleOnDevice(moduleDeploymentDescriptor.getModuleName(), device);
            for (ApkDeploymentDescriptor apk : moduleDeploymentDescriptor.getDeployableApks()) {
                cloudApiClient.startApplication(apk.getPackageName(), device, executionId);
            }
            // Sent only after every package has started on this device without an exception.
            notifications(moduleDeploymentDescriptor.getModule()).launchSuccessOnDevice(moduleDeploymentDescriptor.getModuleName(), device);
        }
    }

    private void unloadFromPerfectoCloudRepository(PerfectoCloudAPIClient cloudApiClient,
                                                   ModuleDeploymentDescriptor moduleDeploymentDescriptor,
                                                   Map<ApkDeploymentDescriptor, UploadApkResponse> uploads)
			throws RequestNotSuccessfulException {
        // One notification for the module, then one unload call per upload response.
        notifications(moduleDeploymentDescriptor.getModule()).unloadModuleFromPerfectoCloudRepository(moduleDeploymentDescriptor.getModuleName());
        for (UploadApkResponse upload : uploads.values()) {
            cloudApiClient.unloadApk(upload);
        }
    }

    /**
     * Notifications are scoped to the module's project.
     */
    private PlayAndroidApplicationNotifications notifications(Module module) {
        return notificationsProvider.fun(module.getProject());
    }

	/**
	 * Delegates directly to the client; the devices it returns are the ones that installs and
	 * launches target.
	 */
	private Collection<Handset> getOpenedAndroidDevices(PerfectoCloudAPIClient cloudApiClient)
			throws RequestNotSuccessfulException {
		return cloudApiClient.getOpenedAndroidDevices();
	}
}
