/*
 * A Cartesian 2D polyline over the given point list with a packed tile and primitive id.
 * PrimitiveFactory.createEdge uses it for two-dimensional edge tables when the reference is not
 * geodetic.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPolyline;

/**
 * VPF primitive for 2D lineal primitive backed by <code>ILcd2DEditablePointList</code>.
 */
class XYPolylinePrimitive extends TLcdXYPolyline implements VpfPrimitive
{
  private int globalId;

  public XYPolylinePrimitive(int aTileId, int aPrimitiveId, ILcd2DEditablePointList aPointList)
  {
    super(aPointList);
    // Ids pack as (tile << 20) | primitive, with the tile id cut to 12 bits and the primitive id
    // cut to 20.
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
