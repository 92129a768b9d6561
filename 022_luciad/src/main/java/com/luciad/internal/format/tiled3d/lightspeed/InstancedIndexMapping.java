/*
 * Remaps one element's attribute indices from a single mesh copy into the index space of the
 * instanced geometry. Instance i's attributes occupy the i-th block of each attribute count, and
 * the counts are taken from the owning primitive's tile content.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.format.object3d.ElementIndices;

class InstancedIndexMapping implements ElementIndices {

  private final ElementIndices sourceIndices;
  private final int instanceIndex;
  final InstancedPrimitive owner;

  InstancedIndexMapping(InstancedPrimitive aPrimitive, int aInstanceIndex, ElementIndices aSourceIndices) {
    owner = aPrimitive;
    sourceIndices = aSourceIndices;
    instanceIndex = aInstanceIndex;
  }

  @Override
  public int getVertexIndex() {
    // An index of -1 stays -1; any other index gets the block offset added. For example, instance
    // 2 with 100 vertices per copy turns source vertex 7 into 207.
    return sourceIndices.getVertexIndex() == -1 ? -1 : instanceIndex * owner.tileContent.getVertexCount() + sourceIndices.getVertexIndex();
  }

  @Override
  public int getNormalIndex() {
    return sourceIndices.getNormalIndex() == -1 ? -1 : instanceIndex * owner.tileContent.getNormalCount() + sourceIndices.getNormalIndex();
  }

  @Override
  public int getTextureCoordinateIndex() {
    return sourceIndices.getTextureCoordinateIndex() == -1 ? -1 : instanceIndex * owner.tileContent.getTextureCoordinateCount() + sourceIndices.getTextureCoordinateIndex();
  }

  @Override
  public int getColorIndex() {
    return sourceIndices.getColorIndex() == -1 ? -1 : instanceIndex * owner.tileContent.getColorCount() + sourceIndices.getColorIndex();
  }

}
