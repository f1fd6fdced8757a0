/*
 * Declares one callback taking any number of untyped arguments.
 */
package com.ixnolia.app.view.callback;

public interface EventHandler {
	void dispatch(Object... args);
}
