package com.luciad.internal.view.atmosphere;

/**
 * This interface allows verifying if the current thread
 * has a valid access to this component or this component's delegate. This is
 * typically implemented by a reference to a <code>ThreadOwnership</code> instance.
 */
public interface Verifiable {
  /**
   * Returns whether this instance is valid, or the current thread has
   * a proper guard.
   *
   * @param aIgnoreIfNoEntry if <code>true</code>, returns <code>true</code>
   *                         if no calls have been performed yet.
   * @see #describe(Object)
   */
  public abstract boolean isValid(boolean aIgnoreIfNoEntry );

  /**
   * Returns a message describing an invalid access by aSource, for use when isValid returns false.
   */
  public abstract String describe(Object aSource);
}
