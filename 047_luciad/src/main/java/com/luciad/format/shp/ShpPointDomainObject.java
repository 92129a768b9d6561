/*
 * Domain object for an SHP record holding a 2D editable point: it is itself an ILcd2DEditablePoint
 * whose coordinates and trigonometric values come from the wrapped point. Moves are passed on to
 * that point and then clear the inherited cache. create picks this class for 2D editable points
 * without a measure.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * MutablePoint2D2 implementation
 */
class ShpPointDomainObject extends ShpDomainObject implements ILcd2DEditablePoint {

  private ILcd2DEditablePoint shape;

  public ShpPointDomainObject(int record, byte[] data, RecordDescriptor domainType, ILcd2DEditablePoint shape) {
    super(record, data, domainType);
    this.shape = shape;
  }

  @Override
  protected ILcdShape getShape() {
    return shape;
  }

  /**
   * Returns the domain object itself rather than the wrapped point, so callers keep its record
   * number and properties.
   */
  @Override
  public ILcdPoint getFocusPoint() {
    return this;
  }

  @Override
  public void move2D(double x, double y) {
    shape.move2D(x, y);
    clearCache();
  }

  @Override
  public void move2D(ILcdPoint point) {
    shape.move2D(point);
    clearCache();
  }

  @Override
  public void translate2D(double x, double y) {
    // A zero offset leaves both the point and the cache untouched.
    if (x != 0.0 || y != 0.0) {
      shape.translate2D(x, y);
      clearCache();
    }
  }

  @Override
  public double getX() {
    return shape.getX();
  }

  @Override
  public double getY() {
    return shape.getY();
  }

  @Override
  public double getZ() {
    return shape.getZ();
  }

  @Override
  public double getCosX() {
    return shape.getCosX();
  }

  @Override
  public double getCosY() {
    return shape.getCosY();
  }

  @Override
  public double getSinX() {
    return shape.getSinX();
  }

  @Override
  public double getSinY() {
    return shape.getSinY();
  }

  @Override
  public double getTanX() {
    return shape.getTanX();
  }

  @Override
  public double getTanY() {
    return shape.getTanY();
  }

  /**
   * Delegates to the wrapped point instead of copying this object, unlike clone(), which also
   * copies the record data and values.
   */
  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return shape.cloneAs2DEditablePoint();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return shape.cloneAs3DEditablePoint();
  }
}
