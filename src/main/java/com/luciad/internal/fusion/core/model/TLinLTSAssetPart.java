/*
 * Describes one part of an asset as a data object holding a root resource, a location resource and
 * a bounding box, each read and written through a descriptor resolved by index from AssetPartType.
 * No default is substituted for unset values, unlike the primitive getters elsewhere in this
 * model.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSAssetPart extends com.luciad.datamodel.TLcdDataObject {

  /**
   * Positions 0, 1 and 2 must match AssetPartType's declaration order, or root, location and
   * bounding box get read from the wrong property.
   */
  public static final TLcdDataProperty ROOT_PROPERTY = TLinLTSDataTypes.AssetPartType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty LOCATION_PROPERTY = TLinLTSDataTypes.AssetPartType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty BOUNDING_BOX_PROPERTY = TLinLTSDataTypes.AssetPartType.getDeclaredProperties().get(2);

  public TLinLTSAssetPart() {
    this(TLinLTSDataTypes.AssetPartType);
  }

  public TLinLTSAssetPart(TLcdDataType aType) {
    super(aType);
  }

  public com.luciad.internal.fusion.core.model.TLinLTSOnlineResource getRoot() {
    return (com.luciad.internal.fusion.core.model.TLinLTSOnlineResource) this.getValue(ROOT_PROPERTY);
  }

  public void setRoot(com.luciad.internal.fusion.core.model.TLinLTSOnlineResource aValue) {
    this.setValue(ROOT_PROPERTY, aValue);
  }

  public com.luciad.internal.fusion.core.model.TLinLTSOnlineResource getLocation() {
    return (com.luciad.internal.fusion.core.model.TLinLTSOnlineResource) this.getValue(LOCATION_PROPERTY);
  }

  public void setLocation(com.luciad.internal.fusion.core.model.TLinLTSOnlineResource aValue) {
    this.setValue(LOCATION_PROPERTY, aValue);
  }

  /**
   * Returns the box object itself, so its coordinates are read through TLinLTSBoundingBox, where
   * unset fields come back as 0.
   */
  public com.luciad.internal.fusion.core.model.TLinLTSBoundingBox getBoundingBox() {
    return (com.luciad.internal.fusion.core.model.TLinLTSBoundingBox) this.getValue(BOUNDING_BOX_PROPERTY);
  }

  public void setBoundingBox(com.luciad.internal.fusion.core.model.TLinLTSBoundingBox aValue) {
    this.setValue(BOUNDING_BOX_PROPERTY, aValue);
  }

}
