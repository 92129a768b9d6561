package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * <p>A {@code ALin2DEditableCircularArcByBulge} is a circular arc shape, defined by two points and
 * a bulge value. The midpoint, center and radius are derived lazily from those values.</p>
 */
public abstract class ALin2DEditableCircularArcByBulge extends ALcd2DEditableShape implements ILcd2DEditableCircularArcByBulge {

  /**
   * False means midpoint, center, radius and bounds must be recomputed before their next read.
   */
  private boolean fValid = false;

  private ILcd2DEditablePoint midPoint;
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

  /**
   * The midpoint must be current before it is passed to the angle calculation.
   */
  @Override
  public double getStartAngle() {
    checkAndSetDerivedInfo();
    return calculateStartAngle(midPoint);
  }

  @Override
  public double getArcAngle() {
    checkAndSetDerivedInfo();
    return calculateArcAngle(midPoint);
  }

  @Override
  public String getInterpolation() {
    return "circularArc2PointWithBulge";
  }

  /**
   * The derived info is refreshed first, because a recomputation resets fBounds to null.
   */
  @Override
  public synchronized ILcdBounds getBounds() {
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

  private synchronized void checkAndSetDerivedInfo() {
    if (!fValid) {

      if (midPoint == null) {
        midPoint = createPoint();
      }
      // The midpoint is computed before the center because calculateCenterAndRadius takes it as
      // input.
      calculateMidPoint(midPoint);

      if (center == null) {
        center = createPoint();
      }
      // The center point is filled in place; the radius comes back as the return value.
      radius = calculateCenterAndRadius(midPoint, center);
      fBounds = null;
      fValid = true;
    }
  }

  /**
   * Calculates the midpoint of this circular arc and stores this point in parameter
   * {@code aMidPoint}.
   *
   * @param aMidPoint A reference to a destination point.
   */
  protected abstract void calculateMidPoint(ILcd2DEditablePoint aMidPoint);

  /**
   * Calculates the center of this circular arc and stores this point in parameter
   * {@code aCenter}. Returns the radius of this circular arc.
   *
   * @param aMidPoint The midpoint of this circular arc.
   * @param aCenter   A reference to a destination point.
   * @return The radius of this circular arc.
   */
  protected abstract double calculateCenterAndRadius(ILcdPoint aMidPoint, ILcd2DEditablePoint aCenter);

  protected abstract double calculateStartAngle(ILcdPoint aMidPoint);

  protected abstract double calculateArcAngle(ILcdPoint aMidPoint);

  @Override
  public Object clone() {
    try {
      ALin2DEditableCircularArcByBulge clone = (ALin2DEditableCircularArcByBulge) super.clone();
      // Derived points and bounds are deep-cloned so the clone and the original never share
      // mutable state.
      clone.midPoint = midPoint != null ? (ILcd2DEditablePoint) midPoint.clone() : null;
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
