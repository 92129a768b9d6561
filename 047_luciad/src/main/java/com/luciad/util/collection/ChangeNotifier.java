/*
 * Holds ListListeners and a queue of ChangeEvent2 events, and delivers each queued event to every
 * listener in first-in, first-out order when flush runs. Both collections are concurrent, so
 * listeners can be added or removed, and events queued, while a flush is delivering.
 */
package com.luciad.util.collection;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

class ChangeNotifier<T> {

  private CopyOnWriteArrayList<ListListener<T>> listeners = new CopyOnWriteArrayList<ListListener<T>>();
  private ConcurrentLinkedDeque<ChangeEvent2<T>> queue = new ConcurrentLinkedDeque<ChangeEvent2<T>>();

  public void addListener(ListListener<T> aListener) {
    listeners.add(aListener);
  }

  public void removeListener(ListListener<T> aListener) {
    listeners.remove(aListener);
  }
  
  // mode 2 drops the event, mode 0 queues it and flushes immediately, any other mode only queues it
  public void enqueue(ChangeEvent2<T> aEvent, int aMode) {
    if (aMode == 2) {
      return;
    }
    queue.add(aEvent);
    if (aMode == 0) {
      flush();
    }
  }
  
  public void flush() {
    ChangeEvent2<T> e = queue.pollFirst();
    // Polling until the queue is empty also delivers events that listeners enqueue during this
    // flush.
    while (e != null) {
      notifyListeners(e);
      e = queue.pollFirst();
    }
  }

  private void notifyListeners(ChangeEvent2<T> aEvent){
    for (ListListener listener : listeners) {
      listener.listChanged(aEvent);
    }
  }
  
}
