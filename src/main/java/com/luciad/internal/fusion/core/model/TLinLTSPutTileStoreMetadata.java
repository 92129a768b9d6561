package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for TLinLTSPutTileStoreMetadata complex type.
 *
 */
public class TLinLTSPutTileStoreMetadata
    extends TLinLTSRequest {

  /**
   * Binds to the tile store metadata request type, which declares the service metadata first.
   */
  public TLinLTSPutTileStoreMetadata() {
    this(TLinLTSDataTypes.PutTileStoreMetadata);
  }

  public TLinLTSPutTileStoreMetadata(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the serviceMetadata property.
   *
   * @return possible object is
   * {@link TLinLTSServiceMetadata }
   */
  public TLinLTSServiceMetadata getServiceMetadata() {
    // Returns null until service metadata has been set.
    return (TLinLTSServiceMetadata) getValue(SERVICE_METADATA_PROPERTY);
  }

  /**
   * Sets the value of the serviceMetadata property.
   *
   * @param aValue allowed object is
   *               {@link TLinLTSServiceMetadata }
   */
  public void setServiceMetadata(TLinLTSServiceMetadata aValue) {
    setValue(SERVICE_METADATA_PROPERTY, aValue);
  }

  /**
   * The data property representing the {@link TLinLTSServiceMetadata serviceMetadata} property.
   */
  public static final TLcdDataProperty SERVICE_METADATA_PROPERTY = TLinLTSDataTypes.PutTileStoreMetadata.getDeclaredProperties().get(0);
}
