package com.luciad.internal.util.concurrent.debug;

import com.luciad.util.logging.ILcdLogger;

/**
 * Utility class for debugging and finding threading violations of the locking API of the {@link com.luciad.model.ALcdModel} class.
 */
public abstract class LockDebugUtil {

  abstract public void reportRead();

  abstract public void reportWrite();

  abstract public void reportEvent();

  /**
   * Package-private, so only classes in this package can subclass it.
   */
  LockDebugUtil() {
  }

  /**
   * Returns a new instance of a debugging class for guarding threading violations for the given model. Depending on
   * the current log level, the returned instance will do nothing or will actually protect against threading violations.
   *
   * @param aOwner  the model for which the debug util is required
   * @param aLogger the logger to log exceptions to
   * @return a new instance of a debugging class
   */
  public static LockDebugUtil create(Object aOwner, ILcdLogger aLogger) {
    // The log level is read once, at creation. Enabling debug logging later does not start
    // guarding for instances that already exist.
    if (aLogger.isDebugEnabled()) {
      return new LockViolationGuard(aOwner, aLogger);
    }
    return new NoOpLockDebugUtil();
  }

  private static class NoOpLockDebugUtil extends LockDebugUtil {

    @Override
    public void reportRead() {
    }

    @Override
    public void reportWrite() {
    }

    @Override
    public void reportEvent() {
    }
  }
}
