/*
 * Builds the dashboard page path by appending the inherited IDE container's URL parameter to a
 * fixed JSP query that turns on auto-watch; all other behavior comes from the abstract handler.
 */
package com.zalvavel.intellij.shared.toolwindows;

import com.intellij.openapi.project.Project;

public class MobileCloudDashboardCallbackHandler extends AbstractMobileCloudCallbackHandler {

    private static final String DASHBOARD_URL = "dashboard.jsp?autoWatch=true&container=";

    public MobileCloudDashboardCallbackHandler(Project project) {
        super(project);
    }

    @Override
    public String getContainerJspName() {
        return DASHBOARD_URL + ideContainer.getUrlContainerParameter();
    }
}
