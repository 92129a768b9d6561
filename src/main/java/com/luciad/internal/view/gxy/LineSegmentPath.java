/*
 * Interpolates linearly between two points captured by initializePath; s values of 0 and 1 give
 * the stored endpoints, and values between them give points along the segment.
 */
package com.luciad.internal.view.gxy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * Path representing a line segment.
 */
public class LineSegmentPath implements ILcdParameterizedPath {

  private double startX;
  private double startY;
  private double endX;
  private double endY;
  private double deltaX;
  private double deltaY;

  public LineSegmentPath() {
  }

  public LineSegmentPath(ILcdPoint aP1, ILcdPoint aP2) {
    initializePath(aP1, aP2);
  }

  /**
   * Initializes this path.
   */
  public void initializePath(ILcdPoint aP1, ILcdPoint aP2) {
    startX = aP1.getX();
    startY = aP1.getY();
    endX = aP2.getX();
    endY = aP2.getY();
    deltaX = endX - startX;
    deltaY = endY - startY;
  }

  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    // s values of 0 and 1 return the stored endpoints directly rather than through start plus s
    // times delta. For example, s 0.25 from (0,0) to (4,8) gives (1,2).
    if (aS == 0.0) {
      aPointSFCT.move2D(startX, startY);
    } else if (aS == 1.0) {
      aPointSFCT.move2D(endX, endY);
    } else {
      aPointSFCT.move2D(startX + aS * deltaX, startY + aS * deltaY);
    }
  }

}
