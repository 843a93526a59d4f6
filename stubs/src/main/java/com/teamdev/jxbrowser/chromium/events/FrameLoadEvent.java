// Stand-in for JxBrowser's FrameLoadEvent: a frame's document has loaded.
package com.teamdev.jxbrowser.chromium.events;

public class FrameLoadEvent {
}
