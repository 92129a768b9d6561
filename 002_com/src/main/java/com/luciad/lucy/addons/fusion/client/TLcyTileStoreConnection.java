/*
 * Wraps a tile store and its resource list as a Lucy data source that can be disposed; disposing
 * closes the tile store.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.resource.Resource;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.Disposable;

import java.io.IOException;
import java.util.List;

class TLcyTileStoreConnection implements ILcdDataSource, Disposable {

  private static final com.luciad.util.logging.Logger logger = com.luciad.util.logging.LoggerFactory.getLogger(TLcyTileStoreConnection.class);
  private final List<Resource> resources;
  private final TileStore tileStore;

  public TLcyTileStoreConnection(List<Resource> aResources,
                                 TileStore aTileStore) {
    resources = aResources;
    tileStore = aTileStore;
  }

  @Override
  public String getDescription() {
    // A fixed text, also returned by toString, so every instance shows the same description.
    return "dummy";
  }

  public TileStore getTileStore() {
    return tileStore;
  }

  public List<Resource> getResources() {
    return resources;
  }

  @Override
  public String toString() {
    return getDescription();
  }

  @Override
  public void dispose() {
    // An IOException from closing is logged as an error and not rethrown, so callers of dispose
    // never see it.
    try {
      tileStore.close();
    } catch (IOException exception) {
      logger.error("Error while disposing the Fusion data source", exception);
    }
  }
}
