/*
 * Read-only list view of an accessor's vertex positions, sized by its vertex count and filled on
 * demand.
 */
package com.luciad.internal.earth.tile;

import com.luciad.internal.earth.util.MutableVector3d;

import java.util.AbstractList;

import org.hiranabe.vecmath.Vector3d;

class VertexPositionList extends AbstractList {

  // reused for every element that is returned
  private final MutableVector3d vector = new MutableVector3d();
  final VertexBufferAccessor owner;

  VertexPositionList(VertexBufferAccessor owner) {
    super();
    this.owner = owner;
  }

  /**
   * Returns the same shared vector on every call and overwrites it in place, so copy it before the
   * next get to keep a value.
   */
  public Vector3d getVertex(int index) {
    owner.getVertex(index, vector);
    return vector;
  }

  @Override
  public int size() {
    return owner.getVertexCount();
  }

  @Override
  public Object get(int index) {
    return getVertex(index);
  }
}
