// Stand-in for EaseUI's SampleListener (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.listener;

import com.ixnolia.app.player.listener.VideoCallbackAdapter;

/**
 * The module's empty player callback; the app's VideoCallbackAdapter is the same class.
 */
public class SampleListener extends VideoCallbackAdapter {
}
