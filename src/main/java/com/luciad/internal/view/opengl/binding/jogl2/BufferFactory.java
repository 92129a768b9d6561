/*
 * Creates ILcdGL buffer adapters in three ways: direct native-order buffers sized by element
 * count, heap buffers over Java arrays, and adapters around NIO buffers the caller already has.
 * Each typed allocation asks for capacity times the element size in bytes, then takes a typed view
 * of that byte buffer.
 */
package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGLBufferFactory;
import com.luciad.view.opengl.binding.ILcdGLByteBuffer;
import com.luciad.view.opengl.binding.ILcdGLCharBuffer;
import com.luciad.view.opengl.binding.ILcdGLDoubleBuffer;
import com.luciad.view.opengl.binding.ILcdGLFloatBuffer;
import com.luciad.view.opengl.binding.ILcdGLIntBuffer;
import com.luciad.view.opengl.binding.ILcdGLLongBuffer;
import com.luciad.view.opengl.binding.ILcdGLShortBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * Factory that can be used to create ILcdGL Buffer objects.
 */
public class BufferFactory implements ILcdGLBufferFactory {

  //sizes of various primitive types in bytes
  private static final int CHAR_SIZE = Character.SIZE / Byte.SIZE;
  /**
   * Byte sizes come from bit widths, e.g. Short.SIZE 16 / Byte.SIZE 8 = 2; char and short give 2,
   * int and float 4, long and double 8.
   */
  private static final int SHORT_SIZE = Short.SIZE / Byte.SIZE;
  private static final int INT_SIZE = Integer.SIZE / Byte.SIZE;
  private static final int LONG_SIZE = Long.SIZE / Byte.SIZE;
  private static final int FLOAT_SIZE = Float.SIZE / Byte.SIZE;
  private static final int DOUBLE_SIZE = Double.SIZE / Byte.SIZE;

  private ByteBuffer allocateNativeBuffer(int aCapacity) {
    // A direct buffer lives outside the Java heap, where native code such as OpenGL can read it
    // without copying.
    ByteBuffer buffer = ByteBuffer.allocateDirect(aCapacity);
    // The order must be set before asCharBuffer and the like, because a view takes the byte
    // buffer's order at the moment it is made.
    buffer.order(ByteOrder.nativeOrder());
    return buffer;
  }

  public ILcdGLByteBuffer allocateByteBuffer(int aCapacity) {
    // For bytes aCapacity is already a byte count, so no multiplication is needed.
    return new ByteBufferAdapter(allocateNativeBuffer(aCapacity));
  }

  public ILcdGLCharBuffer allocateCharBuffer(int aCapacity) {
    // For example 10 chars allocate 20 bytes, and the char view has capacity 10.
    return new CharBufferAdapter(allocateNativeBuffer(aCapacity * CHAR_SIZE).asCharBuffer());
  }

  public ILcdGLDoubleBuffer allocateDoubleBuffer(int aCapacity) {
    // A capacity above Integer.MAX_VALUE / 8 overflows the byte count; 300000000 * 8 wraps to a
    // negative int, and allocateDirect then throws IllegalArgumentException.
    return new DoubleBufferAdapter(allocateNativeBuffer(aCapacity * DOUBLE_SIZE).asDoubleBuffer());
  }

  public ILcdGLFloatBuffer allocateFloatBuffer(int aCapacity) {
    return new FloatBufferImpl(allocateNativeBuffer(aCapacity * FLOAT_SIZE).asFloatBuffer());
  }

  public ILcdGLIntBuffer allocateIntBuffer(int aCapacity) {
    // 25 ints allocate 100 bytes, giving an int view of capacity 25.
    return new IntBufferImpl(allocateNativeBuffer(aCapacity * INT_SIZE).asIntBuffer());
  }

  public ILcdGLLongBuffer allocateLongBuffer(int aCapacity) {
    return new LongBufferImpl(allocateNativeBuffer(aCapacity * LONG_SIZE).asLongBuffer());
  }

  public ILcdGLShortBuffer allocateShortBuffer(int aCapacity) {
    return new ShortBufferWrapper(allocateNativeBuffer(aCapacity * SHORT_SIZE).asShortBuffer());
  }


  public ILcdGLByteBuffer wrap(byte[] array, int offset, int length) {
    // Array wrapping is delegated to each adapter's own static wrap method rather than done here.
    return ByteBufferAdapter.wrap(array, offset, length);
  }

  public ILcdGLByteBuffer wrap(byte[] array) {
    return ByteBufferAdapter.wrap(array);
  }

  public ILcdGLCharBuffer wrap(char[] array, int offset, int length) {
    return CharBufferAdapter.wrap(array, offset, length);
  }

  public ILcdGLCharBuffer wrap(char[] array) {
    return CharBufferAdapter.wrap(array);
  }

  public ILcdGLDoubleBuffer wrap(double[] array, int offset, int length) {
    return DoubleBufferAdapter.wrap(array, offset, length);
  }

  public ILcdGLDoubleBuffer wrap(double[] array) {
    return DoubleBufferAdapter.wrap(array);
  }

  public ILcdGLFloatBuffer wrap(float[] array, int offset, int length) {
    return FloatBufferImpl.wrap(array, offset, length);
  }

  public ILcdGLFloatBuffer wrap(float[] array) {
    return FloatBufferImpl.wrap(array);
  }

  public ILcdGLIntBuffer wrap(int[] array, int offset, int length) {
    return IntBufferImpl.wrap(array, offset, length);
  }

  public ILcdGLIntBuffer wrap(int[] array) {
    return IntBufferImpl.wrap(array);
  }

  public ILcdGLLongBuffer wrap(long[] array, int offset, int length) {
    return LongBufferImpl.wrap(array, offset, length);
  }

  public ILcdGLLongBuffer wrap(long[] array) {
    return LongBufferImpl.wrap(array);
  }

  public ILcdGLShortBuffer wrap(short[] array, int offset, int length) {
    // ShortBuffer.wrap shares the array: position becomes offset, limit offset + length and
    // capacity the array length, so writes show in both.
    return ShortBufferWrapper.wrap(array, offset, length);
  }

  public ILcdGLShortBuffer wrap(short[] array) {
    return ShortBufferWrapper.wrap(array);
  }


  public ILcdGLByteBuffer wrap(ByteBuffer aBuffer) {
    // NIO buffers go to the adapter constructors without any change of byte order or allocation
    // kind in this factory.
    return new ByteBufferAdapter(aBuffer);
  }

  public ILcdGLCharBuffer wrap(CharBuffer aBuffer) {
    return new CharBufferAdapter(aBuffer);
  }

  public ILcdGLDoubleBuffer wrap(DoubleBuffer aBuffer) {
    return new DoubleBufferAdapter(aBuffer);
  }

  public ILcdGLFloatBuffer wrap(FloatBuffer aBuffer) {
    return new FloatBufferImpl(aBuffer);
  }

  public ILcdGLIntBuffer wrap(IntBuffer aBuffer) {
    return new IntBufferImpl(aBuffer);
  }

  public ILcdGLLongBuffer wrap(LongBuffer aBuffer) {
    return new LongBufferImpl(aBuffer);
  }

  public ILcdGLShortBuffer wrap(ShortBuffer aBuffer) {
    // The ShortBuffer itself is kept, so its position, limit and contents are shared with the
    // caller.
    return new ShortBufferWrapper(aBuffer);
  }
}
