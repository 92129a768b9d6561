package com.luciad.util;

/**
 * Abstract partial implementation of interface <code>PredicateFilter</code>.
 */
public abstract class AbstractChangeable<T> implements PredicateFilter<T> {
  /**
   * This is created once per instance, so every subclass shares the same notification path.
   */
  private final ChangeSupport changeNotifier = new ChangeSupport();

  /**
   * Adds the specified listener to this filter.
   * 
   * @param aListener
   *          the listener to be added.
   */
  @Override
  public void addChangeListener(ChangeListener2 aListener) {
    changeNotifier.addChangeListener(aListener);
  }

  /**
   * Removes the specified listener from this filter.
   * 
   * @param aListener
   *          the listener to be removed.
   */
  @Override
  public void removeChangeListener(ChangeListener2 aListener) {
    changeNotifier.removeChangeListener(aListener);
  }

  /**
   * Sends a change event to all registered listeners.
   */
  public void fireChangeEvent() {
    // The event source is this filter.
    changeNotifier.fireChange(new ChangeEvent2(this));
  }
}
