/*
 * Manager listener that holds its target only through a weak reference, so registering it does not
 * keep the target alive. On each event it fetches the target. Once the target has been collected,
 * the listener unregisters itself instead of forwarding, so applyAdded and applyRemoved receive
 * only a live target.
 */
package com.luciad.internal.lucy.addons.favorites;

import java.lang.ref.WeakReference;

public abstract class WeakConnectionListener<T> implements ConnectionListener {
  private final WeakReference<T> targetRef;

  protected WeakConnectionListener(T aTarget) {
    targetRef = new WeakReference<T>(aTarget);
  }

  @Override
  public final void connectionsAdded(ConnectionManager aManager, Connection... aConnections) {
    T target = targetRef.get();
    if (target == null) {
      // Unregistering while the manager is notifying works because the manager iterates a
      // CopyOnWriteArrayList snapshot.
      aManager.removeListener(this);
    } else {
      applyAdded(target, aManager, aConnections);
    }
  }

  protected abstract void applyAdded(T aTarget, ConnectionManager aManager, Connection... aConnections);

  @Override
  public final void connectionsRemoved(ConnectionManager aManager, Connection... aConnections) {
    T target = targetRef.get();
    if (target == null) {
      aManager.removeListener(this);
    } else {
      applyRemoved(target, aManager, aConnections);
    }
  }

  protected abstract void applyRemoved(T aTarget, ConnectionManager aManager, Connection... aConnections);

}
