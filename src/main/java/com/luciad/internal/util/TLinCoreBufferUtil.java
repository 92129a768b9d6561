package com.luciad.internal.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * This class provides static buffer util functions.
 */
public class TLinCoreBufferUtil {

  /**
   * Returns the byte size of each element in the given buffer.
   *
   * @param aBuffer A buffer.
   *
   * @return The byte size of each element in the given buffer.
   */
  public static int getElementSize(Buffer aBuffer) {
    // These are the Java primitive widths. Any other buffer type, ByteBuffer included, counts as 1
    // byte.
    if (aBuffer instanceof FloatBuffer) return 4;
    if (aBuffer instanceof LongBuffer) return 8;
    if (aBuffer instanceof DoubleBuffer) return 8;
    if (aBuffer instanceof IntBuffer) return 4;
    if (aBuffer instanceof ShortBuffer) return 2;
    if (aBuffer instanceof CharBuffer) return 2;
    return 1;
  }

  /**
   * Returns the byte capacity of the given buffer.
   *
   * @param aBuffer A buffer.
   *
   * @return The byte capacity of the given buffer.
   */
  public static int getCapacityOf(Buffer aBuffer) {
    // Uses capacity, not remaining, so position and limit don't affect the result. Example: a
    // FloatBuffer of capacity 10 gives 40 bytes.
    return getElementSize(aBuffer) * aBuffer.capacity();
  }

  /**
   * Puts the content of the given buffer in the target buffer.
   *
   * @param aBuffer A buffer.
   * @param aTargetByteBuffer The target buffer.
   */
  public static void putBuffer(Buffer aBuffer, ByteBuffer aTargetByteBuffer) {
    if (aBuffer instanceof ByteBuffer) {
      // Copies the source's remaining elements and advances both positions. Throws
      // BufferOverflowException if the target has too little room.
      aTargetByteBuffer.put((ByteBuffer) aBuffer);
    } else if (aBuffer instanceof ShortBuffer) {
      // The view starts at the target's current position and uses the target's byte order. It has
      // its own position, so the target ByteBuffer's position does not move.
      aTargetByteBuffer.asShortBuffer().put((ShortBuffer) aBuffer);
    } else if (aBuffer instanceof IntBuffer) {
      aTargetByteBuffer.asIntBuffer().put((IntBuffer) aBuffer);
    } else if (aBuffer instanceof FloatBuffer) {
      aTargetByteBuffer.asFloatBuffer().put((FloatBuffer) aBuffer);
    } else if (aBuffer instanceof DoubleBuffer) {
      aTargetByteBuffer.asDoubleBuffer().put((DoubleBuffer) aBuffer);
    } else {
      // LongBuffer and CharBuffer sources end up here, even though getElementSize knows their
      // sizes.
      throw new IllegalArgumentException("Unsupported buffer type: " + aBuffer);
    }
  }

