/*
 * Presents one pair of primitive type and index array from a MeshBuilder as a primitive of its
 * MeshGeometry, and creates a VertexIndices element on each request.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.util.TLcdPair;

/*
  A primitive set of a MeshGeometry: a primitive type with the indices of its vertices.
 */
class IndexedPrimitiveSet implements ILcd3DPrimitive {

  final MeshGeometry geometry;
  /**
   * The key must be a TLcd3DPrimitiveType and the value a long[], or the casts below throw
   * ClassCastException.
   */
  final TLcdPair entry;

  IndexedPrimitiveSet( MeshGeometry geom, TLcdPair aPrimitiveEntry ) {
    geometry = geom;
    entry = aPrimitiveEntry;
  }

  @Override
  public TLcd3DPrimitiveType getPrimitiveType() {
    return (TLcd3DPrimitiveType) entry.getKey();
  }

  @Override
  public int getElementCount() {
    return ( (long[]) entry.getValue() ).length;
  }

  @Override
  public ILcd3DPrimitiveElement getElement( int aIndex ) {
    // Each long index is narrowed to int. A new element is built on every call; nothing is cached.
    int index = (int) ( (long[]) entry.getValue() )[ aIndex ];
    return new VertexIndices( this, index );
  }
}
