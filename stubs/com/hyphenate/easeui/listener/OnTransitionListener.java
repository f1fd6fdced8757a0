// Stand-in for EaseUI's OnTransitionListener (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.listener;

import com.ixnolia.app.player.listener.PlayerTransitionListener;

/**
 * The module's empty transition listener; the app's PlayerTransitionListener is the same class.
 */
public class OnTransitionListener extends PlayerTransitionListener {
}
