package com.luciad.internal.view.lightspeed.util.buffer;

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
 * Provides utility functions for copying, slicing, allocating and writing
 * {@link Buffer}s, some of them working with {@link ILcdPoint}s.
 */
public class BufferUtils {

  /**
   * Clones a buffer of any type, without allowing memory from pool to be allocated for it.
   */
  public static Buffer cloneBuffer(Buffer aBuffer) {
    // Direct buffers may belong to a pool, and this method only makes heap copies.
    if (aBuffer.isDirect()) {
      throw new UnsupportedOperationException("Only non-direct buffers are supported by this method.");
    }

    if (aBuffer instanceof FloatBuffer) {
      return cloneFloatBuffer((FloatBuffer) aBuffer);
    } else if (aBuffer instanceof DoubleBuffer) {
      return cloneDoubleBuffer((DoubleBuffer) aBuffer);
    } else if (aBuffer instanceof IntBuffer) {
      return cloneIntBuffer((IntBuffer) aBuffer);
    }
    // Byte buffers are not handled here, unlike in copyBuffer.
    throw new UnsupportedOperationException("Given Buffer is currently not supported for cloning.");

  }
  
  /**
   * Copies a buffer of any type. The necessary memory is allocated by the given pool, or
   * vanilla Java if the given pool is null.
   */
  public static <T extends Buffer> T copyBuffer(T aBuffer, BufferMemoryPool aBufferMemoryPool) {

    // Copies only the elements between position and limit, and moves the source position to its
    // limit.
    if (aBuffer instanceof FloatBuffer) {
      return (T) copyFloatBuffer((FloatBuffer) aBuffer, aBufferMemoryPool);
    } else if (aBuffer instanceof DoubleBuffer) {
      return (T) copyDoubleBuffer((DoubleBuffer) aBuffer, aBufferMemoryPool);
    } else if (aBuffer instanceof IntBuffer) {
      return (T) copyIntBuffer((IntBuffer) aBuffer, aBufferMemoryPool);
    } else if (aBuffer instanceof ByteBuffer) {
      return (T) copyByteBuffer((ByteBuffer) aBuffer, aBufferMemoryPool);
    }
    throw new UnsupportedOperationException("Given Buffer is currently not supported for cloning.");
  }

  public static int capacityInBytes( Buffer aBuffer ) {
    // capacity() counts elements, not bytes, so convert it per buffer type.
    if (aBuffer instanceof ByteBuffer) {
      return aBuffer.capacity();
    } else if (aBuffer instanceof ShortBuffer) {
      return 2 * aBuffer.capacity();
    } else if (aBuffer instanceof IntBuffer || aBuffer instanceof FloatBuffer) {
      return 4 * aBuffer.capacity();
    } else if (aBuffer instanceof LongBuffer || aBuffer instanceof DoubleBuffer) {
      return 8 * aBuffer.capacity();
    } else {
      throw new IllegalArgumentException("Unsupported buffer: " + aBuffer);
    }
  }

  public static int limitInBytes( Buffer aBuffer ) {
    // limit() counts elements, not bytes, so convert it per buffer type.
    if (aBuffer instanceof ByteBuffer) {
      return aBuffer.limit();
    } else if (aBuffer instanceof ShortBuffer) {
      return 2 * aBuffer.limit();
    } else if (aBuffer instanceof IntBuffer || aBuffer instanceof FloatBuffer) {
      return 4 * aBuffer.limit();
    } else if (aBuffer instanceof LongBuffer || aBuffer instanceof DoubleBuffer) {
      return 8 * aBuffer.limit();
    } else {
      throw new IllegalArgumentException("Unsupported buffer: " + aBuffer);
    }
  }

  private static FloatBuffer cloneFloatBuffer(FloatBuffer aBuffer){
    // The copy keeps the full capacity and limit, but its position ends at the source limit.
    FloatBuffer copiedBuffer = FloatBuffer.allocate(aBuffer.capacity());
    copiedBuffer.limit(aBuffer.limit());
    // rewind() starts at index 0, so elements before the source position are copied as well.
    aBuffer.rewind();
    while (aBuffer.position() < aBuffer.limit()) {
      copiedBuffer.put(aBuffer.get());
    }
    return copiedBuffer;    
  }
  
