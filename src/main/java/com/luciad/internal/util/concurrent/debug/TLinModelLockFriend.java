package com.luciad.internal.util.concurrent.debug;

import com.luciad.model.ALcdModel;

/**
 * Internal-use class used to avoid access to public methods for reporting lock violations.
 */
public class TLinModelLockFriend {

  /**
   * Static and unsynchronized. Every report method calls through it, so registerAccessor must run
   * before the first report or that report throws a NullPointerException.
   */
  private static LockDebugAccessor accessor;

  public static void registerAccessor(LockDebugAccessor aAccessor) {
    accessor = aAccessor;
  }

  /**
   * This method is to be called whenever the model is accessed for reading.
   */
  public static void reportReadOperation(ALcdModel aModel) {
    accessor.getLockDebugUtil(aModel).reportRead();
  }


  /**
   * This method is to be called whenever the model fires events.
   */
  public static void reportEventOperation(ALcdModel aModel) {
    accessor.getLockDebugUtil(aModel).reportEvent();
  }

  public static void reportWriteAndEventOperation(ALcdModel aModel, int aFireEventMode) {
    accessor.getLockDebugUtil(aModel).reportWrite();
    // Only fire-event mode 0 also counts as an event. Any other mode reports the write alone.
    if (aFireEventMode == 0) {
      accessor.getLockDebugUtil(aModel).reportEvent();
    }
  }

  /**
   * Gives access to the lock debugging facilities of a model without exposing them in a public API.
   */
  public interface LockDebugAccessor {

    /**
     * This method returns the debugging facilities for the given model.
     */
    LockDebugUtil getLockDebugUtil(ALcdModel aModel);
  }
}
