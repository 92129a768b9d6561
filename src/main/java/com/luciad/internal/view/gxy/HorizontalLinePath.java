package com.luciad.internal.view.gxy;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * Path of constant latitude: s in [0, 1] moves the longitude linearly from startLon to startLon +
 * deltaX. The longitude is not normalized; start 170 with delta 20 at s = 0.5 gives 180.
 */
public class HorizontalLinePath implements ILcdParameterizedPath {
  private double startLon, startLat;
  private double deltaX;

  /**
   * Dummy constructor. Use {@link #setStartAndDeltaX(double, double, double)} to set arguments later on.
   */
  public HorizontalLinePath() {
  }

  /**
   * Creates a new horizontal line path.
   *
   * @param aStartLon the parametric start lon
   * @param aStartLat the parametric start lat
   * @param aDeltaX   the horizontal delta
   */
  public HorizontalLinePath( double aStartLon, double aStartLat, double aDeltaX ) {
    setStartAndDeltaX( aStartLon, aStartLat, aDeltaX );
  }

  /**
   * Package-private setter, so one instance can be reset and reused after the no-argument
   * constructor.
   */
  void setStartAndDeltaX( double aStartLon, double aStartLat, double aDeltaX ) {
    startLon = aStartLon;
    startLat = aStartLat;
    deltaX = aDeltaX;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  //  ILcdParameterizedPath interface                                                      //
  ////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void retrievePointAtSFCT( double aS, ILcd2DEditablePoint aPointSFCT ) {
    aPointSFCT.move2D( startLon + aS * deltaX, startLat );
  }
}
