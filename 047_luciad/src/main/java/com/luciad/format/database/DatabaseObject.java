package com.luciad.format.database;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection2;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.util.FeatureArray;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdInvalidateable;

/**
 * A feature record holding its geometries. Equality and hash code follow the primary key value
 * when there is one.
 */
public class DatabaseObject extends FeatureArray implements ILcdDataObject, ShapeCollection2, ILcdFeatured, ILcdInvalidateable {

  private TLcdDataType dataType;
  private ILcdShape[] geometries;
  private int primaryKeyIndex;

  /**
   * Transient cache of the union of all geometry bounds. Every geometry change clears it, and it
   * is rebuilt on demand.
   */
  private transient ILcdBounds bounds;

  /**
   * @deprecated Use {@link #DatabaseObject(Shape2[], Object[], com.luciad.datamodel.TLcdDataType)} instead.
   */
  @Deprecated
  public DatabaseObject(ILcdShape[] shapes, Object[] keyVals) {
    this(shapes, keyVals, -1);
  }

  /**
   * @deprecated Use {@link #DatabaseObject(Shape2[], Object[], com.luciad.datamodel.TLcdDataType)} instead.
   */
  @Deprecated
  public DatabaseObject(ILcdShape[] shapes, Object[] keyVals, int primaryKeyIndex) {
    this(shapes, keyVals, TLcdUnknownDataTypes.UNKNOWN_TYPE);
    // Replaces the index taken from the data type's annotation with the caller's value.
    this.primaryKeyIndex = primaryKeyIndex;
  }

  public DatabaseObject(ILcdShape[] shapes, Object[] keyVals, TLcdDataType dataType) {
    super(keyVals);
    this.dataType = dataType;
    this.geometries = shapes;
    // dataType must not be null. Without a PrimaryKeyAnnotation the index is -1; otherwise it is
    // the annotated property's index.
    PrimaryKeyAnnotation annotation = dataType.getAnnotation(PrimaryKeyAnnotation.class);
    primaryKeyIndex = annotation == null ? -1 : annotation.getProperty().getIndex();
  }

  public DatabaseObject(DatabaseObject anRecord) {
    // Feature values are copied from the highest index down.
    for (int i = anRecord.getFeatureCount() - 1; i >= 0; i--) {
      setFeature(i, anRecord.getFeature(i));
    }
    this.dataType = anRecord.dataType;
    // The geometries array is shared, so setGeometry on either object is seen by both until one of
    // them replaces its array.
    this.geometries = anRecord.geometries;
    this.primaryKeyIndex = anRecord.primaryKeyIndex;
  }

  public int getPrimaryKeyIndex() {
    return primaryKeyIndex;
  }

  /**
   * Returns the primary key of this data object, if any
   *
   * @return the primary key, or <code>null</code> if there is none
   */
  public Object getPrimaryKeyValue() {
    // Returns null both when there is no key column and when the key value itself is null.
    return primaryKeyIndex < 0 ? null : getFeature(primaryKeyIndex);
  }

  @Override
  public void invalidateObject() {
    invalidateBounds();
  }

  public void invalidateBounds() {
    bounds = null;
  }

  @Override
  public int getGeometryCount() {
    return geometries.length;
  }

  @Override
  public ILcdShape getGeometry(int aIndex) throws IndexOutOfBoundsException {
    return geometries[aIndex];
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    for (int i = 0; i < geometries.length; i++) {
      if (geometries[i].contains2D(aPoint)) return true;
    }
    return false;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    for (int i = 0; i < geometries.length; i++) {
      if (geometries[i].contains2D(aX, aY)) return true;
    }
    return false;
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    for (int i = 0; i < geometries.length; i++) {
      if (geometries[i].contains3D(aPoint)) return true;
    }
    return false;
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    for (int i = 0; i < geometries.length; i++) {
      if (geometries[i].contains3D(aX, aY, aZ)) return true;
    }
    return false;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getBounds().getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    if (bounds == null && geometries.length != 0) {
      // Cloning the first bounds keeps unionBounds from altering that geometry's own bounds. For
      // example, (0,0)-(1,1) united with (2,2)-(3,3) gives (0,0)-(3,3).
      EditableBounds eb = geometries[0].getBounds().cloneAs3DEditableBounds();
      for (int i = 1; i < geometries.length; i++) {
        eb.unionBounds(geometries[i].getBounds());
      }
      bounds = eb;
    }
    // With no geometries, an empty Bounds2D is cached and returned, so getFocusPoint still has a
    // result.
    if (bounds == null) {
      bounds = new TLcdXYBounds();
    }
    return bounds;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || !getClass().equals(o.getClass())) {
      return false;
    }
    DatabaseObject that = (DatabaseObject) o;

    Object keyVal = getPrimaryKeyValue();
    Object thatKeyVal = that.getPrimaryKeyValue();
    // Without a key value, only the same instance is equal. Objects of the same class with equal
    // keys are equal, whatever their other features and geometries.
    return keyVal != null ? keyVal.equals(thatKeyVal) : this == that;
  }

  @Override
  public int hashCode() {
    Object keyVal = getPrimaryKeyValue();
    // Matches equals, so equal keys give equal hashes.
    return keyVal != null ? keyVal.hashCode() : super.hashCode();
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies the features. The geometries are cloned one by one, so edits to the
      // copy's shapes leave the original's untouched.
      DatabaseObject copy = (DatabaseObject) super.clone();
      copy.geometries = new ILcdShape[geometries.length];
      for (int i = 0; i < geometries.length; i++) {
        copy.geometries[i] = (ILcdShape) geometries[i].clone();
      }
      return copy;
    } catch (Throwable t) {
      // Any failure, checked or not, propagates unchanged; the throw statement only satisfies the
      // compiler.
      throw rethrow(t);
    }
  }


