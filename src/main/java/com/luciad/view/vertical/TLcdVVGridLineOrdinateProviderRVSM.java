/*
 * Supplies grid line ordinates for a vertical view whose altitudes are in flight levels or feet.
 * Every computation runs in flight levels through one shared two-step provider. Flight-level
 * requests go straight to it. Feet requests first divide the scale and the range bounds by 100,
 * call the provider, then multiply the returned values by 100. Any other unit raises
 * IllegalArgumentException.
 */
package com.luciad.view.vertical;

import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdInterval;

/**
 * Grid line ordinate provider for RVSM altitudes. Ordinates are computed in flight levels;
 * values in feet are converted to and from flight levels.
 */
public class TLcdVVGridLineOrdinateProviderRVSM implements ILcdVVGridLineOrdinateProvider {

  private TwoStepGridLineOrdinateProvider flightLevelProvider =
      new TwoStepGridLineOrdinateProvider(10, 20, 410){
        // Any negative floored value is replaced by 0, so snapped ranges and grid lines start no
        // lower than flight level 0.
        @Override
        double floorToStep(double aValue, double aStepSize) {
          //never allow negative values
          return Math.max(0, super.floorToStep(aValue, aStepSize));
        }
  };

  @Override
  public ILcdInterval getSnappedRange(double aScale, ILcdInterval aRange, TLcdAltitudeUnit aUnit){
    // Each public method branches on the unit in the same way: FLIGHT_LEVEL passes through
    // unchanged, FEET is converted both ways, and anything else throws.
    if (TLcdAltitudeUnit.FLIGHT_LEVEL.equals(aUnit)){
      return flightLevelProvider.getSnappedRange(aScale, aRange, aUnit);
    } else if (TLcdAltitudeUnit.FEET.equals(aUnit)){
      // For example, a feet range of 3500 to 12000 becomes flight levels 35 to 120. It is snapped
      // there, and the resulting bounds are multiplied by 100 to give feet again.
      return toFeetRange(flightLevelProvider.getSnappedRange(feetToFlightLevel(aScale), toFlightLevelRange(aRange), TLcdAltitudeUnit.FLIGHT_LEVEL));
    } else {
      throw new IllegalArgumentException("Invalid altitude unit: only FEET and FLIGHT_LEVEL supported");
    }
  }

  @Override
  public double[] getGridLineOrdinates(double aScale, ILcdInterval aRange, TLcdAltitudeUnit aUnit) {
    if (TLcdAltitudeUnit.FLIGHT_LEVEL.equals(aUnit)){
      return flightLevelProvider.getGridLineOrdinates(aScale, aRange, aUnit);
    } else if (TLcdAltitudeUnit.FEET.equals(aUnit)){
      return toFeetOrdinates(flightLevelProvider.getGridLineOrdinates(feetToFlightLevel(aScale), toFlightLevelRange(aRange), TLcdAltitudeUnit.FLIGHT_LEVEL));
    } else {
      throw new IllegalArgumentException("Invalid altitude unit: only FEET and FLIGHT_LEVEL supported");
    }
  }

  @Override
  public double[] getSubGridLineOrdinates(double aScale, ILcdInterval aRange, TLcdAltitudeUnit aUnit) {
    if (TLcdAltitudeUnit.FLIGHT_LEVEL.equals(aUnit)){
      return flightLevelProvider.getSubGridLineOrdinates(aScale, aRange, aUnit);
    } else if (TLcdAltitudeUnit.FEET.equals(aUnit)){
      return toFeetOrdinates(flightLevelProvider.getSubGridLineOrdinates(feetToFlightLevel(aScale), toFlightLevelRange(aRange), TLcdAltitudeUnit.FLIGHT_LEVEL));
    } else {
      throw new IllegalArgumentException("Invalid altitude unit: only FEET and FLIGHT_LEVEL supported");
    }
  }

  private static double flightLevelToFeet(double aValue){
    return aValue * 100.0;
  }

  private static double feetToFlightLevel(double aValue){
    return aValue / 100.0;
  }

  private static ILcdInterval toFeetRange(ILcdInterval aRange){
    return new TLcdInterval(flightLevelToFeet(aRange.getMin()), flightLevelToFeet(aRange.getMax()));
  }

  private static ILcdInterval toFlightLevelRange(ILcdInterval aRange){
    return new TLcdInterval(feetToFlightLevel(aRange.getMin()), feetToFlightLevel(aRange.getMax()));
  }

  /**
   * The values are scaled in place, so the array returned by the provider is itself changed and
   * handed back.
   */
  private static double[] toFeetOrdinates(double[] aValue){
    for (int i = 0; i < aValue.length; i++) {
      aValue[i] = flightLevelToFeet(aValue[i]);
    }
    return aValue;
  }
  
  private static double[] toFlightLevelOrdinates(double[] aValue){
    for (int i = 0; i < aValue.length; i++) {
      aValue[i] = feetToFlightLevel(aValue[i]);
    }
    return aValue;
  }

}
