/*
 * Builds the cloud tool window for each project and keeps it in step with the settings. For a
 * project, it creates a browser and a callback handler, links them, and registers the pair in the
 * context registry. It then adds the auto-login listener and the JavaScript callbacks before
 * opening the cloud page. When settings are saved, the subscription made in the constructor calls
 * settingsChanged, which reopens the page in each open project that has a registered context.
 * Opening the page needs a configured cloud URL; without one, a settings request is published
 * instead.
 */
package com.zalvavel.intellij.shared.toolwindows;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.util.messages.MessageBus;
import com.zalvavel.intellij.shared.helpers.ProjectArtifactsRegistry;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;
import com.zalvavel.intellij.shared.settings.PerfectoSettingsChangedNotifier;
import com.zalvavel.intellij.shared.settings.PerfectoSettingsRequestNotifier;
import com.zalvavel.intellij.shared.toolwindows.browser.EmbeddableBrowser;
import com.zalvavel.intellij.shared.toolwindows.browser.FileChooserInvoker;
import com.zalvavel.intellij.shared.toolwindows.context.PerfectoLabToolWindowContext;

import java.awt.Component;

import javax.annotation.Nullable;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * The main tool window which contains the mobile cloud embedded within
 * 
 * 
 */
public abstract class MobileCloudAbstractToolWindowFactory< H extends AbstractMobileCloudCallbackHandler > implements ToolWindowFactory, PerfectoSettingsChangedNotifier, DumbAware
{
	/**
	 * Called once per tool window creation to obtain that window's browser.
	 */
	protected final Supplier< EmbeddableBrowser > browserFactory;
	/**
	 * Builds the callback handler for a project; createToolWindowContent asserts that the result
	 * is not null.
	 */
	protected final Function< Project, H > callbackHandlerFactory;
	protected final PerfectoCloudConfigurationManager cloudConfigurationManager;
	protected final MessageBus applicationMessageBus;
	/**
	 * Maps each project to its tool window context, so settingsChanged can find the browser to
	 * reload.
	 */
	protected final ProjectArtifactsRegistry< PerfectoLabToolWindowContext > toolWindowContextRegistry;
	protected IDEContainer ideContainer;

	protected MobileCloudAbstractToolWindowFactory(
			final Supplier< EmbeddableBrowser > browserFactory,
	        final Function< Project, H > callbackHandlerFactory,
			final PerfectoCloudConfigurationManager cloudConfigurationManager,
			final MessageBus applicationMessageBus,
			final IDEContainer ideContainer,
			final ProjectArtifactsRegistry< PerfectoLabToolWindowContext > toolWindowContextRegistry )
	{
		this.browserFactory = browserFactory;
		this.callbackHandlerFactory = callbackHandlerFactory;
		this.cloudConfigurationManager = cloudConfigurationManager;
		this.ideContainer = ideContainer;
		this.toolWindowContextRegistry = toolWindowContextRegistry;
		this.applicationMessageBus = applicationMessageBus;

		// Subscribes at construction, so a save made before any tool window exists still reaches
		// settingsChanged, which then finds no contexts to reload.
		this.applicationMessageBus
				.connect()
				.subscribe(
				PERFECTO_SETTINGS_CHANGED_TOPIC,
				this );
	}

	@Override
	public void createToolWindowContent(
			@NotNull
	final Project project,
			@NotNull
	final ToolWindow toolWindow)
	{
		final EmbeddableBrowser browser = browserFactory.get();
        final H callbackHandler = callbackHandlerFactory.apply( project );

        assert callbackHandler != null;

		// The handler receives the browser and container before any callback is installed, because
		// getApplicationContainerConfigurationCallback reads the container through it.
		callbackHandler.setBrowser( browser );
		callbackHandler.setIDEContainer(ideContainer);

		final Component webBrowserComponent = browser.getComponent();

		toolWindow.getComponent().add( webBrowserComponent );

		PerfectoLabToolWindowContext perfectoLabToolWindowContext =
				new PerfectoLabToolWindowContext( project,
                                                  browser,
				                                  callbackHandler );

		// Registered before the page opens, so from this point on a settings save can find and
		// reload this window.
		this.toolWindowContextRegistry.register( project,
		                                         perfectoLabToolWindowContext );

		// The load listener is added before the page is opened, so the first load, which may land
		// on a login page, is handled.
		installAutoLoginListener(perfectoLabToolWindowContext);

		installBrowserCallbacks( perfectoLabToolWindowContext );

		openPage( perfectoLabToolWindowContext );

		// The save file chooser invoker is bound to this project.
		browser.setSaveFileChooserInvoker( new FileChooserInvoker( project ) );
	}

