/*
 * Gathers 3D copies of visited points into a list, which reset empties so one collector can serve
 * many scans.
 */
package com.luciad.earth.scanning;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.PointVisitor;

import java.util.List;
import java.util.Vector;

class PointCollector implements PointVisitor {

  private final Vector<ILcdPoint> points;

  public PointCollector() {
    points = new Vector<ILcdPoint>();
  }

  @Override
  public boolean visitPoint(ILcdPoint aTouchedCoordinate) {
    // A copy keeps later changes to the visited point out of the list.
    points.add(aTouchedCoordinate.cloneAs3DEditablePoint());
    return true;
  }

  public List<ILcdPoint> getPoints() {
    return points;
  }

  public void reset() {
    points.clear();
  }
}
