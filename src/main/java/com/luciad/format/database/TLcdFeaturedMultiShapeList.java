package com.luciad.format.database;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.TLcdFeatureArray;

/**
 * Composite implementation of a featured shape object.
 * It can be seen as an aggregate of a TLcdFeatureArray and an array of {@link com.luciad.shape.ILcdShape ILcdShape}
 * instances.
 * <p/>This implementation equates two {@link TLcdFeaturedMultiShapeList} objects iff the corresponding
 * primary feature equates.
 */
public class TLcdFeaturedMultiShapeList extends TLcdFeatureArray implements ILcdDataObject, ILcdEditableShapeList, ILcdFeatured, ILcdInvalidateable {

  private TLcdDataType dataType;
  private ILcdShape[] shapes;
  private int primaryFeatureIndex;
  /**
   * Union of the bounds of all shapes, built lazily by getBounds; null means it must be rebuilt.
   * It is reset by invalidateObject, invalidateBounds and every shape edit, and being transient it
   * is rebuilt after deserialization.
   */
  private transient ILcdBounds fBounds;

  /**
   * Creates a new featured shape object.
   * @param aShapes   The shapes.
   * @param aFeatures The features.
   * @deprecated use {@link #TLcdFeaturedMultiShapeList(ILcdShape[], Object[], TLcdDataType)}
   */
  @Deprecated
  public TLcdFeaturedMultiShapeList(ILcdShape[] aShapes, Object[] aFeatures) {
    this(aShapes, aFeatures, -1);
  }

  /**
   * Creates a new featured shape object.
   * @param aShapes             The shapes.
   * @param aFeatures           The features.
   * @param aPrimaryFeatureIndex The index of the primary feature.
   * @deprecated use {@link #TLcdFeaturedMultiShapeList(ILcdShape[], Object[], TLcdDataType)}
   */
  @Deprecated
  public TLcdFeaturedMultiShapeList(ILcdShape[] aShapes, Object[] aFeatures, int aPrimaryFeatureIndex) {
    this(aShapes, aFeatures, TLcdUnknownDataTypes.UNKNOWN_TYPE);
    // Overrides the index the delegated constructor took from the unknown type's annotation, so
    // the explicit index wins, including -1 from the two-argument form.
    primaryFeatureIndex = aPrimaryFeatureIndex;
  }

  /**
   * Creates a new featured shape object.
   * @param aShapes   The shapes.
   * @param aFeatures The features.
   * @param aDataType The data type annotated with a {@link com.luciad.format.database.TLcdPrimaryKeyAnnotation}.
   */
  public TLcdFeaturedMultiShapeList(ILcdShape[] aShapes, Object[] aFeatures, TLcdDataType aDataType) {
    super(aFeatures);
    dataType = aDataType;
    shapes = aShapes;

    // Without a primary key annotation the index is -1, so getPrimaryFeature returns null and
    // equality falls back to identity.
    TLcdPrimaryKeyAnnotation annotation = aDataType.getAnnotation(TLcdPrimaryKeyAnnotation.class);
    primaryFeatureIndex = annotation == null ? -1 : annotation.getProperty().getIndex();
  }

  /**
   * Creates a new featured shape object as a copy of the given featured shape.
   * The returned featured shape list shares the same shapes and features as the
   * given featured shape.
   *
   * @param aFeaturedMultiShapeList a featured shape.
   */
  public TLcdFeaturedMultiShapeList(TLcdFeaturedMultiShapeList aFeaturedMultiShapeList) {
    for (int index = aFeaturedMultiShapeList.getFeatureCount() - 1; index >= 0; index--) {
      setFeature(index, aFeaturedMultiShapeList.getFeature(index));
    }
    dataType = aFeaturedMultiShapeList.dataType;
    // The copy shares this array. setShape writes into it in place, so the change shows in both
    // lists, while addShape and removeShape replace the array and detach the lists.
    shapes = aFeaturedMultiShapeList.shapes;
    primaryFeatureIndex = aFeaturedMultiShapeList.primaryFeatureIndex;
  }

  /**
   * Returns the index of the primary feature.
   * @return The index, or -1 when no primary feature is defined.
   */
  public int getPrimaryFeatureIndex() {
    return primaryFeatureIndex;
  }

  /**
   * Returns the primary feature.
   * @return The primary feature.
   */
  public Object getPrimaryFeature() {
    // A negative index means there is no primary key, so null is returned rather than reading a
    // feature.
    return primaryFeatureIndex < 0 ? null : getFeature(primaryFeatureIndex);
  }

  public void invalidateObject() {
    // Only the bounds are cached, so resetting them is all an invalidation needs.
    invalidateBounds();
  }

  /**
   * Invalidates the cached bounds of the aggregated shapes.
   */
  public void invalidateBounds() {
    fBounds = null;
  }

