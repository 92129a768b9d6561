package com.luciad.view.lightspeed.transformation;

import com.luciad.util.StateChangeEvent;
import com.luciad.util.StateChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * Provides support for constraining a {@link ViewXYZWorldTransformation}
 * and/or responding to constraint changes.
 * </p>
 *
 * @param <T> the generic type of {@link ViewXYZWorldTransformation} that this instance supports.
 */
public abstract class ConstraintSupport<T extends ViewXYZWorldTransformation> {

  /**
   * Copy-on-write lets a listener add or remove listeners while an event is being fired without a
   * ConcurrentModificationException. The loop sees the list as it was when firing began.
   */
  private List<StateChangeListener> constraintListeners = new CopyOnWriteArrayList<>();

  /**
   * Adds the given listener.
   *
   * @param aConstraintChangeListener the listener to be added.
   */
  public void addConstraintChangeListener(StateChangeListener aConstraintChangeListener) {
    constraintListeners.add(aConstraintChangeListener);
  }

  /**
   * Removes the given listener.
   *
   * @param aConstraintChangeListener the listener to be removed.
   */
  public void removeConstraintChangeListener(StateChangeListener aConstraintChangeListener) {
    // Removing a listener that was never added does nothing. Duplicates are kept, so a listener
    // added twice is notified twice, and one remove drops only one copy.
    constraintListeners.remove(aConstraintChangeListener);
  }

  /**
   * Fires a change-event to all constraintListeners.
   */
  public void fireConstraintChangeEvent() {
    for (StateChangeListener listener : constraintListeners) {
      // Each listener gets its own event. Its source is this support object, not a transformation.
      listener.stateChanged(new StateChangeEvent(this));
    }
  }

  /**
   * Applies the constraints to the target transformation.
   *
   * @param aSource the source transformation
   * @param aTarget the target transformation that will be modified.
   */
  public abstract void constrain(T aSource, T aTarget);
}
