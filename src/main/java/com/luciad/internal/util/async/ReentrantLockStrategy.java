package com.luciad.internal.util.async;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Tracks locks based on {@link ReentrantReadWriteLock} instances,
 * which support re-entrancy.
 */
class ReentrantLockStrategy implements LockTracker {

  /**
   * Read only when a lock is created; setFair leaves existing locks unchanged.
   */
  private boolean fair;

  public ReentrantLockStrategy(boolean fair) {
    this.fair = fair;
  }

  /**
   * Returns the fairness policy used for locks.
   *
   * @return Whether the lock is fair or not.
   */
  public boolean isFair() {
    return fair;
  }

  /**
   * Set the fairness policy for locks created afterwards.
   *
   * @param fair <code>true</code> for fair locking, <code>false</code> for unfair locking
   */
  public void setFair(boolean fair) {
    this.fair = fair;
  }

  @Override
  public Object newLock() {
    return new ReentrantReadWriteLock(fair);
  }

  /**
   * Lock arguments must come from newLock; any other type fails with ClassCastException.
   */
  @Override
  public void onReadLock(Object lock) {
    ((ReentrantReadWriteLock) lock).readLock().lock();
  }

  @Override
  public void onWriteLock(Object lock) {
    ((ReentrantReadWriteLock) lock).writeLock().lock();
  }

  @Override
  public void onReadUnlock(Object lock) {
    ((ReentrantReadWriteLock) lock).readLock().unlock();
  }

  @Override
  public void onWriteUnlock(Object lock) {
    ((ReentrantReadWriteLock) lock).writeLock().unlock();
  }

  /**
   * A true result means the read lock was acquired and is now held by this thread, so it must be
   * released.
   */
  @Override
  public boolean isReadLockedBy(Object lock) {
    // tries to acquire the read lock without waiting
    return ((ReentrantReadWriteLock) lock).readLock().tryLock();
  }

  @Override
  public boolean isWriteLockedBy(Object lock) {
    // checks whether the current thread holds the write lock
    return ((ReentrantReadWriteLock) lock).isWriteLockedByCurrentThread();
  }

  /**
   * Counts only the current thread's reentrant holds.
   */
  @Override
  public int getReadCount(Object lock) {
    return ((ReentrantReadWriteLock) lock).getReadHoldCount();
  }

  @Override
  public int getWriteCount(Object lock) {
    return ((ReentrantReadWriteLock) lock).getWriteHoldCount();
  }
}
