/*
 * Attaches a mutable measure value to any point and answers every geometric query by forwarding to
 * the wrapped point. The measure lives only in this object: it starts at 0 with the one-argument
 * constructor and can be changed with setMeasure. cloneAs2DEditablePoint and
 * cloneAs3DEditablePoint lose the measure, because they return plain copies of the wrapped point.
 * clone keeps the measure, but it always wraps a 3D editable copy.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class MeasuredPoint implements Measured, ILcdPoint {

  /**
   * Stored as the given reference; geometry is read from it on every call rather than cached.
   */
  private ILcdPoint point;
  private double measure;

  public MeasuredPoint(ILcdPoint aPoint) {
    this(aPoint, 0);
  }

  public MeasuredPoint(ILcdPoint aPoint, double aMeasure) {
    point = aPoint;
    measure = aMeasure;
  }

  @Override
  public double getMeasure() {
    return measure;
  }

  public void setMeasure(double aMeasure) {
    measure = aMeasure;
  }

  @Override
  public ILcdBounds getBounds() {
    return point.getBounds();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return point.getFocusPoint();
  }

  @Override
  public double getX() {
    return point.getX();
  }

  @Override
  public double getY() {
    return point.getY();
  }

  @Override
  public double getZ() {
    return point.getZ();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint2) {
    return point.contains2D(aPoint2);
  }

  @Override
  public double getCosX() {
    return point.getCosX();
  }

  @Override
  public double getCosY() {
    return point.getCosY();
  }

  @Override
  public double getSinX() {
    return point.getSinX();
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return point.contains2D(aX, aY);
  }

  @Override
  public double getSinY() {
    return point.getSinY();
  }

  @Override
  public double getTanX() {
    return point.getTanX();
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint2) {
    return point.contains3D(aPoint2);
  }

  @Override
  public double getTanY() {
    return point.getTanY();
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return point.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return point.cloneAs2DEditablePoint();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return point.cloneAs3DEditablePoint();
  }

  /**
   * Apart from this point itself, only a ValuedPoint2D can ever compare equal, and its scalar stands
   * in for the measure; another
   * MeasuredPoint is never equal to this one, even with the same values.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ValuedPoint2D) {
      ValuedPoint2D m = (ValuedPoint2D) o;
      return (
          getX() == m.getX() && getY() == m.getY() && getMeasure() == m.getScalar()
      );
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Combines the wrapped point's hash with the measure's. With a measure of 0,
    // Double.hashCode(0.0) is 0, so the result equals the point's own hash.
    return point.hashCode() ^ Double.hashCode(getMeasure());
  }

  @Override
  public Object clone() {
    // The copy wraps cloneAs3DEditablePoint of the point, not a copy of its original type, and
    // keeps the current measure.
    return new MeasuredPoint(point.cloneAs3DEditablePoint(), getMeasure());
  }
}
