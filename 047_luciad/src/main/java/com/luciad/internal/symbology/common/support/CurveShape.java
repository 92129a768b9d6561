/*
 * Ellipse whose center is a held point and whose a, b and rotation angle live behind property
 * accessors instead of local fields. Each getter reads through its accessor on every call. Each
 * setter writes through its accessor and then invalidates the bounds and clears the cache so that
 * derived data is recomputed. Cloning clones the center and all three accessors along with the
 * ellipse.
 */
package com.luciad.internal.symbology.common.support;

import com.luciad.internal.symbology.common.PropertyAccessor;
import com.luciad.internal.shape.shape2D.Ellipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.Objects;

/**
 * Ellipse with a center and 3 properties ({@link #aProperty}, {@link #bProperty}, and {@link #rotAngleProperty})
 * that respectively hold the values "a", "b", and "rotAngle".
 */
public class CurveShape extends Ellipse {

  private ILcd2DEditablePoint center;
  private PropertyAccessor<Double> aProperty;
  private PropertyAccessor<Double> bProperty;
  private PropertyAccessor<Double> rotAngleProperty;

  public CurveShape(
      ILcd2DEditablePoint aCenter,
      PropertyAccessor<Double> aAProperty,
      PropertyAccessor<Double> aBProperty,
      PropertyAccessor<Double> aRotAngleProperty)
  {
    // All four arguments are required; a null one throws NullPointerException before any field is
    // set.
    Objects.requireNonNull(aCenter);
    Objects.requireNonNull(aAProperty);
    Objects.requireNonNull(aBProperty);
    Objects.requireNonNull(aRotAngleProperty);
    center = aCenter;
    aProperty = aAProperty;
    bProperty = aBProperty;
    rotAngleProperty = aRotAngleProperty;
  }

  @Override
  public ILcd2DEditablePoint getCenterPoint() {
    return center;
  }

  @Override
  public void setA(double aA) {
    aProperty.accept(aA);
    // The bounds and cache depend on a, so both are reset after every write; setB and setRotAngle
    // follow the same order.
    invalidateBounds();
    clearCache();
  }

  @Override
  public void setB(double aB) {
    bProperty.accept(aB);
    invalidateBounds();
    clearCache();
  }

  @Override
  public void setRotAngle(double aRotAngle) {
    rotAngleProperty.accept(aRotAngle);
    invalidateBounds();
    clearCache();
  }

  @Override
  public double getA() {
    return aProperty.get();
  }

  @Override
  public double getB() {
    return bProperty.get();
  }

  @Override
  public double getRotAngle() {
    return rotAngleProperty.get();
  }

  @Override
  public ILcdPoint getCenter() {
    // Returns the same point as getCenterPoint.
    return getCenterPoint();
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object clone() {
    try {
      // The clone gets the results of calling clone on the center and on each accessor instead of
      // sharing them, and then clears its own cache.
      CurveShape cloned = (CurveShape) super.clone();
      cloned.center = (ILcd2DEditablePoint) center.clone();
      cloned.aProperty = (PropertyAccessor<Double>) aProperty.clone();
      cloned.bProperty = (PropertyAccessor<Double>) bProperty.clone();
      cloned.rotAngleProperty = (PropertyAccessor<Double>) rotAngleProperty.clone();
      cloned.clearCache();
      return cloned;
    } catch (Throwable e) {
      // Any failure, including a checked exception from one of the clone calls, is rethrown
      // unchanged; the outer throw only serves flow analysis, since sneakyThrow never returns
      // normally.
      throw sneakyThrow(e);
    }
  }

  // Rethrows the given throwable unchanged, also when it is a checked exception.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    // The cast to T is erased at runtime, so a checked throwable leaves without being wrapped.
    throw (T) aThrowable;
  }
}
