package com.luciad.view.altitude;

import com.luciad.util.ILcdInterval;

/**
 * Linear Grid computer with a fixed step, shifted by an offset. Does not draw grid,
 * only calculates the position of grid lines on linear scales.
 */
class OffsetLinearSnapper extends AbstractGridLineProvider {

  private final static int MAX_STEPS = 30;
  private final static int MINOR_STEPS = 5;

  private double offset = 0;
  private double step = 0;

  public OffsetLinearSnapper( double offset, double step ) {
    this.offset = offset;
    this.step = step;
  }

  @Override
  double ceilToStep( double value, double step ) {
    // Shifts into and out of the offset frame, so lines fall on offset plus multiples of the step.
    return super.ceilToStep( value - offset, step ) + offset;
  }

  @Override
  double floorToStep( double value, double step ) {
    return super.floorToStep( value - offset, step ) + offset;
  }

  @Override
  double computeStep(
      double asPixelsPerUnit, ILcdInterval interval, int minimumSpacing, double slackFactor ) {
    double s = 0;
    // Use the smallest multiple of step (below MAX_STEPS times) that has enough spacing
    for ( int i = 1; i < MAX_STEPS; i++ ) {
      s = step * i;
      if ( s * asPixelsPerUnit >= minimumSpacing ) {
        break;
      }
    }
    // If no multiple below MAX_STEPS is wide enough, 29 times step is returned.
    return s;
  }

  @Override
  int getMajorCount() {
    return MAX_STEPS;
  }

  @Override
  int getMinorCount() {
    return MINOR_STEPS;
  }
}
