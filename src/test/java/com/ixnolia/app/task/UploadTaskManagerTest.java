/*
 * Checks that the shared upload task manager runs queued tasks one at a time. Adding a task while
 * another is current only queues it, and finishCurrent starts the next one.
 */
package com.ixnolia.app.task;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** ChatFragment shares one uploader between its video tasks, so they must run one at a time. */
public class UploadTaskManagerTest {

    @Test
    public void nextTaskStartsOnlyAfterCurrentFinishes() {
        final List<String> started = new ArrayList<String>();
        // getInstance returns one shared manager, so the closing finishCurrent call releases the
        // second task and leaves the manager free for other tests.
        UploadTaskManager manager = UploadTaskManager.getInstance();
        manager.addTask(new UploadTask() {
            @Override
            public void execute() {
                started.add("first");
            }
        });
        manager.addTask(new UploadTask() {
            @Override
            public void execute() {
                started.add("second");
            }
        });
        // Only the first task has run. The second waits until finishCurrent ends the first.
        assertEquals(1, started.size());

        manager.finishCurrent();
        assertEquals(2, started.size());
        assertEquals("second", started.get(1));
        manager.finishCurrent();
    }
}
