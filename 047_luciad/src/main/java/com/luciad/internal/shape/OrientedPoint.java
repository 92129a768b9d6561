/*
 * Pairs a mutable 3D point with a separate orientation value, so a point can carry a heading while
 * still acting as an ordinary editable point. Every coordinate, trigonometric, containment,
 * bounds, move and translate call is forwarded to the wrapped point, and only the orientation is
 * held here. Moving or translating changes the wrapped point's coordinates but leaves the
 * orientation as it was.
 */
package com.luciad.internal.shape;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class OrientedPoint implements com.luciad.shape.shape3D.ILcd3DEditablePoint, com.luciad.util.MutableOriented {

  /**
   * The constructor stores the given point reference as is, so edits made through this wrapper
   * show up in the caller's point, and edits to that point show up here.
   */
  private final com.luciad.shape.shape3D.ILcd3DEditablePoint point;
  private double orientation;

  public OrientedPoint(com.luciad.shape.shape3D.ILcd3DEditablePoint point, double orientation) {
    this.point = point;
    this.orientation = orientation;
  }

  @Override
  public double getOrientation() {
    return orientation;
  }

  @Override
  public void setOrientation(double aOrientation) {
    orientation = aOrientation;
  }

  /**
   * The wrapped point's clone is cast to an editable 3D point, and the new wrapper gets the same
   * orientation value.
   */
  @Override
  public Object clone() {
    return new OrientedPoint((ILcd3DEditablePoint) point.clone(), orientation);
  }

  /**
   * Even the 2D clone wraps a 3D copy of the point, so the Z value is kept and the result is still
   * an OrientedPoint with the same orientation.
   */
  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new OrientedPoint(point.cloneAs3DEditablePoint(), orientation);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new OrientedPoint(point.cloneAs3DEditablePoint(), orientation);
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
  public double getSinY() {
    return point.getSinY();
  }

  @Override
  public double getTanX() {
    return point.getTanX();
  }

  @Override
  public double getTanY() {
    return point.getTanY();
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
  public boolean contains2D(com.luciad.shape.ILcdPoint aOther) {
    return point.contains2D(aOther);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return point.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(com.luciad.shape.ILcdPoint aOther) {
    return point.contains3D(aOther);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return point.contains3D(aX, aY, aZ);
  }

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return point.getFocusPoint();
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return point.getBounds();
  }

  @Override
  public void move2D(com.luciad.shape.ILcdPoint aOther) {
    point.move2D(aOther);
  }

  @Override
  public void move2D(double aX, double aY) {
    point.move2D(aX, aY);
  }

  /**
   * Only the position shifts; the orientation stays unchanged.
   */
  @Override
  public void translate2D(double aTransX, double aTransY) {
    point.translate2D(aTransX, aTransY);
  }

  @Override
  public void move3D(com.luciad.shape.ILcdPoint aOther) {
    point.move3D(aOther);
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    point.move3D(aX, aY, aZ);
  }

  @Override
  public void translate3D(double aTransX, double aTransY, double aTransZ) {
    point.translate3D(aTransX, aTransY, aTransZ);
  }

}
