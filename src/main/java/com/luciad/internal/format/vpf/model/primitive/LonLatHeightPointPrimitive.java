/*
 * A geodetic point with longitude, latitude and height and a packed tile and primitive id.
 * PrimitiveFactory uses it for three-dimensional node tables, whether indexed or not.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

/**
 * VPF primitive for 3D point primitive backed by <code>LonLatHeightPoint</code>.
 */
class LonLatHeightPointPrimitive extends TLcdLonLatHeightPoint implements VpfPrimitive
{
  private int globalId;

  public LonLatHeightPointPrimitive(int aTileId, int aPrimitiveId, double aLongitude, double aLatitude, double aHeight)
  {
    super(aLongitude, aLatitude, aHeight);
    // The primitive id is masked to 20 bits, so primitive 1048577 in tile 0 is stored as 1.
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
