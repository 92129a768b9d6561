/*
 * Derives a circular arc's center, radius and bounds lazily through abstract hooks.
 * checkAndSetDerivedInfo recomputes center and radius while fValid is false, then drops the bounds
 * so getBounds rebuilds them. invalidateCache only clears that flag, so it must be called after
 * the defining points change or stale values are returned. Start and arc angles are recomputed on
 * every call, without caching.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ALcd2DEditableShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * <p>A {@code ALin2DEditableCircularArcBy3Points} is a circular arc shape, defined by 3 points on
 * that shape. The center and radius are derived lazily from those points.</p>
 */
public abstract class ALin2DEditableCircularArcBy3Points extends ALcd2DEditableShape implements ILcd2DEditableCircularArcBy3Points {

  /**
   * False means center, radius and bounds are stale; only checkAndSetDerivedInfo sets it back to
   * true.
   */
  private boolean fValid = false;

  private ILcd2DEditablePoint center;
  private double radius;
  private ILcd2DEditableBounds fBounds;

  @Override
  public double getRadius() {
    checkAndSetDerivedInfo();
    return radius;
  }

  @Override
  public ILcd2DEditablePoint getCenter() {
    checkAndSetDerivedInfo();
    return center;
  }

  @Override
  public double getStartAngle() {
    return calculateStartAngle();
  }

  @Override
  public double getArcAngle() {
    return calculateArcAngle();
  }

  @Override
  public String getInterpolation() {
    return "circularArc3Points";
  }

  @Override
  public ILcdBounds getBounds() {
    // Must run first, because a recomputation nulls fBounds and the rebuild below then uses the
    // fresh center and radius.
    checkAndSetDerivedInfo();

    if (fBounds == null) {
      fBounds = createBounds();
      calculateBounds(fBounds);
    }
    return fBounds;
  }

  protected abstract ILcd2DEditablePoint createPoint();

  protected abstract ILcd2DEditableBounds createBounds();

  protected abstract void calculateBounds(ILcd2DEditableBounds aBounds);

  public void invalidateCache() {
    fValid = false;
  }

  protected abstract double calculateCenterAndRadius(ILcd2DEditablePoint aCenter);

  protected abstract double calculateStartAngle();

  protected abstract double calculateArcAngle();

  public synchronized void checkAndSetDerivedInfo() {
    if (!fValid) {
      if (center == null) {
        // The center point is created once and reused; calculateCenterAndRadius writes into it and
        // returns the radius.
        center = createPoint();
      }
      radius = calculateCenterAndRadius(center);
      fBounds = null;
      fValid = true;
    }
  }

  @Override
  public Object clone() {
    try {
      ALin2DEditableCircularArcBy3Points clone = (ALin2DEditableCircularArcBy3Points) super.clone();
      // Center and bounds are cloned so the copy never shares mutable derived state with this arc;
      // fValid is copied unchanged.
      clone.center = center != null ? (ILcd2DEditablePoint) center.clone() : null;
      clone.fBounds = fBounds != null ? (ILcd2DEditableBounds)fBounds.clone() : null;
      return clone;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

}
