/*
 * Raster variant of asset metadata that declares no properties of its own and only binds the
 * raster asset metadata type by default.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataType;

public class RasterAssetMetadataData extends AssetMetadataData {

  public RasterAssetMetadataData() {
    this(LtsDataModel.rasterAssetMetadataType);
  }

  public RasterAssetMetadataData(TLcdDataType type) {
    super(type);
  }

}
