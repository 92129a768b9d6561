package com.luciad.internal.util.async.guard;

import com.luciad.internal.util.Preconditions;
import com.luciad.util.logging.Logger;

/**
 * Debugging and testing utility that checks whether an object is accessed with consistent locks.
 *
 * When debug checks are not enabled and the debug log level is not set, a no-op
 * implementation is used, so no overhead is incurred by callbacks on this object.
 */
public abstract class LockDebugUtil {

  /**
   * Fixed at class load: requires assertions to be enabled and slow asserts not disabled.
   */
  public static final boolean DEBUG_ENABLED = Preconditions.assertionsEnabled && !Preconditions.slowAssertsDisabled;

  /**
   * Read by the checked implementation to decide which thread patterns are tolerated without a
   * report.
   */
  public static boolean strictMode = true;

  /**
   * Creates and returns the appropriate locking debugging utility.
   *
   * @param subject The subject to protect.
   * @param logger  The logger to use for logging.
   * @return Locking debugging utility.
   */
  public static LockDebugUtil create(Object subject, Logger logger) {
    // Chosen once per subject, so a later change of log level does not switch the implementation.
    if (!DEBUG_ENABLED && !logger.isDebugEnabled()) {
      return new NoOpLockDebugUtil();
    }

    boolean checkReads = DEBUG_ENABLED || logger.isTraceEnabled(); // reads are only checked with debug checks or trace logging
    return new CheckedLockDebugUtil(subject, logger, checkReads);
  }

  public abstract void checkRead();

  public abstract void checkWrite();

  public abstract void checkFiringEvents();

  LockDebugUtil() {
  }
}