	@Override
	public void settingsChanged() {
		// Every open project is checked; a project whose tool window was never created has no
		// context and is skipped.
		for ( final Project project : getAllOpenProjects() ) {
			PerfectoLabToolWindowContext perfectoLabToolWindowContext =
					toolWindowContextRegistry.get( project );

			if ( perfectoLabToolWindowContext != null ) {
				openPage( perfectoLabToolWindowContext );
			}
		}
	}

	private void openPage(final PerfectoLabToolWindowContext perfectoLabToolWindowContext) {
		if ( isCloudUrlConfigured() ) {
			// The cast is unchecked; it holds because each context is built with a handler from
			// callbackHandlerFactory.
			openPage( perfectoLabToolWindowContext.getBrowser(),
			          (H) perfectoLabToolWindowContext.getCallbackHandler() );
		}
		else {
			// Without a cloud URL there is nothing to load, so configuration is requested for this
			// window's project; PerfectoSettingsRequestProcessor answers with a notification.
			applicationMessageBus
					.syncPublisher( PerfectoSettingsRequestNotifier.REQUEST_CLOUD_CONFIGURATION_TOPIC )
					.requestSettings( perfectoLabToolWindowContext.getProject() );
		}
	}

	private void openPage(
			final EmbeddableBrowser browser,
	        final H callbackHandler )
	{
		browser.openUrl( getPageURL( callbackHandler ) );
	}

	private boolean isCloudUrlConfigured() {
		// isEmpty treats both null and the empty string as unconfigured; a URL made only of spaces
		// counts as configured.
		return !StringUtils.isEmpty(cloudConfigurationManager.getConfiguration().getCloudUrl() );
	}

	private void installAutoLoginListener(
			final PerfectoLabToolWindowContext perfectoLabToolWindowContext )
	{
		// The listener's destination is the handler's container page, so after login it navigates
		// to the same page that getPageURL opens.
		perfectoLabToolWindowContext.getBrowser().addLoadListener(
			new AutoLoginListener( perfectoLabToolWindowContext.getCallbackHandler().getContainerJspName() )
		);
	}

	protected void installBrowserCallbacks(
			final PerfectoLabToolWindowContext< H > perfectoLabToolWindowContext )
	{
		// Each callback is registered by name on the browser and answers a call from the page by
		// delegating to the handler; only the version check reads the arguments.
		final EmbeddableBrowser browser = perfectoLabToolWindowContext.getBrowser();

		final AbstractMobileCloudCallbackHandler callbackHandler =
				perfectoLabToolWindowContext.getCallbackHandler();

		// Add callback handler to accept requests from the child browser window, e.g., check version compatibility,
		browser.addBrowserFunction(
			"getContainerJspNameCallback",
			new Function< Object[], String >()
			{
				@Nullable
				@Override
				public String apply(@Nullable final Object[] objects )
                {
					return callbackHandler.getContainerJspName();
		        }
			}
		);

		browser.addBrowserFunction(
            "isInEclipsePluginCallback",
            new Function< Object[], Boolean >()
            {
                @Override
                public Boolean apply(final Object[] objects )
                {
                    return callbackHandler.isInEclipsePlugin();
                }
            }
		);

		browser.addBrowserFunction(
			"checkVersionCompatibilityCallback",
			new Function< Object[], Boolean >()
			{
				@Nullable
				@Override
				public Boolean apply(@Nullable final Object[] objects )
		        {
					// Expects two arguments from the page, the web app version and the plugin
					// version it requires, each boxed as Double; other types fail the cast.
					// Example: 6.5 and 7.0 give true, since 6.5 >= 6.0 and 7.0 >= 7.0.
					return callbackHandler.checkBrowserCompatibility(
						(Double) objects[ 0 ],
						(Double) objects[ 1 ]);
		        }
			});

        browser.addBrowserFunction(
            "getApplicationContainerConfigurationCallback",
            new Function< Object[], String >()
            {
                @Nullable
                @Override
                public String apply( @Nullable final Object[] input )
                {
                    // Reads from the container that createToolWindowContent set on the handler.
                    return callbackHandler.getApplicationContainerConfiguration();
                }
            }
        );
	}

	/**
	 * Helper method that returns the container to use for the main app, e.g., webide, RCA
	 */
	protected String getPageURL(H callbackHandler)
	{
		// Reads the configuration on every call, so a reload after a settings save uses the new
		// cloud URL.
		return new CloudUrlBuilder( cloudConfigurationManager.getConfiguration() )
				.buildCloudUrl( callbackHandler.getContainerJspName() );
	}

    /**
     * Overridable source of the projects that settingsChanged walks through.
     */
    protected Project[] getAllOpenProjects()
    {
        return ProjectManager.getInstance().getOpenProjects();
    }
}
