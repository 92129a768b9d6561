package com.luciad.internal.view.buffers;

import com.luciad.shape.ILcdPoint;

import java.awt.Color;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import org.hiranabe.vecmath.Vector3d;

/**
 * Convenience methods for the {@link Buffer} classes.
 */
public class BufferUtils {

  /**
   * Creates a deep copy of the given Buffer. The returned buffer is a copy of the source with an
   * independent content, allowing read and write actions that do not influence the source buffer.
   * The limit and capacity of the source buffer are used in the copy.
   *
   * Currently, only heap-allocated FloatBuffers, DoubleBuffers and IntBuffers are supported!
   *
   * @param aSourceBuffer the buffer to copy
   * @return a copy of the given Buffer.
   * @throws UnsupportedOperationException if the aSourceBuffer is not a supported non-direct Buffer.
   */
  public static Buffer cloneBuffer(Buffer aSourceBuffer) {
    // Direct buffers are rejected before any type check, so a direct FloatBuffer throws here
    // instead of being copied.
    if (aSourceBuffer.isDirect()) {
      throw new UnsupportedOperationException("Only non-direct buffers are supported by this method.");
    } else if (aSourceBuffer instanceof FloatBuffer) {
      return cloneFloatBuffer((FloatBuffer) aSourceBuffer);
    } else if (aSourceBuffer instanceof DoubleBuffer) {
      return cloneDoubleBuffer((DoubleBuffer) aSourceBuffer);
    } else if (aSourceBuffer instanceof IntBuffer) {
      return cloneIntBuffer((IntBuffer) aSourceBuffer);
    }
    throw new UnsupportedOperationException("Given Buffer is currently not supported for cloning.");
  }

  /**
   * Creates a deep copy of the given FloatBuffer. The returned buffer is a copy of the source with an
   * independent content, allowing read and write actions that do not influence the source buffer.
   * The limit and capacity of the source buffer are used in the copy.
   *
   * The result buffer is heap-allocated.
   *
   * @param aSourceBuffer the buffer to copy
   * @return a copy of the given FloatBuffer.
   */
  private static FloatBuffer cloneFloatBuffer(FloatBuffer aSourceBuffer) {
    // The copy gets the full source capacity, not just the limit, so its limit can later be raised
    // as far as the source's; elements between limit and capacity stay zero.
    FloatBuffer buffer = FloatBuffer.allocate(aSourceBuffer.capacity());
    buffer.limit(aSourceBuffer.limit());
    // Copying always starts at index 0, whatever the source position was. Both buffers end with
    // position at the limit: for capacity 10 and limit 6, elements 0..5 are copied and both
    // positions are 6.
    aSourceBuffer.rewind();
    while (aSourceBuffer.position() < aSourceBuffer.limit()) {
      buffer.put(aSourceBuffer.get());
    }
    return buffer;
  }

  /**
   * Creates a heap-allocated copy of the given DoubleBuffer. The returned buffer contains
   * a copy of the elements in <code>source</code>.
   * The limit and capacity of the source buffer are used in the copy.
   *
   * The result buffer is heap-allocated.
   *
   *
   * @param aSourceBuffer The DoubleBuffer to be cloned
   * @return a heap-allocated copy of the given DoubleBuffer
   */
  private static DoubleBuffer cloneDoubleBuffer(DoubleBuffer aSourceBuffer) {
    DoubleBuffer buffer = DoubleBuffer.allocate(aSourceBuffer.capacity());
    buffer.limit(aSourceBuffer.limit());
    aSourceBuffer.rewind();
    // The bulk put copies indexes 0 to limit in one call, with the same resulting positions as the
    // element loop in cloneFloatBuffer.
    buffer.put(aSourceBuffer);
    return buffer;
  }

