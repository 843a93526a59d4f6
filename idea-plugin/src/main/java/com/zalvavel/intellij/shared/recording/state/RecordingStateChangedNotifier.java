/*
 * Declares the message-bus topic and listener contract through which subscribers learn the new
 * recording state after it has been set.
 */
package com.zalvavel.intellij.shared.recording.state;

import com.intellij.util.messages.Topic;

public interface RecordingStateChangedNotifier
{
    Topic<RecordingStateChangedNotifier> RECORDING_STATE_CHANGED_TOPIC =
            Topic.create( "Recording state changed", RecordingStateChangedNotifier.class );

    void recordingStateChanged( RecordingStateHandler.RecordingState state );
}
