/*
 * Indexed vertex array with one buffer per attribute, which derives its vertex count from the
 * first attribute buffer set and then requires every later buffer to match that count. Element
 * arrays are fixed at construction; attribute storage and lookup come from the base class, which
 * this class reaches only after its own check passes. Locking uses an own reentrant lock.
 */
package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.internal.view.lightspeed.util.buffer.BufferUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implementation of a non interleaved indexed vertex array
 */
public class TLinNonInterleavedIndexedVertexArray extends ALinNonInterleavedIndexedVertexArray {

  private final Lock lock = new ReentrantLock();
  private final ILcdPoint coordinateOrigin;
  private final ArrayList<ILspElementArray> elementArrays = new ArrayList<ILspElementArray>();
  /**
   * -1 means no attribute buffer has been set yet; getSize reports 0 then.
   */
  private int vertexCount = -1;

  public TLinNonInterleavedIndexedVertexArray( ILcdPoint aCoordinateOrigin,
                                               ILspElementArray... aElementArray ) {
    coordinateOrigin = aCoordinateOrigin;
    // Copies the varargs into an own list; passing none gives zero element arrays.
    elementArrays.addAll( Arrays.asList( aElementArray ) );
  }

  @Override
  public int getElementArrayCount() {
    return elementArrays.size();
  }

  @Override
  public int getSize() {
    return vertexCount < 0 ? 0 : vertexCount;
  }

  @Override
  public void setVertexAttribute( ILspVertexAttribute aVertexAttribute, Buffer aBuffer ) {

    // Works in bytes, so buffers of any element type are compared on the same basis.
    int byteLimit = BufferUtils.limitInBytes( aBuffer );
    // Bytes divided by bytes per vertex; for example a FLOAT attribute with 3 components and a
    // 1200-byte limit gives 1200 / (4 * 3) = 100 vertices. Integer division drops any trailing
    // partial vertex.
    int vertexCount = byteLimit / ( sizeOf( aVertexAttribute.getType() ) * aVertexAttribute.getComponentCount() );

    // The first buffer fixes the count; a mismatch later throws before any state changes, so the
    // stored count and entries stay as they were. Replacing an existing attribute is checked the
    // same way.
    if ( ( this.vertexCount != -1 ) && ( vertexCount != this.vertexCount ) ) {
      throw new IllegalArgumentException(
          aVertexAttribute + " : Wrong number of vertices: " + vertexCount + ", should be: " + this.vertexCount
      );
    }
    this.vertexCount = vertexCount;
    super.setVertexAttribute( aVertexAttribute, aBuffer );
  }

  @Override
  public ILspElementArray getElementArray( int aElementArrayIndex ) {
    return elementArrays.get( aElementArrayIndex );
  }

  @Override
  public void lock() {
    lock.lock();
  }

  @Override
  public void unlock() {
    lock.unlock();
  }

  @Override
  public ILcdPoint getCoordinateOrigin() {
    return coordinateOrigin;
  }

  /**
   * Bytes per component; INT and FLOAT share 4, and any type not listed throws.
   */
  private int sizeOf( ILspVertexAttribute.AttributeType aAttributeType ) {
    switch ( aAttributeType ) {
    case BYTE:
      return 1;
    case SHORT:
      return 2;
    case INT:
    case FLOAT:
      return 4;
    case DOUBLE:
      return 8;
    default:
      throw new IllegalArgumentException( "Unsupported attribute type: " + aAttributeType );
    }
  }
}
