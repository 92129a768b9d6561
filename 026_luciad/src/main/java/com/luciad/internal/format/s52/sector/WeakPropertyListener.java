package com.luciad.internal.format.s52.sector;

import com.luciad.format.s52.K;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Property change listener that holds its target weakly and removes itself from the K once the target is gone.
 */
public abstract class WeakPropertyListener<T> implements PropertyChangeListener {

  private final WeakReference<T> modelRef;

  WeakPropertyListener(T aModel) {
    modelRef = new WeakReference<T>(aModel);
  }

  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    // The target is read once so it cannot vanish between the null check and the call.
    T model = modelRef.get();
    if (model != null) {
      handleTarget(model);
    } else {
      ((K) propertyChangeEvent.getSource()).removePropertyChangeListener(this);
    }
  }

  /**
   * Handles a property change for the target, which is still reachable.
   */
  protected abstract void handleTarget(T target);
}