  //------------------------------------------------------------------------------------
  // implementation of ILcdShapeList
  //------------------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  public int getShapeCount() {
    return shapes.length;
  }

  /**
   * {@inheritDoc}
   */
  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    return shapes[aIndex];
  }

  /**
   * Possibly ambiguous sharing of shape resource, this method will perform
   * contains2D on aggregated shapes.
   */
  public boolean contains2D(ILcdPoint aPoint) {
    // True as soon as any member shape contains the point. An empty list contains nothing.
    for (int index = 0; index < shapes.length; index++) {
      if (shapes[index].contains2D(aPoint)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Possibly ambiguous sharing of shape resource, this method will perform
   * contains2D on aggregated shapes.
   */
  public boolean contains2D(double aX, double aY) {
    for (int index = 0; index < shapes.length; index++) {
      if (shapes[index].contains2D(aX, aY)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Possibly ambiguous sharing of shape resource, this method will perform
   * contains3D on aggregated shapes.
   */
  public boolean contains3D(ILcdPoint aPoint) {
    for (int index = 0; index < shapes.length; index++) {
      if (shapes[index].contains3D(aPoint)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Possibly ambiguous sharing of shape resource, this method will perform
   * contains3D on aggregated shapes.
   */
  public boolean contains3D(double aX, double aY, double aZ) {
    for (int index = 0; index < shapes.length; index++) {
      if (shapes[index].contains3D(aX, aY, aZ)) {
        return true;
      }
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public ILcdPoint getFocusPoint() {
    // This is the focus point of the union bounds, not of any one member shape.
    return getBounds().getFocusPoint();
  }

  /**
   * {@inheritDoc}
   */
  public ILcdBounds getBounds() {
    // With no shapes the cache stays null and null is returned. Changes made inside a member shape
    // are not seen until shapeChanged, shapesChanged or invalidateObject resets the cache.
    if (fBounds == null && shapes.length != 0) {
      // The union is built on a clone, so the first shape's own bounds are never widened.
      ILcd3DEditableBounds bounds = shapes[0].getBounds().cloneAs3DEditableBounds();
      for (int index = 1; index < shapes.length; index++) {
        bounds.setTo3DUnion(shapes[index].getBounds());
      }
      fBounds = bounds;
    }
    return fBounds;
  }

  /**
   * Two TLcdFeaturedMultiShapeList objects are equal only if the corresponding
   * primary features are equal.
   * @param aObject The other object.
   * @return true if this object is equal to the other object.
   */
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // Runtime classes must match exactly, so a subclass instance never equals a base instance.
    if (aObject == null || !getClass().equals(aObject.getClass())) {
      return false;
    }
    TLcdFeaturedMultiShapeList other = (TLcdFeaturedMultiShapeList) aObject;

    Object this_primary_feature = getPrimaryFeature();
    Object other_primary_feature = other.getPrimaryFeature();
    // Two lists without a primary feature are equal only when they are the same object.
    return this_primary_feature != null ?
           this_primary_feature.equals(other_primary_feature) :
           this == other;
  }

  public int hashCode() {
    // Equal primary features give equal hashes, which keeps this consistent with equals.
    Object primary_feature = getPrimaryFeature();
    return primary_feature != null ?
           primary_feature.hashCode() :
           super.hashCode();
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  //------------------------------------------------------------------------------------
  // implementation of ILcdDataObject
  //------------------------------------------------------------------------------------

  public TLcdDataType getDataType() {
    return dataType;
  }

  public Object getValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    return getFeature(aProperty.getIndex());
  }

  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    setFeature(aProperty.getIndex(), aValue);
  }

  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  //------------------------------------------------------------------------------------
  // implementation of ILcdEditableShapeList
  //------------------------------------------------------------------------------------
  public void addShape(int aIndex, ILcdShape aShape) {
    // A new array is built on every insert, so a list passed in through the constructor or
    // setShapes is never resized in place.
    ILcdShape[] shapes = new ILcdShape[this.shapes.length + 1];
    // aIndex may range from 0 to getShapeCount(). For example, [a, b, c] with addShape(1, x) moves
    // 2 elements and gives [a, x, b, c].
    int numMoved = getShapeCount() - aIndex;
    if (numMoved > 0) {
      System.arraycopy(this.shapes, aIndex, shapes, aIndex + 1, numMoved);
    }
    if (aIndex > 0) {
      System.arraycopy(this.shapes, 0, shapes, 0, aIndex);
    }
    shapes[aIndex] = aShape;
    this.shapes = shapes;
    shapesChanged();
  }

  public void addShape(ILcdShape aShape) {
    addShape(getShapeCount(), aShape);
  }

  public void addShapes(ILcdShape[] aShapes) {
    for (ILcdShape shape : aShapes) {
      addShape(shape);
    }
  }

  public void clearShapes() {
    shapes = new ILcdShape[0];
    shapesChanged();
  }

  public ILcdShape removeShape(int aIndex) {
    ILcdShape[] shapes = new ILcdShape[this.shapes.length - 1];
    ILcdShape result = getShape(aIndex);
    // For example, [a, b, c] with removeShape(1) moves 1 element and gives [a, c].
    int numMoved = getShapeCount() - aIndex - 1;
    if (numMoved > 0) {
      System.arraycopy(this.shapes, aIndex + 1, shapes, aIndex, numMoved);
    }
    if (aIndex > 0) {
      System.arraycopy(this.shapes, 0, shapes, 0, aIndex);
    }
    this.shapes = shapes;
    shapesChanged();
    return result;
  }

  public boolean removeShape(ILcdShape aShape) {
    // Only the first shape equal to aShape is removed. Duplicates further on stay in the list.
    for (int i = 0; i < shapes.length; i++) {
      if (aShape.equals(getShape(i))) {
        removeShape(i);
        return true;
      }
    }
    return false;
  }

  public void removeShapes(ILcdShape[] aShapes) {
    for (ILcdShape shape : aShapes) {
      removeShape(shape);
    }
  }

  public ILcdShape setShape(int aIndex, ILcdShape aShape) {
    ILcdShape result = shapes[aIndex];
    // This writes into the current array, which may be shared with copies or with the caller of
    // setShapes.
    shapes[aIndex] = aShape;
    shapesChanged();
    return result;
  }

  public void setShapes(ILcdShape[] aShapes) {
    // The given array itself is kept, so later changes the caller makes to it change this list.
    shapes = aShapes;
    shapesChanged();
  }

  public void shapeChanged(int aIndex) {
    shapesChanged();
  }

  public void shapeChanged(ILcdShape aShape) {
    shapesChanged();
  }

  public void shapesChanged() {
    // Bounds are the only derived state. Features are not affected.
    fBounds = null;
  }
}
