/*
 * Hands out released objects last-in first-out and creates new ones through newInstance when none
 * are stored.
 */
package com.luciad.format.s57;

abstract class ObjectPool<T> {

  private int maxPoolSize;

  public ObjectPool(int aMaxPoolSize) {
    maxPoolSize = aMaxPoolSize;
  }

  private Object[] pool = new Object[1];
  private int size = 0;

  public synchronized T getObject() {
    if (size > 0) {
      size--;
      @SuppressWarnings("unchecked")
      T object = (T) pool[size];
      pool[size] = null;
      return object;
    }
    return newInstance();
  }

  public synchronized void release(T aObject) {
    if (size < pool.length) {
      pool[size++] = aObject;
    } else {
      int old_length = pool.length;
      int new_length = old_length * 2;
      // The array doubles from length 1 only while the new length stays below maxPoolSize. With a
      // maximum of 8 it stops at length 4, and further releases are not stored.
      if (new_length < maxPoolSize) {
        Object[] new_pool = new Object[new_length];
        System.arraycopy(pool, 0, new_pool, 0, pool.length);
        pool = new_pool;
        pool[old_length] = aObject;
      }
    }
  }

  protected abstract T newInstance();
}
