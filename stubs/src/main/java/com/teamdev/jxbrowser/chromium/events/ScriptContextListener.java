// Stand-in for JxBrowser's ScriptContextListener.
package com.teamdev.jxbrowser.chromium.events;

public interface ScriptContextListener {

    void onScriptContextCreated(ScriptContextEvent event);
}
