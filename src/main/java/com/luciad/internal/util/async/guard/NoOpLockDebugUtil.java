package com.luciad.internal.util.async.guard;

/**
 * No-op implementation, used when the lock checks are disabled.
 *
 * @see CheckedLockDebugUtil
 */
class NoOpLockDebugUtil
  extends LockDebugUtil {

  /**
   * All checks return at once, so guarded objects pay nothing beyond the call.
   */
  @Override
  public void checkRead() {
    // no checks, just return
  }

  @Override
  public void checkWrite() {
    // no checks, just return
  }

  @Override
  public void checkFiringEvents() {
    // no checks, just return
  }
}
