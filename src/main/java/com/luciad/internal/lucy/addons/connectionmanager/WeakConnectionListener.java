package com.luciad.internal.lucy.addons.connectionmanager;

import java.lang.ref.WeakReference;

/**
 * Wrapper for {@link ConnectionListener}.
 * <p/>
 * This class holds a weak reference to the object it modifies, and removes itself from the source
 * once that object has been garbage collected.
 */
public abstract class WeakConnectionListener<T> implements ConnectionListener {
  /**
   * Only a weak reference is held, so registering this listener does not keep the modified object
   * reachable.
   */
  private final WeakReference<T> targetRef;

  protected WeakConnectionListener(T aObjectToModify) {
    targetRef = new WeakReference<>(aObjectToModify);
  }

  @Override
  public final void connectionsAdded(ConnectionManager aSource, ConnectionContainer... aConnectionContainers) {
    // If the underlying object has not been garbage collected, notify it.
    T t = targetRef.get();
    // The target was collected, so this listener unregisters itself lazily on the next event;
    // until an event arrives it stays registered.
    if (t == null) {
      aSource.removeListener(this);
    } else {
      notifyAdded(t, aSource, aConnectionContainers);
    }
  }

  protected abstract void notifyAdded(T aObjectToModify, ConnectionManager aSource, ConnectionContainer... aConnectionContainers);

  @Override
  public final void connectionsRemoved(ConnectionManager aSource, ConnectionContainer... aConnectionContainers) {
    // If the underlying object has not been garbage collected, notify it.
    T t = targetRef.get();
    // Same lazy self-removal as for additions.
    if (t == null) {
      aSource.removeListener(this);
    } else {
      notifyRemoved(t, aSource, aConnectionContainers);
    }
  }

  protected abstract void notifyRemoved(T aObjectToModify, ConnectionManager aSource, ConnectionContainer... aConnectionContainers);
}
