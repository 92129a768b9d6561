/*
 * Supplies step sizes to the GridSnapper pivot grid. Below the pivot a step is a whole multiple of
 * lowerBase, and above it a multiple of upperBase. Each is the first multiple wide enough on
 * screen.
 */
package com.luciad.view.altitude;

import com.luciad.util.ILcdInterval;

/**
 * Grid computer with separate step bases below and above the pivot.
 * Does not draw grid, only calculates the position of grid lines.
 */
class GridCalculator extends GridSnapper {

  /**
   * Also returned as the major count, which GridSnapper passes as the minimum pixel spacing for
   * major lines.
   */
  private final static int MAX_STEPS = 30;
  private final static int MINOR_STEPS = 5;

  private double lowerBase = 0;
  private double upperBase = 0;

  GridCalculator( double lowerBase, double upperBase, double pivot ) {
    super( pivot );
    this.lowerBase = lowerBase;
    this.upperBase = upperBase;
  }

  @Override
  double computeLowerStep( double asPixelsPerUnit, ILcdInterval interval, int minimumSpacing, double slackFactor ) {
    double s = 0;
    // Multiples 1 to 29 are tried in turn and the first that spans minimumSpacing pixels wins. For
    // example, base 10, 0.5 pixels per unit and spacing 30 stop at 6, giving a step of 60. If no
    // multiple is wide enough, the result is 29 times the base.
    for ( int i = 1; i < MAX_STEPS; i++ ) {
      s = lowerBase * i;
      if ( s * asPixelsPerUnit >= minimumSpacing ) {
        break;
      }
    }
    return s;
  }

  @Override
  double computeUpperStep( double asPixelsPerUnit, ILcdInterval interval, int minimumSpacing, double slackFactor ) {
    double s = 0;
    for ( int i = 1; i < MAX_STEPS; i++ ) {
      s = upperBase * i;
      if ( s * asPixelsPerUnit >= minimumSpacing ) {
        break;
      }
    }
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
