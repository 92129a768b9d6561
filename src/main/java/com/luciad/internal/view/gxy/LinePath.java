/*
 * Straight path in the plane between two points. initializePath stores both ends and their
 * differences, and retrievePointAtSFCT interpolates x and y linearly in aS.
 */
package com.luciad.internal.view.gxy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdParameterizedPath;

public class LinePath implements ILcdParameterizedPath {

  private double startX;
  private double startY;
  private double endX;
  private double endY;
  private double deltaX;
  private double deltaY;


  public LinePath() {
  }

  public LinePath(ILcdPoint aP1, ILcdPoint aP2) {
    initializePath(aP1, aP2);
  }

  public void initializePath(ILcdPoint aP1, ILcdPoint aP2) {
    startX = aP1.getX();
    startY = aP1.getY();
    endX = aP2.getX();
    endY = aP2.getY();
    deltaX = endX - startX;
    deltaY = endY - startY;
  }

  @Override
  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    // The stored ends are returned at 0 and 1 because start plus delta can differ from the end in
    // the last bit.
    if (aS == 0) {
      aPointSFCT.move2D(startX, startY);
    } else if (aS == 1) {
      aPointSFCT.move2D(endX, endY);
    } else {
      // For example, (0, 0) to (10, 4) at aS 0.25 gives (2.5, 1); values outside 0 to 1
      // extrapolate beyond the ends.
      aPointSFCT.move2D(startX + aS * deltaX, startY + aS * deltaY);
    }
  }
}
