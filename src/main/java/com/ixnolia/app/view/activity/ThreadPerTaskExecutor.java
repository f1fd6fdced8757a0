/*
 * Runs each submitted task on its own newly started thread, with no pooling.
 */
package com.ixnolia.app.view.activity;

import java.util.concurrent.Executor;

public class ThreadPerTaskExecutor implements Executor {

	@Override
	public void execute(Runnable r) {
		new Thread(r).start();
	}

}
