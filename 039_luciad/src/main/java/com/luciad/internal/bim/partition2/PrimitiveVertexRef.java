/*
 * Points to one vertex of a BimMesh, whose position, normal and texture coordinate share a single
 * index; color is reported as absent with -1.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.format.object3d.VertexReference;

class PrimitiveVertexRef implements VertexReference {

  private final int index;

  PrimitiveVertexRef(int index) {
    this.index = index;
  }

  @Override
  public int getVertexIndex() {
    return index;
  }

  @Override
  public int getNormalIndex() {
    return index;
  }

  @Override
  public int getTexCoordIndex() {
    return index;
  }

  @Override
  public int getColorIndex() {
    //no color support
    return -1;
  }
}
