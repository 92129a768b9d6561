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
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * Composite implementation of a featured shape object.
 * It can be seen as an aggregate of a TLcdFeatureArray and a single {@link com.luciad.shape.ILcdShape ILcdShape}.
 *
 * <p>This implementation equates two {@link TLcdFeaturedSingleShapeList} objects iff the corresponding
 * primary feature equates.</p>
 *
 * <p><b>Note:</b>This implementation only stores a single shape.
 * E.g. the addShape methods will throw an IllegalArgumentException
 * if an another shape is added to a feature which already has a shape.</p>
 */
public class TLcdFeaturedSingleShapeList extends TLcdFeatureArray implements ILcdDataObject, ILcdEditableShapeList, ILcdFeatured {

  /**
   * Null means the list is empty. There is never more than one shape.
   */
  private ILcdShape shape;

  private int primaryFeatureIndex;

  private TLcdDataType dataType;

  /**
   * Creates a new featured shape object.
   * @param aShape    The shape.
   * @param aFeatures The features.
   * @deprecated use {@link #TLcdFeaturedSingleShapeList(com.luciad.shape.ILcdShape, Object[], TLcdDataType)}
   */
  @Deprecated
  public TLcdFeaturedSingleShapeList(ILcdShape aShape, Object[] aFeatures) {
    this(aShape, aFeatures, -1);
  }

  /**
   * Creates a new featured shape object.
   * @param aShape             The shape.
   * @param aFeatures           The features.
   * @param aPrimaryFeatureIndex The index of the primary feature.
   * @deprecated use {@link #TLcdFeaturedSingleShapeList(com.luciad.shape.ILcdShape, Object[], TLcdDataType)}
   */
  @Deprecated
  public TLcdFeaturedSingleShapeList(ILcdShape aShape, Object[] aFeatures, int aPrimaryFeatureIndex) {
    this(aShape, aFeatures, TLcdUnknownDataTypes.UNKNOWN_TYPE);
    // Overrides the index the delegated constructor took from the unknown type's annotation, so
    // the explicit index wins, including -1 from the two-argument form.
    primaryFeatureIndex = aPrimaryFeatureIndex;
  }

  /**
   * Creates a new featured shape object.
   * @param aShape    The shape.
   * @param aFeatures The features.
   * @param aDataType The data type annotated with a {@link com.luciad.format.database.TLcdPrimaryKeyAnnotation}.
   */
  public TLcdFeaturedSingleShapeList(ILcdShape aShape, Object[] aFeatures, TLcdDataType aDataType) {
    super(aFeatures);
    dataType = aDataType;
    shape = aShape;

    TLcdPrimaryKeyAnnotation annotation = aDataType.getAnnotation(TLcdPrimaryKeyAnnotation.class);
    // Without a primary key annotation the index is -1, so equality falls back to identity.
    primaryFeatureIndex = annotation == null ? -1 : annotation.getProperty().getIndex();
  }

  /**
   * Creates a new featured shape object as a copy of the given featured shape.
   * The returned featured shape list shares the same shape and features as the
   * given featured shape.
   *
   * @param aFeaturedSingleShapeList a featured shape.
   */
  public TLcdFeaturedSingleShapeList(TLcdFeaturedSingleShapeList aFeaturedSingleShapeList) {
    for (int index = aFeaturedSingleShapeList.getFeatureCount() - 1; index >= 0; index--) {
      setFeature(index, aFeaturedSingleShapeList.getFeature(index));
    }
    dataType = aFeaturedSingleShapeList.dataType;
    // The copy shares the same shape instance. Replacing the shape in one list does not affect the
    // other.
    shape = aFeaturedSingleShapeList.shape;
    primaryFeatureIndex = aFeaturedSingleShapeList.primaryFeatureIndex;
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
    return primaryFeatureIndex < 0 ? null : getFeature(primaryFeatureIndex);
  }

  //------------------------------------------------------------------------------------
  // implementation of ILcdShapeList
  //------------------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  public int getShapeCount() {
    // The count is derived from whether a shape is present, so setting a null shape empties the
    // list.
    return shape == null ? 0 : 1;
  }

  /**
   * {@inheritDoc}
   */
  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    // Any index other than 0 returns null instead of throwing.
    return aIndex == 0 ? shape : null;
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return shape == null ? false : shape.contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return shape == null ? false : shape.contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return shape == null ? false : shape.contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return shape == null ? false : shape.contains3D(aX, aY, aZ);
  }

  /**
   * {@inheritDoc}
   */
  public ILcdPoint getFocusPoint() {
    return shape == null ? null : shape.getFocusPoint();
  }

  public ILcdBounds getBounds() {
    // Bounds are taken straight from the shape each time, which is why the change notifications
    // below have nothing to reset.
    return shape == null ? null : shape.getBounds();
  }

  /**
   * Two TLcdFeaturedSingleShapeList objects are equal only if the corresponding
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
    TLcdFeaturedSingleShapeList other = (TLcdFeaturedSingleShapeList) aObject;

    Object this_primary_feature = getPrimaryFeature();
    Object other_primary_feature = other.getPrimaryFeature();
    // Two lists without a primary feature are equal only when they are the same object.
    return this_primary_feature != null ?
           this_primary_feature.equals(other_primary_feature) :
           this == other;
  }

  public int hashCode() {
    Object primary_feature = getPrimaryFeature();
    // Equal primary features give equal hashes, which keeps this consistent with equals.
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
    // Only index 0 is accepted. The delegated call still throws when a shape is already present.
    if (aIndex != 0) {
      throw new IllegalArgumentException("This shape list can contain only a single shape.");
    }
    addShape(aShape);
  }

  public void addShape(ILcdShape aShape) {
    // Adding null to an empty list leaves it empty, because the count is derived from null.
    if (getShapeCount() == 1) {
      throw new IllegalArgumentException("This shape list can contain only a single shape.");
    }
    shape = aShape;
  }

  public void addShapes(ILcdShape[] aShape) {
    // With two or more shapes the first one is stored and the next one throws, so the first stays
    // added.
    for (ILcdShape shape : aShape) {
      addShape(shape);
    }
  }

  public void clearShapes() {
    shape = null;
  }

  public ILcdShape removeShape(int aIndex) {
    // The index is ignored, so any index clears the single shape.
    ILcdShape result = shape;
    shape = null;
    return result;
  }

  public boolean removeShape(ILcdShape aShape) {
    // A null aShape never matches, because the stored shape's equals is used.
    if (shape != null && shape.equals(aShape)) {
      shape = null;
      return true;
    } else {
      return false;
    }
  }

  public void removeShapes(ILcdShape[] aShape) {
    for (ILcdShape shape : aShape) {
      removeShape(shape);
    }
  }

  public ILcdShape setShape(int aIndex, ILcdShape aShape) {
    // Index 0 is valid even when the list is empty, so this can also act as an add.
    if (aIndex != 0) {
      throw new IllegalArgumentException("Invalid index");
    }
    ILcdShape result = shape;
    shape = aShape;
    return result;
  }

  public void setShapes(ILcdShape[] aShapes) {
    switch (aShapes.length) {
    case 0:
      shape = null;
      break;
    case 1:
      shape = aShapes[0];
      break;
    default:
      // The current shape is left unchanged when this throws.
      throw new IllegalArgumentException("This shape list can contain only a single shape.");
    }
  }

  public void shapeChanged(int aIndex) {
    // no caching.
  }

  public void shapeChanged(ILcdShape aShape) {
    // no caching.
  }

  public void shapesChanged() {
    // no caching.
  }
}
