/*
 * Wraps a TLcdXYZPolyline over the given point list with a tile id and a primitive id.
 * PrimitiveIds packs them into one int in the constructor, and getTileId and getPrimitiveId unpack
 * it again.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPolyline;

class PolylinePrimitive extends TLcdXYZPolyline implements VpfPrimitive {

  private int packedId;

  public PolylinePrimitive(int aTileId, int aPrimitiveId, ILcd3DEditablePointList aPointList) {
    super(aPointList);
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
