package com.luciad.internal.view.lightspeed.util;

import com.luciad.internal.util.TLinCoreBufferUtil;
import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class TLinBufferUtil extends TLinCoreBufferUtil {

  /**
   * Slices the given buffer. A sliced {@link ByteBuffer} keeps the byte order of the given buffer.
   *
   * @param aBuffer the buffer that must be sliced
   * @return the sliced buffer
   */
  public static Buffer slice(Buffer aBuffer) {
    // ByteBuffer.slice resets order to big-endian, so the source order is reapplied; the other
    // buffer types keep their order on slicing.
    if (aBuffer instanceof ByteBuffer) {
      return ((ByteBuffer) aBuffer).slice().order(((ByteBuffer) aBuffer).order());
    } else if (aBuffer instanceof ShortBuffer) {
      return ((ShortBuffer) aBuffer).slice();
    } else if (aBuffer instanceof IntBuffer) {
      return ((IntBuffer) aBuffer).slice();
    } else if (aBuffer instanceof FloatBuffer) {
      return ((FloatBuffer) aBuffer).slice();
    } else if (aBuffer instanceof DoubleBuffer) {
      return ((DoubleBuffer) aBuffer).slice();
    }
    // Also reached for null and for types such as CharBuffer or LongBuffer.
    throw new IllegalArgumentException("Unsupported buffer type: " + aBuffer);
  }

  /**
   * Creates a new buffer based on the type of the given example buffer.
   *
   * @param aExampleBuffer the example buffer to copy the native type of
   * @param aNumElements   the amount of elements this buffer must be able to contain
   * @return a new buffer of the correct type
   */
  public static Buffer newBuffer(Buffer aExampleBuffer, int aNumElements) {
    // The factory decides the buffer type and native backing, based on the example buffer.
    return ALcdGLBinding.getInstance().getNIOBufferFactory().createCompatibleBuffer(aExampleBuffer, aNumElements);
  }

  /**
   * Creates a heap byte buffer of the given capacity, in native byte order.
   */
  public static ByteBuffer newByteBuffer(int aCapacity) {
    return ByteBuffer.allocate(aCapacity).order(ByteOrder.nativeOrder());
  }

  /**
   * Creates a heap byte buffer in native byte order that holds a copy of the given bytes, positioned at its
   * start.
   */
  public static ByteBuffer newByteBuffer(byte[] aData) {
    ByteBuffer buffer = newByteBuffer(aData.length);
    buffer.put(aData);
    buffer.rewind();
    return buffer;
  }

  /**
   * Creates a direct byte buffer of the given capacity, in native byte order.
   */
  public static ByteBuffer newDirectByteBuffer(int aCapacity) {
    return ByteBuffer.allocateDirect(aCapacity).order(ByteOrder.nativeOrder());
  }

  /**
   * Creates a direct byte buffer of the given capacity in native byte order, or a heap buffer when no direct
   * memory is left.
   */
  public static ByteBuffer newDirectByteBufferOrNot(int aCapacity) {
    try {
      return newDirectByteBuffer(aCapacity);
    } catch (OutOfMemoryError e) {
      return newByteBuffer(aCapacity);
    }
  }

  public static DoubleBuffer newDoubleBuffer(int aCapacity) {
    return newByteBuffer(aCapacity * 8).asDoubleBuffer();
  }

  public static DoubleBuffer newDirectDoubleBuffer(int aCapacity) {
    return newDirectByteBuffer(aCapacity * 8).asDoubleBuffer();
  }

  public static FloatBuffer newFloatBuffer(int aCapacity) {
    return newByteBuffer(aCapacity * 4).asFloatBuffer();
  }

  public static FloatBuffer newDirectFloatBuffer(int aCapacity) {
    return newDirectByteBuffer(aCapacity * 4).asFloatBuffer();
  }

  public static IntBuffer newIntBuffer(int aCapacity) {
    return newByteBuffer(aCapacity * 4).asIntBuffer();
  }

  public static IntBuffer newDirectIntBuffer(int aCapacity) {
    return newDirectByteBuffer(aCapacity * 4).asIntBuffer();
  }
}
