/*
 * Picks the grid step from a short list of multiples of a power of ten near the range size, taking
 * the first one whose on-screen length reaches the required separation: 30 pixels for grid lines
 * and 5 for sub grid lines. The public methods just defer to the base class.
 */
package com.luciad.view.vertical;

import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdAltitudeUnit;

/**
 * Default implementation of the ILcdVVGridLineOrdinateProvider interface. This implementation
 * tries in a heuristic way to define a useful grid for the given range.<br>
 */
public class TLcdDefaultVVGridLineOrdinateProvider extends ALcdVVGridLineOrdinateProviderSingleGridStep {
  private static final int GRID_PIXEL_SEPARATION = 30;
  private static final int SUB_GRID_PIXEL_SEPARATION = 5;

  public TLcdDefaultVVGridLineOrdinateProvider() {
  }

  @Override
  public ILcdInterval getSnappedRange( double aScale, ILcdInterval aRange, TLcdAltitudeUnit aUnit ) {
    return super.getSnappedRange( aScale, aRange, aUnit );
  }

  @Override
  public double[] getGridLineOrdinates( double aScale, ILcdInterval aRange, TLcdAltitudeUnit aUnit ) {
    return super.getGridLineOrdinates( aScale, aRange, aUnit );
  }

  @Override
  public double[] getSubGridLineOrdinates( double aScale, ILcdInterval aRange, TLcdAltitudeUnit aUnit ) {
    return super.getSubGridLineOrdinates( aScale, aRange, aUnit );
  }

  @Override
  double computeStep( double aScale, ILcdInterval aRange, int aPixelSeparation, double aReferenceStepDivider ) {
    // Finds the smallest index from 1 to 9 for which 10 to that power exceeds delta, or 10 if
    // there is none; the reference step is 10 to the power index - 1, cast to int before the
    // divider is applied. For example, delta 350 gives index 3 and reference 100; at 0.2 pixels
    // per unit with separation 30, steps 25, 50 and 100 give 5, 10 and 20 pixels, so 250 (50
    // pixels) is chosen. If no step is wide enough, the last one, five times the reference, is
    // returned.
    double delta = aRange.getMax() - aRange.getMin();
    boolean found = false;
    int index = 1;
    while ( !found && index < 10 ) {
      if ( delta / Math.pow( 10, index ) < 1 ) {
        found = true;
      } else {
        index++;
      }
    }
    double reference_step = ( int ) Math.pow( 10, index - 1 ) / aReferenceStepDivider;

    double[] fPossibleOrdinateSteps = new double[5];
    fPossibleOrdinateSteps[0] = reference_step / 4;
    fPossibleOrdinateSteps[1] = reference_step / 2;
    fPossibleOrdinateSteps[2] = reference_step;
    fPossibleOrdinateSteps[3] = reference_step * 2.5;
    fPossibleOrdinateSteps[4] = reference_step * 5;
    double fCurrentOrdinateStep = 0.0;
    for ( int i = 0; i < fPossibleOrdinateSteps.length; i++ ) {
      fCurrentOrdinateStep = fPossibleOrdinateSteps[i];
      if ( fCurrentOrdinateStep * aScale >= aPixelSeparation ) {
        break;
      }
    }
    return fCurrentOrdinateStep;
  }

  @Override
  int getGridPixelSeparation() {
    return GRID_PIXEL_SEPARATION;
  }

  @Override
  int getSubGridPixelSeparation() {
    return SUB_GRID_PIXEL_SEPARATION;
  }
}
