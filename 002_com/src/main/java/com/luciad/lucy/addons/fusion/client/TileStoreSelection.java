/*
 * Carries one tile store, all of its resources and the chosen subset through the connection
 * dialog; setSelection turns the chosen coverages into the holder's data sources.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.model.TLfnTileStoreDataSource;
import com.luciad.fusion.tilestore.resource.Coverage;
import com.luciad.fusion.tilestore.resource.Resource;
import com.luciad.internal.lucy.util.connections.DataSourceHolder;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Collections;
import java.util.List;

/**
 * Stores a tile store, its resources and the selected resources
 */
public class TileStoreSelection extends DataSourceHolder<ILcdDataSource, ILcdDataSource> {

  private final List<Resource> resources;
  private List<Resource> selectedResources;
  private final TileStore tileStore;

  public TileStoreSelection(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                            List<Resource> aResources,
                            TileStore aTileStore) {
    super(aMapComponent, null);
    resources = aResources;
    tileStore = aTileStore;
    // Starts as the immutable empty list until setSelection replaces it.
    selectedResources = Collections.EMPTY_LIST;
  }

  public TileStore getTileStore() {
    return tileStore;
  }

  public List<Resource> getResources() {
    return resources;
  }

  public List<Resource> getSelectedResources() {
    return selectedResources;
  }

  /**
   * The two lists are stored independently and not checked against each other; the superclass data
   * source list is cleared and refilled in place, so it must be mutable, and each coverage gets
   * its own TLfnTileStoreDataSource over the shared tile store.
   */
  public void setSelection(List<Resource> aResources, List<Coverage> aCoverages) {
    selectedResources = aResources;
    List<ILcdDataSource> dataSources = getDataSources();
    dataSources.clear();
    for (Coverage coverage : aCoverages) {
      dataSources.add(new TLfnTileStoreDataSource(tileStore, coverage));
    }
  }
}
