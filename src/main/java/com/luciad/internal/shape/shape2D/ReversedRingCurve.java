package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdRing;

/**
 * A reversed curve that is also an {@code AreaShape} and an {@code ILcdRing}: a ring read in the
 * opposite direction is still a ring.
 */
public class ReversedRingCurve extends ReversedCurve implements AreaShape, ILcdRing {

  /**
   * This is only a type marker, so reversed rings still pass instanceof AreaShape tests, for
   * example in getRingOrientation.
   */
  public ReversedRingCurve(ILcdCurve aCurve) {
    super(aCurve);
  }

}
