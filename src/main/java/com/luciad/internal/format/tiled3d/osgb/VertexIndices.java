/*
 * Reports one stored index as the vertex, normal, texture-coordinate and color index of a
 * primitive element. Any attribute whose array the mesh lacks gets -1, so all present attributes
 * share the same index.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.ILcd3DPrimitiveElement;

class VertexIndices implements ILcd3DPrimitiveElement {
  final IndexedPrimitiveSet primitive;
  final int index;

  VertexIndices( IndexedPrimitiveSet set, int index ) {
    this.primitive = set;
    this.index = index;
  }

  @Override
  public int getVertexIndex() {
    return primitive.geometry.vertices != null ? index : -1;
  }

  @Override
  public int getNormalIndex() {
    return primitive.geometry.normals != null ? index : -1;
  }

  @Override
  public int getTexCoordIndex() {
    return primitive.geometry.texCoords != null ? index : -1;
  }

  @Override
  public int getColorIndex() {
    return primitive.geometry.colors != null ? index : -1;
  }
}
