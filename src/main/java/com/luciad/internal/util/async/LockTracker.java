package com.luciad.internal.util.async;

/**
 * Tracks the use of locks on objects.
 */
interface LockTracker {
  /**
   * Creates a new lock handle.
   *
   * @return the lock
   */
  Object newLock();

  /**
   * Called when a read lock is requested.
   *
   * @param rwLock The lock handle
   */
  void onReadLock(Object rwLock);

  /**
   * Called when a write lock is requested.
   *
   * @param rwLock The lock handle
   */
  void onWriteLock(Object rwLock);

  /**
   * Called when a read lock is released.
   *
   * @param rwLock The lock handle
   */
  void onReadUnlock(Object rwLock);

  /**
   * Called when a write lock is released.
   *
   * @param rwLock The lock handle
   */
  void onWriteUnlock(Object rwLock);

  /**
   * Test whether the object identified by <code>rwLock</code> is read locked by the current thread.
   *
   * @param rwLock The lock handle
   *
   * @return whether the current thread holds a read lock.
   */
  boolean isReadLockedBy(Object rwLock);

  /**
   * Test whether the object identified by <code>rwLock</code> is write locked by the current thread.
   *
   * @param rwLock The lock handle
   *
   * @return whether the current thread holds a write lock.
   */
  boolean isWriteLockedBy(Object rwLock);

  /**
   * Gets the current read count for the given lock.
   *
   * @param rwLock The lock handle
   */
  int getReadCount(Object rwLock);

  /**
   * Gets the write count for the given lock.
   *
   * @param rwLock The lock handle
   */
  int getWriteCount(Object rwLock);

}
