/*
 * Presents one primitive of an instanced mesh as if its elements were repeated once per instance,
 * wrapping each element in an InstancedIndexMapping that shifts its indices to the matching
 * instance.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.format.object3d.ElementIndices;
import com.luciad.format.object3d.PrimitiveMode;
import com.luciad.format.object3d.Primitive2;
import com.luciad.internal.format.tiled3d.ogc3dtiles.InstancedMesh;

class InstancedPrimitive implements Primitive2 {

  final InstancedMesh tileContent;
  private final int instanceCount;
  private final Primitive2 primitive;

  InstancedPrimitive(InstancedMesh aTileContent, int aInstanceCount, int primitiveIndex) {
    tileContent = aTileContent;
    instanceCount = aInstanceCount;
    primitive = tileContent.getPrimitive(primitiveIndex);
  }

  @Override
  public PrimitiveMode getMode() {
    return primitive.getMode();
  }

  @Override
  public int getElementCount() {
    return instanceCount * primitive.getElementCount();
  }

  @Override
  public ElementIndices getElement(int index) {
    // Elements are grouped by instance: with 6 elements per copy, index 14 gives instance 2 and
    // source element 2.
    int primitiveIndex = index % primitive.getElementCount();
    int instanceIdx = index / primitive.getElementCount();
    return new InstancedIndexMapping(this, instanceIdx, primitive.getElement(primitiveIndex));
  }

}
