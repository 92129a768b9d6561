package com.luciad.internal.util.async.guard;

import com.luciad.model.AbstractModel;

/**
 * Static entry point for the lock debugging checks of a model.
 */
public class LockDebugSupport {

  /**
   * Must be set before any check runs; the checks dereference it directly, so an unset provider
   * throws NullPointerException.
   */
  private static LockDebugProvider debugProvider;

  public static void setProvider(LockDebugProvider provider) {
    debugProvider = provider;
  }

  /**
   * Each check looks up the model's checker through the provider on every call.
   */
  public static void checkRead(AbstractModel model) {
    debugProvider.getLockDebugUtil(model).checkRead();
  }

  public static void checkWrite(AbstractModel model) {
    debugProvider.getLockDebugUtil(model).checkWrite();
  }

  public static void checkFiringEvents(AbstractModel model) {
    debugProvider.getLockDebugUtil(model).checkFiringEvents();
  }

  public static void checkWriteAndFire(AbstractModel model, int action) {
    debugProvider.getLockDebugUtil(model).checkWrite();
    // event firing is only checked for action 0
    if (action == 0) {
      debugProvider.getLockDebugUtil(model).checkFiringEvents();
    }
  }

}
