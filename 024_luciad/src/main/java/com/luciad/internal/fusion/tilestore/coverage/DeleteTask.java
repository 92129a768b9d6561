/*
 * Deletes one tile entry from a container as a small state machine driven by execute. The task
 * opens the container and deletes the index. If something was removed it syncs and commits. It
 * closes and records elapsed time in all cases. The listener hears DELETED or NOT_FOUND right
 * after the delete, before any sync.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.PutResult;

import java.io.IOException;

class DeleteTask extends StateMachineTask<PutResult, PutListener> {
    public DeleteTask(TaskQueue queue, PutListener listener, int tile, TaskExecutor executor, TaskMonitor monitor) {
        super(listener, queue, tile, executor, monitor, "DELETE");
    }
    @Override
    public void execute(TaskState state) throws IOException {
        switch (state) {
        case OPENING:
            open();
            break;
        case DELETING:
            delete();
            break;
        case SYNCING:
            sync();
            break;
        case CLOSING:
            close();
            break;
        default:
            throw new IllegalStateException(String.valueOf(state));
        }
    }
    private void open() throws IOException {
        container.open();
        setState(TaskState.DELETING);
    }
    private void delete() throws IOException {

        if (log.isTraceEnabled()) {
            log.trace("Putting: " + this);
        }
        // Starts false so that an exception thrown by container.delete still moves the task to
        // CLOSING and skips the sync.
        boolean delete = false;
        try {
            delete = container.delete(index);
            if (delete) {
                // notify the listener
                owner.deliver(PutResult.DELETED_PUT_RESULT);
            } else {
                owner.deliver(PutResult.NOT_FOUND_PUT_RESULT);
            }
        } finally {
            // Only a real deletion needs syncing; NOT_FOUND goes straight to closing.
            if (delete) {
                setState(TaskState.SYNCING);
            } else {
                setState(TaskState.CLOSING);
            }
        }
    }
    private void sync() throws IOException {
        // The finally block moves the task on to CLOSING even when sync or commit throws, so the
        // container is still closed.
        try {
            container.sync(index);

            // the change is committed only after the tile data has been synced
            owner.commit();
        } finally {
            setState(TaskState.CLOSING);
        }
    }
    private void close() throws IOException {
        container.close();
        // Measures the whole task, from startNanos to the close.
        timer.record(System.nanoTime() - startNanos);
    }

}
