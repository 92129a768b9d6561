/*
 * Maps each resource id to its own subdirectory under a root path. Creating a resource resolves
 * that directory, opens a user data index there and registers a size statistic for the id in the
 * tile cache. Subclasses then build the resource from these. Deleting hands the same directory to
 * the file trash.
 */
package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.fusion.tilestore.TileSourceBase;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.fusion.core.util.FileNames;
import com.luciad.internal.fusion.tilestore.FileTrash;
import com.luciad.internal.fusion.tilestore.TileStoreFiles;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.coverage.TileContainerMetrics;
import com.luciad.internal.fusion.tilestore.MetadataStore;

import java.io.IOException;
import java.nio.file.Path;

/**
 * A Resource Store backed by a local directory on the disk. One subdirectory is used to store all files for a single resource.
 */
public abstract class PathBasedStore<R extends TileSourceBase<M> & MetadataUpdatable<M>, M extends AssetDescriptor> extends CachingResourceStore<R, M> {

  private final Path rootPath;
  protected final FileTrash context;

  protected PathBasedStore(Path aPath, FileTrash aContext, MetadataStore<M> aDelegate, boolean aCloseDelegate, TileContainerMetrics aTileCache) {
    // The root path string becomes the store's source identifier.
    super(aPath.toString(), aDelegate, aCloseDelegate, aTileCache);
    this.rootPath = aPath;
    this.context = aContext;
  }

  @Override
  protected R createResource2(String aId, M aMetadata) throws IOException, TileStoreException {
    Path tsPath = resolvePath(aId);
    // The index and the size statistic are created before the subclass builds the resource, so
    // createResourceAt receives both ready.
    return createResourceAt(aMetadata, tsPath, createIndex(tsPath), tileCache.createResourceSize(aId));
  }

  private Path resolvePath(String aId) {
    // Creation and deletion both go through this mapping, so they always agree on the directory
    // for an id.
    return rootPath.resolve(FileNames.toFileName(aId));
  }

  private static UserDataStore createIndex(Path aTsPath) throws IOException {
    return new UserDataStore(aTsPath);
  }

  protected abstract R createResourceAt(M aMetadata, Path aTsPath, UserDataStore aIndex, WritableHistogramStatistic aTileCacheSize) throws IOException, TileStoreException;

  @Override
  protected void deleteResourceFiles(String aId) throws IOException {
    Path tsPath = resolvePath(aId);
    TileStoreFiles.deleteStoreFiles(context, tsPath);
  }
}
