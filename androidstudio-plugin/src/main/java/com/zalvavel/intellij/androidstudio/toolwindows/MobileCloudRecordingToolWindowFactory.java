/*
 * Adapts the shared recording tool window factory to Android Studio by passing default
 * collaborators to its constructor. These are a browser supplier, a per-project recording callback
 * handler factory, a new configuration manager, the application message bus, a supplier of start
 * and stop recording actions, the Android Studio container and the singleton recording context
 * registry.
 */
package com.zalvavel.intellij.androidstudio.toolwindows;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.zalvavel.intellij.shared.menu.ui.StartRecordingAction;
import com.zalvavel.intellij.shared.menu.ui.StopRecordingAction;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;
import com.zalvavel.intellij.shared.toolwindows.MobileCloudRecordingCallbackHandler;
import com.zalvavel.intellij.shared.toolwindows.browser.EmbeddableBrowser;
import com.zalvavel.intellij.shared.toolwindows.context.RecordingToolWindowContextRegistry;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The superclass has the same simple name, so it is written with its full package name.
 */
public class MobileCloudRecordingToolWindowFactory extends com.zalvavel.intellij.shared.toolwindows.MobileCloudRecordingToolWindowFactory {
    public MobileCloudRecordingToolWindowFactory() {
        // Unlike the dashboard factory, there is no injectable constructor; the defaults are fixed
        // here.
        super(new Supplier<EmbeddableBrowser>() {
                 @Override
                 public EmbeddableBrowser get() {
                     return new EmbeddableBrowser();
                 }
             }, new Function<Project, MobileCloudRecordingCallbackHandler>() {
                 @Nullable
                 @Override
                 public MobileCloudRecordingCallbackHandler apply(@Nullable Project project) {
                     return new MobileCloudRecordingCallbackHandler(project);
                 }
             },
                new PerfectoCloudConfigurationManager(),
                ApplicationManager.getApplication().getMessageBus(),
                new Supplier<List<AnAction>>() {
                    @Override
                    public List<AnAction> get() {
                        return ImmutableList.of(new StartRecordingAction(), new StopRecordingAction());
                    }
                }, new AndroidStudioIDEContainer(), RecordingToolWindowContextRegistry.getInstance());

    }
}
