/*
 * Declares the topic and contract for asking that the recording state be set;
 * RecordingStateHandler implements it and applies the request.
 */
package com.zalvavel.intellij.shared.recording.state;

import com.intellij.util.messages.Topic;

public interface SetRecordingStateRequestNotifier {

    Topic<SetRecordingStateRequestNotifier> SET_RECORDING_STATE_REQUEST_TOPIC =
            Topic.create( "Request change recording state", SetRecordingStateRequestNotifier.class);

    void requestSetRecordingState(
            RecordingStateHandler.RecordingState state
    );
}
