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
 * Utility class for Java nio buffers.
 */
public class BufferUtils {

  /**
   * Not meant to be instantiated.
   */
  protected BufferUtils() {
  }

  /**
   * @return the number of bytes used for representing a single element within the given buffer
   */
  public static int elementSize(@SuppressWarnings("rawtypes") Buffer aBuffer) {
    // Any buffer type not matched below, ByteBuffer included, counts as one byte per element.
    if (aBuffer instanceof FloatBuffer) {
      return 4;
    } else if (aBuffer instanceof LongBuffer) {
      return 8;
    } else if (aBuffer instanceof DoubleBuffer) {
      return 8;
    } else if (aBuffer instanceof IntBuffer) {
      return 4;
    } else if (aBuffer instanceof ShortBuffer) {
      return 2;
    } else if (aBuffer instanceof CharBuffer) {
      return 2;
    } else {
      return 1;
    }
  }

  /**
   * Calculates the number of bytes the specified buffer contains, given its limit.
   */
  public static int limitInBytes(@SuppressWarnings("rawtypes") Buffer aBuffer) {
    // Counts bytes from index zero up to the limit and ignores the position; with an IntBuffer of
    // limit 10 this gives 4 * 10 = 40. Int arithmetic, so very large buffers can overflow.
    return elementSize(aBuffer) * aBuffer.limit();
  }

  /**
   * Calculates the number of bytes the specified buffer's backing storage has, given its capacity.
   */
  public static int capacityInBytes(@SuppressWarnings("rawtypes") Buffer aBuffer) {
    // Same as limitInBytes but over the whole capacity; a DoubleBuffer of capacity 3 gives 8 * 3 =
    // 24.
    return elementSize(aBuffer) * aBuffer.capacity();
  }

  /**
   * Copies the elements contained between the position and limit of the buffer.
   */
  public static void copyInto(Buffer buf, ByteBuffer target) {
    // Each put consumes the source from position to limit and advances it; a view created by
    // asXBuffer starts at the target's current position, but the target's own position does not
    // move for non-byte sources.
    if (buf instanceof ByteBuffer) {
      target.put((ByteBuffer) buf);
    } else if (buf instanceof ShortBuffer) {
      // The view uses the target's byte order and needs enough room after its position, else a
      // BufferOverflowException is thrown.
      target.asShortBuffer().put((ShortBuffer) buf);
    } else if (buf instanceof IntBuffer) {
      target.asIntBuffer().put((IntBuffer) buf);
    } else if (buf instanceof FloatBuffer) {
      target.asFloatBuffer().put((FloatBuffer) buf);
    } else if (buf instanceof DoubleBuffer) {
      target.asDoubleBuffer().put((DoubleBuffer) buf);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + buf);
    }
  }

  /**
   * Copies the elements contained between the position and limit of the buffer.
   */
  public static void copyInto(Buffer buf, ShortBuffer target) {
    if (buf instanceof ByteBuffer) {
      // The byte source is read through a view in the source's own byte order, and the source's
      // position is left where it was.
      target.put(((ByteBuffer) buf).asShortBuffer());
    } else if (buf instanceof ShortBuffer) {
      target.put((ShortBuffer) buf);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + buf);
    }
  }

  /**
   * Copies the elements contained between the position and limit of the buffer.
   */
  public static void copyInto(Buffer buf, IntBuffer target) {
    if (buf instanceof ByteBuffer) {
      // Trailing bytes that do not fill a whole int are not copied; 10 remaining bytes yield 2
      // ints.
      target.put(((ByteBuffer) buf).asIntBuffer());
    } else if (buf instanceof IntBuffer) {
      target.put((IntBuffer) buf);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + buf);
    }
  }

  /**
   * Copies the elements contained between the position and limit of the buffer.
   */
  public static void copyInto(Buffer buf, FloatBuffer target) {
    if (buf instanceof ByteBuffer) {
      target.put(((ByteBuffer) buf).asFloatBuffer());
    } else if (buf instanceof FloatBuffer) {
      target.put((FloatBuffer) buf);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + buf);
    }
  }

  /**
   * Copies the elements contained between the position and limit of the buffer.
   */
  public static void copyInto(Buffer buf, DoubleBuffer target) {
    if (buf instanceof ByteBuffer) {
      target.put(((ByteBuffer) buf).asDoubleBuffer());
    } else if (buf instanceof DoubleBuffer) {
      target.put((DoubleBuffer) buf);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + buf);
    }
  }

  /**
   * Copies the elements contained between the position and limit of the buffer.
   */
  public static void copyInto(Buffer in, Buffer target) {
    // Dispatches on the target type only; the chosen overload then checks the source type and
    // throws for unsupported pairs such as IntBuffer into FloatBuffer.
    if (target instanceof ByteBuffer) {
      copyInto(in, (ByteBuffer) target);
    } else if (target instanceof ShortBuffer) {
      copyInto(in, (ShortBuffer) target);
    } else if (target instanceof IntBuffer) {
      copyInto(in, (IntBuffer) target);
    } else if (target instanceof FloatBuffer) {
      copyInto(in, (FloatBuffer) target);
    } else if (target instanceof DoubleBuffer) {
      copyInto(in, (DoubleBuffer) target);
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + target);
    }
  }

  /**
   * Returns a read-only view sharing content with buf; position, limit and mark start from buf's
   * values. LongBuffer and CharBuffer are not accepted here.
   */
  public static Buffer asReadOnly(Buffer buf) {
    if (buf instanceof ByteBuffer) {
      // Keep the byte order of the original buffer in the read-only buffer
      return ((ByteBuffer) buf).asReadOnlyBuffer().order(((ByteBuffer) buf).order());
    } else if (buf instanceof ShortBuffer) {
      // Views of non-byte buffers keep their byte order by themselves, so no order call is needed.
      return ((ShortBuffer) buf).asReadOnlyBuffer();
    } else if (buf instanceof IntBuffer) {
      return ((IntBuffer) buf).asReadOnlyBuffer();
    } else if (buf instanceof FloatBuffer) {
      return ((FloatBuffer) buf).asReadOnlyBuffer();
    } else if (buf instanceof DoubleBuffer) {
      return ((DoubleBuffer) buf).asReadOnlyBuffer();
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + buf);
    }
  }

  /**
   * Returns a string which describes the type of the given buffer's elements.
   */
  public static String typeName(Buffer b) {
    // Unlike elementSize, a CharBuffer is rejected here rather than treated as a byte buffer.
    if (b instanceof ByteBuffer) {
      return "bytes";
    } else if (b instanceof ShortBuffer) {
      return "shorts";
    } else if (b instanceof IntBuffer) {
      return "ints";
    } else if (b instanceof LongBuffer) {
      return "longs";
    } else if (b instanceof FloatBuffer) {
      return "floats";
    } else if (b instanceof DoubleBuffer) {
      return "doubles";
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + b);
    }
  }
}
