/*
 * Serves the BufferMemoryPool calls with plain NIO buffers from the static allocate methods of
 * ByteBuffer, FloatBuffer, DoubleBuffer and IntBuffer, shared through the single instance from
 * getInstance. Buffers are not tracked: slice delegates to the buffer's own slice, release does
 * nothing and checkBufferExists answers true for any buffer.
 */
package com.luciad.internal.view.lightspeed.util.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class HeapBufferPool implements BufferMemoryPool {

  /**
   * The only instance; the private constructor keeps any other from being created.
   */
  private static final HeapBufferPool INSTANCE = new HeapBufferPool();

  public static HeapBufferPool getInstance() {
    return INSTANCE;
  }

  private HeapBufferPool() {
  }

  public ByteBuffer increaseCapacity( ByteBuffer buffer, int newCapacity ) {
    return null;
  }

  public FloatBuffer increaseCapacity( FloatBuffer buffer, int newCapacity ) {
    return null;
  }

  public DoubleBuffer increaseCapacity( DoubleBuffer buffer, int newCapacity ) {
    return null;
  }

  public IntBuffer increaseCapacity( IntBuffer intBuffer, int newCapacity ) {
    return null;
  }

  /**
   * size counts doubles, not bytes; a negative size makes DoubleBuffer.allocate throw
   * IllegalArgumentException.
   */
  public DoubleBuffer allocateDoubleBufferPoolSegment( int size ) throws IllegalArgumentException {
    return DoubleBuffer.allocate( size );
  }

  public ByteBuffer allocateByteBufferPoolSegment( int size ) throws IllegalArgumentException {
    return ByteBuffer.allocate( size );
  }

  public FloatBuffer allocateFloatBufferPoolSegment( int size ) throws IllegalArgumentException {
    return FloatBuffer.allocate( size );
  }

  /**
   * The slice shares content with buffer and spans its current position to its limit.
   */
  public ByteBuffer slice( ByteBuffer buffer ) {
    return buffer.slice();
  }

  public IntBuffer slice( IntBuffer buffer ) {
    return buffer.slice();
  }

  public FloatBuffer slice( FloatBuffer buffer ) {
    return buffer.slice();
  }

  public DoubleBuffer slice( DoubleBuffer buffer ) {
    return buffer.slice();
  }

  public IntBuffer allocateIntBufferPoolSegment( int size ) throws IllegalArgumentException {
    return IntBuffer.allocate( size );
  }

  public void release( Buffer buffer ) {
  }

  public boolean checkBufferExists( Buffer buffer ) {
    return true;
  }

}
