/*
 * Adapts the shared dashboard tool window factory to Android Studio by supplying its
 * collaborators. The public constructor builds the defaults: a supplier that creates a browser, a
 * function that makes a callback handler for a project, a new configuration manager, the
 * application-wide message bus, the Android Studio container and the singleton dashboard context
 * registry. The package-private constructor passes any such set straight to the superclass, so
 * code in this package can substitute its own collaborators.
 */
package com.zalvavel.intellij.androidstudio.toolwindows;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBus;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;
import com.zalvavel.intellij.shared.toolwindows.IDEContainer;
import com.zalvavel.intellij.shared.toolwindows.MobileCloudAbstractToolWindowFactory;
import com.zalvavel.intellij.shared.toolwindows.MobileCloudDashboardCallbackHandler;
import com.zalvavel.intellij.shared.toolwindows.browser.EmbeddableBrowser;
import com.zalvavel.intellij.shared.toolwindows.context.DashboardToolWindowContextRegistry;

import javax.annotation.Nullable;

public class MobileCloudDashboardToolWindowFactory extends MobileCloudAbstractToolWindowFactory<MobileCloudDashboardCallbackHandler> {
    public MobileCloudDashboardToolWindowFactory() {
        // Each get call creates a new browser; no browser instance is shared between calls.
        this(new Supplier<EmbeddableBrowser>() {
                 @Override
                 public EmbeddableBrowser get() {
                     return new EmbeddableBrowser();
                 }
             }, new Function<Project, MobileCloudDashboardCallbackHandler>() {
                 @Nullable
                 @Override
                 public MobileCloudDashboardCallbackHandler apply(@Nullable Project project) {
                     return new MobileCloudDashboardCallbackHandler(project);
                 }
             },
                new PerfectoCloudConfigurationManager(),
                ApplicationManager.getApplication().getMessageBus(),
                new AndroidStudioIDEContainer(),
                DashboardToolWindowContextRegistry.getInstance());

    }

    /**
     * All six arguments are forwarded in the same order the superclass expects.
     */
    MobileCloudDashboardToolWindowFactory(Supplier<EmbeddableBrowser> browserFactory, Function<Project, MobileCloudDashboardCallbackHandler> callbackHandlerFactory, PerfectoCloudConfigurationManager cloudConfigurationManager, MessageBus messageBus, IDEContainer ideContainer, DashboardToolWindowContextRegistry toolWindowContextRegistry) {
        super(browserFactory, callbackHandlerFactory, cloudConfigurationManager, messageBus, ideContainer, toolWindowContextRegistry);
    }

}