  /**
   * Creates a copy of the remaining elements of the given Buffer, maybe using the given BufferAllocator.
   */
  public static <T extends Buffer> T copyBuffer(T aSourceBuffer, BufferAllocator aBufferAllocator) {
    // Unlike cloneBuffer, this accepts direct buffers and ByteBuffers, and copies only the
    // elements between position and limit.
    if (aSourceBuffer instanceof FloatBuffer) {
      return (T) copyFloatBuffer((FloatBuffer) aSourceBuffer, aBufferAllocator);
    } else if (aSourceBuffer instanceof DoubleBuffer) {
      return (T) copyDoubleBuffer((DoubleBuffer) aSourceBuffer, aBufferAllocator);
    } else if (aSourceBuffer instanceof IntBuffer) {
      return (T) copyIntBuffer((IntBuffer) aSourceBuffer, aBufferAllocator);
    } else if (aSourceBuffer instanceof ByteBuffer) {
      return (T) copyByteBuffer((ByteBuffer) aSourceBuffer, aBufferAllocator);
    }
    throw new UnsupportedOperationException("Given Buffer is currently not supported for cloning.");
  }

  /**
   * Creates a copy of the given IntBuffer, maybe using the given BufferAllocator.
   */
  private static IntBuffer copyIntBuffer(IntBuffer aSourceBuffer, BufferAllocator aBufferAllocator) {
    IntBuffer copy;
    if (aBufferAllocator == null) {
      // The copy holds exactly the remaining elements: position 2 and limit 7 give a 5-element
      // copy.
      copy = IntBuffer.allocate(aSourceBuffer.limit() - aSourceBuffer.position());
    } else {
      copy = aBufferAllocator.allocateIntBuffer(aSourceBuffer.limit() - aSourceBuffer.position());
    }
    // The put consumes the source, leaving its position at its limit and the copy's position at
    // its end, so readers must rewind or flip the copy first.
    copy.put(aSourceBuffer);
    return copy;
  }

  /**
   * Creates a copy of the given FloatBuffer, maybe using the given BufferAllocator.
   */
  private static FloatBuffer copyFloatBuffer(FloatBuffer aSourceBuffer, BufferAllocator aBufferAllocator) {
    FloatBuffer copy;
    if (aBufferAllocator == null) {
      copy = FloatBuffer.allocate(aSourceBuffer.limit() - aSourceBuffer.position());
    } else {
      copy = aBufferAllocator.allocateFloatBuffer(aSourceBuffer.limit() - aSourceBuffer.position());
    }
    copy.put(aSourceBuffer);
    return copy;
  }

  /**
   * Creates a copy of the given DoubleBuffer, maybe using the given BufferAllocator.
   */
  private static DoubleBuffer copyDoubleBuffer(DoubleBuffer aSourceBuffer, BufferAllocator aBufferAllocator) {
    DoubleBuffer copy;
    if (aBufferAllocator == null) {
      copy = DoubleBuffer.allocate(aSourceBuffer.limit() - aSourceBuffer.position());
    } else {
      copy = aBufferAllocator.allocateDoubleBuffer(aSourceBuffer.limit() - aSourceBuffer.position());
    }
    copy.put(aSourceBuffer);
    return copy;
  }
  
  /**
   * Creates a copy of the given ByteBuffer, maybe using the given BufferAllocator.
   */
  private static Buffer copyByteBuffer(ByteBuffer aSourceBuffer, BufferAllocator aBufferAllocator) {
    ByteBuffer copy;
    if(aBufferAllocator == null) {
      // A fresh heap ByteBuffer is big-endian whatever the source's byte order; only the allocator
      // branch can yield another order.
      copy = ByteBuffer.allocate(aSourceBuffer.limit() - aSourceBuffer.position());
    } else {
      copy = aBufferAllocator.allocateByteBuffer(aSourceBuffer.limit() - aSourceBuffer.position());
    }
    copy.put(aSourceBuffer);
    return copy;
  }

  /**
   * Creates a deep copy of the given IntBuffer. The returned buffer is a copy of the source with an
   * independent content, allowing read and write actions that do not influence the source buffer.
   * The limit and capacity of the source buffer are used in the copy.
   *
   * The result buffer is heap-allocated.
   *
   * @param aSourceBuffer the buffer to copy
   * @return a deep copy of the given IntBuffer
   */
  private static IntBuffer cloneIntBuffer(IntBuffer aSourceBuffer) {
    IntBuffer buffer = IntBuffer.allocate(aSourceBuffer.capacity());
    buffer.limit(aSourceBuffer.limit());
    aSourceBuffer.rewind();
    while (aSourceBuffer.position() < aSourceBuffer.limit()) {
      buffer.put(aSourceBuffer.get());
    }
    return buffer;
  }

