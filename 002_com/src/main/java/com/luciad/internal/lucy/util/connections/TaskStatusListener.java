/*
 * Handles status events from a search thread for the task's owner. ID 1 shows the options panel;
 * ID 2 refreshes the list and detaches both listeners from the sending ServiceConnectThread.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

class TaskStatusListener implements StatusListener {

    final SearchTask owner;

    TaskStatusListener(SearchTask task) {
        this.owner = task;
    }

    @Override
    public void statusChanged(StatusEvent event) {
        switch (event.getID()) {
        case 1:
            owner.owner.showOptionsPanel();
            break;
        case 2: {
            owner.owner.refreshList();
            ServiceConnectThread thread = (ServiceConnectThread) event.getSource();
            thread.removeStatusListener(owner.owner.statusListener);
            thread.removeStatusListener(this);
            // The identity check keeps an event from an older thread from clearing a newer search
            // started meanwhile.
            if (owner.owner.searchThread == thread) {
                owner.owner.searchThread = null;
            }
            break;
        }
        }
    }
}
