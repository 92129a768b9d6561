/*
 * Extends an existing non-interleaved indexed array with extra attribute buffers without changing
 * it. Size, element arrays, coordinate origin and the lock come from the wrapped array, while
 * added buffers are stored through the base class. Indexed lookups list the wrapped attributes
 * first and the added ones after them, whereas lookup by attribute checks the added buffers first.
 */
package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;

public class TLinNonInterleavedIndexedVertexArrayWrapper extends ALinNonInterleavedIndexedVertexArray {

  /**
   * Never written to; the added attributes live only in this wrapper.
   */
  private final ILinNonInterleavedIndexedVertexArray wrappedArray;

  public TLinNonInterleavedIndexedVertexArrayWrapper( ILinNonInterleavedIndexedVertexArray aWrappedArray ) {
    super();
    wrappedArray = aWrappedArray;
  }

  @Override
  public int getSize() {
    return wrappedArray.getSize();
  }

  @Override
  public int getElementArrayCount() {
    return wrappedArray.getElementArrayCount();
  }

  @Override
  public ILspElementArray getElementArray( int aElementArrayIndex ) {
    return wrappedArray.getElementArray( aElementArrayIndex );
  }

  @Override
  public void setVertexAttribute( ILspVertexAttribute aVertexAttribute, Buffer aBuffer ) {
    // Counts buffer elements per component, not bytes, using capacity rather than limit; for
    // example a capacity of 300 with 3 components gives 100, which must equal the wrapped array's
    // size.
    int vertexCount = aBuffer.capacity() / aVertexAttribute.getComponentCount();
    if ( ( vertexCount != getSize() ) ) {
      throw new IllegalArgumentException(
          "Wrong number of vertices: " + vertexCount + ", should be: " + getSize()
      );
    }
    super.setVertexAttribute( aVertexAttribute, aBuffer );
  }

  @Override
  public boolean hasVertexAttribute( ILspVertexAttribute aVertexAttribute ) {
    // True if either the wrapped array or the added entries hold the attribute.
    return wrappedArray.hasVertexAttribute( aVertexAttribute ) || super.hasVertexAttribute( aVertexAttribute );
  }

  @Override
  public int getVertexAttributeCount() {
    // Wrapped attributes take indices 0 to count-1, and added ones follow them.
    return super.getVertexAttributeCount() + wrappedArray.getVertexAttributeCount();
  }

  @Override
  public ILspVertexAttribute getVertexAttribute( int aVertexAttributeIndex ) {
    // For example, with 2 wrapped attributes, index 2 maps to the first added attribute, index 0
    // of the base list.
    int count = wrappedArray.getVertexAttributeCount();
    if ( aVertexAttributeIndex < count ) {
      return wrappedArray.getVertexAttribute( aVertexAttributeIndex );
    } else {
      return super.getVertexAttribute( aVertexAttributeIndex - count );
    }
  }

  @Override
  public void lock() {
    wrappedArray.lock();
  }

  @Override
  public void unlock() {
    wrappedArray.unlock();
  }

  @Override
  public Buffer getData( int aVertexAttributeIndex ) {
    int count = wrappedArray.getVertexAttributeCount();
    if ( aVertexAttributeIndex < count ) {
      return wrappedArray.getData( aVertexAttributeIndex );
    } else {
      return super.getData( aVertexAttributeIndex - count );
    }
  }

  @Override
  public Buffer getData( ILspVertexAttribute aVertexAttribute ) {
    // An added buffer for the same attribute is found first, so it takes precedence over the
    // wrapped array's buffer.
    Buffer result = super.getData( aVertexAttribute );
    if ( result == null ) {
      return wrappedArray.getData( aVertexAttribute );
    }
    return result;
  }

  @Override
  public ILcdPoint getCoordinateOrigin() {
    return wrappedArray.getCoordinateOrigin();
  }
}
