/*
 * Subscribes a PerfectoSettingsRequestProcessor to the cloud-configuration request topic on the
 * application-wide message bus when the component initializes, so requests published on that topic
 * anywhere in the application reach it. The Application comes from ApplicationManager by default,
 * or is passed in directly through the package-private constructor.
 */
package com.zalvavel.intellij.shared;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;
import com.zalvavel.intellij.shared.settings.PerfectoSettingsRequestNotifier;
import com.zalvavel.intellij.shared.settings.PerfectoSettingsRequestProcessor;

import org.jetbrains.annotations.NotNull;

public class PerfectoApplicationComponent implements ApplicationComponent {

	private final Application application;

	public PerfectoApplicationComponent() {
		this(ApplicationManager.getApplication());
	}

	PerfectoApplicationComponent(Application application) {
		this.application = application;
	}

	@Override
	public void initComponent() {
		MessageBus applicationMessageBus = application.getMessageBus();
		MessageBusConnection busConnection = applicationMessageBus.connect();
		busConnection.subscribe(PerfectoSettingsRequestNotifier.REQUEST_CLOUD_CONFIGURATION_TOPIC, new PerfectoSettingsRequestProcessor());
	}

	@Override
	public void disposeComponent() {
	}

	@NotNull
	@Override
	public String getComponentName() {
		// Uses the runtime class's fully qualified name, so a subclass would report its own name
		// rather than this class's.
		return getClass().getName();
	}
}
