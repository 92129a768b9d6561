package com.luciad.format.s57;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.BasicBounds2D;
import com.luciad.shape.shape2D.EditablePointList2D;
import com.luciad.shape.shape2D.EditablePointListShape2D;

/**
 * This class is an extended point list that always reports a linear interpolation and
 * that calculates its bounds from all of its points.
 */
class EdgePointList extends EditablePointListShape2D {

  /**
   * Create a new edge point list from the specified point list.
   *
   * @param aEditablePointList the point list to wrap
   */
  EdgePointList(EditablePointList2D aEditablePointList) {
    super(aEditablePointList);
  }

  /**
   * Return the interpolation type of the edge.
   *
   * @return the interpolation type of the edge
   */
  public String getInterpolation() {
    // Always linear, whatever the wrapped point list reports.
    return "linear";
  }

  /**
   * Calculate the bounds of this point list, taking all of its points into account.
   */
  protected void calculateBounds() {
    // Set the value so that the first call of min and max will change it. An empty shape
    //will contain these values
    double xMin = Double.MAX_VALUE;
    double yMin = Double.MAX_VALUE;
    double xMax = -Double.MAX_VALUE;
    double yMax = -Double.MAX_VALUE;

    ILcdPointList pointList = get2DEditablePointList();
    int lNumberOfPoles = pointList.getPointCount();
    // The loop runs over the wrapped list, not over this shape.
    for (int i = 0; i < lNumberOfPoles; i++) {
      // Use the x value to update the range in that direction
      double x = pointList.getX(i);
      xMin = Math.min(xMin, x);
      xMax = Math.max(xMax, x);
      // Use the y value to update the range in that direction
      double y = pointList.getY(i);
      yMin = Math.min(yMin, y);
      yMax = Math.max(yMax, y);
    }
    if (lNumberOfPoles > 0) {
      // Work on a clone of the bounds of the first point, so the point's own bounds stay untouched
      fBounds = getPoint(0).getBounds().cloneAs2DEditableBounds();
      // A small relative margin is added around the points.
      double lMargin = 0.00000001;
      // Moves first, then shifts by the margin, so the points end up centred in the enlarged box.
      fBounds.move2D(xMin, yMin);
      fBounds.translate2D(-lMargin * (xMax - xMin), -lMargin * (yMax - yMin));
      fBounds.setWidth((xMax - xMin) * (1.0d + 2.0d * lMargin));
      fBounds.setHeight((yMax - yMin) * (1.0d + 2.0d * lMargin));
    } else {
      // No points: bounds built from the initial values
      fBounds = new BasicBounds2D(xMin, yMin, xMax - xMin, yMax - yMin);
    }
  }
}
