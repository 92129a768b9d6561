/*
 * A geodetic 2D point with float longitude and latitude and a packed tile and primitive id.
 * PrimitiveFactory.createNode makes it for indexed two-dimensional node tables.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;

/**
 * VPF primitive for 2D point primitive backed by <code>LonLatFloatPoint</code>.
 */
class LonLatFloatPointPrimitive extends TLcdLonLatFloatPoint implements VpfPrimitive
{
  private int globalId;

  public LonLatFloatPointPrimitive(int aTileId, int aPrimitiveId, float aLongitude, float aLatitude)
  {
    super(aLongitude, aLatitude);
    // Tile 1 and primitive 0 pack to 1 << 20 = 1048576.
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
