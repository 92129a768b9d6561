package com.luciad.internal.view.gxy;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * Path of constant longitude: s in [0, 1] moves the latitude linearly from startLat to startLat +
 * deltaY. The latitude is not clamped to the valid range.
 */
public class VerticalLinePath implements ILcdParameterizedPath {
  private double startLon, startLat;
  private double deltaY;

  /**
   * Dummy constructor. Use {@link #setStartAndDeltaY(double, double, double)} to set arguments later on.
   */
  public VerticalLinePath() {
  }

  /**
   * Creates a new vertical line path.
   *
   * @param aStartLon the parametric start lon
   * @param aStartLat the parametric start lat
   * @param aDeltaY   the vertical delta
   */
  public VerticalLinePath( double aStartLon, double aStartLat, double aDeltaY ) {
    setStartAndDeltaY( aStartLon, aStartLat, aDeltaY );
  }

  /**
   * Package-private setter, so one instance can be reset and reused after the no-argument
   * constructor.
   */
  void setStartAndDeltaY( double aStartLon, double aStartLat, double aDeltaY ) {
    startLon = aStartLon;
    startLat = aStartLat;
    deltaY = aDeltaY;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  //  ILcdParameterizedPath interface                                                      //
  ////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void retrievePointAtSFCT( double aS, ILcd2DEditablePoint aPointSFCT ) {
    aPointSFCT.move2D( startLon, startLat + aS * deltaY );
  }
}