  private static DoubleBuffer cloneDoubleBuffer(DoubleBuffer aBuffer){
    DoubleBuffer copiedBuffer = DoubleBuffer.allocate(aBuffer.capacity());
    copiedBuffer.limit(aBuffer.limit());
    aBuffer.rewind();
    copiedBuffer.put(aBuffer);
    return copiedBuffer;
  }

  private static IntBuffer copyIntBuffer(IntBuffer aBuffer, BufferMemoryPool aBufferMemoryPool) {
    // The pooled allocation returns a zero-capacity buffer for an empty range; the put still
    // succeeds.
    IntBuffer copiedBuffer = aBufferMemoryPool == null ? IntBuffer.allocate(aBuffer.limit() - aBuffer.position()) : aBufferMemoryPool.allocateIntBufferPoolSegment(aBuffer.limit() - aBuffer.position());
    // The copy's position is left after the data, so callers must flip it before reading.
    copiedBuffer.put(aBuffer);
    return copiedBuffer;
  }

  private static FloatBuffer copyFloatBuffer(FloatBuffer aBuffer, BufferMemoryPool aBufferMemoryPool) {
    FloatBuffer copiedBuffer = aBufferMemoryPool == null ? FloatBuffer.allocate(aBuffer.limit() - aBuffer.position()) : aBufferMemoryPool.allocateFloatBufferPoolSegment(aBuffer.limit() - aBuffer.position());
    copiedBuffer.put(aBuffer);
    return copiedBuffer;
  }

  private static DoubleBuffer copyDoubleBuffer(DoubleBuffer aBuffer, BufferMemoryPool aBufferMemoryPool) {
    DoubleBuffer copiedBuffer = aBufferMemoryPool == null ? DoubleBuffer.allocate(aBuffer.limit() - aBuffer.position()) : aBufferMemoryPool.allocateDoubleBufferPoolSegment(aBuffer.limit() - aBuffer.position());
    copiedBuffer.put(aBuffer);
    return copiedBuffer;
  }

  private static Buffer copyByteBuffer(ByteBuffer aBuffer, BufferMemoryPool aBufferMemoryPool) {
    ByteBuffer copiedBuffer = aBufferMemoryPool == null ? ByteBuffer.allocate(aBuffer.limit() - aBuffer.position()) : aBufferMemoryPool.allocateByteBufferPoolSegment(aBuffer.limit() - aBuffer.position());
    copiedBuffer.put(aBuffer);
    return copiedBuffer;
  }

  
  private static IntBuffer cloneIntBuffer(IntBuffer aBuffer){
    IntBuffer copiedBuffer = IntBuffer.allocate(aBuffer.capacity());
    copiedBuffer.limit(aBuffer.limit());
    aBuffer.rewind();
    while (aBuffer.position() < aBuffer.limit()) {
      copiedBuffer.put(aBuffer.get());
    }
    return copiedBuffer;    
  }

  /**
   * Reads the point aIndex, using absolute reads, so the position of the buffer is not changed.
   * @param aIndex The index of the point to be read.
   * @param aBuffer A float or double buffer containing at least aIndex+1 3D points.
   * @param aVector The vector to be set with coordinates from the buffer.
   * Must not be null.
   */
  public static void readPoint( int aIndex, Buffer aBuffer, Vector3d aVector ) {
    if (aBuffer instanceof FloatBuffer) {
      // Points are packed as x, y, z triples, so point 2 starts at index 6.
      aVector.set( ((FloatBuffer) aBuffer).get( 3 * aIndex ), ((FloatBuffer) aBuffer).get( 3 * aIndex + 1 ), ((FloatBuffer) aBuffer).get(3 * aIndex + 2) );
    } else if (aBuffer instanceof DoubleBuffer) {
      aVector.set(((DoubleBuffer) aBuffer).get(3 * aIndex),
                  ((DoubleBuffer) aBuffer).get(3 * aIndex + 1), ((DoubleBuffer) aBuffer).get(3 * aIndex + 2));
    } else {
      throw new IllegalArgumentException( "Unsupported buffer type: " + aBuffer );
    }
  }

