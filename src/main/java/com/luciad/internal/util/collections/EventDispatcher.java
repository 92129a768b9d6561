/*
 * Holds collection listeners and a queue of pending change events. enqueue decides per event
 * whether to drop it, hold it or flush the whole queue. dispatchPending delivers queued events, in
 * order, to every listener.
 */
package com.luciad.internal.util.collections;

import com.luciad.util.collection.CollectionChangeEvent;
import com.luciad.util.collection.CollectionListener;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Queues collection change events and dispatches them to the registered listeners.
 */
public class EventDispatcher<T> {

  /**
   * Copy-on-write, so listeners added or removed during a dispatch do not disturb the loop in
   * progress.
   */
  private CopyOnWriteArrayList<CollectionListener<T>> listeners;
  private ConcurrentLinkedDeque<CollectionChangeEvent<T>> pendingEvents;

  public EventDispatcher() {
    listeners = new CopyOnWriteArrayList<>();
    pendingEvents = new ConcurrentLinkedDeque<>();
  }

  public void addListener(CollectionListener<T> listener) {
    listeners.add(listener);
  }

  public void removeListener(CollectionListener<T> listener) {
    listeners.remove(listener);
  }

  public void enqueue(CollectionChangeEvent<T> event, int updateMode) {
    // mode 2 drops the event, mode 0 dispatches the queue right away
    if (updateMode == 2) {
      return;
    }
    pendingEvents.add(event);
    // Any mode other than 0 or 2 only queues the event until a later mode 0 enqueue or
    // dispatchPending call. Example: enqueue(a, 1) then enqueue(b, 0) delivers a, then b.
    if (updateMode == 0) {
      dispatchPending();
    }
  }

  public void dispatchPending() {
    // Polls until the queue is empty, so events enqueued by a listener during delivery go out in
    // the same call.
    for (CollectionChangeEvent<T> ev = pendingEvents.pollFirst();
         ev != null; ev = pendingEvents.pollFirst()) {
      dispatch(ev);
    }
  }

  private void dispatch(CollectionChangeEvent<T> event) {
    for (CollectionListener<T> listener : listeners) {
      listener.collectionChanged(event);
    }
  }
}
