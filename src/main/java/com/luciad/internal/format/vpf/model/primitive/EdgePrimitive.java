/*
 * A read-only lon/lat polyline for an edge: its points come straight from a stored point list, and
 * its tile and primitive ids are packed into one int. PrimitiveFactory.createEdge builds it in
 * geodetic references from 2D or 3D, float or double coordinate lists.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.internal.shape.shape3D.ALin3DEditableLinearLonLatPolyline;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * VPF edge primitive backed by <code>ILcdPointList</code>.
 */
class EdgePrimitive extends ALin3DEditableLinearLonLatPolyline implements VpfPrimitive
{
  private int globalId;
  /**
   * Held by reference, so getPoint and getPointCount read the list as it is at the moment of the
   * call.
   */
  private ILcdPointList points;

  public EdgePrimitive(int aTileId, int aPrimitiveId, ILcdPointList aPointList)
  {
    globalId = PrimitiveIds.toGlobalId(aTileId, aPrimitiveId);
    points = aPointList;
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

  public ILcd3DEditablePoint getPoint(int aIndex)
  {
    // Every point in the list must be an ILcd3DEditablePoint, or this cast throws
    // ClassCastException.
    return (ILcd3DEditablePoint) points.getPoint(aIndex);
  }

  public void insert3DPoint(int aIndex, double aX, double aY, double aZ)
  {
    // Inserts and removals are refused, so the point count changes only if the wrapped list
    // changes.
    throw new UnsupportedOperationException();
  }

  public void removePointAt(int aIndex)
  {
    throw new UnsupportedOperationException();
  }

  public void insert2DPoint(int aIndex, double aX, double aY)
  {
    throw new UnsupportedOperationException();
  }

  public int getPointCount()
  {
    return points.getPointCount();
  }
}
