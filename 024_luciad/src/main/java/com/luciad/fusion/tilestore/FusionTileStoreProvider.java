/*
 * Opens Tile Stores by URI by handing each request to a CachedTileStoreProvider, which gets the
 * controller plus two callbacks. openResource turns a URI into a StoreConnection through the
 * TileStoreOpener, and openFile wraps a File in a FileTileStore with the flag set to false. The
 * callbacks are method references on this object, so a subclass that overrides either method
 * changes how the delegate opens stores.
 */
package com.luciad.fusion.tilestore;

import com.luciad.fusion.facade.StoreConnection;
import com.luciad.fusion.facade.TileStoreOpener;
import com.luciad.fusion.tiling.FusionController;
import com.luciad.internal.fusion.tilestore.CachedTileStoreProvider;

import java.io.File;
import java.io.IOException;
import java.net.URI;

public class FusionTileStoreProvider extends TileStoreFactory {

  private final TileStoreOpener resourceFactory;
  private final FusionController settings;

  private final CachedTileStoreProvider delegate;

  public FusionTileStoreProvider(TileStoreOpener resourceFactory, FusionController settings) {
    this.resourceFactory = resourceFactory;
    this.settings = settings;
    this.delegate = new CachedTileStoreProvider(settings, this::openResource, this::openFile);
  }

  @Override
  public TileStore openStore(URI uri) throws IOException, TileStoreException {
    return delegate.openStore(uri);
  }

  protected StoreConnection openResource(URI uri) throws IOException, TileStoreException {
    return resourceFactory.openOwned(uri);
  }

  protected TileStore openFile(File file) throws IOException {
    return new FileTileStore(file, false, settings);
  }

  protected final TileStoreOpener getResourceFactory() {
    return resourceFactory;
  }

  protected final FusionController getSettings() {
    return settings;
  }
}
