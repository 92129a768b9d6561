/*
 * Domain object for an SHP record whose geometry is a shape collection. Reads are passed on to the
 * wrapped ShapeCollection2, and each change is passed on and then followed by clearCache.
 * ShpDomainObject.create picks this class for collection shapes that are not editable points.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection2;

/**
 * ShapeCollection2 implementation
 */
class ShpCompositeDomainObject extends ShpDomainObject implements ShapeCollection2 {

  /**
   * Wrapped collection. getShape returns it, so the inherited bounds, focus point and contains
   * checks all work on it.
   */
  private final ShapeCollection2 shape;

  public ShpCompositeDomainObject(int record, byte[] data, RecordDescriptor domainType, ShapeCollection2 shape) {
    super(record, data, domainType);
    this.shape = shape;
  }

  @Override
  protected ILcdShape getShape() {
    return shape;
  }

  @Override
  public int getShapeCount() {
    return shape.getShapeCount();
  }

  @Override
  public ILcdShape getShape(int i) throws IndexOutOfBoundsException {
    return shape.getShape(i);
  }

  /**
   * The parameter shadows the field, so this.shape is needed here and in the other mutators to
   * reach the wrapped collection.
   */
  @Override
  public void addShape(int i, ILcdShape shape) {
    this.shape.addShape(i, shape);
    // Drops the whole reference cache, so nothing stored before the change is returned afterwards.
    clearCache();
  }

  @Override
  public void addShape(ILcdShape shape) {
    this.shape.addShape(shape);
    clearCache();
  }

  @Override
  public void addShapes(ILcdShape[] shapes) {
    this.shape.addShapes(shapes);
    clearCache();
  }

  @Override
  public void removeAllShapes() {
    this.shape.removeAllShapes();
    clearCache();
  }

  @Override
  public ILcdShape removeShape(int i) {
    ILcdShape res = this.shape.removeShape(i);
    clearCache();
    return res;
  }

  @Override
  public boolean removeShape(ILcdShape shape) {
    boolean res = this.shape.removeShape(shape);
    clearCache();
    return res;
  }

  @Override
  public void removeShapes(ILcdShape[] shapes) {
    this.shape.removeShapes(shapes);
    clearCache();
  }

  @Override
  public ILcdShape setShape(int i, ILcdShape shape) {
    ILcdShape res = this.shape.setShape(i, shape);
    clearCache();
    return res;
  }

  @Override
  public void setShapes(ILcdShape[] shapes) {
    this.shape.setShapes(shapes);
    clearCache();
  }

  @Override
  public void shapeChanged(int i) {
    this.shape.shapeChanged(i);
    clearCache();
  }

  @Override
  public void shapeChanged(ILcdShape shape) {
    this.shape.shapeChanged(shape);
    clearCache();
  }

  @Override
  public void allShapesChanged() {
    this.shape.allShapesChanged();
    clearCache();
  }


}
