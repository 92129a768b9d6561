/*
 * Base for non-interleaved indexed vertex arrays, where each attribute has its own buffer.
 * Attributes and buffers are kept as pairs in one list, so an attribute's position in that list is
 * its index for getVertexAttribute and getData. Subclasses supply the element arrays, locking and
 * size, and may check a buffer before passing it to setVertexAttribute here.
 */
package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;
import java.util.ArrayList;

public abstract class ALinNonInterleavedIndexedVertexArray implements ILinNonInterleavedIndexedVertexArray {

  /**
   * Immutable pair of an attribute and its buffer; a new pair replaces the old one instead of the
   * buffer being changed in place.
   */
  static class VertexAttributeData {
    private final ILspVertexAttribute attribute;
    private final Buffer data;

    VertexAttributeData( ILspVertexAttribute aAttribute, Buffer aData ) {
      attribute = aAttribute;
      data = aData;
    }

    public ILspVertexAttribute getAttribute() {
      return attribute;
    }

    public Buffer getData() {
      return data;
    }
  }

  /**
   * Insertion order defines attribute indices, and at most one entry per attribute exists when it
   * is filled only through setVertexAttribute.
   */
  private final ArrayList<VertexAttributeData> entries = new ArrayList<VertexAttributeData>();

  protected ALinNonInterleavedIndexedVertexArray() {
  }

  /**
   * Finds an existing entry by equals and replaces it in place, so its index stays the same;
   * otherwise the pair is appended and gets the next index. A linear scan is used, so each call
   * costs time in proportion to the attribute count.
   */
  public void setVertexAttribute( ILspVertexAttribute aVertexAttribute, Buffer aBuffer ) {
    int size = entries.size();
    for ( int i = 0; i < size; i++ ) {
      VertexAttributeData data = entries.get( i );
      if ( data.getAttribute().equals( aVertexAttribute ) ) {
        entries.set( i, new VertexAttributeData( aVertexAttribute, aBuffer ) );
        return;
      }
    }
    entries.add( new VertexAttributeData( aVertexAttribute, aBuffer ) );
  }

  @Override
  public int getVertexAttributeCount() {
    return entries.size();
  }

  @Override
  public ILspVertexAttribute getVertexAttribute( int aVertexAttributeIndex ) {
    return entries.get( aVertexAttributeIndex ).getAttribute();
  }

  @Override
  public boolean hasVertexAttribute( ILspVertexAttribute aVertexAttribute ) {
    for ( int i = 0; i < entries.size(); i++ ) {
      VertexAttributeData data = entries.get( i );
      if ( data.getAttribute().equals( aVertexAttribute ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Buffer getData( int aVertexAttributeIndex ) {
    return entries.get( aVertexAttributeIndex ).getData();
  }

  /**
   * Returns null when no stored attribute equals the argument, which subclasses use to fall back
   * to another source.
   */
  @Override
  public Buffer getData( ILspVertexAttribute aVertexAttribute ) {
    for ( int i = 0; i < entries.size(); i++ ) {
      VertexAttributeData data = entries.get( i );
      if ( data.getAttribute().equals( aVertexAttribute ) ) {
        return data.getData();
      }
    }
    return null;
  }

}