  /**
   * Returns the capacity of the given {@link Buffer} in bytes.
   *
   * @param aBuffer The buffer whose capacity is requested.
   *
   * @return The capacity of the given {@link Buffer} in bytes.
   */
  public static int capacityInBytes(Buffer aBuffer) {
    // The multipliers are element widths in bytes: short 2, int and float 4, long and double 8. A
    // FloatBuffer with capacity 100 reports 400. CharBuffer is not handled and throws.
    if (aBuffer instanceof ByteBuffer) {
      return aBuffer.capacity();
    } else if (aBuffer instanceof ShortBuffer) {
      return aBuffer.capacity() * 2;
    } else if (aBuffer instanceof IntBuffer || aBuffer instanceof FloatBuffer) {
      return aBuffer.capacity() * 4;
    } else if (aBuffer instanceof LongBuffer || aBuffer instanceof DoubleBuffer) {
      return aBuffer.capacity() * 8;
    } else {
      throw new IllegalArgumentException("Unsupported buffer: " + aBuffer);
    }
  }

  /**
   * Returns the limit of the given {@link Buffer} in bytes.
   *
   * @param aBuffer The buffer whose limit is requested.
   *
   * @return The limit of the given {@link Buffer} in bytes.
   */
  public static int limitInBytes(Buffer aBuffer) {
    // Position is ignored; a DoubleBuffer with limit 10 reports 80 bytes however much of it has
    // been read.
    if (aBuffer instanceof ByteBuffer) {
      return aBuffer.limit();
    } else if (aBuffer instanceof ShortBuffer) {
      return aBuffer.limit() * 2;
    } else if (aBuffer instanceof IntBuffer || aBuffer instanceof FloatBuffer) {
      return aBuffer.limit() * 4;
    } else if (aBuffer instanceof LongBuffer || aBuffer instanceof DoubleBuffer) {
      return aBuffer.limit() * 8;
    } else {
      throw new IllegalArgumentException("Unsupported buffer: " + aBuffer);
    }
  }

  /**
   * Convenience method to read a vertex from a unknown buffer, which can be a {@link DoubleBuffer} or
   * a {@link FloatBuffer}.
   *
   * @throws IllegalArgumentException if not one of the supported buffers.
   */
  public static void readVertex(int index, Buffer buffer, Vector3d aVertex) {
    if (buffer instanceof FloatBuffer) {
      // Vertices are packed as three consecutive values x, y, z, so vertex 4 reads indexes 12, 13
      // and 14. The gets are absolute and leave the position unchanged.
      aVertex.set(((FloatBuffer) buffer).get(3 * index),
                  ((FloatBuffer) buffer).get(3 * index + 1),
                  ((FloatBuffer) buffer).get(3 * index + 2));
    } else if (buffer instanceof DoubleBuffer) {
      aVertex.set(((DoubleBuffer) buffer).get(3 * index),
                  ((DoubleBuffer) buffer).get(3 * index + 1),
                  ((DoubleBuffer) buffer).get(3 * index + 2));
    } else {
      throw new IllegalArgumentException("Unsupported buffer type: " + buffer);
    }
  }

  /**
   * Convenience method to write a vertex to a {@link DoubleBuffer}.
   */
  public static void writeVertex(DoubleBuffer aVertexBuffer, Vector3d aVertex) {
    // These are relative puts, advancing the position by 3; fewer than 3 remaining elements throws
    // BufferOverflowException.
    aVertexBuffer.put(aVertex.x);
    aVertexBuffer.put(aVertex.y);
    aVertexBuffer.put(aVertex.z);
  }

