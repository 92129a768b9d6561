package com.luciad.util.concurrent;

import com.luciad.internal.util.concurrent.TLinLockUtil;

import java.io.Closeable;

/**
 * Utility class to perform complex locks and unlock operations. Instead of using the
 * underlying lock directly, one can call methods on this class.
 * This allows natural handling of the locks like this:
 * <p>
 * <code>try ( Lock lock = writeLock( anObject  )) {
 * //.......do something with the object that needs to be locked
 * <p>
 * }</code>
 */
public class TLcdLockUtil {
  /**
   * Locks the given object for reading, if it has a read lock. Otherwise, this method does nothing.
   *
   * @param aLockObject A non-null object
   *
   * @return An auto-closable to close the lock, or a no-op lock if the object doesn't have a read lock
   */
  public static Lock readLock(Object aLockObject) {
    // Delegates to the internal lock utility; the returned lock must be closed exactly once,
    // typically with try-with-resources, to release what was taken.
    return TLinLockUtil.readLock(aLockObject);
  }

  /**
   * Unlocks the given object for reading, if it has a read lock. Otherwise, this method does nothing.
   *
   * @param aLockObject A non-null object
   */
  public static void readUnlock(Object aLockObject) {
    // Pairs with a prior readLock on the same object; call it only when not closing the returned
    // lock, or the lock is released twice.
    TLinLockUtil.readUnlock(aLockObject);
  }

  /**
   * Locks the given object for writing, if it has a write lock. Otherwise, this method does nothing.
   *
   * @param aLockObject A non-null object
   *
   * @return An auto-closable to close the lock, or a no-op lock if the object doesn't have a write lock
   */
  public static Lock writeLock(Object aLockObject) {
    // Same contract as readLock but for writing; close the result in a finally or
    // try-with-resources block so an exception cannot leave the object locked.
    return TLinLockUtil.writeLock(aLockObject);
  }

  /**
   * Unlocks the given object for writing, if it has a write lock. Otherwise, this method does nothing.
   *
   * @param aLockObject A non-null object
   */
  public static void writeUnlock(Object aLockObject) {
    // Pairs with a prior writeLock on the same object; do not also close the lock returned by
    // writeLock.
    TLinLockUtil.writeUnlock(aLockObject);
  }

  /**
   * A lock that is released by closing it.
   */
  public interface Lock extends Closeable {

    /**
     * Closes the lock.
     */
    @Override
    void close();
  }
}
