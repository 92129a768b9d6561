package com.luciad.view.lightspeed.geometry;

import com.luciad.format.object3d.GeometryType;
import com.luciad.util.collections.IntList;

import java.util.Collection;

/**
 * IndexSource that lists indices explicitly.
 *
 */
public class IndexList extends Primitive {
  private final GeometryType type;
  private IntList indices = new IntList(10);

  /**
   * Takes a snapshot of the given primitive's indices, so later changes to that primitive are not
   * reflected.
   */
  public IndexList(Primitive primitve) {
    this.type = primitve.getGeometryType();
    int indexCount = primitve.getIndexCount();
    for (int i = 0; i < indexCount; i++) {
      addIndex(primitve.getIndex(i));
    }
  }

  /**
   * Starts empty; indices are added with addIndex or addAllIndices.
   */
  public IndexList(GeometryType type) {
    this.type = type;
  }

  @Override
  public GeometryType getGeometryType() {
    return type;
  }

  @Override
  public int getIndexCount() {
    return indices.size();
  }

  @Override
  public int getIndex(int idx) {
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
