package com.luciad.lucy.util;

/**
 * An exception indicating that an operation has been cancelled by the user.
 * <p/>
 * To ease the job of the callers of methods annotated with
 * {@code throws TLcyUserCancelledException}, this extends RuntimeException.
 */
public final class TLcyUserCancelledException
    extends RuntimeException {

  /**
   * Creates a new instance
   *
   * @param aMessage a message
   */
  public TLcyUserCancelledException(String aMessage) {
    // Unchecked, so callers need not declare it; catching it is what distinguishes a user cancel
    // from a failure.
    super(aMessage);
  }
}
