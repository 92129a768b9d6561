/*
 * Picks a grid step as the smallest multiple of a fixed step that spans enough pixels, and snaps
 * values to whole steps counted from a reference ordinate instead of from zero.
 */
package com.luciad.view.vertical;

import com.luciad.util.ILcdInterval;

/**
 * Single-step provider that uses multiples of a fixed step, anchored on a reference ordinate
 * instead of zero.
 */
class ReferenceStepGridLineOrdinateProvider extends ALcdVVGridLineOrdinateProviderSingleGridStep {
  private static final int MAJOR_PIXEL_SEPARATION = 30;
  private static final int MINOR_PIXEL_SEPARATION = 5;

  // Member variables
  private double referenceOrdinate = 0.;
  private double fixedStep = 0.;

  public ReferenceStepGridLineOrdinateProvider( double aReferenceLineOrdinate,
                                                double aFixedGridStep ) {
    referenceOrdinate = aReferenceLineOrdinate;
    fixedStep = aFixedGridStep;
  }

  @Override
  double computeStep( double aScale, ILcdInterval aRange, int aPixelSeparation, double aReferenceStepDivider ) {
    double fCurrentOrdinateStep = 0.0;

    // Only multiples 1 to 29 are tried, so if none spans aPixelSeparation the result is 29 times
    // the step; range and divider are ignored. E.g. step 10 at scale 0.5 with separation 30 stops
    // at 60.
    for ( int i = 1; i < MAJOR_PIXEL_SEPARATION; i++ ) {
      fCurrentOrdinateStep = fixedStep * i;
      if ( ( fCurrentOrdinateStep * aScale ) >= aPixelSeparation ) {
        break;
      }
    }

    return fCurrentOrdinateStep;
  }

  @Override
  int getGridPixelSeparation() {
    return MAJOR_PIXEL_SEPARATION;
  }

  @Override
  int getSubGridPixelSeparation() {
    return MINOR_PIXEL_SEPARATION;
  }

  // Snap relative to the reference ordinate instead of zero
  @Override
  double ceilToStep( double aValue, double aStepSize ) {
    // E.g. reference 5, step 10, value 17: 12 ceils to 20, giving 25.
    return super.ceilToStep( aValue - referenceOrdinate, aStepSize ) + referenceOrdinate;
  }

  @Override
  double floorToStep( double aValue, double aStepSize ) {
    // With the same numbers, 12 floors to 10, giving 15.
    return super.floorToStep( aValue - referenceOrdinate, aStepSize ) + referenceOrdinate;
  }
}
