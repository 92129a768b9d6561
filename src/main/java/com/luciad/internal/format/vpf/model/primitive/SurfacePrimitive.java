/*
 * A face primitive: a complex polygon with a packed tile and primitive id that also presents its
 * polygons as one exterior ring and a list of interior rings. PrimitiveFactory.createFace builds
 * it from buildFacePolygons, which puts the polygon of orientation 0 at index 0 when there is one.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.TLcdComplexPolygon;

import java.util.AbstractList;
import java.util.List;

/**
 * VPF primitive for surfaces.
 */
class SurfacePrimitive extends TLcdComplexPolygon implements VpfPrimitive, ILcdSurface
{
  private int globalId;

  public SurfacePrimitive(int aTileId, int aPrimitiveId, ILcdPolygon[] aPolygons)
  {
    super(aPolygons);
    globalId = PrimitiveIds.toGlobalId(aTileId, aPrimitiveId);
  }

  public ILcdRing getExteriorRing()
  {
    // Polygon 0 is taken as the exterior; it must be an ILcdRing, or the cast throws
    // ClassCastException.
    return (ILcdRing) getPolygon(0);
  }

  public List<ILcdRing> getInteriorRings()
  {

    // This is a view, not a copy: interior ring i is polygon i + 1, so with three polygons size is
    // 2 and get(0) returns polygon 1.
    return new AbstractList<ILcdRing>()
    {
      public ILcdRing getInteriorRing(int index)
      {
        return (ILcdRing) getPolygon(index + 1);
      }

      public int size()
      {
        return getPolygonCount() - 1;
      }

      @Override
      public ILcdRing get(int index)
      {
        return getInteriorRing(index);
      }
    };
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
