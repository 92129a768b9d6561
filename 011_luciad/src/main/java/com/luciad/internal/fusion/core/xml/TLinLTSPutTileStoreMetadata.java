/*
 * Builds a request of the put-tile-store-metadata type that carries one service metadata object in
 * its first declared property.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSPutTileStoreMetadata extends TLinLTSRequest {

  public static final TLcdDataProperty SERVICE_METADATA_PROPERTY = TLinLTSDataTypes.PutTileStoreMetadata.getDeclaredProperties().get(0);

  public TLinLTSPutTileStoreMetadata() {
    this(TLinLTSDataTypes.PutTileStoreMetadata);
  }

  public TLinLTSPutTileStoreMetadata(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The cast throws ClassCastException if a value of another type was stored under this property.
   */
  public TLinLTSServiceMetadata getServiceMetadata() {
    return (TLinLTSServiceMetadata) getValue(SERVICE_METADATA_PROPERTY);
  }

  public void setServiceMetadata(TLinLTSServiceMetadata aValue) {
    setValue(SERVICE_METADATA_PROPERTY, aValue);
  }

}
