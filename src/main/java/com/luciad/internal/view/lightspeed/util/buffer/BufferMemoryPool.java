package com.luciad.internal.view.lightspeed.util.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Pool from which native (direct) buffers are allocated and to which they are released again.
 */
public interface BufferMemoryPool {

  /**
   * Allocates a native double buffer.
   *
   * @param aSize The required capacity of the buffer, in doubles.
   * @return A buffer of the requested capacity.
   * @throws IllegalArgumentException if the capacity is invalid.
   */
  DoubleBuffer allocateDoubleBufferPoolSegment(int aSize) throws IllegalArgumentException;

  /**
   * Allocates a native byte buffer.
   *
   * @param aSize The required capacity of the buffer, in bytes.
   * @return A buffer of the requested capacity.
   */
  ByteBuffer allocateByteBufferPoolSegment(int aSize) throws IllegalArgumentException;

  /**
   * Increases the capacity of a buffer, if possible.
   *
   * @param aByteBuffer     The buffer for which the capacity must be increased.
   * @param aNewCapacityInt The new capacity, in bytes.
   * @return A buffer with the new capacity, or null if the capacity could not be increased.
   * @throws IllegalArgumentException if the new capacity is smaller than the original capacity.
   */
  ByteBuffer increaseCapacity(ByteBuffer aByteBuffer, int aNewCapacityInt);

  /**
   * Increases the capacity of a buffer, if possible.
   *
   * @param aBuffer   The buffer for which the capacity must be increased.
   * @param aCapacity The new capacity, in floats.
   * @return A buffer with the new capacity, or null if the capacity could not be increased.
   */
  FloatBuffer increaseCapacity(FloatBuffer aBuffer, int aCapacity);

  /**
   * Increases the capacity of a buffer, if possible.
   *
   * @param aBuffer   The buffer for which the capacity must be increased.
   * @param aCapacity The new capacity, in doubles.
   * @return A buffer with the new capacity, or null if the capacity could not be increased.
   */
  DoubleBuffer increaseCapacity(DoubleBuffer aBuffer, int aCapacity);

  /**
   * Allocates a native float buffer.
   *
   * @param aByteSize The required capacity of the buffer, in floats.
   * @return A buffer of the requested capacity.
   */
  FloatBuffer allocateFloatBufferPoolSegment(int aByteSize) throws IllegalArgumentException;

  /**
   * Returns a slice of the given buffer.
   *
   * @param aBuffer The buffer to slice.
   * @return The sliced buffer.
   */
  ByteBuffer slice(ByteBuffer aBuffer);

  /**
   * Returns a slice of the given buffer.
   *
   * @param aBuffer The buffer to slice.
   * @return The sliced buffer.
   */
  IntBuffer slice(IntBuffer aBuffer);

  /**
   * Returns a slice of the given buffer.
   *
   * @param aBuffer The buffer to slice.
   * @return The sliced buffer.
   */
  FloatBuffer slice(FloatBuffer aBuffer);

  /**
   * Returns a slice of the given buffer.
   *
   * @param aBuffer The buffer to slice.
   * @return The sliced buffer.
   */
  DoubleBuffer slice(DoubleBuffer aBuffer);

  /**
   * Allocates a native int buffer.
   *
   * @param aByteSize The required capacity of the buffer, in ints.
   * @return A buffer of the requested capacity.
   */
  IntBuffer allocateIntBufferPoolSegment(int aByteSize) throws IllegalArgumentException;

  /**
   * Returns a buffer to the pool. Pass buffers obtained from the allocate and increaseCapacity
   * methods. After a successful increaseCapacity, pass the returned buffer rather than the
   * original, because the pool may track only the new one. Do not use the buffer after it has been
   * released.
   */
  void release(Buffer aBuffer);
}
