package com.luciad.util.collections;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>Class simplifying the notification of {@link ILcdListListener}s.</p>
 */
class ListListenerSupport<T> {

  /**
   * Copy-on-write lets a listener add or remove listeners while being notified without a
   * ConcurrentModificationException.
   */
  private CopyOnWriteArrayList<ILcdListListener<T>> listeners =
      new CopyOnWriteArrayList<ILcdListListener<T>>();

  /**
   * Adds a new list listener.
   *
   * @param aListListener the list listener to be added.
   */
  public void addListListener(ILcdListListener<T> aListListener) {
    listeners.add(aListListener);
  }

  /**
   * Removes a list listener registered by {@link #addListListener(ILcdListListener)}.
   *
   * @param aListListener the list listener to be removed.
   */
  public void removeListListener(ILcdListListener<T> aListListener) {
    listeners.remove(aListListener);
  }

  /**
   * Notifies all the list listeners that the list is changed.
   *
   * @param aListEvent an event.
   */
  public void fireListChanged(TLcdListEvent<T> aListEvent) {
    // Iterates a snapshot, so changes made during notification take effect on the next event.
    for (ILcdListListener<T> listener : listeners) {
      listener.listChanged(aListEvent);
    }
  }
}
