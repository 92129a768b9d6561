/*
 * Request that references a ServiceMetadataData through its single declared property, on top of
 * the fields RequestData provides.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class PutTileStoreMetadataData extends RequestData {

  public static final TLcdDataProperty REFERENCED = LtsDataModel.putTileStoreMetadataType.getDeclaredProperties().get(0);

  public PutTileStoreMetadataData() {
    this(LtsDataModel.putTileStoreMetadataType);
  }

  public PutTileStoreMetadataData(TLcdDataType type) {
    super(type);
  }

  public ServiceMetadataData getReferenced() {
    // Returns null when no service metadata has been set.
    return (ServiceMetadataData) getValue(REFERENCED);
  }

  public void setReferenced(ServiceMetadataData aValue) {
    setValue(REFERENCED, aValue);
  }

}
