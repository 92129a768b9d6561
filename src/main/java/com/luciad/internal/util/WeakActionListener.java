package com.luciad.internal.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

/**
 * An ActionListener which only keeps a weak reference to the target. In other words: when you
 * add this ActionListener to a component, it will only be triggered if you hold a strong reference
 * to the target.
 *
 */
public abstract class WeakActionListener<T> implements ActionListener {

  private final WeakReference<T> target;

  public WeakActionListener(T target) {
    this.target = new WeakReference<T>(target);
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    // Once the target has been collected, events are ignored silently and the listener stays
    // registered.
    T alive = target.get();
    if (alive == null) return;
    handleAction(alive);
  }

  /**
   * The target is passed in so subclasses need not store it; a field holding it would keep it
   * reachable.
   */
  protected abstract void handleAction(T target);

}
