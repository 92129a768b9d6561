package com.luciad.internal.format.vpf;

/**
 * A shared pool of reusable byte[] buffers used for block reads. Buffers handed back through
 * release are returned again by getBuffer; when the pool is empty a new buffer is allocated.
 */
class ByteBufferPool {

  private static int MAX_POOL_SIZE = 25;
  private static final int BUFFER_SIZE = 10000;

  private static byte[][] pool = new byte[ 100 ][];
  private static int poolSize = 0;

  /**
   * Hands out the most recently released buffer, or a new 10000-byte one when the pool is empty;
   * returned buffers are not cleared.
   */
  public static synchronized byte[] getBuffer() {
    if ( poolSize > 0 ) {
      poolSize--;
      byte[] array = pool[ poolSize ];
      pool[ poolSize ] = null;
      return array;
    }
    return new byte[ BUFFER_SIZE ];
  }

  /**
   * Any array length is accepted and handed out again as is. Once all 100 slots are full, doubling
   * gives 200, which is not below MAX_POOL_SIZE, so the buffer is dropped.
   */
  public static synchronized void release( byte[] aArray ) {
    if ( poolSize < pool.length ) {
      pool[ poolSize++ ] = aArray;
    }
    else {
      int old_length = pool.length;
      int new_length = old_length * 2;
      if ( new_length < MAX_POOL_SIZE ) {
        byte[][] new_pool = new byte[ new_length ][];
        System.arraycopy( pool, 0, new_pool, 0, pool.length );
        pool = new_pool;
        pool[ old_length ] = aArray;
      }
    }
  }
}
