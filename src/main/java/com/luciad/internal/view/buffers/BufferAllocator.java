/*
 * Declares a pool-style source of NIO buffers: typed allocation by element count, growth of an
 * existing buffer, slicing and release. isPooled tells whether a buffer came from the pool's own
 * storage. DirectBufferPool implements it over one large direct byte buffer.
 */
package com.luciad.internal.view.buffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public interface BufferAllocator {
  public DoubleBuffer allocateDoubleBuffer(int aSizeInElements) throws IllegalArgumentException;

  public ByteBuffer allocateByteBuffer(int aSizeInElements) throws IllegalArgumentException;

  /**
   * The new size is given in elements of the buffer's type. DirectBufferPool returns null when it
   * cannot grow the buffer.
   */
  public ByteBuffer resizeByteBuffer(ByteBuffer aBuffer, int aNewSize);

  public FloatBuffer resizeFloatBuffer(FloatBuffer aBuffer, int aNewSize);

  public DoubleBuffer resizeDoubleBuffer(DoubleBuffer aBuffer, int aNewSize);

  public IntBuffer resizeIntBuffer(IntBuffer aBuffer, int aNewSize);

  public FloatBuffer allocateFloatBuffer(int aSizeInElements) throws IllegalArgumentException;

  public ByteBuffer sliceByteBuffer(ByteBuffer aBuffer);

  public IntBuffer sliceIntBuffer(IntBuffer aBuffer);

  public FloatBuffer sliceFloatBuffer(FloatBuffer aBuffer);

  public DoubleBuffer sliceDoubleBuffer(DoubleBuffer aBuffer);

  public IntBuffer allocateIntBuffer(int aSizeInElements) throws IllegalArgumentException;

  public void release(Buffer aBuffer);

  public boolean isPooled(Buffer aBuffer);

}
