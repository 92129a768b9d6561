/*
 * Single source of GL buffers for a binding, so callers never depend on the binding's own buffer
 * classes. The allocate methods give fresh native-order storage suited to OpenGL pointer calls.
 * The wrap methods reuse existing storage, so changes through either the wrapper or the original
 * show in both. Typed results come back, so get and put need no cast.
 */
package com.luciad.view.opengl.binding;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * Creates the {@link ILcdGLBuffer}s of a binding: allocated in native memory in the platform's
 * byte order (the allocate methods), or sharing a given array or java.nio buffer (the wrap methods).
 */
public interface ILcdGLBufferFactory {

  /**
   * The capacity counts elements, not bytes: allocateFloatBuffer(300) holds 100 vertices of three
   * floats and takes 1200 bytes.
   */
  ILcdGLByteBuffer allocateByteBuffer(int aCapacity);

  ILcdGLCharBuffer allocateCharBuffer(int aCapacity);

  ILcdGLDoubleBuffer allocateDoubleBuffer(int aCapacity);

  ILcdGLFloatBuffer allocateFloatBuffer(int aCapacity);

  ILcdGLIntBuffer allocateIntBuffer(int aCapacity);

  ILcdGLLongBuffer allocateLongBuffer(int aCapacity);

  ILcdGLShortBuffer allocateShortBuffer(int aCapacity);

  /**
   * As with ByteBuffer.wrap, the buffer has the whole array as capacity and starts at position
   * offset with limit offset + length; wrapping 4 bytes from offset 2 of a 10-byte array gives
   * position 2, limit 6 and capacity 10.
   */
  ILcdGLByteBuffer wrap(byte[] array, int offset, int length);

  ILcdGLByteBuffer wrap(byte[] array);

  ILcdGLCharBuffer wrap(char[] array, int offset, int length);

  ILcdGLCharBuffer wrap(char[] array);

  ILcdGLDoubleBuffer wrap(double[] array, int offset, int length);

  ILcdGLDoubleBuffer wrap(double[] array);

  ILcdGLFloatBuffer wrap(float[] array, int offset, int length);

  ILcdGLFloatBuffer wrap(float[] array);

  ILcdGLIntBuffer wrap(int[] array, int offset, int length);

  ILcdGLIntBuffer wrap(int[] array);

  ILcdGLLongBuffer wrap(long[] array, int offset, int length);

  ILcdGLLongBuffer wrap(long[] array);

  ILcdGLShortBuffer wrap(short[] array, int offset, int length);

  ILcdGLShortBuffer wrap(short[] array);

  /**
   * The position, limit and byte order of the given java.nio buffer carry over, because its
   * content is shared rather than copied.
   */
  ILcdGLByteBuffer wrap(ByteBuffer aBuffer);

  ILcdGLCharBuffer wrap(CharBuffer aBuffer);

  ILcdGLDoubleBuffer wrap(DoubleBuffer aBuffer);

  ILcdGLFloatBuffer wrap(FloatBuffer aBuffer);

  ILcdGLIntBuffer wrap(IntBuffer aBuffer);

  ILcdGLLongBuffer wrap(LongBuffer aBuffer);

  ILcdGLShortBuffer wrap(ShortBuffer aBuffer);
}
