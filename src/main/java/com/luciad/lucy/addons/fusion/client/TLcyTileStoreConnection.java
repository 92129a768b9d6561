/*
 * Wraps a tile store and its resource list as one data source. A Fusion connection can then be
 * passed around as an ILcdDataSource and reopened by FusionContainerFactory, which reads both
 * parts back. Disposing it closes the tile store, and a failed close is logged rather than thrown.
 * toString returns the same text as getDescription.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.List;

/**
 * Container for a tilestore & a set of resources
 */
class TLcyTileStoreConnection implements ILcdDataSource, ILcdDisposable {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyTileStoreConnection.class);

  private final List<ALfnResourceMetadata> resources;
  private final ALfnTileStore tileStore;

  public TLcyTileStoreConnection(List<ALfnResourceMetadata> aResources, ALfnTileStore aTileStore) {
    resources = aResources;
    tileStore = aTileStore;
  }

  @Override
  public String getDescription() {
    return "dummy";
  }

  public ALfnTileStore getTileStore() {
    return tileStore;
  }

  public List<ALfnResourceMetadata> getResources() {
    return resources;
  }

  @Override
  public String toString() {
    return getDescription();
  }

  @Override
  public void dispose() {
    try {
      tileStore.close();
    } catch (IOException aE) {
      LOGGER.error("Error while disposing the Fusion data source", aE);
    }
  }

}
