/*
 * Keeps collection listeners in a copy-on-write list and hands each fired event to every
 * registered listener, in the order they were added.
 */
package com.luciad.internal.util.collections;

import com.luciad.util.collections.ILcdCollectionListener;
import com.luciad.util.collections.TLcdCollectionEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a list of collection listeners and provides some convenience methods to manage them.
 */
public class CollectionListenerList<T> {

  /**
   * Each loop in fireEvent walks a snapshot, so listeners added or removed during delivery take
   * effect on the next event.
   */
  private CopyOnWriteArrayList<ILcdCollectionListener<T>> listeners = new CopyOnWriteArrayList<ILcdCollectionListener<T>>();

  public void addCollectionListener(ILcdCollectionListener<T> aCollectionListener) {
    // Duplicates are kept, so a listener added twice is called twice per event.
    listeners.add(aCollectionListener);
  }

  public void removeCollectionListener(ILcdCollectionListener<T> aCollectionListener) {
    listeners.remove(aCollectionListener);
  }

  public void fireEvent(TLcdCollectionEvent<T> aCollectionEvent) {
    for (ILcdCollectionListener<T> l : listeners) {
      l.collectionChanged(aCollectionEvent);
    }
  }
}
