/*
 * Holds the triangle list of a BIM mesh as a flat growable int array in which each three
 * consecutive entries form one triangle, and exposes them as vertex references.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.format.object3d.MeshPrimitive;
import com.luciad.view.lightspeed.vertex.PrimitiveType;
import com.luciad.format.object3d.VertexReference;
import com.luciad.util.collection.IntArrayList;
import com.luciad.util.collection.IntList;

class IndexedPrimitive implements MeshPrimitive {

  final IntList indices;

  public IndexedPrimitive() {
    indices = new IntArrayList();
  }

  public void addIndex(int index) {
    indices.addInt(index);
  }

  @Override
  public PrimitiveType getPrimitiveType() {
    return PrimitiveType.TRIANGLES;
  }

  @Override
  public int getIndexCount() {
    return indices.size();
  }

  @Override
  public VertexReference getIndex(int index) {
    // Each call allocates a new reference over the same stored index.
    return new PrimitiveVertexRef(indices.getInt(index));
  }
}
