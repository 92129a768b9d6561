package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.util.ArrayList;

/**
 * This ILinPointList implementation uses a TLcdLonLatPoint list to store point objects. The list of
 * point objects can grow dynamically.
 */
public class TLinLonLatDynamicPointList implements ILinPointList {
  private ArrayList points = new ArrayList();

  @Override
  public ILcd2DEditablePoint createAndAddPoint() {
    // Every created point is a new lon-lat point, so results stored in this list are geodetic
    // coordinates.
    ILcd2DEditablePoint point = new TLcdLonLatPoint();
    points.add(point);
    return point;
  }

  @Override
  public ILcd2DEditablePoint getPoint(int aIndex) {
    return (ILcd2DEditablePoint) (points.get(aIndex));
  }

  @Override
  public int getPointCount() {
    return points.size();
  }

  @Override
  public ILcd2DEditablePoint[] getPointArray() {
    // Builds a new array on each call; the points themselves are shared with the list.
    return (ILcd2DEditablePoint[]) points.toArray(new ILcd2DEditablePoint[points.size()]);
  }

  @Override
  public void clear() {
    points.clear();
  }
}
