/*
 * A synchronized stack of released objects. getObject pops from it and falls back to the
 * subclass's createObject when the stack is empty.
 */
package com.luciad.format.s57;

/**
 * A bounded pool of reusable objects.
 */
abstract class S57ObjectPool<T> {

  private int maxSize;
  private Object[] pool = new Object[1];
  private int poolSize = 0;

  public S57ObjectPool( int aMaxSize ) {
    maxSize = aMaxSize;
  }

  public synchronized T getObject() {
    if ( poolSize > 0 ) {
      --poolSize;
      Object result = pool[poolSize];
      // Clears the slot so the pool keeps no reference to an object it has handed out.
      pool[poolSize] = null;
      return ( T ) result;
    } else {
      return createObject();
    }
  }

  public synchronized void release( T aObject ) {
    if ( poolSize < pool.length ) {
      pool[poolSize++] = aObject;
    } else {
      int oldSize = pool.length;
      int newSize = oldSize * 2;
      // The array starts with one slot and doubles when full, and a release is dropped once
      // doubling would reach maxSize. Example: with maxSize 8, capacity grows 1, 2, 4, and the
      // fifth release is discarded because 8 >= 8.
      if ( newSize >= maxSize ) {
        return;
      }

      Object[] newPool = new Object[newSize];
      System.arraycopy( pool, 0, newPool, 0, pool.length );
      pool = newPool;
      pool[poolSize++] = aObject;
    }
  }

  protected abstract T createObject();

}
