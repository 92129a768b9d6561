package com.luciad.internal.util;

import java.nio.Buffer;

/**
 * Internal utility methods for {@link java.nio.Buffer buffers}.
 *
 */
public class TLinCoreBufferUtil {
  
  protected TLinCoreBufferUtil() {
  }

  /**
   * Returns the size in bytes of one element of a buffer.
   * @param aBuffer the buffer
   * @return the size in bytes of one element of a buffer
   */
  public static int getElementSize(java.nio.Buffer aBuffer) {
    // Sizes in bytes of the Java primitives. LongBuffer and CharBuffer fall into the default
    // branch and report 1.
    if (aBuffer instanceof java.nio.FloatBuffer) {
      return 4;
    } else if (aBuffer instanceof java.nio.DoubleBuffer) {
      return 8;
    } else if (aBuffer instanceof java.nio.IntBuffer) {
      return 4;
    } else if (aBuffer instanceof java.nio.ShortBuffer) {
      return 2;
    } else {
      // default is ByteBuffer
      return 1;
    }
  }

  public static int getSizeOf(java.nio.Buffer aBuffer) {
    // Uses limit, not remaining, so the position is ignored. Example: a FloatBuffer with limit 10
    // gives 40 bytes.
    return getElementSize(aBuffer) * aBuffer.limit();
  }

  public static int getCapacityOf(java.nio.Buffer aBuffer) {
    return getElementSize(aBuffer) * aBuffer.capacity();
  }

