/*
 * A Cartesian 2D float point with a packed tile and primitive id. PrimitiveFactory.createNode
 * makes it for indexed two-dimensional node tables when the reference is not geodetic.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.shape2D.TLcdXYFloatPoint;

/**
 * VPF primitive for 2D point primitive backed by <code>XYFloatPoint</code>.
 */
class XYFloatPointPrimitive extends TLcdXYFloatPoint implements VpfPrimitive
{
  private int globalId;

  public XYFloatPointPrimitive(int aTileId, int aPrimitiveId, float aX, float aY)
  {
    super(aX, aY);
    // Tile 2 and primitive 7 pack to (2 << 20) | 7 = 2097159.
    globalId = PrimitiveIds.toGlobalId(aTileId, aPrimitiveId);
  }

  @Override
  public int getTileId()
  {
    return PrimitiveIds.tileIdOf(globalId);
  }

  @Override
  public int getPrimitiveId()
  {
    return PrimitiveIds.primitiveIdOf(globalId);
  }

  @Override
  public int getId()
  {
    return globalId;
  }
}
