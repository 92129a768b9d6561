/*
 * Typed wrapper for one asset part. It holds a lower and an upper bound resource and a bounding
 * rectangle as properties of the underlying data object. Each getter casts the stored value, and
 * each setter writes it back under the matching handle.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Specifies the extent of a data part.
 */

public class AssetPartData extends TLcdDataObject {

  /**
   * Indices 0, 1 and 2 are resolved at class load and must match the declared property order of
   * the asset part type.
   */
  public static final TLcdDataProperty lowerBoundProperty = LtsDataModel.assetPartType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty upperBoundProperty = LtsDataModel.assetPartType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty rectangleProperty = LtsDataModel.assetPartType.getDeclaredProperties().get(2);

  public AssetPartData() {
    this(LtsDataModel.assetPartType);
  }

  public AssetPartData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Lower bound of the part.
   */
  public OnlineResourceData getLowerBound() {
    // A value of another type stored under this property makes the cast throw ClassCastException.
    return (OnlineResourceData) getValue(lowerBoundProperty);
  }

  public void setLowerBound(OnlineResourceData value) {
    setValue(lowerBoundProperty, value);
  }

  /**
   * Upper bound of the part.
   */
  public OnlineResourceData getUpperBound() {
    return (OnlineResourceData) getValue(upperBoundProperty);
  }

  public void setUpperBound(OnlineResourceData value) {
    setValue(upperBoundProperty, value);
  }

  /**
   * Property defining the bounding box for an asset part.
   */
  public BoundingBoxData getRectangle() {
    // The rectangle is a separate BoundingBoxData object, so its coordinates are read through its
    // own accessors.
    return (BoundingBoxData) getValue(rectangleProperty);
  }

  public void setRectangle(BoundingBoxData value) {
    setValue(rectangleProperty, value);
  }
}
