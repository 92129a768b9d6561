/*
 * Constant-latitude path: retrievePointAtSFCT adds aS times deltaLon to the start longitude and
 * keeps the start latitude, with no longitude normalization. For example, start 170 with delta 20
 * at aS 0.5 gives longitude 180.
 */
package com.luciad.internal.view.gxy;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdParameterizedPath;

public class HorizontalPath implements ILcdParameterizedPath {

  private double startLon;
  private double startLat;
  private double deltaLon;


  /**
   * Leaves every field at zero, so each point is (0, 0) until setParameters is called.
   */
  public HorizontalPath() {

  }

  public HorizontalPath(double aStartLon, double aStartLat, double aDeltaX) {
    setParameters(aStartLon, aStartLat, aDeltaX);
  }

  void setParameters(double aStartLon, double aStartLat, double aDeltaX) {
    startLon = aStartLon;
    startLat = aStartLat;
    deltaLon = aDeltaX;
  }

  @Override
  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    aPointSFCT.move2D(startLon + aS * deltaLon, startLat);
  }
}
