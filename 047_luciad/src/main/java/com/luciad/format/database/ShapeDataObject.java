/*
 * Data object that pairs an array of feature values with at most one shape. It exposes the
 * features through data-type properties and the shape through a single-slot shape collection.
 * Identity comes from the primary-key feature, whose index is either read from the data type's
 * primary-key annotation or passed to the deprecated constructors. equals and hashCode use that
 * key when present. Geometry queries delegate to the shape and return false or null when there is
 * none.
 */
package com.luciad.format.database;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.shape.ILcdShape;

public class ShapeDataObject extends com.luciad.util.FeatureArray implements ILcdDataObject, com.luciad.shape.ShapeCollection2, com.luciad.util.ILcdFeatured {

  private ILcdShape shape;
  private int primaryKeyIndex;

  private TLcdDataType dataType;

  @Deprecated
  public ShapeDataObject(ILcdShape aShape, Object[] theObjects) {
    // An index of -1 means there is no primary key, so equality falls back to identity.
    this(aShape, theObjects, -1);
  }

  @Deprecated
  public ShapeDataObject(ILcdShape aShape, Object[] theObjects, int aPrimaryKeyIndex) {
    this(aShape, theObjects, TLcdUnknownDataTypes.UNKNOWN_TYPE);
    // Any index found through the annotation lookup is overwritten by the explicit one.
    primaryKeyIndex = aPrimaryKeyIndex;
  }

  public ShapeDataObject(ILcdShape aShape, Object[] theObjects, TLcdDataType aDataType) {
    super(theObjects);
    dataType = aDataType;
    shape = aShape;
    PrimaryKeyAnnotation primaryKeyAnnotation = aDataType.getAnnotation(PrimaryKeyAnnotation.class);
    // An annotation on the property at index 2 makes feature 2 the key; with no annotation, the
    // index is -1.
    primaryKeyIndex = primaryKeyAnnotation == null ? -1 : primaryKeyAnnotation.getProperty().getIndex();
  }

  public ShapeDataObject(ShapeDataObject anObject) {
    // Features are copied one by one, while the shape reference is shared rather than cloned,
    // unlike in clone.
    for (int i = anObject.getFeatureCount() - 1; i >= 0; --i) {
      setFeature(i, anObject.getFeature(i));
    }
    this.dataType = anObject.dataType;
    this.shape = anObject.shape;
    this.primaryKeyIndex = anObject.primaryKeyIndex;
  }

  public int getPrimaryKeyIndex() {
    return primaryKeyIndex;
  }

  public Object getPrimaryKey() {
    // A negative index means the object has no key and yields null.
    return primaryKeyIndex < 0 ? null : getFeature(primaryKeyIndex);
  }

  @Override
  public int getShapeCount() {
    // The count is 1 when a shape is set and 0 otherwise.
    return shape == null ? 0 : 1;
  }

