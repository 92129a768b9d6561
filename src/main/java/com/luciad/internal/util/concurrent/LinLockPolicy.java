package com.luciad.internal.util.concurrent;

/**
 * Policy that creates read-write lock objects and locks and unlocks them.
 */
interface LinLockPolicy {

  /**
   * The returned object is opaque and is passed back unchanged to the other methods.
   */
  Object createReadWriteLock();

  void lockRead(Object lock);

  void lockWrite(Object lock);

  void readUnlock(Object lock);

  void writeUnlock(Object lock);

  boolean hasReadAccess(Object lock);

  boolean hasWriteAccess(Object lock);
}
