package com.luciad.internal.lucy.addons.map;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Represents an overview polygon, a polygon that is a rectangle on
 * the active view and projected onto the overview map.
 * <p/>
 * The polygon supports the ILcdPolygon interface, but also supports
 * getting the boundsVertices, a list of points that are the corner
 * points of the original boundsrectangle.
 */
public class OverviewPolygon implements ILcdPolygon, Cloneable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(OverviewPolygon.class.getName());

  /**
   * The polygon outlining the projected bounds rectangle.
   */
  private ILcdPolygon boundsPolygon;

  /**
   * The corner points of the bounds rectangle.
   */
  private ILcdPointList boundsVertices;

  public OverviewPolygon(ILcd2DEditablePointList aBoundsPolygon, ILcd2DEditablePointList aBoundsVertices) {
    // The outline is always wrapped as a lon-lat polygon, whatever reference the points came from.
    boundsPolygon = new TLcdLonLatPolygon(aBoundsPolygon);
    // The vertex list is stored as given, without a copy. It may hold fewer than four corners if
    // some of them could not be converted.
    boundsVertices = aBoundsVertices;
  }

  public ILcdPointList getBoundsVertices() {
    return boundsVertices;
  }

  @Override
  public int getOrientation() {
    return boundsPolygon.getOrientation();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return boundsPolygon.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aILcdPoint) {
    return boundsPolygon.contains2D(aILcdPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return boundsPolygon.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aILcdPoint) {
    return boundsPolygon.contains3D(aILcdPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return boundsPolygon.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return boundsPolygon.getBounds();
  }

  @Override
  public int getPointCount() {
    return boundsPolygon.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aMode) throws IndexOutOfBoundsException {
    // Despite its name, aMode is the point index, passed straight to the wrapped polygon.
    return boundsPolygon.getPoint(aMode);
  }

  @Override
  public Object clone() {
    try {
      // A shallow copy: the clone shares the same wrapped polygon and vertex list.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Exception", e);
      }
      // Since the class is Cloneable this branch is not expected to run; if it does, callers get
      // null.
      return null;
    }
  }
}
