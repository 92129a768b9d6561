/*
 * Turns an Azure Maps data source into a tile model. The source is type-checked, wrapped in a tile
 * source, validated against the service, and then handed with a descriptor to the shared
 * tile-source model factory. Decoding by name is switched off: canDecodeSource(String) always
 * answers false and decode(String) always throws.
 */
package com.luciad.format.azuremaps;

import com.luciad.internal.format.bingmaps.tilesource.TLinTileSourceLayerFactoryUtil;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;

/**
 * Decodes Azure Maps data sources ({@link TLcdAzureMapsDataSource}) into models of one earth tile
 * set, in the pseudo-Mercator grid of the tiles, described by an {@link AzureMapsModelDescriptor}.
 * Decoding asks the service once, so a refused subscription key ends in an IOException. Source names
 * are not decoded: the models come from data sources.
 */
public class TLcdAzureMapsModelDecoder implements ILcdModelDecoder {

  @Override
  public String getDisplayName() {
    return "Azure Maps";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return false;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    throw new IOException("Azure Maps models are decoded from an Azure Maps data source, not from [" + aSourceName + "]");
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    // Only this one data source class is accepted, and the same test guards decodeSource.
    return aDataSource instanceof TLcdAzureMapsDataSource;
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    if (!(aDataSource instanceof TLcdAzureMapsDataSource dataSource)) {
      throw new IOException("Not an Azure Maps data source: " + aDataSource);
    }
    AzureMapsTileSource tileSource = new AzureMapsTileSource(dataSource);
    // If validate throws, createModel is never reached, so a tile source that failed never becomes
    // a model.
    tileSource.validate();
    return TLinTileSourceLayerFactoryUtil.createModel(tileSource, new AzureMapsModelDescriptor(dataSource));
  }
}
