package com.luciad.internal.view.lightspeed.util.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Hands out typed buffers whose memory comes from a pool.
 */
public interface BufferMemoryPool {
  /**
   * Capacities count elements, not bytes; implementations may return a buffer that is not pooled
   * when the pool is full.
   */
  DoubleBuffer allocateDoubleBufferPoolSegment(int aCapacity) throws IllegalArgumentException;

  ByteBuffer allocateByteBufferPoolSegment(int aCapacity) throws IllegalArgumentException;

  /**
   * Increases the capacity of the given buffer.
   * @param aBuffer An existing buffer.
   * @param aCapacity A capacity greater or equal to aBuffer.capacity()
   * @return A buffer with the requested capacity, which may be different from the given buffer.
   * May return null, if expansion is not possible.
   */
  ByteBuffer increaseCapacity(ByteBuffer aBuffer, int aCapacity);

  /**
   * Increases the capacity of the given buffer.
   * @param aBuffer An existing buffer.
   * @param aCapacity A capacity greater or equal to aBuffer.capacity().
   * @return A buffer with the requested capacity, which may be different from the given buffer.
   * May return null, if expansion is not possible.
   */
  FloatBuffer increaseCapacity(FloatBuffer aBuffer, int aCapacity);
  /**
   * Same contract as the overloads above: the capacity is at least aBuffer.capacity(), and null is
   * returned if expansion fails.
   */
  DoubleBuffer increaseCapacity(DoubleBuffer aBuffer, int aCapacity);
  IntBuffer increaseCapacity(IntBuffer aBuffer, int aCapacity);

  FloatBuffer allocateFloatBufferPoolSegment(int aCapacity) throws IllegalArgumentException;

  /**
   * @param aBuffer A byte buffer allocated by this pool (otherwise, result is undefined)
   * @return A buffer representing the region stored in the given buffer.
   */
  ByteBuffer slice( ByteBuffer aBuffer );

  /**
   * @param aBuffer A integer buffer allocated by this pool (otherwise, result is undefined)
   * @return A buffer representing the region stored in the given buffer.
   */
  IntBuffer slice( IntBuffer aBuffer );

  /**
   * @param aBuffer A float buffer allocated by this pool (otherwise, result is undefined)
   * @return A buffer representing the region stored in the given buffer.
   */
  FloatBuffer slice( FloatBuffer aBuffer );

  /**
   *
   * @param aBuffer A double buffer allocated by this pool (otherwise, result is undefined)
   * @return A buffer representing the region stored in the given buffer.
   */
  DoubleBuffer slice( DoubleBuffer aBuffer );

  /**
   * Capacity counts ints; a result may come from the heap instead of the pool.
   */
  IntBuffer allocateIntBufferPoolSegment( int aCapacity ) throws IllegalArgumentException;

  /**
   * Tells the pool that the given buffer is no longer used, so its memory can be reused.
   * @param buffer the buffer to release, may be null.
   */
  void release(Buffer buffer);

  /**
   * Lets callers check whether a buffer is still known to the pool, for example before releasing
   * it.
   */
  boolean checkBufferExists(Buffer aBuffer);
}
