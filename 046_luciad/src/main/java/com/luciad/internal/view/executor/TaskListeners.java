/*
 * Keeps task listeners in a copy-on-write list, so dispatch iterates a snapshot. A listener added
 * or removed during dispatch does not change who receives the event in flight.
 */
package com.luciad.internal.view.executor;

import com.luciad.view.lightspeed.task.TaskEvent;
import com.luciad.view.lightspeed.services.task.TaskListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class TaskListeners {

  private List<TaskListener> listeners = new CopyOnWriteArrayList<TaskListener>();

  public void addListener(TaskListener listener) {
    listeners.add(listener);
  }

  public void removeListener(TaskListener listener) {
    listeners.remove(listener);
  }

  public void dispatch(TaskEvent event) {
    for (TaskListener listener : listeners) {
      listener.onEvent(event);
    }
  }
}
