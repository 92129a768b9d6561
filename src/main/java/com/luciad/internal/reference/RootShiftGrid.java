package com.luciad.internal.reference;

import com.luciad.shape.shape2D.GeoBox2D;

/**
 * Grid that is the root of an {@link ShiftGrid} tree hierarchy.
 */
class RootShiftGrid extends ShiftGrid {

  /**
   * Creates a new root grid.
   */
  RootShiftGrid(String aName, GeoBox2D aBounds, double[][][] aShifts) {
    super(aName, aBounds, aShifts);
  }

  /**
   * The bounds grow before super.addChild checks containment, so every child passes that check.
   */
  @Override
  protected void addChild(ShiftGrid aChild) {
    // the root bounds grow to enclose every child
    getBounds().setTo2DUnion(aChild.getBounds());
    super.addChild(aChild);
  }

}
