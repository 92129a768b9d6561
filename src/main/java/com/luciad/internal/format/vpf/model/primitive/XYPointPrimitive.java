/*
 * A Cartesian 2D double point with a packed tile and primitive id. PrimitiveFactory.createNode
 * makes it for non-indexed two-dimensional node tables when the reference is not geodetic.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * VPF primitive for 2D point primitive backed by <code>XYPoint</code>.
 */
class XYPointPrimitive extends TLcdXYPoint implements VpfPrimitive
{
  private int globalId;

  public XYPointPrimitive(int aTileId, int aPrimitiveId, double aX, double aY)
  {
    super(aX, aY);
    // getPrimitiveId keeps only the low 20 bits, so it returns aPrimitiveId unchanged only when
    // that value is between 0 and 1048575.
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
