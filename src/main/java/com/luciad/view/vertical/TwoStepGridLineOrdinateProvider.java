/*
 * Supplies fixed step sizes to the switch-based grid provider: spacing below the switch ordinate
 * is a multiple of the first step, and spacing above it is a multiple of the second. Main grid
 * lines must be at least 30 pixels apart, and sub-grid lines at least 5.
 */
package com.luciad.view.vertical;

import com.luciad.util.ILcdInterval;

/**
 * Implementation of the {@link com.luciad.view.vertical.ILcdVVGridLineOrdinateProvider} interface that computes
 * grid lines spaced at multiples of one of the two specified grid steps: the first below the switch ordinate,
 * the second above it.
 */
class TwoStepGridLineOrdinateProvider extends SwitchGridLineOrdinateProvider {
  private static final int MAJOR_PIXEL_SEPARATION = 30;
  private static final int MINOR_PIXEL_SEPARATION = 5;

  // Member variables
  private double lowerFixedStep = 0.;
  private double upperFixedStep = 0.;

  TwoStepGridLineOrdinateProvider( double aFixedStepSize1,
                                   double aFixedStepSize2,
                                   double aSwitchLineOrdinate ) {
    super( aSwitchLineOrdinate );

    lowerFixedStep = aFixedStepSize1;
    upperFixedStep = aFixedStepSize2;
  }

  /**
   * Returns the first multiple i*step, with i from 1 to 29, that spans at least the pixel
   * separation; for example, step 10, scale 0.5 and separation 30 give 60. If no multiple reaches
   * the separation, it returns 29 steps; the range and divider are not used.
   */
  double computeLowerStep( double aScale, ILcdInterval aRange, int aPixelSeparation, double aReferenceStepDivider ) {
    double fCurrentOrdinateStep = 0.;

    for ( int i = 1; i < MAJOR_PIXEL_SEPARATION; i++ ) {
      fCurrentOrdinateStep = lowerFixedStep * i;
      if ( ( fCurrentOrdinateStep * aScale ) >= aPixelSeparation ) {
        break;
      }
    }
    return fCurrentOrdinateStep;
  }

  double computeUpperStep( double aScale, ILcdInterval aRange, int aPixelSeparation, double aReferenceStepDivider ) {
    double fCurrentOrdinateStep = 0.;

    for ( int i = 1; i < MAJOR_PIXEL_SEPARATION; i++ ) {
      fCurrentOrdinateStep = upperFixedStep * i;
      if ( ( fCurrentOrdinateStep * aScale ) >= aPixelSeparation ) {
        break;
      }
    }
    return fCurrentOrdinateStep;
  }

  int getGridPixelSeparation() {
    return MAJOR_PIXEL_SEPARATION;
  }

  int getSubGridPixelSeparation() {
    return MINOR_PIXEL_SEPARATION;
  }

}
