/*
 * File-based tile store that creates one accessor per stored tile set. createEntry gives each
 * directory its own FileTileStorage, which shares the request scheduler, the executor and the
 * inherited file trash. The new accessor owns that storage and closes it. Lookups by URI go
 * through the inherited getTile.
 */
package com.luciad.internal.fusion.tilestore.file2;

import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.TileSetModel;
import com.luciad.internal.fusion.core.BoundedExecutorService;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.fusion.tilestore.FileTrash;
import com.luciad.internal.fusion.tilestore.MetadataStore;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.coverage.RequestScheduler;
import com.luciad.internal.fusion.tilestore.coverage.TileContainerMetrics;
import com.luciad.internal.fusion.tilestore.resource.PathBasedStore;

import java.io.IOException;
import java.nio.file.Path;

public class FileTileStoreImpl extends PathBasedStore<FileTileStoreAccessor, TileSetModel> implements FileTileStore {

  /**
   * Despite the name, this holds the request scheduler passed to every storage.
   */
  private final RequestScheduler coverage;
  private final BoundedExecutorService context;

  public FileTileStoreImpl(RequestScheduler aCoverage, BoundedExecutorService aContext, TileContainerMetrics aMetrics,
                           Path aPath,
                           FileTrash aTrash,
                           MetadataStore<TileSetModel> aStore,
                           boolean aOwnsStorage) {
    super(aPath, aTrash, aStore, aOwnsStorage, aMetrics);
    coverage = aCoverage;
    context = aContext;
  }

  @Override
  protected FileTileStoreAccessor createEntry(TileSetModel aEntry, Path aDirectory, UserDataStore aUserData,
                                              WritableHistogramStatistic aStat) throws IOException {
    FileTileStorage accessor = new FileTileStorage(aDirectory, coverage, aStat, context, fileTrash);
    // Passing true makes the accessor close this storage when the accessor itself closes.
    return new FileTileStoreAccessor(accessor, true, aEntry, aUserData);
  }

  public TileSetModel getTileSet(String aURI) throws IOException, TileStoreException { return getTile(aURI); }

  /**
   * Satisfies AssetLookup by returning the tile set found for the URI.
   */
  @Override
  public AssetDescriptor findAsset(String aURI) throws IOException, TileStoreException { return getTileSet(aURI); }
}