  /**
   * Puts the content of the given buffer in the target buffer.
   *
   * @param aBuffer A buffer.
   * @param aTargetShortBuffer The target buffer.
   */
  public static void putBuffer(Buffer aBuffer, ShortBuffer aTargetShortBuffer) {
    if (aBuffer instanceof ByteBuffer) {
      // The ByteBuffer source is read through a view in its own byte order. Only the view
      // advances, so the source's position stays where it was.
      aTargetShortBuffer.put(((ByteBuffer) aBuffer).asShortBuffer());
    } else if (aBuffer instanceof ShortBuffer) {
      aTargetShortBuffer.put((ShortBuffer) aBuffer);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aBuffer);
    }
  }

  /**
   * Puts the content of the given buffer in the target buffer.
   *
   * @param aBuffer A buffer.
   * @param aTargetIntBuffer The target buffer.
   */
  public static void putBuffer(Buffer aBuffer, IntBuffer aTargetIntBuffer) {
    if (aBuffer instanceof ByteBuffer) {
      aTargetIntBuffer.put(((ByteBuffer) aBuffer).asIntBuffer());
    } else if (aBuffer instanceof IntBuffer) {
      aTargetIntBuffer.put((IntBuffer) aBuffer);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aBuffer);
    }
  }

  /**
   * Puts the content of the given buffer in the target buffer.
   *
   * @param aBuffer A buffer.
   * @param aTargetFloatBuffer The target buffer.
   */
  public static void putBuffer(Buffer aBuffer, FloatBuffer aTargetFloatBuffer) {
    if (aBuffer instanceof ByteBuffer) {
      aTargetFloatBuffer.put(((ByteBuffer) aBuffer).asFloatBuffer());
    } else if (aBuffer instanceof FloatBuffer) {
      aTargetFloatBuffer.put((FloatBuffer) aBuffer);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aBuffer);
    }
  }


  /**
   * Puts the content of the given buffer in the target buffer.
   *
   * @param aBuffer A buffer.
   * @param aTargetDoubleBuffer The target buffer.
   */
  public static void putBuffer(Buffer aBuffer, DoubleBuffer aTargetDoubleBuffer) {
    if (aBuffer instanceof ByteBuffer) {
      aTargetDoubleBuffer.put(((ByteBuffer) aBuffer).asDoubleBuffer());
    } else if (aBuffer instanceof DoubleBuffer) {
      aTargetDoubleBuffer.put((DoubleBuffer) aBuffer);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aBuffer);
    }
  }

  /**
   * Puts the content of the given buffer in the target buffer.
   *
   * @param aBuffer A buffer.
   * @param aTargetBuffer The target buffer.
   */
  public static void putBuffer(Buffer aBuffer, Buffer aTargetBuffer) {
    // Dispatches on the target type. Each overload then checks the source type and throws for
    // pairs it does not handle.
    if (aTargetBuffer instanceof ByteBuffer) {
      putBuffer(aBuffer, (ByteBuffer) aTargetBuffer);
    } else if (aTargetBuffer instanceof ShortBuffer) {
      putBuffer(aBuffer, (ShortBuffer) aTargetBuffer);
    } else if (aTargetBuffer instanceof IntBuffer) {
      putBuffer(aBuffer, (IntBuffer) aTargetBuffer);
    } else if (aTargetBuffer instanceof FloatBuffer) {
      putBuffer(aBuffer, (FloatBuffer) aTargetBuffer);
    } else if (aTargetBuffer instanceof DoubleBuffer) {
      putBuffer(aBuffer, (DoubleBuffer) aTargetBuffer);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aTargetBuffer);
    }
  }

  /**
   * Returns a read only version (duplicate) of the given buffer.
   *
   * @param aBuffer the buffer to convert to an immutable alias of the same kind.
   *
   * @return a read only duplicate of the given buffer.
   */
  public static Buffer readOnlyBuffer(Buffer aBuffer) {
    // The result shares content with aBuffer, so later writes through aBuffer show up in it.
    // Position and limit start equal but move independently.
    if (aBuffer instanceof ByteBuffer) {
      // A read-only ByteBuffer starts out big-endian, so the source order is copied back. The
      // other typed buffers keep their order on their own.
      return ((ByteBuffer) aBuffer).asReadOnlyBuffer().order(((ByteBuffer) aBuffer).order());
    } else if (aBuffer instanceof ShortBuffer) {
      return ((ShortBuffer) aBuffer).asReadOnlyBuffer();
    } else if (aBuffer instanceof IntBuffer) {
      return ((IntBuffer) aBuffer).asReadOnlyBuffer();
    } else if (aBuffer instanceof FloatBuffer) {
      return ((FloatBuffer) aBuffer).asReadOnlyBuffer();
    } else if (aBuffer instanceof DoubleBuffer) {
      return ((DoubleBuffer) aBuffer).asReadOnlyBuffer();
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + aBuffer);
    }
  }

  /**
   * Returns the name of the elements in the given buffer.
   *
   * @param aBuffer A buffer.
   *
   * @return the name of the elements in the given buffer
   */
  public static String getElementsName(Buffer aBuffer) {
    // CharBuffer is not listed and falls through to the exception.
    if (aBuffer instanceof ByteBuffer) {
      return "bytes";
    }
    if (aBuffer instanceof ShortBuffer) {
      return "shorts";
    }
    if (aBuffer instanceof IntBuffer) {
      return "ints";
    }
    if (aBuffer instanceof LongBuffer) {
      return "longs";
    }
    if (aBuffer instanceof FloatBuffer) {
      return "floats";
    }
    if (aBuffer instanceof DoubleBuffer) {
      return "doubles";
    }
    throw new IllegalArgumentException("Unsupported buffer type: " + aBuffer);
  }


}
