/*
 * Hands out plain heap buffers from the java.nio allocate factories and slices them directly,
 * keeping no pool state, so one shared instance serves every caller.
 */
package com.luciad.internal.view.lightspeed.util.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class HeapBufferPool implements BufferMemoryPool {

  /**
   * The only instance, since the constructor is private; with no fields to share, callers need no
   * setup before using it.
   */
  private static final HeapBufferPool INSTANCE = new HeapBufferPool();

  public static HeapBufferPool getInstance() {
    return INSTANCE;
  }

  private HeapBufferPool() {
    // NOOP
  }

  @Override
  public ByteBuffer increaseCapacity(ByteBuffer aInput, int aNewCapacity) {
    return null;
  }

  @Override
  public FloatBuffer increaseCapacity(FloatBuffer aInput, int aNewCapacity) {
    return null;
  }

  @Override
  public DoubleBuffer increaseCapacity(DoubleBuffer aInput, int aNewCapacity) {
    return null;
  }

  @Override
  public DoubleBuffer allocateDoubleBufferPoolSegment(int aCapacity) throws IllegalArgumentException {
    // The capacity counts doubles, not bytes: a request for 10 yields 80 bytes of heap storage.
    return DoubleBuffer.allocate(aCapacity);
  }

  @Override
  public ByteBuffer allocateByteBufferPoolSegment(int aCapacity) throws IllegalArgumentException {
    return ByteBuffer.allocate(aCapacity);
  }

  @Override
  public FloatBuffer allocateFloatBufferPoolSegment(int aCapacity) throws IllegalArgumentException {
    return FloatBuffer.allocate(aCapacity);
  }

  @Override
  public ByteBuffer slice(ByteBuffer aBuffer) {
    // The slice shares content with aBuffer from its current position to its limit, so callers
    // must set both before slicing.
    return aBuffer.slice();
  }

  @Override
  public IntBuffer slice(IntBuffer aBuffer) {
    return aBuffer.slice();
  }

  @Override
  public FloatBuffer slice(FloatBuffer aBuffer) {
    return aBuffer.slice();
  }

  @Override
  public DoubleBuffer slice(DoubleBuffer aBuffer) {
    return aBuffer.slice();
  }

  @Override
  public IntBuffer allocateIntBufferPoolSegment(int aCapacity) throws IllegalArgumentException {
    return IntBuffer.allocate(aCapacity);
  }

  /**
   * Nothing is tracked per buffer, so there is nothing to undo; the garbage collector reclaims a
   * heap buffer once it is unreferenced.
   */
  @Override
  public void release(Buffer aBuffer) {
    // NOOP
  }

}
