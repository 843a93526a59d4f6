// Stand-in for JxBrowser's ScriptContextEvent: a page's script context was created.
package com.teamdev.jxbrowser.chromium.events;

public class ScriptContextEvent {
}