  /**
   * Puts the coordinates x y z of the given vector into the given buffer,
   * using 3 calls to {@link DoubleBuffer#put(double)}.
   *
   * @param aBuffer A writable buffer.
   * @param aVector A vector.
   */
  public static void writeVector( DoubleBuffer aBuffer, Vector3d aVector ) {
    aBuffer.put(aVector.x);
    aBuffer.put(aVector.y);
    aBuffer.put(aVector.z);
  }

  /**
   * @param aBuffer Float or double buffer to write to.
   * @param aPoint A point.
   */
  public static void writePoint( Buffer aBuffer, ILcdPoint aPoint ) {
    if (aBuffer instanceof DoubleBuffer) {
      writeDoublePoint((DoubleBuffer) aBuffer, aPoint);
    } else {
      // Any other buffer type fails here with a ClassCastException.
      writeFloatPoint((FloatBuffer) aBuffer, aPoint);
    }
  }

  /**
   * Writes the coordinates of the given point into the buffer,
   * making 3 calls to DoubleBuffer.put().
   * @param aBuffer Must provide 3 more slots to add,
   * ie 3 + buffer.position() &lt;= buffer.limit()
   * @param aPoint The point to write.
   */
  public static void writeDoublePoint( DoubleBuffer aBuffer, ILcdPoint aPoint ) {
    aBuffer.put(aPoint.getX());
    aBuffer.put(aPoint.getY());
    aBuffer.put(aPoint.getZ());
  }

  public static void writeFloatPoint( FloatBuffer aBuffer, ILcdPoint aPoint ) {
    aBuffer.put((float) aPoint.getX());
    aBuffer.put((float) aPoint.getY());
    aBuffer.put((float) aPoint.getZ());
  }

  /**
   * aBufferMemoryPool must not be null, and only the four types with pool slice methods are
   * handled.
   */
  public static Buffer sliceFromPool( Buffer aBuffer, BufferMemoryPool aBufferMemoryPool ) {
    Buffer dataSlice = null;
    if( aBuffer instanceof ByteBuffer ) {
      dataSlice = aBufferMemoryPool.slice( (ByteBuffer) aBuffer );
    } else if( aBuffer instanceof FloatBuffer ) {
      dataSlice = aBufferMemoryPool.slice( (FloatBuffer) aBuffer );
    } else if( aBuffer instanceof DoubleBuffer ) {
      dataSlice = aBufferMemoryPool.slice( (DoubleBuffer) aBuffer );
    } else if( aBuffer instanceof IntBuffer ) {
      dataSlice = aBufferMemoryPool.slice( (IntBuffer) aBuffer );
    } else {
      throw new RuntimeException( "Unknown buffer type: " + aBuffer );
    }
    return dataSlice;
  }

