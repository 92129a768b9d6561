/*
 * Wraps a data object of the asset info data type and exposes its identifier and status as String
 * accessors, which read and write the two declared properties through the inherited getValue and
 * setValue.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSAssetInfo extends TLcdDataObject {

  /**
   * Both descriptors are looked up by position, so indices 0 and 1 must stay in step with the
   * declaration order of AssetInfoType.
   */
  public static final TLcdDataProperty ID_PROPERTY = TLinLTSDataTypes.AssetInfoType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty STATUS_PROPERTY = TLinLTSDataTypes.AssetInfoType.getDeclaredProperties().get(1);

  public TLinLTSAssetInfo() {
    this(TLinLTSDataTypes.AssetInfoType);
  }

  public TLinLTSAssetInfo(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The value of the ID property, which may be null when unset.
   */
  public String getId() {
    return (String) this.getValue(ID_PROPERTY);
  }

  public void setId(String aValue) {
    this.setValue(ID_PROPERTY, aValue);
  }

  public String getStatus() {
    return (String) this.getValue(STATUS_PROPERTY);
  }

  public void setStatus(String aValue) {
    this.setValue(STATUS_PROPERTY, aValue);
  }
}
