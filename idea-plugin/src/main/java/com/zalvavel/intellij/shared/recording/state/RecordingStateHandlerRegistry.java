/*
 * Provides one shared registry whose factory function builds a RecordingStateHandler for a given
 * project, wiring each handler to that project's own message bus.
 */
package com.zalvavel.intellij.shared.recording.state;

import com.google.common.base.Function;
import com.intellij.openapi.project.Project;
import com.zalvavel.intellij.shared.helpers.CreateArtifactOnGetRegistry;

import javax.annotation.Nullable;

public class RecordingStateHandlerRegistry extends CreateArtifactOnGetRegistry<RecordingStateHandler> {

    private static final RecordingStateHandlerRegistry instance = new RecordingStateHandlerRegistry();

    public static RecordingStateHandlerRegistry getInstance() {
        return instance;
    }

    public RecordingStateHandlerRegistry() {
        super(new Function<Project, RecordingStateHandler>() {
            @Nullable
            @Override
            public RecordingStateHandler apply(
                    @Nullable final Project project
            ) {
                // The factory needs a project because the handler is bound to its message bus;
                // with assertions enabled, a null project fails here.
                assert project != null;

                return new RecordingStateHandler(project.getMessageBus());
            }
        });
    }
}
