package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for TLinLTSPutResourceMetadata complex type.
 *
 */
public class TLinLTSPutResourceMetadata
    extends TLinLTSRequest {

  /**
   * Binds to the resource metadata request type, which declares the payload first.
   */
  public TLinLTSPutResourceMetadata() {
    this(TLinLTSDataTypes.PutResourceMetadata);
  }

  public TLinLTSPutResourceMetadata(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the resourceMetadata property.
   *
   * @return possible object is
   * {@link TLinLTSResourceMetadata }
   */
  public TLinLTSResourceMetadata getResourceMetadata() {
    // Returns null until a payload has been set.
    return (TLinLTSResourceMetadata) getValue(RESOURCE_METADATA_PROPERTY);
  }

  /**
   * Sets the value of the resourceMetadata property.
   *
   * @param aValue allowed object is
   *               {@link TLinLTSResourceMetadata }
   */
  public void setResourceMetadata(TLinLTSResourceMetadata aValue) {
    setValue(RESOURCE_METADATA_PROPERTY, aValue);
  }

  /**
   * The data property representing the {@link TLinLTSResourceMetadata resourceMetadata} property.
   */
  public static final TLcdDataProperty RESOURCE_METADATA_PROPERTY = TLinLTSDataTypes.PutResourceMetadata.getDeclaredProperties().get(0);
}
