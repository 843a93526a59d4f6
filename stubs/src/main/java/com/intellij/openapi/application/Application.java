// Stand-in for the IntelliJ Platform's Application: holds the application-wide message bus.
package com.intellij.openapi.application;

import com.intellij.util.messages.MessageBus;

public class Application {

    private final MessageBus messageBus = new MessageBus();

    Application() {
    }

    public MessageBus getMessageBus() {
        return messageBus;
    }
}
