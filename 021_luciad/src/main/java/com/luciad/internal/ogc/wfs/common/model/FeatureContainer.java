/*
 * Wraps one arbitrary data object as its feature, using a handle from the feature container schema
 * type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

public class FeatureContainer extends TLcdDataObject {
  /**
   * A public static handle shared by all instances, so callers can also access the feature through
   * the generic value methods.
   */
  public static final TLcdDataProperty feature = (TLcdDataProperty) SchemaTypes.FEATURE_CONTAINER_TYPE.getDeclaredProperties().get(0);

  public FeatureContainer() {
    this(SchemaTypes.FEATURE_CONTAINER_TYPE);
  }

  public FeatureContainer(TLcdDataType type) {
    super(type);
  }

  public ILcdDataObject getFeature() {
    return (ILcdDataObject) this.getValue(feature);
  }

  public void setFeature(ILcdDataObject newFeature) {
    this.setValue(feature, newFeature);
  }
}
