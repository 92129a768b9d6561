/*
 * Holds a growable list of vertex indices for one primitive type and serves them through the
 * ALsp3DPrimitive element accessors. It can start empty or start as a copy of every element of
 * another primitive. Indices can then be appended, added in bulk or overwritten.
 */
package com.luciad.view.lightspeed.geometry;

import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.util.collections.IntList;

import java.util.Collection;

/**
 * IndexSource that lists indices explicitly.
 *
 */
public class IndexList extends ALsp3DPrimitive {
  private final TLcd3DPrimitiveType type;
  private IntList indices = new IntList(10);

  /**
   * Reads the source's count once and copies each element in order, so later changes to the source
   * are not seen here.
   */
  public IndexList(ALsp3DPrimitive primitve) {
    this.type = primitve.getPrimitiveType();
    int indexCount = primitve.getElementCount();
    for (int i = 0; i < indexCount; i++) {
      addIndex(primitve.getElement(i));
    }
  }

  public IndexList(TLcd3DPrimitiveType type) {
    this.type = type;
  }

  @Override
  public TLcd3DPrimitiveType getPrimitiveType() {
    return type;
  }

  @Override
  public int getElementCount() {
    return indices.size();
  }

  @Override
  public int getElement(int idx) {
    return indices.get(idx);
  }

  public void addIndex(int index) {
    indices.add(index);
  }

  public void addAllIndices(Collection<Integer> source) {
    indices.addAll(source);
  }

  public void setIndexAt(int idx, int index) {
    indices.set(idx, index);
  }
}
