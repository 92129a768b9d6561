/*
 * Lock policy backed by ReentrantReadWriteLock; every method casts its Object argument to that
 * type, so each lock passed in must come from createReadWriteLock.
 */
package com.luciad.internal.util.concurrent;

import java.util.concurrent.locks.ReentrantReadWriteLock;

class FairReadWriteLockStrategy implements LinLockPolicy {

  private boolean fair;

  public FairReadWriteLockStrategy(boolean aFairPolicy) {
    fair = aFairPolicy;
  }

  public boolean isFairPolicy() {
    return fair;
  }

  public void setFairPolicy(boolean aFairPolicy) {
    fair = aFairPolicy;
  }

  @Override
  public Object createReadWriteLock() {
    // The fairness flag is read only here, so setFairPolicy affects locks created afterwards, not
    // existing ones.
    return new ReentrantReadWriteLock(fair);
  }

  @Override
  public void lockRead(Object lock) {
    ((ReentrantReadWriteLock) lock).readLock().lock();
  }

  @Override
  public void lockWrite(Object lock) {
    ((ReentrantReadWriteLock) lock).writeLock().lock();
  }

  @Override
  public void readUnlock(Object lock) {
    ((ReentrantReadWriteLock) lock).readLock().unlock();
  }

  @Override
  public void writeUnlock(Object lock) {
    ((ReentrantReadWriteLock) lock).writeLock().unlock();
  }

  @Override
  public boolean hasReadAccess(Object lock) {
    return ((ReentrantReadWriteLock) lock).readLock().tryLock();
  }

  @Override
  public boolean hasWriteAccess(Object lock) {
    // True only when the calling thread itself holds the write lock.
    return ((ReentrantReadWriteLock) lock).isWriteLockedByCurrentThread();
  }

}
