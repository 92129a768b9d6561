package com.luciad.internal.view.lightspeed.resources.asynchronous;

import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutorListener;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * {@code TaskExecutorListenerList} is a list that maintains {@link ILspTaskExecutorListener}s, and
 * notifies them of {@link TLspTaskExecutorEvent}s. Multiple implementations of the {@code
 * ILspTaskExecutor} interface share this implementation to manage their listeners.
 *
 * @see ILspTaskExecutor
 * @see ILspTaskExecutorListener
 * @see TLspTaskExecutorEvent
 */
class TaskExecutorListenerList {

  /**
   * Copy-on-write lets listeners be added or removed from any thread, even during fire. fire works
   * on a snapshot, so a listener removed meanwhile may still get the current event.
   */
  private List<ILspTaskExecutorListener> listeners = new CopyOnWriteArrayList<ILspTaskExecutorListener>();

  public void addListener(ILspTaskExecutorListener aTaskExecutorListener) {
    listeners.add(aTaskExecutorListener);
  }

  public void removeListener(ILspTaskExecutorListener aTaskExecutorListener) {
    // Only one occurrence is removed. A listener added twice receives each event twice until it is
    // removed twice.
    listeners.remove(aTaskExecutorListener);
  }

  /**
   * Fires the specified event to all the listeners in the list.
   *
   * @param aTaskExecutorEvent The event to fire.
   */
  public void fire(TLspTaskExecutorEvent aTaskExecutorEvent) {
    for (ILspTaskExecutorListener listener : listeners) {
      // A throwing listener stops delivery to the later listeners, and the exception reaches the
      // caller of fire.
      listener.taskExecutorEvent(aTaskExecutorEvent);
    }
  }

}
