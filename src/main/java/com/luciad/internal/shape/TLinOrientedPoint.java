package com.luciad.internal.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdOriented;

/**
 * <p>
 * Associates a point with an orientation, exposing it through the ILcdOriented interface.</p>
 *
 * <p>
 * The wrapped point is accessed through composition.  This allows you
 * to associate any point with an orientation.
 * </p>
 *
 */
public class TLinOrientedPoint extends ALinPointWrapper implements ILcdOriented {

  private final ILcdPoint delegate;
  private final double orientation;

  /**
   * The delegate is stored as given, so later changes to that point show through this wrapper.
   */
  public TLinOrientedPoint(ILcdPoint aDelegate, double aOrientation) {
    delegate = aDelegate;
    orientation = aOrientation;
  }

  @Override
  public double getOrientation() {
    return orientation;
  }

  @Override
  protected ILcdPoint getPoint() {
    return delegate;
  }
}
