/*
 * Growable point list that allocates a new cartesian XY point for each createAndAddPoint call; an
 * index out of range throws from ArrayList.get.
 */
package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.util.ArrayList;

public class TLinXYDynamicPointList implements ILinPointList {

  private ArrayList points = new ArrayList();

  public ILcd2DEditablePoint createAndAddPoint() {
    ILcd2DEditablePoint point = new TLcdXYPoint();
    points.add(point);
    return point;
  }

  public ILcd2DEditablePoint getPoint(int aIndex) {
    return (ILcd2DEditablePoint) points.get(aIndex);
  }

  public int getPointCount() {
    return points.size();
  }
}