  /**
   * Same dispatch as sliceFromPool but using plain NIO slicing, with no pool involved.
   */
  public static Buffer slice3( Buffer aBuffer ) {
    Buffer dataSlice = null;
    if( aBuffer instanceof ByteBuffer ) {
      dataSlice = ( (ByteBuffer) aBuffer ).slice();
    } else if( aBuffer instanceof FloatBuffer ) {
      dataSlice = ( (FloatBuffer) aBuffer ).slice();
    } else if( aBuffer instanceof DoubleBuffer ) {
      dataSlice = ( (DoubleBuffer) aBuffer ).slice();
    } else if( aBuffer instanceof IntBuffer ) {
      dataSlice = ( (IntBuffer) aBuffer ).slice();
    } else {
      throw new RuntimeException( "Unknown buffer type: " + aBuffer );
    }
    return dataSlice;
  }
  /**
   * Allocates a buffer with the given capacity, of the same type as the argument.
   *
   * @param aBufferMemoryPool pool to allocate the buffer from, or null to allocate a regular buffer
   * @param aData buffer that determines the type of the allocated buffer. If values from this buffer are copied,
   * we recommend using {@link java.nio.Buffer#put(java.nio.Buffer)} instead of using get/put value by value.
   * @param aSize the capacity of the result
   * @return allocated buffer, or null if the type of aData is not supported
   */
  public static Buffer allocateLike( BufferMemoryPool aBufferMemoryPool, Buffer aData, int aSize ) {
    // Stays null for types not listed below, for example ShortBuffer.
    Buffer extractData = null;
    if ( aData instanceof FloatBuffer ) {
      if ( aBufferMemoryPool != null ) {
        extractData = aBufferMemoryPool.allocateFloatBufferPoolSegment( aSize );
      }
      else {
        extractData = FloatBuffer.allocate( aSize );
      }
    }
    else if ( aData instanceof DoubleBuffer ) {
      if ( aBufferMemoryPool != null ) {
        extractData = aBufferMemoryPool.allocateDoubleBufferPoolSegment( aSize );
      }
      else {
        extractData = DoubleBuffer.allocate( aSize );
      }
    }
    else if (aData instanceof IntBuffer) {
      if ( aBufferMemoryPool != null ) {
        extractData = aBufferMemoryPool.allocateIntBufferPoolSegment( aSize );
      }
      else {
        extractData = IntBuffer.allocate( aSize );
      }
    }
    else if ( aData instanceof ByteBuffer ) {
      if ( aBufferMemoryPool != null ) {
        extractData = aBufferMemoryPool.allocateByteBufferPoolSegment( aSize );
      }
      else {
        extractData = ByteBuffer.allocate( aSize );
      }
    }
    return extractData;
  }

  public interface PointWriter {
    void writePoint( Buffer aBuffer, ILcdPoint aPoint);
  }

  private final static class FloatPointWriter implements PointWriter {
    public void writePoint( Buffer aBuffer, ILcdPoint aPoint ) {
      ((FloatBuffer)aBuffer).put( (float) aPoint.getX() );
      ((FloatBuffer)aBuffer).put( (float) aPoint.getY() );
      ((FloatBuffer)aBuffer).put( (float) aPoint.getZ() );
    }
  }

  private final static class DoublePointWriter implements PointWriter {
    public void writePoint( Buffer aBuffer, ILcdPoint aPoint ) {
      ((DoubleBuffer)aBuffer).put( aPoint.getX() );
      ((DoubleBuffer)aBuffer).put( aPoint.getY() );
      ((DoubleBuffer)aBuffer).put( aPoint.getZ() );
    }
  }

  /**
   * A new writer is created on each call; the choice depends only on the buffer's class.
   */
  public static PointWriter createPointWriter( Buffer aBuffer ) {
    if ( aBuffer instanceof DoubleBuffer ) {
      return new DoublePointWriter();
    } else if (aBuffer instanceof FloatBuffer) {
      return new FloatPointWriter();
    }
    throw new RuntimeException("Unknown buffer type: " + aBuffer);
  }

  public static Buffer allocateForType(BufferMemoryPool aMemoryPool, Class aClass, int aSize, boolean aPointsAsDoubles){
    // Colours, bytes and booleans are all stored as bytes, one per element of aSize.
    if ( Color.class.isAssignableFrom(aClass) ||
        Byte.class.equals(aClass) ||
        Boolean.class.equals(aClass)) {
      return aMemoryPool.allocateByteBufferPoolSegment(aSize);
    } else if (ILcdPoint.class.isAssignableFrom(aClass)) {
      // aSize is passed unchanged, so for points it counts coordinates, not points.
      return aPointsAsDoubles ? aMemoryPool.allocateDoubleBufferPoolSegment(aSize): aMemoryPool.allocateFloatBufferPoolSegment(aSize);
    } else if (Float.class.equals(aClass) || Double.class.equals(aClass) || Integer.class.equals(aClass)) {
      // Double and Integer values also get a float buffer here, so they are stored as floats.
      return aMemoryPool.allocateFloatBufferPoolSegment(aSize);
    } else if (Short.class.equals(aClass)) {
      // Short values are stored as floats as well.
      return aMemoryPool.allocateFloatBufferPoolSegment(aSize);
    } else {
      throw new IllegalArgumentException("Unsupported type: " + aClass);
    }
  }
}
