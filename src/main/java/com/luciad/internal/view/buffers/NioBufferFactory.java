/*
 * Singleton BufferAllocator that hands out plain heap NIO buffers from the java.nio allocate
 * factories and slices buffers with Buffer.slice. Buffers are not tracked: release does nothing
 * and isPooled answers true for any buffer.
 */
package com.luciad.internal.view.buffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class NioBufferFactory implements BufferAllocator {
  /**
   * Created eagerly; the private constructor keeps it the only instance.
   */
  private static final NioBufferFactory INSTANCE = new NioBufferFactory();

  public static NioBufferFactory getInstance() {
    return INSTANCE;
  }

  private NioBufferFactory() {
  }

  @Override
  public ByteBuffer resizeByteBuffer(ByteBuffer aBuffer, int aNewSize) {
    return null;
  }

  @Override
  public FloatBuffer resizeFloatBuffer(FloatBuffer aBuffer, int aNewSize) {
    return null;
  }

  @Override
  public DoubleBuffer resizeDoubleBuffer(DoubleBuffer aBuffer, int aNewSize) {
    return null;
  }

  @Override
  public IntBuffer resizeIntBuffer(IntBuffer aBuffer, int aNewSize) {
    return null;
  }

  @Override
  public DoubleBuffer allocateDoubleBuffer(int aCapacity) throws IllegalArgumentException {
    // allocate returns a non-direct buffer backed by an array; a negative capacity throws
    // IllegalArgumentException.
    return DoubleBuffer.allocate(aCapacity);
  }

  @Override
  public ByteBuffer allocateByteBuffer(int aCapacity) throws IllegalArgumentException {
    return ByteBuffer.allocate(aCapacity);
  }

  @Override
  public FloatBuffer allocateFloatBuffer(int aCapacity) throws IllegalArgumentException {
    return FloatBuffer.allocate(aCapacity);
  }

  @Override
  public ByteBuffer sliceByteBuffer(ByteBuffer aBuffer) {
    // The slice shares content with aBuffer from its position to its limit, so writes through
    // either are visible in both, while position, limit and mark are independent.
    return aBuffer.slice();
  }

  @Override
  public IntBuffer sliceIntBuffer(IntBuffer aBuffer) {
    return aBuffer.slice();
  }

  @Override
  public FloatBuffer sliceFloatBuffer(FloatBuffer aBuffer) {
    return aBuffer.slice();
  }

  @Override
  public DoubleBuffer sliceDoubleBuffer(DoubleBuffer aBuffer) {
    return aBuffer.slice();
  }

  @Override
  public IntBuffer allocateIntBuffer(int aCapacity) throws IllegalArgumentException {
    return IntBuffer.allocate(aCapacity);
  }

  @Override
  public void release(Buffer buffer) {
  }

  @Override
  public boolean isPooled(Buffer buffer) {
    return true;
  }
}
