/*
 * A read-only lon/lat polygon whose points are read from a stored 2D editable point list.
 * PrimitiveFactory.buildFacePolygons wraps each geodetic face ring in one.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.shape3D.ALin3DEditableLinearLonLatPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Read-only polygon backed by <code>ILcd2DEditablePointList</code>.
 */
class PointListPolygon extends ALin3DEditableLinearLonLatPolygon
{
  private ILcd2DEditablePointList points;

  public PointListPolygon(ILcd2DEditablePointList aPointList)
  {
    points = aPointList;
  }

  public PointListPolygon(ILcdEllipsoid aEllipsoid, ILcd2DEditablePointList aPointList)
  {
    // Same as the one-argument form, except that the ellipsoid is handed to the superclass
    // constructor.
    super(aEllipsoid);
    points = aPointList;
  }

  public ILcd3DEditablePoint getPoint(int aIndex)
  {
    // The list's points must be ILcd3DEditablePoint instances, or this cast throws
    // ClassCastException.
    return (ILcd3DEditablePoint) points.getPoint(aIndex);
  }

  public void insert3DPoint(int aIndex, double aX, double aY, double aZ)
  {
    // Every insert or removal throws UnsupportedOperationException, which keeps the polygon tied
    // to the list.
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
