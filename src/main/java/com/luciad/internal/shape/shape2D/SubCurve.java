/*
 * Exposes the parameter range from start to start + length of another curve as a curve of its own,
 * running from 0 to 1. Every parameter is mapped to the parent by toParentParameter before a
 * position, tangent or length is asked for, and the start and end points are computed instead of
 * taken from the parent. Containment and intersection counting throw
 * UnsupportedOperationException. Bounds and focus point come from the whole parent curve.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.util.Objects;

/**
 * An implementation of {@link AnnotationShape} that wraps another curve, but uses
 * a sub range of the parameter range (0.0 to 1.0) of the previous curve.
 */
public class SubCurve implements ILcdCurve {

  /**
   * Not final only so clone can replace it with a cloned curve.
   */
  private ILcdCurve curve;
  private final double startParam;
  private final double paramLength;

  public SubCurve(ILcdCurve aCurve, double aStartParam, double aParamLength) {
    // Together with the next check this keeps the mapped range inside 0 to 1: start 0.5 with
    // length 0.6 is rejected because it would reach 1.1, while length 0 is allowed and gives a
    // single-point curve.
    if (aParamLength > 1.0 || aParamLength < 0.0) {
      throw new IllegalArgumentException("Incorrect length: " + aParamLength);
    }
    if (aStartParam < 0.0 || aStartParam + aParamLength > 1.0) {
      throw new IllegalArgumentException("Incorrect start param: " + aStartParam);
    }
    curve = aCurve;
    paramLength = aParamLength;
    startParam = aStartParam;
  }

  @Override
  public ILcdPoint getStartPoint() {
    // The parent's start point is cloned only to get a writable point; computePointSFCT then
    // overwrites it with the parent's point at startParam.
    ILcd3DEditablePoint result = curve.getStartPoint().cloneAs3DEditablePoint();
    computePointSFCT( 0.0, result );
    return result;
  }

  @Override
  public ILcdPoint getEndPoint() {
    // Again the parent's start point serves only as a container, overwritten with the parent's
    // point at startParam + paramLength.
    ILcd3DEditablePoint result = curve.getStartPoint().cloneAs3DEditablePoint();
    computePointSFCT( 1.0, result );
    return result;
  }

  @Override
  public double getStartTangent2D() {
    return getTangent2D( 0.0 );
  }

  @Override
  public double getEndTangent2D() {
    return getTangent2D( 1.0 );
  }

  private double toParentParameter( double aParam ) {
    // For example, with start 0.2 and length 0.5, parameter 0.5 maps to 0.45 and 1.0 maps to 0.7.
    return aParam * paramLength + startParam;
  }


  @Override
  public double getTangent2D(double aParam) {
    return curve.getTangent2D( toParentParameter( aParam ) );
  }

  @Override
  public double getLength2D( double aFromParam, double aToParam ) {
    // Measured on the parent between the mapped parameters, so the result is the real length of
    // that stretch.
    return curve.getLength2D( toParentParameter( aFromParam ), toParentParameter( aToParam ) );
  }

  @Override
  public void computePointSFCT(double aFracParam, ILcd3DEditablePoint aPoint) {
    curve.computePointSFCT( toParentParameter( aFracParam ), aPoint );
  }

  @Override
  public String getInterpolation() {
    return curve.getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aStartPt, ILcdPoint aEndPt) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return curve.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean contains3D(ILcdPoint aEndPt) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ILcdBounds getBounds() {
    return curve.getBounds();
  }

  @Override
  public boolean equals(Object aO) {
    if( this == aO ) return true;
    if( aO == null || getClass() != aO.getClass() ) return false;
    SubCurve wrappedSubCurve = (SubCurve) aO;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches the
    // boxed Double hashing in hashCode.
    return Double.compare( wrappedSubCurve.startParam, startParam ) == 0 &&
           Double.compare( wrappedSubCurve.paramLength, paramLength ) == 0 &&
           Objects.equals( curve, wrappedSubCurve.curve );
  }

  @Override
  public int hashCode() {
    return Objects.hash( curve, startParam, paramLength );
  }

  @Override
  public Object clone() {
    try{
      SubCurve copy = (SubCurve) super.clone();
      // The copy owns a cloned parent curve; the final primitive parameters are already copied by
      // super.clone.
      copy.curve = (ILcdCurve) curve.clone();
      return copy;
    }
    catch ( CloneNotSupportedException aE ) {
      throw new RuntimeException( aE );
    }
  }
}
