/*
 * Adds no properties; the no-argument constructor binds the inherited asset metadata to
 * RasterAssetMetadataType.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for TLinLTSRasterAssetMetadata complex type.
 *
 */
public class TLinLTSRasterAssetMetadata
    extends TLinLTSAssetMetadata {

  public TLinLTSRasterAssetMetadata() {
    this(TLinLTSDataTypes.RasterAssetMetadataType);
  }

  public TLinLTSRasterAssetMetadata(TLcdDataType aType) {
    super(aType);
  }

}
