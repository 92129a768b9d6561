/*
 * Keeps a process-wide synchronized stack of released byte arrays. acquire pops the most recently
 * released array, or allocates a new 10000-byte array when the stack is empty.
 */
package com.luciad.internal.format.vpf;

/**
 * Pool of byte buffers.
 *
 */
class BufferPool {
  private static int MAX_POOL_SIZE = 25;
  private final static int BUFFER_SIZE = 10000;
  private static byte[][] pool = new byte[100][];
  private static int poolCount = 0;

  public static byte[] acquire() {
    synchronized (BufferPool.class) {
      if (poolCount > 0) {
        poolCount--;
        byte[] buffer = pool[poolCount];
        pool[poolCount] = null;
        return buffer;
      }
    }
    return new byte[BUFFER_SIZE];

  }

  public static void release(byte[] aBuffer) {
    synchronized (BufferPool.class) {
      if (poolCount < pool.length) {
        pool[poolCount++] = aBuffer;
      } else {
        // Once all 100 slots are full, the doubled length 200 is not below MAX_POOL_SIZE, so
        // further released buffers are dropped.
        int lNewLength = pool.length * 2;
        int lOldPoolLength = pool.length;
        if (lNewLength < MAX_POOL_SIZE) {
          byte[][] newPool = new byte[lNewLength][];
          System.arraycopy(pool, 0, newPool, 0, pool.length);
          pool = newPool;
          pool[lOldPoolLength] = aBuffer;
        }
      }
    }
  }
}
