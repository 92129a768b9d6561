package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for replicationSettings complex type.
 */
public class ReplicationSettingsData extends TLcdDataObject {

  /**
   * These indexes follow replicationSettingsType's declaration order; reordering that type
   * silently rebinds featureInfo, shape and style.
   */
  public static final TLcdDataProperty FEATURE_INFO = LtsDataModel.replicationSettingsType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty SHAPE = LtsDataModel.replicationSettingsType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty STYLE = LtsDataModel.replicationSettingsType.getDeclaredProperties().get(2);

  public ReplicationSettingsData() {
    this(LtsDataModel.replicationSettingsType);
  }

  public ReplicationSettingsData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the featureInfo property.
   */
  public OnlineResourceData getInfo() {
    return (OnlineResourceData) getValue(FEATURE_INFO);
  }

  /**
   * Sets the value of the featureInfo property.
   */
  public void setInfo(OnlineResourceData aValue) {
    setValue(FEATURE_INFO, aValue);
  }

  /**
   * Gets the value of the shape property.
   */
  public com.luciad.shape.L getShape() {
    return (com.luciad.shape.L) getValue(SHAPE);
  }

  /**
   * Sets the value of the shape property.
   */
  public void setShape(com.luciad.shape.L aValue) {
    setValue(SHAPE, aValue);
  }

  /**
   * Gets the value of the style property.
   */
  public GeoReferenceData getStyle() {
    // May return null; a stored value of another type raises ClassCastException at this cast.
    return (GeoReferenceData) getValue(STYLE);
  }

  /**
   * Sets the value of the style property.
   */
  public void setStyle(GeoReferenceData aValue) {
    setValue(STYLE, aValue);
  }

}
