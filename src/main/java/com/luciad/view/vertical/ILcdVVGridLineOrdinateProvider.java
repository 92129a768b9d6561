package com.luciad.view.vertical;

import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdAltitudeUnit;

/**
 * Provides the altitude ordinates of the grid lines and sub grid lines of a vertical view.
 */
public interface ILcdVVGridLineOrdinateProvider {

  /**
   * Returns a range that is snapped to the grid step for the given scale and range.
   *
   * @param aScale The scale
   * @param aRange The range that corresponds with the current scale
   * @param aUnit The current altitude unit
   * @return The snapped range
   */
  public ILcdInterval getSnappedRange( double aScale, ILcdInterval aRange, TLcdAltitudeUnit aUnit );

  /**
   * Returns the series of altitude ordinates for the grid lines for a given range and scale.
   *
   * @param aScale The scale
   * @param aRange The range that corresponds with the current scale
   * @param aUnit The current altitude unit
   * @return An array of recommended grid line ordinates.
   */
  public double[] getGridLineOrdinates( double aScale, ILcdInterval aRange, TLcdAltitudeUnit aUnit );

  /**
   * Returns the series of altitude ordinates for the sub grid lines for a given range and scale.
   *
   * @param aScale The scale
   * @param aRange The range that corresponds with the current scale
   * @param aUnit The current altitude unit
   * @return An array of recommended sub grid line ordinates.
   */
  public double[] getSubGridLineOrdinates( double aScale, ILcdInterval aRange, TLcdAltitudeUnit aUnit );
}
