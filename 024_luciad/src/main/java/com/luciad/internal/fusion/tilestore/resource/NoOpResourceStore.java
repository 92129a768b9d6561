/*
 * Stands in as a resource store that holds nothing: every lookup reports absent or empty, and
 * every create, store or delete fails with an HTTP 501 error.
 */
package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.fusion.tilestore.TileSourceBase;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.AssetLookup;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.util.ObjectFunction;

import java.io.IOException;

/**
 * A resource store without resources that rejects all modifications.
 */
public class NoOpResourceStore<R extends TileSourceBase<M> & MetadataUpdatable<M>, M extends AssetDescriptor> extends CachingResourceStore<R, M> implements AssetLookup {

  protected NoOpResourceStore() {
    // With no delegate and no tile cache, every inherited path that would touch them is overridden
    // below; close skips the delegate because closeDelegate is false.
    super(null, null, false, null);
  }

  @Override
  public void preloadAll() {
  }

  @Override
  public long writeStream(ObjectFunction aCallback, long aOffset) throws IOException, TileStoreException {
    return -1;
  }

  @Override
  public int countTiles() throws IOException, TileStoreException {
    return 0;
  }

  @Override
  public boolean containsTile(String aId) throws IOException, TileStoreException {
    return false;
  }

  @Override
  public M getTile(String aId) throws IOException, TileStoreException {
    return null;
  }

  @Override
  public <R extends AssetDescriptor> R findAsset(String aId) throws IOException, TileStoreException {
    return null;
  }

  @Override
  public R getResource(String aId) throws IOException, TileStoreException {
    return null;
  }

  @Override
  protected R createResource2(String aId, M aMetadata) throws TileStoreException {
    throw unsupportedOperation("createResource(" + aId + ")");
  }

  @Override
  protected M storeResource(M aMetadata, boolean aAddToDelegate) throws IOException, TileStoreException {
    throw unsupportedOperation("putResource(" + aMetadata.getId() + ")");
  }

  @Override
  public boolean deleteResource2(String aId) throws IOException, TileStoreException {
    throw unsupportedOperation("deleteResource(" + aId + ")");
  }

  @Override
  protected void deleteResourceFiles(String aId) {

  }

  private TileStoreException unsupportedOperation(String aOperation) {
    // The message carries the runtime class name, so a subclass is named in the error rather than
    // this class.
    return FusionConverters.createHttpError(501, getClass().getName() + " does not support operation " + aOperation);
  }
}
