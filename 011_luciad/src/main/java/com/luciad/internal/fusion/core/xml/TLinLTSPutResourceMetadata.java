/*
 * Builds a request of the put-resource-metadata type that carries one resource metadata object in
 * its first declared property.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSPutResourceMetadata extends TLinLTSRequest {

  public static final TLcdDataProperty RESOURCE_METADATA_PROPERTY = TLinLTSDataTypes.PutResourceMetadata.getDeclaredProperties().get(0);

  public TLinLTSPutResourceMetadata() {
    this(TLinLTSDataTypes.PutResourceMetadata);
  }

  public TLinLTSPutResourceMetadata(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The cast throws ClassCastException if a value of another type was stored under this property.
   */
  public TLinLTSResourceMetadata getResourceMetadata() {
    return (TLinLTSResourceMetadata) getValue(RESOURCE_METADATA_PROPERTY);
  }

  public void setResourceMetadata(TLinLTSResourceMetadata aValue) {
    setValue(RESOURCE_METADATA_PROPERTY, aValue);
  }

}
