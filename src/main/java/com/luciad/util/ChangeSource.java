package com.luciad.util;

/**
 * Interface to be implemented by classes that can dispatch <code>ChangeEvent2</code> instances to any <code>ChangeListener2</code>s that were added to them.
 *
 */
public interface ChangeSource {

  /**
   * Adds the specified <code>ChangeListener2</code> to receive events from this class.

   * @param aChangeListener the listener to be added
   */
  void addChangeListener(ChangeListener2 aChangeListener);

  /**
   * Removes the specified <code>aListener</code> as a listener for this class.
   *
   * @param aChangeListener the listener to be removed
   */
  void removeChangeListener(ChangeListener2 aChangeListener);
}
