/*
 * Wraps a TLcdXYZFloatPoint with a tile id and a primitive id. PrimitiveIds packs the two into one
 * int when the point is built, and the getters unpack it on every call.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.shape3D.TLcdXYZFloatPoint;

class FloatPointPrimitive extends TLcdXYZFloatPoint implements VpfPrimitive {
  private int packedId;

  public FloatPointPrimitive(int aTileId, int aPrimitiveId, double aX, double aY, double aZ) {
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
