package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.AreaShape;

/**
 * A reversed curve that is also an {@code AreaShape}.
 */
public class ReversedRingCurve extends ReversedCurve implements AreaShape {

  /**
   * This is only a type marker, so reversed rings still pass instanceof AreaShape tests, for
   * example in getRingOrientation.
   */
  public ReversedRingCurve(ILcdCurve aCurve) {
    super(aCurve);
  }

}
