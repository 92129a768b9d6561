/*
 * Backs each handle with a ReentrantReadWriteLock and casts it back on every call, so each method
 * needs a handle made by this strategy's newLock.
 */
package com.luciad.internal.util.concurrent;

import java.util.concurrent.locks.ReentrantReadWriteLock;

class ReentrantStrategy implements LockStrategy {

  /**
   * Passed to each lock newLock creates; when true, waiting threads acquire in roughly arrival
   * order.
   */
  private boolean fair;

  public ReentrantStrategy(boolean aFairPolicy) {
    fair = aFairPolicy;
  }

  @Override
  public Object newLock() {
    return new ReentrantReadWriteLock(fair);
  }

  @Override
  public void acquireRead(Object aLock) {
    ((ReentrantReadWriteLock) aLock).readLock().lock();
  }

  @Override
  public void acquireWrite(Object aLock) {
    ((ReentrantReadWriteLock) aLock).writeLock().lock();
  }

  @Override
  public void readUnlock(Object aLock) {
    ((ReentrantReadWriteLock) aLock).readLock().unlock();
  }

  @Override
  public void writeUnlock(Object aLock) {
    ((ReentrantReadWriteLock) aLock).writeLock().unlock();
  }

  @Override
  public int readHoldCount(Object aLock) {
    // Counts only the calling thread's read holds.
    return ((ReentrantReadWriteLock) aLock).getReadHoldCount();
  }

  @Override
  public int writeHoldCount(Object aLock) {
    return ((ReentrantReadWriteLock) aLock).getWriteHoldCount();
  }
}
