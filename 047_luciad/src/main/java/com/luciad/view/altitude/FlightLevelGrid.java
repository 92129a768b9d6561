/*
 * Computes snapped ranges and grid-line ordinates for an altitude axis by delegating every
 * calculation to one shared calculator that always works in flight levels. Flight-level requests
 * pass straight through. Feet requests have their inputs divided by 100, are computed as flight
 * levels, and have their results multiplied by 100. Any other unit, including null, raises
 * IllegalArgumentException.
 */
package com.luciad.view.altitude;

import com.luciad.util.AltitudeUnit;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;

/**
 * <p>
 * Grid provider for flight levels. Values in feet are converted to flight levels
 * (feet / 100) for the grid computation and the results are converted back.
 * </p>
 */
public class FlightLevelGrid implements GridProvider {
  /**
   * The ClampedGridRange subclass caps its nonNegativeSpan result at zero or above; all three grid
   * methods share this one instance.
   */
  private GridCalculator grid = new ClampedGridRange(this, 10.0, 20.0, 410.0);

  @Override
  public ILcdInterval getSnappedRange(double aSnapXCoordinate, ILcdInterval aViewRange, AltitudeUnit aUnit) {
    if (AltitudeUnit.FLIGHT_LEVEL.equals(aUnit)) {
      return grid.getSnappedRange(aSnapXCoordinate, aViewRange, aUnit);
    }

    if (AltitudeUnit.FEET.equals(aUnit)) {
      // Example: a view range of 5000..12000 ft becomes 50..120 before snapping, and a snapped
      // result of 50..130 returns as 5000..13000 ft.
      return toFeetRange(grid.getSnappedRange(feetToFlightLevel(aSnapXCoordinate), toFlightLevelRange(aViewRange), AltitudeUnit.FLIGHT_LEVEL));
    }
    throw new IllegalArgumentException("Invalid altitude unit: only FEET and FLIGHT_LEVEL supported");
  }

  @Override
  public double[] getGridLineOrdinates(double aWidth, ILcdInterval aViewRange, AltitudeUnit aUnit) {
    if (AltitudeUnit.FLIGHT_LEVEL.equals(aUnit)) {
      return grid.getGridLineOrdinates(aWidth, aViewRange, aUnit);
    }
    if (AltitudeUnit.FEET.equals(aUnit)) {
      // The width is divided by 100 as well, so it is passed in the same scale as the range.
      return toFeetOrdinates(grid.getGridLineOrdinates(feetToFlightLevel(aWidth), toFlightLevelRange(aViewRange), AltitudeUnit.FLIGHT_LEVEL));
    }
    throw new IllegalArgumentException("Invalid altitude unit: only FEET and FLIGHT_LEVEL supported");
  }

  @Override
  public double[] getSubGridLineOrdinates(double aWidth, ILcdInterval aViewRange, AltitudeUnit aUnit) {
    if (AltitudeUnit.FLIGHT_LEVEL.equals(aUnit)) {
      return grid.getSubGridLineOrdinates(aWidth, aViewRange, aUnit);
    }

    if (AltitudeUnit.FEET.equals(aUnit)) {
      return toFeetOrdinates(grid.getSubGridLineOrdinates(feetToFlightLevel(aWidth), toFlightLevelRange(aViewRange), AltitudeUnit.FLIGHT_LEVEL));
    }
    throw new IllegalArgumentException("Invalid altitude unit: only FEET and FLIGHT_LEVEL supported");
  }

  private static double flightLevelToFeet(double aFlightLevel) {
    return aFlightLevel * 100d;
  }

  private static double feetToFlightLevel(double aFeet) {
    return aFeet / 100d;
  }

  /**
   * Builds a new interval rather than modifying the calculator's result.
   */
  private static ILcdInterval toFeetRange(ILcdInterval aRange) {
    return new TLcdInterval(flightLevelToFeet(aRange.getMin()), flightLevelToFeet(aRange.getMax()));
  }

  private static ILcdInterval toFlightLevelRange(ILcdInterval aRange) {
    return new TLcdInterval(feetToFlightLevel(aRange.getMin()), feetToFlightLevel(aRange.getMax()));
  }

  /**
   * Overwrites the calculator's array in place and returns that same array, so no copy is made.
   */
  private static double[] toFeetOrdinates(double[] aFlightLevelOrdinates) {
    for (int i = 0; i < aFlightLevelOrdinates.length; i++) {
      aFlightLevelOrdinates[i] = flightLevelToFeet(aFlightLevelOrdinates[i]);
    }
    return aFlightLevelOrdinates;
  }

  private static double[] toFlightLevelOrdinates(double[] aFeetOrdinates) {
    for (int i = 0; i < aFeetOrdinates.length; i++) {
      aFeetOrdinates[i] = feetToFlightLevel(aFeetOrdinates[i]);
    }
    return aFeetOrdinates;
  }
}
