package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.fusion.tilestore.TileSourceBase;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.internal.fusion.tilestore.MetadataStore;
import com.luciad.internal.fusion.tilestore.coverage.TileContainerMetrics;
import com.luciad.internal.view.ViewRegistry;
import com.luciad.util.ObjectFunction;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * An abstract implementation of {@link ResourceStore}. Note the class also implements {@link MetadataStore}.
 * </p><p>
 * Metadata queries are passed through to the delegate store. Resources created from the delegate's metadata
 * are cached by id, so that repeated lookups, puts and updates for the same id reuse the cached instance.
 * The store registers itself with the {@link ViewRegistry} on creation and unregisters on close.
 * </p>
 */
public abstract class CachingResourceStore<R extends TileSourceBase<M> & MetadataUpdatable<M>, M extends AssetDescriptor> implements MetadataStore<M>, ResourceStore<R, M> {

  static final Logger LOGGER = LoggerFactory.getLogger(TileStore.class);

  /**
   * Identifier of the source of this store
   */
  protected final String source;
  /**
   * The {@link AssetDescriptor} delegate-store
   */
  protected final MetadataStore<M> delegate;
  /**
   * If the delegate store needs to be closed
   */
  private final boolean closeDelegate;
  /**
   * Tracks resource sizes
   */
  protected final TileContainerMetrics tileCache;
  /**
   * Cached resources by id
   */
  protected final Map<String, R> resources = new HashMap<>();

  protected CachingResourceStore(String aSource, MetadataStore<M> aDelegate, boolean aCloseDelegate, TileContainerMetrics aTileCache) {
    source = aSource;
    delegate = aDelegate;
    tileCache = aTileCache;
    closeDelegate = aCloseDelegate;
    ViewRegistry.register(this, false);
  }

  public String getSource() {
    return source;
  }

  public synchronized void preloadAll() throws IOException, TileStoreException {
    delegate.writeStream(new ResourceWarmer(this), -1);
  }

  @Override
  public synchronized R getResource(String aId) throws IOException, TileStoreException {
    R ts = resources.get(aId);
    // A null id returns null without querying the delegate. Ids unknown to the delegate are not
    // cached, so a later call asks the delegate again.
    if (ts == null && aId != null) {
      M meta = delegate.getTile(aId);
      if (meta != null) {
        ts = createResource2(aId, meta);
        resources.put(aId, ts);
      }
    }
    return ts;
  }

  protected abstract R createResource2(String aId, M aMetadata) throws IOException, TileStoreException;

  @Override
  public long writeStream(ObjectFunction aCallback, long aOffset) throws IOException, TileStoreException {
    return delegate.writeStream(aCallback, aOffset);
  }

  @Override
  public boolean containsTile(String aId) throws IOException, TileStoreException {
    return delegate.containsTile(aId);
  }

  @Override
  public int countTiles() throws IOException, TileStoreException {
    return delegate.countTiles();
  }

  @Override
  public M getTile(String aId) throws IOException, TileStoreException {
    R resource = getResource(aId);
    // Returns the cached resource's handle, not the delegate's metadata, and creates the resource
    // if needed.
    return resource != null ? resource.getHandle() : null;
  }

  @Override
  public final M addResource(M aMetadata) {
    // Blocked so that metadata cannot reach the delegate without the cache being updated.
    throw new UnsupportedOperationException("Call putResource(M aMetadata) instead");
  }

  @Override
  public final M putResource2(M aMetadata) throws IOException, TileStoreException {
    return storeResource(aMetadata, true);
  }

  @Override
  public final void updateResource(M aMetadata) throws IOException, TileStoreException {
    storeResource(aMetadata, false);
  }

  /**
   * Implementation of both {@link #putResource2(AssetDescriptor)} and {@link #updateResource(AssetDescriptor)}.
   * Optionally adds the metadata to the delegate first, then updates the cached resource with the same id,
   * or creates and caches a new one.
   *
   * @param aMetadata      The metadata of the resource.
   * @param aAddToDelegate Whether the metadata is added to the delegate first.
   * @return the metadata, as returned by the delegate when it was added there.
   */
  protected synchronized M storeResource(M aMetadata, boolean aAddToDelegate) throws IOException, TileStoreException {
    // The id is read before the delegate call, so the cache key is the caller's id even if the
    // delegate returns other metadata.
    String id = aMetadata.getId();
    if (aAddToDelegate) {
      // The delegate's result replaces the argument, so the cached resource and the return value
      // use what the delegate stored.
      aMetadata = delegate.addResource(aMetadata);
    }
    R ts = resources.get(id);
    if (ts == null) {
      // If creation throws here, the metadata has already been added to the delegate.
      ts = createResource2(id, aMetadata);
      resources.put(id, ts);
    } else {
      ts.update(aMetadata);
    }

    return aMetadata;
  }

  @Override
  public final boolean deleteTile(String aId) {
    // Blocked so a delegate entry cannot be removed while its resource stays cached and open.
    throw new UnsupportedOperationException("Call deleteResource(String aId) instead");
  }

  /**
   * Deletes the files of the resource with the specified id.
   */
  protected abstract void deleteResourceFiles(String aId) throws IOException;

  @Override
  public synchronized boolean deleteResource2(String aId) throws IOException, TileStoreException {
    // Only a cached resource is deleted. An id that was never loaded returns false and leaves the
    // delegate and files untouched.
    R ts = this.resources.remove(aId);
    boolean result = ts != null;
    if (result) {
      // Closed before its files are deleted.
      ts.close();
      result = this.delegate.deleteTile(aId);
      tileCache.findResourceSize(aId);
      deleteResourceFiles(aId);
    }
    return result;
  }

  /**
   * Closes the delegate if configured to do so, as well as all resources that have been cached.
   */
  @Override
  public synchronized void close() throws IOException {
    if (closeDelegate) {
      // The delegate is closed only when this store was told it owns it.
      delegate.close();
    }
    for (R tileSource : resources.values()) {
      tileSource.close();
    }
    resources.clear();
    ViewRegistry.unregister(this);
  }
}
