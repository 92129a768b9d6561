/*
 * Implements the listener part of AdaptiveGridSource with a ChangeSupport. A subclass calls
 * fireChangeEvent when its data changes. An AdaptiveGridModel built on the source then has its
 * dirty flag set, so its next updateForView reloads objects even if the view is unchanged. Both
 * listener methods are final.
 */
package com.luciad.internal.view.adaptivegrid;

import com.luciad.util.ChangeEvent2;
import com.luciad.util.ChangeListener2;
import com.luciad.util.ChangeSupport;

/**
 * Abstract convenience implementation for AdaptiveGridSources.
 */
public abstract class AbstractAdaptiveGridSource<T> implements AdaptiveGridSource<T> {

  private final ChangeSupport changeListeners = new ChangeSupport();

  @Override
  final public void addChangeListener(ChangeListener2 aChangeListener) {
    changeListeners.addChangeListener(aChangeListener);
  }

  @Override
  final public void removeChangeListener(ChangeListener2 aChangeListener) {
    changeListeners.removeChangeListener(aChangeListener);
  }

  /**
   * Fire a {@code ChangeEvent2} to all listeners registered with {@link #addChangeListener(ChangeListener2)}.
   */
  final protected void fireChangeEvent() {
    // The event names this source as its origin.
    changeListeners.fireChange(new ChangeEvent2(this));
  }
}