  @Override
  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    // Any index other than 0 returns null rather than throwing.
    return aIndex == 0 ? shape : null;
  }

  @Override
  public boolean contains2D(com.luciad.shape.ILcdPoint p) {
    return shape == null ? false : shape.contains2D(p);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return shape == null ? false : shape.contains2D(x, y);
  }

  @Override
  public boolean contains3D(com.luciad.shape.ILcdPoint p) {
    return shape == null ? false : shape.contains3D(p);
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return shape == null ? false : shape.contains3D(x, y, z);
  }

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return shape == null ? null : shape.getFocusPoint();
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return shape == null ? null : shape.getBounds();
  }

  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) {
      return true;
    }

    // The classes must match exactly, so an instance is never equal to an instance of a subclass.
    if (aOther == null || !getClass().equals(aOther.getClass())) {
      return false;
    }

    ShapeDataObject that = (ShapeDataObject) aOther;
    Object primaryKey = getPrimaryKey();
    Object thatPrimaryKey = that.getPrimaryKey();
    // Keyed instances are equal when their keys are equal; a keyless instance is equal only to
    // itself.
    return primaryKey != null ? primaryKey.equals(thatPrimaryKey) : this == that;
  }

  @Override
  public int hashCode() {
    Object primaryKey = getPrimaryKey();
    // Matches equals by hashing the key when one exists and using the superclass hash otherwise.
    return primaryKey != null ? primaryKey.hashCode() : super.hashCode();
  }

  @Override
  public Object clone() {
    try {
      ShapeDataObject clone = (ShapeDataObject) super.clone();
      // The shape is cloned so the copy's geometry can change independently; the features come
      // from the superclass clone.
      clone.shape = shape == null ? null : (ILcdShape) shape.clone();
      return clone;
    } catch (Throwable ex) {
      // Any failure, including a checked exception, is rethrown unchanged through sneakyThrow.
      throw sneakyThrow(ex);
    }

  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public Object getValue(TLcdDataProperty aDataProperty) {
    // The property is checked against this object before its index is used as the feature index.
    com.luciad.internal.dataobjects.DataObjects.checkProperty(this, aDataProperty);
    return getFeature(aDataProperty.getIndex());
  }

  @Override
  public Object getValue(String aProperty) {
    return com.luciad.internal.dataobjects.DataObjects.getValueByName(this, aProperty);
  }

  @Override
  public void setValue(TLcdDataProperty aDataProperty, Object objectValue) {
    com.luciad.internal.dataobjects.DataObjects.checkProperty(this, aDataProperty);
    setFeature(aDataProperty.getIndex(), objectValue);
  }

  @Override
  public void setValue(String aPropertyName, Object value) {
    com.luciad.internal.dataobjects.DataObjects.setValueByName(this, aPropertyName, value);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return com.luciad.internal.dataobjects.DataObjects.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aProperty) {
    return com.luciad.internal.dataobjects.DataObjects.hasValueByName(this, aProperty);
  }

  @Override
  public void addShape(int aIndex, ILcdShape aShape) {
    if (aIndex != 0) {
      // Only slot 0 exists, and it still fails when a shape is already present.
      throw new IllegalArgumentException("This shape list can contain only a single shape.");
    }
    addShape(aShape);
  }

  @Override
  public void addShape(ILcdShape aShape) {
    // Adding while a shape is already set throws instead of replacing it.
    if (getShapeCount() == 1) {
      throw new IllegalArgumentException("This shape list can contain only a single shape.");
    }
    this.shape = aShape;
  }

  @Override
  public void addShapes(ILcdShape[] aShape) {
    for (ILcdShape shape : aShape) {
      addShape(shape);
    }
  }

  @Override
  public void removeAllShapes() {
    shape = null;
  }

  @Override
  public ILcdShape removeShape(int aIndex) {
    // The index is ignored, and the single shape is removed and returned.
    ILcdShape s = shape;
    shape = null;
    return s;
  }

  @Override
  public void shapeChanged(ILcdShape aShape) {
  }

  @Override
  public boolean removeShape(ILcdShape aShape) {
    // The shape is removed only when it equals the current one.
    if (shape != null && shape.equals(aShape)) {
      shape = null;
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void removeShapes(ILcdShape[] aShape) {
    for (ILcdShape anAShape : aShape) {
      removeShape(anAShape);
    }
  }

  @Override
  public ILcdShape setShape(int aIndex, ILcdShape aShape) {
    if (aIndex != 0) {
      throw new IllegalArgumentException("Invalid index");
    } else {
      ILcdShape result = this.shape;
      this.shape = aShape;
      return result;
    }
  }

  @Override
  public void setShapes(ILcdShape[] aShape) {
    // Length 0 clears the shape and length 1 sets it; any longer array throws.
    switch (aShape.length) {
    case 0:
      shape = null;
      break;
    case 1:
      shape = aShape[0];
      break;
    default:
      throw new IllegalArgumentException("This shape list can contain only a single shape.");
    }
  }

  @Override
  public void shapeChanged(int aIndex) {
  }

  @Override
  public void allShapesChanged() {
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aException) throws T {
    throw (T) aException;
  }

}