  /**
   * Copies the remaining contents of the source buffer to the given <code>ByteBuffer</code>.
   *
   * @param aSource the source buffer to copy from.
   * @param aTarget the target byte buffer to which to copy the elements of the source buffer.
   */
  public static void putBuffer(Buffer aSource, java.nio.ByteBuffer aTarget) {
    if (aSource instanceof java.nio.ByteBuffer) {
      aTarget.put((java.nio.ByteBuffer) aSource);
    } else if (aSource instanceof java.nio.ShortBuffer) {
      aTarget.asShortBuffer().put((java.nio.ShortBuffer) aSource);
    } else if (aSource instanceof java.nio.IntBuffer) {
      aTarget.asIntBuffer().put((java.nio.IntBuffer) aSource);
    } else if (aSource instanceof java.nio.FloatBuffer) {
      aTarget.asFloatBuffer().put((java.nio.FloatBuffer) aSource);
    } else if (aSource instanceof java.nio.DoubleBuffer) {
      aTarget.asDoubleBuffer().put((java.nio.DoubleBuffer) aSource);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aSource);
    }
  }

  /**
   * Copies the remaining contents of the source buffer to the given <code>ShortBuffer</code>.
   *
   * @param aSource the source buffer to copy from.
   * @param aTarget the target short buffer to which to copy the elements of the source buffer.
   */
  public static void putBuffer(Buffer aSource, java.nio.ShortBuffer aTarget) {
    if (aSource instanceof java.nio.ByteBuffer) {
      // The view starts at the source's position, and the source's own position is not advanced.
      aTarget.put(((java.nio.ByteBuffer) aSource).asShortBuffer());
    } else if (aSource instanceof java.nio.ShortBuffer) {
      aTarget.put((java.nio.ShortBuffer) aSource);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aSource);
    }
  }

  /**
   * Copies the remaining contents of the source buffer to the given <code>IntBuffer</code>.
   *
   * @param aSource the source buffer to copy from.
   * @param aTarget the target int buffer to which to copy the elements of the source buffer.
   */
  public static void putBuffer(Buffer aSource, java.nio.IntBuffer aTarget) {
    if (aSource instanceof java.nio.ByteBuffer) {
      aTarget.put(((java.nio.ByteBuffer) aSource).asIntBuffer());
    } else if (aSource instanceof java.nio.IntBuffer) {
      aTarget.put((java.nio.IntBuffer) aSource);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aSource);
    }
  }

  /**
   * Copies the remaining contents of the source buffer to the given <code>FloatBuffer</code>.
   *
   * @param aSource the source buffer to copy from.
   * @param aTarget the target float buffer to which to copy the elements of the source buffer.
   */
  public static void putBuffer(Buffer aSource, java.nio.FloatBuffer aTarget) {
    if (aSource instanceof java.nio.ByteBuffer) {
      aTarget.put(((java.nio.ByteBuffer) aSource).asFloatBuffer());
    } else if (aSource instanceof java.nio.FloatBuffer) {
      aTarget.put((java.nio.FloatBuffer) aSource);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aSource);
    }
  }

  /**
   * Copies the remaining contents of the source buffer to the given <code>DoubleBuffer</code>.
   *
   * @param aSource the source buffer to copy from.
   * @param aTarget the target double buffer to which to copy the elements of the source buffer.
   */
  public static void putBuffer(Buffer aSource, java.nio.DoubleBuffer aTarget) {
    if (aSource instanceof java.nio.ByteBuffer) {
      aTarget.put(((java.nio.ByteBuffer) aSource).asDoubleBuffer());
    } else if (aSource instanceof java.nio.DoubleBuffer) {
      aTarget.put((java.nio.DoubleBuffer) aSource);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aSource);
    }
  }

  /**
   * Dispatches on the target type; the source type must then be one that the chosen overload
   * accepts.
   */
  public static void putBuffer(Buffer aSource, Buffer aTarget) {
    if (aTarget instanceof java.nio.ByteBuffer) {
      putBuffer(aSource, (java.nio.ByteBuffer) aTarget);
    } else if (aTarget instanceof java.nio.ShortBuffer) {
      putBuffer(aSource, (java.nio.ShortBuffer) aTarget);
    } else if (aTarget instanceof java.nio.IntBuffer) {
      putBuffer(aSource, (java.nio.IntBuffer) aTarget);
    } else if (aTarget instanceof java.nio.FloatBuffer) {
      putBuffer(aSource, (java.nio.FloatBuffer) aTarget);
    } else if (aTarget instanceof java.nio.DoubleBuffer) {
      putBuffer(aSource, (java.nio.DoubleBuffer) aTarget);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aTarget);
    }
  }

  public static Buffer readOnlyBuffer(Buffer aBuffer) {
    if (aBuffer instanceof java.nio.ByteBuffer) {
      // A ByteBuffer read-only copy starts out big-endian, so the byte order is copied back; the
      // other views keep their order.
      return ((java.nio.ByteBuffer) aBuffer).asReadOnlyBuffer().order(((java.nio.ByteBuffer) aBuffer).order());
    } else if (aBuffer instanceof java.nio.ShortBuffer) {
      return ((java.nio.ShortBuffer) aBuffer).asReadOnlyBuffer();
    } else if (aBuffer instanceof java.nio.IntBuffer) {
      return ((java.nio.IntBuffer) aBuffer).asReadOnlyBuffer();
    } else if (aBuffer instanceof java.nio.FloatBuffer) {
      return ((java.nio.FloatBuffer) aBuffer).asReadOnlyBuffer();
    } else if (aBuffer instanceof java.nio.DoubleBuffer) {
      return ((java.nio.DoubleBuffer) aBuffer).asReadOnlyBuffer();
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aBuffer);
    }
  }

  /**
   * LongBuffer is named here although the copy methods above do not accept it.
   */
  public static String getElementsName(java.nio.Buffer aBuffer) {
    if (aBuffer instanceof java.nio.ByteBuffer) {
      return "bytes";
    } else if (aBuffer instanceof java.nio.ShortBuffer) {
      return "shorts";
    } else if (aBuffer instanceof java.nio.IntBuffer) {
      return "ints";
    } else if (aBuffer instanceof java.nio.LongBuffer) {
      return "longs";
    } else if (aBuffer instanceof java.nio.FloatBuffer) {
      return "floats";
    } else if (aBuffer instanceof java.nio.DoubleBuffer) {
      return "doubles";
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aBuffer);
    }
  }
}
