package com.luciad.util.lifecycle;

import com.luciad.util.concurrent.TLcdLockUtil;

/**
 * Class that can be used to acquire and release resources.
 * This class supports an option to enable or disable resource tracking. See
 * {@link #setEnabled(boolean)}
 */
public class ResourceTracker {

  /**
   * Verifies whether tracking is active or not.
   */
  public static boolean isEnabled() {
    return TLcdLockUtil.isFairPolicy();
  }

  /**
   * Used to explicitly activate, or deactivate resource tracking.
   */
  public static void setEnabled(boolean enabled) {
    // Global switch: affects every caller of this class in the process, not just the current
    // owner.
    TLcdLockUtil.setFairPolicy(enabled);
  }

  /**
   * To acquire resources explicitly.
   *
   * By acquiring explicitly, it is then up to you to release the acquired resources through the resource tracker
   *
   * @param owner the entity which is acquiring the resource
   */
  public static Releasable acquire(Object owner) {
    // The returned Releasable is the handle for this acquisition; closing it or calling
    // release(owner) is up to the caller.
    return TLcdLockUtil.writeLock(owner)::close;
  }

  /**
   * To release resources explicitly
   *
   * @param owner the entity which is released the acquired resources
   */
  public static void release(Object owner) {
    TLcdLockUtil.writeUnlock(owner);
  }

  /**
   * Leases the resource.
   *
   * @param resource The resource that is being leased.
   */
  public static Releasable lease(Object resource){
    // Leasing is keyed on the resource itself rather than an owner; pair every lease with unlease
    // on the same object.
    return TLcdLockUtil.readLock(resource)::close;
  }

  /**
   * Unleases the resource.
   *
   * @param resource The resource that is being unleased.
   */
  public static void unlease(Object resource){
    TLcdLockUtil.readUnlock(resource);
  }
}
