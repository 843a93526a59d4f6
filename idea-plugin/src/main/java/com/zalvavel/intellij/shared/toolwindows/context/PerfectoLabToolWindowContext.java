/*
 * Holds the project, embedded browser and callback handler of one tool window, set once in the
 * constructor and only read afterwards; the type parameter returns the concrete handler type
 * without a cast.
 */
package com.zalvavel.intellij.shared.toolwindows.context;

import com.intellij.openapi.project.Project;
import com.zalvavel.intellij.shared.toolwindows.AbstractMobileCloudCallbackHandler;
import com.zalvavel.intellij.shared.toolwindows.browser.EmbeddableBrowser;

/**
 * The project, browser and callback handler of one tool window.
 */
public class PerfectoLabToolWindowContext<H extends AbstractMobileCloudCallbackHandler> {

    private final Project project;
    private final EmbeddableBrowser browser;
    private final H callbackHandler;

    public PerfectoLabToolWindowContext(Project project, EmbeddableBrowser browser, H callbackHandler) {
        this.project = project;
        this.browser = browser;
        this.callbackHandler = callbackHandler;
    }

    public Project getProject() {
        return project;
    }

    public EmbeddableBrowser getBrowser() {
        return browser;
    }

    public H getCallbackHandler() {
        return callbackHandler;
    }
}
