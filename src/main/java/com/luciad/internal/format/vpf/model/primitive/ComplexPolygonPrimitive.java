/*
 * A complex polygon built from the given polygons that also carries one int packing the tile id
 * and the primitive id. getTileId and getPrimitiveId unpack that int through PrimitiveIds on each
 * call.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;

/**
 * VPF primitive for complex polygons backed by <code>TLcdComplexPolygon</code>.
 */
class ComplexPolygonPrimitive extends TLcdComplexPolygon implements VpfPrimitive
{
  private int globalId;

  public ComplexPolygonPrimitive(int aTileId, int aPrimitiveId, ILcdPolygon[] aPolygons)
  {
    super(aPolygons);
    // Tile 3 and primitive 5 pack to (3 << 20) | 5 = 3145733.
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
