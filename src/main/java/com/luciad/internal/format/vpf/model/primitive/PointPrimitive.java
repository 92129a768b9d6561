/*
 * Wraps a TLcdXYZPoint with a tile id and a primitive id packed into one int when built. getId
 * returns the packed value and the other two getters unpack it through PrimitiveIds.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.shape3D.TLcdXYZPoint;

class PointPrimitive extends TLcdXYZPoint implements VpfPrimitive {
  private int packedId;

  public PointPrimitive(int aTileId, int aPrimitiveId, double aX, double aY, double aZ) {
    super(aX, aY, aZ);
    packedId = PrimitiveIds.toGlobalId(aTileId, aPrimitiveId);
  }

  @Override
  public int getTileId() {
    return PrimitiveIds.tileIdOf(packedId);
  }

  @Override
  public int getPrimitiveId() {
    return PrimitiveIds.primitiveIdOf(packedId);
  }

  @Override
  public int getId() {
    return packedId;
  }
}