  /**
   * Appends the given <code>aPoint</code> to the given Buffer.
   * The actual coordinates of the given point are obtained by calling the point's "getX", "getY" and "getZ" methods.
   *
   * @param aBuffer a DoubleBuffer or a FloatBuffer
   */
  public static void putPoint(Buffer aBuffer, ILcdPoint aPoint) {
    // Anything that is not a DoubleBuffer is cast to FloatBuffer, so other buffer types fail with
    // ClassCastException.
    if (aBuffer instanceof DoubleBuffer) {
      putPoint((DoubleBuffer) aBuffer, aPoint);
    } else {
      putPoint((FloatBuffer) aBuffer, aPoint);
    }
  }

  /**
   * Appends the given <code>aPoint</code> to the given DoubleBuffer.
   * The actual coordinates of the given point are obtained by calling the point's "getX", "getY" and "getZ" methods.
   *
   * @param aBuffer The DoubleBuffer to which the point should be appended
   * @param aPoint  The point to be appended
   */
  public static void putPoint(DoubleBuffer aBuffer, ILcdPoint aPoint) {
    aBuffer.put(aPoint.getX());
    aBuffer.put(aPoint.getY());
    aBuffer.put(aPoint.getZ());
  }

  /**
   * Appends the given <code>aPoint</code> to the given FloatBuffer.
   * The actual coordinates of the given point are obtained by calling the point's "getX", "getY" and "getZ" methods.
   *
   * @param aBuffer The FloatBuffer to which the point should be appended
   * @param aPoint  The point to be appended
   */
  public static void putPoint(FloatBuffer aBuffer, ILcdPoint aPoint) {
    // Narrowing to float keeps only about 7 significant digits per coordinate.
    aBuffer.put((float) aPoint.getX());
    aBuffer.put((float) aPoint.getY());
    aBuffer.put((float) aPoint.getZ());
  }

  /**
   * Calls the <code>slice()</code> method on the given Buffer.
   *
   * @param buffer the buffer to slice
   * @return a slice of the given Buffer
   * @throws RuntimeException if the buffer is not a ByteBuffer, FloatBuffer, DoubleBuffer or IntBuffer.
   */
  public static Buffer sliceBuffer(Buffer buffer) {
    // The slice shares content with the buffer, starts at its current position, and has a capacity
    // equal to its remaining elements.
    Buffer result = null;
    if (buffer instanceof ByteBuffer) {
      result = ((ByteBuffer) buffer).slice();
    } else if (buffer instanceof FloatBuffer) {
      result = ((FloatBuffer) buffer).slice();
    } else if (buffer instanceof DoubleBuffer) {
      result = ((DoubleBuffer) buffer).slice();
    } else if (buffer instanceof IntBuffer) {
      result = ((IntBuffer) buffer).slice();
    } else {
      throw new RuntimeException("Unknown buffer type: " + buffer);
    }
    return result;
  }

  /**
   * Slices the given Buffer through the slice method of the given BufferAllocator that matches its type.
   */
  public static Buffer sliceWithAllocator(Buffer aBuffer, BufferAllocator aBufferAllocator) {
    Buffer result = null;
    if (aBuffer instanceof ByteBuffer) {
      // The allocator is not checked here, so a null allocator throws NullPointerException.
      result = aBufferAllocator.sliceByteBuffer((ByteBuffer) aBuffer);
    } else if (aBuffer instanceof FloatBuffer) {
      result = aBufferAllocator.sliceFloatBuffer((FloatBuffer) aBuffer);
    } else if (aBuffer instanceof DoubleBuffer) {
      result = aBufferAllocator.sliceDoubleBuffer((DoubleBuffer) aBuffer);
    } else if (aBuffer instanceof IntBuffer) {
      result = aBufferAllocator.sliceIntBuffer((IntBuffer) aBuffer);
    } else {
      throw new RuntimeException("Unknown buffer type: " + aBuffer);
    }
    return result;
  }

