/*
 * Makes a shape usable where an ILcdDataObject is required, pairing it with a data type fixed at
 * construction. The data-object side reports the type, but every property lookup returns null or
 * false and every write is ignored, so the object carries no attribute values. All shape queries
 * and edits are forwarded unchanged to the wrapped shape, so edits made through the wrapper change
 * that shape itself.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Wraps a shape in an ILcdDataObject with a fixed data type.
 * The data type is set during construction; the data object holds no property values.
 */
class ShapeDataObjectWrapper implements ILcdDataObject, com.luciad.shape.b.z {
  /**
   * Reported as-is by getDataType; nothing in this class checks it against the wrapped shape.
   */
  private TLcdDataType dataType;
  /**
   * Target of every shape call below; a null shape makes each of them throw a
   * NullPointerException.
   */
  private com.luciad.shape.b.z shape;

  /**
   * Creates a new ShapeDataObjectWrapper.
   * @param aDataType - the TLcdDataType that describes this object
   * @param aShape - the wrapped shape
   */
  ShapeDataObjectWrapper(TLcdDataType aDataType, com.luciad.shape.b.z aShape) {
    dataType = aDataType;
    shape = aShape;
  }
  ////////////////////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////////////////////
  // The ILcdDataObject implementation.
  ////////////////////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////////////////////

  @Override
  public Object clone() {
    // Object.clone makes a shallow copy, so the clone shares the same data type and wrapped shape,
    // and moving one copy moves the other.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Rethrows the checked exception unchecked so callers of clone need no throws clause.
      throw new RuntimeException("Clone not supported");
    }
  }

  /**
   * Returns the type given at construction even though no property of it ever has a value.
   */
  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  /**
   * Returns null for every property, including properties the data type declares.
   */
  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return null;
  }

  /**
   * Same as the property overload: no name, known or unknown, resolves to a value.
   */
  @Override
  public Object getValue(String aPropertyName) {
    return null;
  }

  /**
   * Discards the value silently, so a later getValue still returns null.
   */
  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
  }

  /**
   * Always false, which matches getValue always returning null.
   */
  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return false;
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return false;
  }
  //////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////
  // Shape methods, delegated to the wrapped shape
  //////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////

  @Override
  public int getOrientation() {
    // Each method from here on forwards to the wrapped shape with the same arguments and returns
    // its result, adding no checks of its own.
    return shape.getOrientation();
  }

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return shape.getFocusPoint();
  }

  @Override
  public boolean contains2D(com.luciad.shape.ILcdPoint p) {
    return shape.contains2D(p);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return shape.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(com.luciad.shape.ILcdPoint p) {
    return shape.contains3D(p);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return shape.contains3D(aX, aY, aZ);
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return shape.getBounds();
  }

  @Override
  public int getPointCount() {
    return shape.getPointCount();
  }

  @Override
  public com.luciad.shape.ILcdPoint getPoint(int idx) throws IndexOutOfBoundsException {
    // An out-of-range index fails in the wrapped shape, which is where the declared
    // IndexOutOfBoundsException comes from.
    return shape.getPoint(idx);
  }

  @Override
  public void move3D(com.luciad.shape.ILcdPoint p) {
    // Edits such as moves, translations, inserts and removals change the wrapped shape in place,
    // and other holders of that shape see the change.
    shape.move3D(p);
  }

  @Override
  public void move3D(double aX,
                     double aY,
                     double aZ) {
    shape.move3D(aX, aY, aZ);
  }

  @Override
  public void translate3D(double aX,
                          double aY,
                          double aZ) {
    shape.translate3D(aX, aY, aZ);
  }

  @Override
  public void move2D(com.luciad.shape.ILcdPoint point) {
    shape.move2D(point);
  }

  @Override
  public void move2D(double aX,
                     double aY) {
    shape.move2D(aX, aY);
  }

  @Override
  public void translate2D(double aX,
                          double aY) {
    shape.translate2D(aX, aY);
  }

  @Override
  public void move3DPoint(int aPointIndex,
                          double aX,
                          double aY,
                          double aZ) {
    shape.move3DPoint(aPointIndex, aX, aY, aZ);
  }

  @Override
  public void translate3DPoint(int aPointIndex,
                               double aDeltaX,
                               double aDeltaY,
                               double aDeltaZ) {
    shape.translate3DPoint(aPointIndex, aDeltaX, aDeltaY, aDeltaZ);
  }

  @Override
  public void insert3DPoint(int anIndex,
                            double aX,
                            double aY,
                            double aZ) {
    shape.insert3DPoint(anIndex, aX, aY, aZ);
  }

  @Override
  public void removePointAt(int anIndex) {
    shape.removePointAt(anIndex);
  }

  @Override
  public void move2DPoint(int aPointIndex,
                          double aX,
                          double aY) {
    shape.move2DPoint(aPointIndex, aX, aY);
  }

  @Override
  public void translate2DPoint(int aPointIndex,
                               double aDeltaX,
                               double aDeltaY) {
    shape.translate2DPoint(aPointIndex, aDeltaX, aDeltaY);
  }

  @Override
  public void insert2DPoint(int anIndex,
                            double aX,
                            double aY) {
    shape.insert2DPoint(anIndex, aX, aY);
  }
}
