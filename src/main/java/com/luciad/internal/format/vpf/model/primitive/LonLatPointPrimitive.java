/*
 * A geodetic 2D point with double longitude and latitude and a packed tile and primitive id.
 * PrimitiveFactory.createNode makes it for non-indexed two-dimensional node tables.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * VPF primitive for 2D point primitive backed by <code>LonLatPoint</code>.
 */
class LonLatPointPrimitive extends TLcdLonLatPoint implements VpfPrimitive
{
  private int globalId;

  public LonLatPointPrimitive(int aTileId, int aPrimitiveId, double aLongitude, double aLatitude)
  {
    super(aLongitude, aLatitude);
    // Tile ids are masked to 12 bits, so tile 4097 reads back from getTileId as 1.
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
