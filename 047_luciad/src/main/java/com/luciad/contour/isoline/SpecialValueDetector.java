/*
 * Asks ContourGenerator.isValidValue, with the level as both lower and upper value, whether a
 * level is special; an invalid level is special.
 */
package com.luciad.contour.isoline;

import com.luciad.internal.util.contour.ContourFinder;

class SpecialValueDetector extends ContourFinder {

  final ContourGenerator generator;

  SpecialValueDetector(ContourGenerator generator) {
    this.generator = generator;
  }

  @Override
  public boolean isSpecialValue(double aValue) {
    return !generator.isValidValue(aValue, aValue);
  }
}
