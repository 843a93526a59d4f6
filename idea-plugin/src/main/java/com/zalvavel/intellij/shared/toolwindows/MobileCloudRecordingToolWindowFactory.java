/*
 * Builds the recording tool window, a browser-backed panel whose page calls back into a
 * per-project recording handler. The default constructor creates a new browser on each call, one
 * handler per project, start and stop recording title actions and the shared context registry, and
 * the second constructor lets all of these be supplied. When content is created, the superclass
 * builds the window first and the title actions are set afterwards. Browser function names are
 * bound to handler methods before the superclass adds its own callbacks, and a settings change
 * logs out each open project's handler before the superclass handles it.
 */
package com.zalvavel.intellij.shared.toolwindows;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.util.messages.MessageBus;
import com.zalvavel.intellij.shared.menu.ui.StartRecordingAction;
import com.zalvavel.intellij.shared.menu.ui.StopRecordingAction;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;
import com.zalvavel.intellij.shared.toolwindows.browser.EmbeddableBrowser;
import com.zalvavel.intellij.shared.toolwindows.context.PerfectoLabToolWindowContext;
import com.zalvavel.intellij.shared.toolwindows.context.RecordingToolWindowContextRegistry;

import java.util.List;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class MobileCloudRecordingToolWindowFactory
        extends MobileCloudAbstractToolWindowFactory<MobileCloudRecordingCallbackHandler> {

    private static final Logger logger = Logger.getInstance(MobileCloudRecordingToolWindowFactory.class);

    private final Supplier<List<AnAction>> titleActionsSupplier;

    /**
     * The IDE container given here returns null for both its URL container parameter and its
     * application container configuration.
     */
    public MobileCloudRecordingToolWindowFactory() {
        this(new Supplier<EmbeddableBrowser>() {
            @Override
            public EmbeddableBrowser get() {
                return new EmbeddableBrowser();
            }
        }, new Function<Project, MobileCloudRecordingCallbackHandler>() {
            @Nullable
            @Override
            public MobileCloudRecordingCallbackHandler apply(@Nullable final Project project) {
                return new MobileCloudRecordingCallbackHandler(project);
            }
        }, new PerfectoCloudConfigurationManager(), ApplicationManager.getApplication().getMessageBus(),
                new Supplier<List<AnAction>>() {
                    @Override
                    public List<AnAction> get() {
                        // Each call creates fresh start and stop actions, in that order, as an
                        // immutable list.
                        return ImmutableList.<AnAction>of(new StartRecordingAction(), new StopRecordingAction());
                    }
                }, new IDEContainer() {
            @Override
            public String getUrlContainerParameter() {
                return null;
            }

            @Override
            public String getApplicationContainerConfiguration() {
                return null;
            }
        }, RecordingToolWindowContextRegistry.getInstance());
    }

    /**
     * All collaborators are injected here: the browser and handler factories, configuration
     * manager, message bus, IDE container and registry go to the superclass, and only the
     * title-action supplier is kept in this class.
     */
    public MobileCloudRecordingToolWindowFactory(Supplier<EmbeddableBrowser> browserFactory,
                                          Function<Project,MobileCloudRecordingCallbackHandler> callbackHandlerFactory,
                                          PerfectoCloudConfigurationManager cloudConfigurationManager,
                                          MessageBus messageBus,
                                          Supplier<List<AnAction>> titleActionsSupplier,
                                          IDEContainer ideContainer,
                                          RecordingToolWindowContextRegistry toolWindowContextRegistry) {
        super(browserFactory, callbackHandlerFactory, cloudConfigurationManager, messageBus, ideContainer,
                toolWindowContextRegistry);

        this.titleActionsSupplier = titleActionsSupplier;
    }

    /**
     * The window passed in must be a ToolWindowEx or the cast throws ClassCastException; title
     * actions are set only after the superclass has built the content.
     */
    @Override
    public void createToolWindowContent(@NotNull final Project project, @NotNull final ToolWindow toolWindow) {
        super.createToolWindowContent(project, toolWindow);

        // The supplier is called on every content creation, so each window gets its own action
        // list, which is turned into an array for the title bar.
        final List<AnAction> titleActions = titleActionsSupplier.get();
        ((ToolWindowEx)toolWindow).setTitleActions(titleActions.toArray(new AnAction[titleActions.size()]));
    }

    /**
     * Handlers of open projects that have a registered context are logged out before the
     * superclass handles the change; projects with no context are skipped.
     */
    @Override
    public void settingsChanged() {
        for (final Project project : getAllOpenProjects()) {
            final PerfectoLabToolWindowContext<MobileCloudRecordingCallbackHandler> perfectoLabToolWindowContext =
                    toolWindowContextRegistry.get(project);
            if (perfectoLabToolWindowContext != null) {
                perfectoLabToolWindowContext.getCallbackHandler().logOut();
            }
        }
        super.settingsChanged();
    }

    /**
     * Each registered name maps a browser-side call to one handler method; every callback except
     * log-out reads its first argument as a String, so those calls need at least one argument
     * holding a String or null, or the indexing or the cast throws.
     */
    @Override
    protected void installBrowserCallbacks(
            final PerfectoLabToolWindowContext<MobileCloudRecordingCallbackHandler> recordingToolWindowContext) {

        final EmbeddableBrowser browser = recordingToolWindowContext.getBrowser();
        // Browser and handler come from the same context, so every callback below acts on the
        // handler of this window's project.
        final MobileCloudRecordingCallbackHandler callbackHandler = recordingToolWindowContext.getCallbackHandler();

        browser.addBrowserFunction("recordLineCallback", new Function<Object[], Void>() {
            @Nullable
            @Override
            public Void apply(@Nullable final Object[] objects) {
                callbackHandler.recordLine((String) objects[0]);
                return null;
            }
        });

        browser.addBrowserFunction("insertLineCallback", new Function<Object[], Void>() {
            @Nullable
            @Override
            public Void apply(@Nullable final Object[] params) {
                callbackHandler.insertLine((String) params[0]);
                return null;
            }
        });

        browser.addBrowserFunction("readyToRunPluginCallback", new Function<Object[], Void>() {
            @Nullable
            @Override
            public Void apply(@Nullable final Object[] objects) {
                callbackHandler.readyToRun((String) objects[0]);
                return null;
            }
        });

        // The log-out callback ignores any arguments it is given.
        browser.addBrowserFunction("logOutPluginCallback", new Function<Object[], Void>() {
            @Nullable
            @Override
            public Void apply(@Nullable final Object[] params) {
                callbackHandler.logOut();
                return null;
            }
        });

        browser.addBrowserFunction("openLinkInBrowserCallback", new Function<Object[], Void>() {
            @Nullable
            @Override
            public Void apply(@Nullable final Object[] objects) {
                callbackHandler.openLinkInBrowser((String) objects[0]);
                return null;
            }
        });

        browser.addBrowserFunction("startRemoteAccessCallback", new Function<Object[], Void>() {
            @Nullable
            @Override
            public Void apply(@Nullable final Object[] objects) {
                callbackHandler.startRemoteAccess((String) objects[0]);
                return null;
            }
        });

        logger.debug("Done adding callbacks!");
        // The superclass's callbacks are installed after these, on the same context.
        super.installBrowserCallbacks(recordingToolWindowContext);
    }
}
