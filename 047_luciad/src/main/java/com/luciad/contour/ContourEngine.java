/*
 * Binds the threshold builder to a ContourFinder, which decides which matrix values are special.
 */
package com.luciad.contour;

import com.luciad.internal.util.contour.ThresholdBuilder;

class ContourEngine extends ThresholdBuilder {

  final ContourFinder outer;

  ContourEngine(ContourFinder aOuter) {
    outer = aOuter;
  }

  @Override
  protected boolean isSpecialValue( double v ) {
    return outer.isSpecialValue(v);
  }
}