//Implementation of ILcdDataObject

  /**
   * Returns the data type.
   *
   * @return the data type
   */
  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  /**
   * Returns the value for the given data property.
   *
   * @param property the property for which the value must be retrieved
   * @return the value
   */
  @Override
  public Object getValue(TLcdDataProperty property) {
    DataObjects.checkProperty(this, property);
    return getFeature(property.getIndex());
  }

  /**
   * Returns the value for the data property with the given name.
   *
   * @param name the property name for which the value must be retrieved
   * @return the value
   */
  @Override
  public Object getValue(String name) {
    return DataObjects.getValueByName(this, name);
  }

  /**
   * Sets the value for the given data property.
   *
   * @param property the property for which the value must be set
   * @param value    the value that needs to be set
   */
  @Override
  public void setValue(TLcdDataProperty property, Object value) {
    DataObjects.checkProperty(this, property);
    setFeature(property.getIndex(), value);
  }

  /**
   * Sets the value for the data property with the given name.
   *
   * @param name  the property name for which the value must be set
   * @param value the value that needs to be set
   */
  @Override
  public void setValue(String name, Object value) {
    DataObjects.setValueByName(this, name, value);
  }

  /**
   * Checks if the data object has a value for the given data property.
   *
   * @param property the property for which it needs to be checked
   * @return <code>true</code> if there exists a value for the given data property
   */
  @Override
  public boolean hasValue(TLcdDataProperty property) {
    return DataObjects.hasValue(this, property);
  }

  /**
   * Checks if the data object has a value for the given data property name.
   *
   * @param name the name for which it needs to be checked
   * @return <code>true</code> if there exists a value for the given data property name
   */
  @Override
  public boolean hasValue(String name) {
    return DataObjects.hasValueByName(this, name);
  }

  @Override
  public void insertGeometry(int aIndex, ILcdShape aShape) {
    ILcdShape[] shapes = new ILcdShape[geometries.length + 1];
    // aIndex may range from 0 to the geometry count. For example, with 3 geometries and an insert
    // at 1, n = 2: elements 1..2 move to 2..3, element 0 stays, and the new shape lands at 1.
    int n = getGeometryCount() - aIndex;
    if (n > 0) {
      System.arraycopy(geometries, aIndex, shapes, aIndex + 1, n);
    }
    if (aIndex > 0) {
      System.arraycopy(geometries, 0, shapes, 0, aIndex);
    }
    shapes[aIndex] = aShape;
    geometries = shapes;
    invalidateCachedBounds();
  }

  @Override
  public void addGeometry(ILcdShape aShape) {
    insertGeometry(getGeometryCount(), aShape);
  }

  @Override
  public void addGeometries(ILcdShape[] aShapes) {
    for (ILcdShape aShape : aShapes) {
      addGeometry(aShape);
    }
  }

  @Override
  public void clearGeometries() {
    geometries = new ILcdShape[0];
    invalidateCachedBounds();
  }

  @Override
  public ILcdShape removeGeometryAt(int aIndex) {
    // aIndex must be below the geometry count. For example, with 4 geometries and a removal at 1,
    // n = 2: elements 2..3 move to 1..2, and element 0 stays.
    ILcdShape[] shapes = new ILcdShape[geometries.length - 1];
    ILcdShape removed = getGeometry(aIndex);
    int n = getGeometryCount() - aIndex - 1;
    if (n > 0) {
      System.arraycopy(geometries, aIndex + 1, shapes, aIndex, n);
    }
    if (aIndex > 0) {
      System.arraycopy(geometries, 0, shapes, 0, aIndex);
    }
    geometries = shapes;
    invalidateCachedBounds();
    return removed;
  }

  @Override
  public boolean removeGeometry(ILcdShape aShape) {
    for (int i = 0; i < geometries.length; i++) {
      // Only the first equal geometry is removed; aShape must not be null.
      if (aShape.equals(getGeometry(i))) {
        removeGeometryAt(i);
        return true;
      }
    }
    return false;
  }

  @Override
  public void removeGeometries(ILcdShape[] aShapes) {
    for (ILcdShape aShape : aShapes) {
      removeGeometry(aShape);
    }
  }

  @Override
  public ILcdShape setGeometry(int aIndex, ILcdShape aShape) {
    ILcdShape old = geometries[aIndex];
    // Writes in place into the current array, which may be shared with a copy or be the one passed
    // to setGeometries.
    geometries[aIndex] = aShape;
    invalidateCachedBounds();
    return old;
  }

  @Override
  public void setGeometries(ILcdShape[] aShapes) {
    // Keeps the caller's array without copying it.
    geometries = aShapes;
    invalidateCachedBounds();
  }

  @Override
  public void onGeometryIndexChanged(int aIndex) {
    invalidateCachedBounds();
  }

  @Override
  public void onGeometryUpdated(ILcdShape aShape) {
    invalidateCachedBounds();
  }

  @Override
  public void invalidateCachedBounds() {
    bounds = null;
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked because of type erasure, so any Throwable is thrown without being
    // declared.
    throw (T) thrown;
  }
}
