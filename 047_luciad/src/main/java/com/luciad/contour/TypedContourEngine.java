/*
 * Binds the level contour generator to a TypedContourFinder, whose isSpecialValue decides which
 * matrix values are special.
 */
package com.luciad.contour;

import com.luciad.internal.util.contour.LevelContourGenerator;

class TypedContourEngine extends LevelContourGenerator {
  final TypedContourFinder outer;

  TypedContourEngine(TypedContourFinder aOuter) {
    outer = aOuter;
  }

  @Override
  protected boolean isSpecialValue( double v ) {
    return outer.isSpecialValue(v);
  }
}
