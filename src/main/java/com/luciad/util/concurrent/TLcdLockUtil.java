package com.luciad.util.concurrent;

import com.luciad.internal.util.concurrent.TLinLockUtil;

import java.io.Closeable;

/**
 * <p>Basic thread locking mechanism, providing the possibility to use locks with try-with-resources mechanism.</p>
 * <p>When reentrancy of locks are not important, it is recommend to use {@link java.util.concurrent.locks.StampedLock}
 * as it provides better performance.</p>
 */
public class TLcdLockUtil {

  /**
   * Returns whether the locking policy is fair.
   *
   * @return <code>true</code> if the policy is fair.
   */
  public static boolean isFairPolicy() {
    // Every method here only delegates to TLinLockUtil, so the policy and lock state are shared
    // with it.
    return TLinLockUtil.isFairPolicy();
  }

  /**
   * Sets whether the locking policy is fair.
   *
   * @param aFairPolicy <code>true</code> to set fair ordering.
   */
  public static void setFairPolicy(boolean aFairPolicy) {
    TLinLockUtil.setFairPolicy(aFairPolicy);
  }

  /**
   * Sets a read lock for the given object.
   *
   * @param aLockOwner The owner of the lock.
   *
   * @return The obtained read lock.
   */
  public static Lock readLock(Object aLockOwner) {
    // The returned lock is meant for try-with-resources, so close releases it without a separate
    // readUnlock call.
    return TLinLockUtil.readLock(aLockOwner);
  }

  /**
   * Releases the read lock for the given object.
   *
   * @param aLockOwner The owner of the lock.
   */
  public static void readUnlock(Object aLockOwner) {
    // Must be called by the same owner that obtained the read lock, once per readLock call not
    // closed through Lock.
    TLinLockUtil.readUnlock(aLockOwner);
  }

  /**
   * Sets a write lock for the given object.
   *
   * @param aLockOwner The owner of the lock.
   *
   * @return The obtained write lock.
   */
  public static Lock writeLock(Object aLockOwner) {
    // Same contract as readLock: close the returned lock or call writeUnlock with the same owner.
    return TLinLockUtil.writeLock(aLockOwner);
  }

  /**
   * Releases the write lock for the given object.
   *
   * @param aLockOwner The owner of the lock.
   */
  public static void writeUnlock(Object aLockOwner) {
    TLinLockUtil.writeUnlock(aLockOwner);
  }

  /**
   * As long as this interface extends the Closeable interface, it can be used in a try-with-resource block.
   */
  public static interface Lock extends Closeable {

    /**
     * Narrows Closeable.close to throw no IOException, so try-with-resources needs no catch block.
     */
    @Override
    void close();
  }

}