  /**
   * Returns a new allocated Buffer of the same type of buffer, with the specified
   * capacity (given in elements).
   *
   * @param aBufferAllocator the BufferAllocator to use or null if the default heap-allocation strategy should be
   *                         used.
   * @param buffer           the buffer
   * @param capacity         the capacity of the buffer to allocate
   * @return a new allocated Buffer of the same type as buffer with the specified capacity
   */
  public static Buffer allocateLike(BufferAllocator aBufferAllocator, Buffer buffer, int capacity) {
    // Null is returned for any other buffer type, including a null buffer, since instanceof is
    // false for null.
    Buffer result = null;
    if (buffer instanceof FloatBuffer) {
      if (aBufferAllocator != null) {
        result = aBufferAllocator.allocateFloatBuffer(capacity);
      } else {
        result = FloatBuffer.allocate(capacity);
      }
    } else if (buffer instanceof DoubleBuffer) {
      if (aBufferAllocator != null) {
        result = aBufferAllocator.allocateDoubleBuffer(capacity);
      } else {
        result = DoubleBuffer.allocate(capacity);
      }
    } else if (buffer instanceof IntBuffer) {
      if (aBufferAllocator != null) {
        result = aBufferAllocator.allocateIntBuffer(capacity);
      } else {
        result = IntBuffer.allocate(capacity);
      }
    } else if (buffer instanceof ByteBuffer) {
        if (aBufferAllocator != null) {
          result = aBufferAllocator.allocateByteBuffer(capacity);
        } else {
          result = ByteBuffer.allocate(capacity);
        }
    }
    return result;
  }

  /**
   * Creates a {@link PointWriter} for the given Buffer. The buffer must be a
   * {@link FloatBuffer} or {@link DoubleBuffer}.
   *
   * @param aBuffer the buffer to obtain the PointWriter for
   * @return a PointWriter that writes to the given Buffer
   * @throws RuntimeException in case the buffer is not a FloatBuffer or DoubleBuffer.
   */
  public static PointWriter createWriter(Buffer aBuffer) {
    // Only the buffer's type is used; the buffer itself is not passed to the writer.
    if (aBuffer instanceof DoubleBuffer) {
      return new DoubleVertexWriter();
    } else if (aBuffer instanceof FloatBuffer) {
      return new FloatVertexWriter();
    } else {
      throw new RuntimeException("Unknown buffer type: " + aBuffer);
    }
  }

  /**
   * Create a {@code Buffer} of the indicated {@code capacity} elements for {@code javaDataType} values. <p/> {@code useDoubles} can be used to indicate
   * whether {@code Double} or {@code Float} buffers will be created for point values. {@code useDoubles} is not used for {@code javaDataType} values other than
   * point types.
   *
   * @param aBufferAllocator the allocator to use to allocate the buffer
   * @param javaDataType     the java data type to be stored in the buffer
   * @param capacity         the amount of elements to allocate
   * @param useDoubles       {@code true} to use {@link DoubleBuffer}s, {@code false} to use {@link FloatBuffer}s for point values
   * @return a newly allocated buffer
   * @throws IllegalArgumentException if {@code javaDataType} is not supported by this method
   */
  public static Buffer allocateForType(BufferAllocator aBufferAllocator, Class javaDataType, int capacity, boolean useDoubles) {
    // The allocator must be non-null. Only Point2 types respect useDoubles. Color subclasses match
    // through isAssignableFrom, while the boxed types must match exactly. Float, Double, Integer
    // and Short values all get FloatBuffers.
    if (Color.class.isAssignableFrom(javaDataType)) {
      return aBufferAllocator.allocateByteBuffer(capacity);
    } else if (Byte.class.equals(javaDataType) || Boolean.class.equals(javaDataType)) {
      return aBufferAllocator.allocateByteBuffer(capacity);
    } else if (ILcdPoint.class.isAssignableFrom(javaDataType)) {
      return (useDoubles ? aBufferAllocator.allocateDoubleBuffer(capacity) : aBufferAllocator.allocateFloatBuffer(capacity));
    } else if (Float.class.equals(javaDataType) || Double.class.equals(javaDataType) || Integer.class.equals(javaDataType)) {
      return aBufferAllocator.allocateFloatBuffer(capacity);
    } else if (Short.class.equals(javaDataType)) {
      return aBufferAllocator.allocateFloatBuffer(capacity);
    }
    throw new IllegalArgumentException("Unsupported type: " + javaDataType);
  }
}
