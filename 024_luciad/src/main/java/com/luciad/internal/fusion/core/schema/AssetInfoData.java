/*
 * Typed view over a generic data object for an asset's id and status. Each accessor reads or
 * writes one property through the inherited getValue and setValue and casts the result to String,
 * using property handles that are looked up by position once, when the class loads.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Container class that provides the information of the metadata.
 */

public class AssetInfoData extends TLcdDataObject {

  /**
   * Positions 0 and 1 must follow the declaration order of the asset info type, or id and status
   * would read each other's values.
   */
  public static final TLcdDataProperty idProperty = LtsDataModel.assetInfoType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty statusProperty = LtsDataModel.assetInfoType.getDeclaredProperties().get(1);

  public AssetInfoData() {
    this(LtsDataModel.assetInfoType);
  }

  public AssetInfoData(TLcdDataType aType) {
    super(aType);
  }

  @Override
  public String getId() {
    return (String) getValue(idProperty);
  }

  public void setId(String value) {
    setValue(idProperty, value);
  }

  /**
   * Attribute defining the status of an asset.
   *
   * @return A string.
   */

  public String getStatus() {
    return (String) getValue(statusProperty);
  }

  public void setStatus(String value) {
    setValue(statusProperty, value);
  }
}
