package com.luciad.internal.view.lightspeed;

/**
 * Tells the view support which threads may access a view (or another object with the same threading
 * contract), and how to report an access from another thread.
 */
public interface ViewSupportCallbacks {

  /**
   * Returns whether the current thread may access the object.
   *
   * @param aFromSupport whether the access comes from the view support itself
   * @return whether the current thread may access the object
   */
  boolean isCurrentThreadAllowed(boolean aFromSupport);

  /**
   * Returns the message that reports an access to the given object from a thread that is not
   * allowed.
   *
   * @param aAccessedObject the object that was accessed
   * @return the message
   */
  String getThreadViolationMessage(Object aAccessedObject);
}
