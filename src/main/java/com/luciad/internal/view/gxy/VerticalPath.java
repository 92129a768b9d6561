/*
 * Constant-longitude path: retrievePointAtSFCT keeps the start longitude and adds aS times
 * deltaLat to the start latitude without clamping. For example, start 80 with delta 20 at aS 1
 * gives latitude 100.
 */
package com.luciad.internal.view.gxy;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdParameterizedPath;

public class VerticalPath implements ILcdParameterizedPath {
  private double startLon;
  private double startLat;
  private double deltaLat;

  /**
   * All fields stay zero, so each point is (0, 0) until setParameters is called.
   */
  public VerticalPath() {

  }

  public VerticalPath(double aStartLon, double aStartLat, double aDeltaY) {
    setParameters(aStartLon, aStartLat, aDeltaY);
  }

  void setParameters(double aStartLon, double aStartLat, double aDeltaY) {
    startLon = aStartLon;
    startLat = aStartLat;
    deltaLat = aDeltaY;
  }

  @Override
  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    aPointSFCT.move2D(startLon, (startLat + aS * deltaLat));
  }
}
