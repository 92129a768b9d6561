/*
 * Plugs FileTileStore into PathBasedStore by supplying createResourceAt, which turns a resource
 * handle and its UserDataStore into a store instance. The handle is narrowed to
 * ResourceCoverageDescriptor and passed, with the data store, to newStore.
 */
package com.luciad.internal.fusion.tilestore.file;

import com.luciad.fusion.tilestore.TileSourceBase;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.ResourceCoverageDescriptor;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.fusion.tilestore.FileTrash;
import com.luciad.internal.fusion.tilestore.MetadataStore;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.coverage.TileContainerMetrics;
import com.luciad.internal.fusion.tilestore.resource.PathBasedStore;

import java.io.IOException;
import java.nio.file.Path;

public class FileTileStoreFactory extends PathBasedStore {

  public FileTileStoreFactory(Path location, FileTrash trash, MetadataStore metaStore,
                              boolean readonly, TileContainerMetrics metrics) {
    // All settings, including the readonly flag and metrics, are passed unchanged to
    // PathBasedStore.
    super(location, trash, metaStore, readonly, metrics);
  }

  /**
   * Protected factory step, so a subclass can return a customised FileTileStore.
   */
  protected FileTileStore newStore(
      ResourceCoverageDescriptor file, Path path, UserDataStore udstore, WritableHistogramStatistic inserts) {
    return new FileTileStore(file, udstore);
  }

  @Override
  protected TileSourceBase createResourceAt(AssetDescriptor handle, Path path, UserDataStore udstore,
                                            WritableHistogramStatistic inserts) throws IOException, TileStoreException {
    // Any handle other than a ResourceCoverageDescriptor throws ClassCastException before a store
    // is built.
    return newStore((ResourceCoverageDescriptor) handle, path, udstore, inserts);
  }
}
