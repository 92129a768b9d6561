package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.Primitive2;
import com.luciad.format.object3d.PrimitiveType;
import com.luciad.format.object3d.VertexIndex;
import com.luciad.util.Pair;

/*
  A primitive set of a MeshGeometry: a primitive type with the indices of its vertices.
 */
class IndexedPrimitiveSet implements Primitive2 {

  /**
   * Key is the PrimitiveType and value is the long[] of indices, as paired by
   * MeshBuilder.addPrimitiveSet.
   */
  final MeshGeometry geometry;
  final Pair entry;

  IndexedPrimitiveSet( MeshGeometry geom, Pair aPrimitiveEntry ) {
    geometry = geom;
    entry = aPrimitiveEntry;
  }

  @Override
  public PrimitiveType getPrimitiveType() {
    return (PrimitiveType) entry.getKey();
  }

  @Override
  public int getIndexCount() {
    return (int) ( (long[]) entry.getValue() ).length;
  }

  @Override
  public VertexIndex getIndex( int aIndex ) {
    // The long index is narrowed to int. The same number then addresses every attribute array.
    int index = (int) ( (long[]) entry.getValue() )[ aIndex ];
    return new VertexIndices( this, index );
  }
}
