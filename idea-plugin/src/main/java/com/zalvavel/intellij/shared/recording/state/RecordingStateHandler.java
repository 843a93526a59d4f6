/*
 * Keeps the current recording state for one message bus and announces each change. A request to
 * set the state logs it, stores it in a holder that starts as DISABLED, and then publishes the
 * same value synchronously on the recording-state-changed topic. Listeners that call
 * getCurrentRecordingState during the callback therefore already see the new value. The
 * two-argument constructor accepts an existing holder instead of creating one.
 */
package com.zalvavel.intellij.shared.recording.state;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.messages.MessageBus;

public class RecordingStateHandler implements SetRecordingStateRequestNotifier {

    private static final Logger logger = Logger.getInstance(RecordingStateHandler.class);


    public enum RecordingState {
        ENABLED,
        DISABLED;
    }

    static class RecordingStateHolder {

        private RecordingStateHolder() {}

        /**
         * Starts as DISABLED, so a handler reports recording off until the first request arrives.
         */
        private RecordingState recordingState = RecordingState.DISABLED;

        void setRecordingState(final RecordingState state) {
            this.recordingState = state;
        }

        public RecordingState getRecordingState() {
            return recordingState;
        }
    }

    private final RecordingStateHolder stateHolder;
    private final MessageBus messageBus;

    RecordingStateHandler(final MessageBus messageBus) {
        this(messageBus, new RecordingStateHolder());
    }

    RecordingStateHandler(final MessageBus messageBus, final RecordingStateHolder stateHolder) {
        this.messageBus = messageBus;
        this.stateHolder = stateHolder;
    }

    /**
     * Requests to set the recording state to a specific state.
     * The new state is published synchronously to all subscribers of the recording state topic.
     */
    @Override
    public void requestSetRecordingState(final RecordingState state) {
        // A null state fails here with a NullPointerException, before anything is stored or
        // published.
        logger.info(
                String.format("Setting recording state to [%s]", state.name())
        );

        // Stored before publishing, so listeners that query the handler inside
        // recordingStateChanged get the new state rather than the previous one.
        stateHolder.setRecordingState(state);

        messageBus
                .syncPublisher(RecordingStateChangedNotifier.RECORDING_STATE_CHANGED_TOPIC)
                .recordingStateChanged(state);
    }


    /**
     * Gets the last set recording state
     */
    public RecordingState getCurrentRecordingState() {
        return stateHolder.getRecordingState();
    }
}
