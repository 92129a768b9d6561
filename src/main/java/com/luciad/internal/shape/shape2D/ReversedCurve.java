/*
 * Presents a curve traversed in the opposite direction without copying it. Each fractional
 * parameter t maps to 1 - t on the wrapped curve, start and end swap, and tangent angles turn by
 * 180 degrees. Interpolation, intersection counting, containment, bounds and focus point are
 * passed straight through.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public class ReversedCurve implements ILcdCurve {

  private ILcdCurve curve;

  public ReversedCurve(ILcdCurve aCurve) {
    curve = aCurve;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return curve.getEndPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return curve.getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return flipAngle(curve.getEndTangent2D());
  }

  @Override
  public double getEndTangent2D() {
    return flipAngle(curve.getStartTangent2D());
  }

  @Override
  public double getTangent2D(double aFraction) {
    // For example, the tangent at 0.25 here is the wrapped curve's tangent at 0.75, turned around.
    return flipAngle(curve.getTangent2D(1.0 - aFraction));
  }

  @Override
  public double getLength2D(double aFromFraction, double aToFraction) {
    // The range is mirrored and its ends swapped so that from stays below to: 0.2 to 0.5 here
    // reads 0.5 to 0.8 on the wrapped curve.
    return curve.getLength2D(1.0 - aToFraction, 1.0 - aFromFraction);
  }

  @Override
  public void computePointSFCT(double aFactor, ILcd3DEditablePoint aResult) {
    curve.computePointSFCT(1.0 - aFactor, aResult);
  }

  @Override
  public String getInterpolation() {
    return curve.getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aStration1Pt, ILcdPoint aStration2Pt) {
    return curve.getLineSegmentIntersectionCount(aStration1Pt, aStration2Pt);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return curve.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return curve.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return curve.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return curve.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return curve.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return curve.getBounds();
  }

  @Override
  public Object clone() {
    try {
      ReversedCurve clone = (ReversedCurve) super.clone();
      // The clone gets its own clone of the wrapped curve.
      clone.curve = (ILcdCurve) curve.clone();
      return clone;
    } catch (CloneNotSupportedException aException) {
      throw new RuntimeException("Could not call super.clone");
    }
  }

  private double flipAngle(double aAngle) {
    // Turns the direction around: 90 gives -90; -90 gives -270, which wraps to 90; 180 gives 0.
    double flipped = aAngle - 180.0;
    if (flipped < -180.0) {
      flipped += 360.0;
    }
    return flipped;
  }
}
