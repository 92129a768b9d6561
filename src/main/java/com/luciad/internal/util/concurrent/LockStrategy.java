/*
 * Hides a read-write lock behind an opaque Object handle: newLock creates one, and every other
 * method takes one.
 */
package com.luciad.internal.util.concurrent;

interface LockStrategy {

  public Object newLock();

  public void acquireRead(Object aLock);

  public void acquireWrite(Object aLock);

  public void readUnlock(Object aLock);

  public void writeUnlock(Object aLock);

  public int readHoldCount(Object aLock);

  public int writeHoldCount(Object aLock);
}
