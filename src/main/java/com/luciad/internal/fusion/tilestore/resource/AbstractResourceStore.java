/*
 * Keeps one live resource object per id, each with its own subfolder of the home folder, while the
 * metadata itself lives in a separate metadata store. Resources are built lazily through the
 * subclass factory createResource, either by getResource or by putResource/updateResource, and are
 * cached in fResources until deleteResource or close. Id and count queries go straight to the
 * metadata store. Plain putMetadata and deleteMetadata are blocked so that callers use the
 * resource-aware methods, and cache access happens inside methods synchronized on this store.
 */
package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.fusion.tilestore.ALfnResource;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.fusion.core.util.TLinFileNameEscapeUtil;
import com.luciad.internal.fusion.tilestore.ILinMetadataStore;
import com.luciad.internal.fusion.tilestore.TLinTileStore;
import com.luciad.internal.fusion.tilestore.TLinTrashManager;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.coverage.TLinFileSystemTileRepositorySamplers;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * {@code ILinMetadataStore} that keeps a resource per id, each in its own subfolder of the home folder,
 * and delegates the metadata itself to a wrapped metadata store.
 */
public abstract class AbstractResourceStore<R extends ALfnResource<M> & UpdatableResource<M>, M extends ALfnResourceMetadata> implements ILinMetadataStore<M> {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALfnTileStore.class);

  /** The folder which contains one resource per subfolder. */
  protected final Path fHomeDir;
  /** The store holding the metadata of the resources. */
  protected final ILinMetadataStore<M> fMetadataStore;
  /**
   * When false, close leaves fMetadataStore open.
   */
  private final boolean ownsMetadataStore;
  protected final TLinTrashManager fTrashManager;
  protected final TLinFileSystemTileRepositorySamplers fSamplers;

  /**
   * Map of resource ids to active resources.
   */
  protected final Map<String, R> fResources = new HashMap<>();

  protected AbstractResourceStore(Path aHomeDir,
                                  TLinTrashManager aTrashManager,
                                  ILinMetadataStore<M> aMetadataStore,
                                  boolean aOwnsMetadataStore,
                                  TLinFileSystemTileRepositorySamplers aSamplers) {
    this.fHomeDir = aHomeDir;
    this.fTrashManager = aTrashManager;
    this.fMetadataStore = aMetadataStore;
    this.fSamplers = aSamplers;
    this.ownsMetadataStore = aOwnsMetadataStore;

    // Paired with objectDestroyed in close.
    TLinDestroyableObjectCounter.objectCreated(this, false);
  }

  public final URI getUri() {
    return fHomeDir.toUri();
  }

  public synchronized void initializeResources() throws IOException, TLfnServiceException {
    // Loads the resource for each id that the metadata store reports for a since value of -1,
    // filling the cache up front. A resource that fails to open is logged and skipped, and
    // returning true keeps the iteration going.
    fMetadataStore.getIdsModifiedSince(new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) {
        String id = (String) aObject;
        try {
          getResource(id);
        } catch (IOException | TLfnServiceException e) {
          LOGGER.warn("Could not access resource: " + id + ", reason: " + e.getMessage());
        }
        return true;
      }
    }, -1);
  }

  public synchronized R getResource(String aId) throws IOException, TLfnServiceException {
    R resource = fResources.get(aId);
    // A null id, or an id without metadata, yields null and caches nothing, so a later call
    // repeats the metadata lookup.
    if (resource == null && aId != null) {
      M metadata = fMetadataStore.getMetadata(aId);
      if (metadata != null) {
        Path resourceDir = resourceDirFor(aId);
        UserDataStore userDataStore = openUserDataStore(resourceDir);
        ILinDoubleSampler sizeSampler = fSamplers.getResourceSizeSampler(aId);
        // The folder and user data store depend only on the id, so this matches what putResource
        // would create for the same id.
        resource = createResource(metadata, resourceDir, userDataStore, sizeSampler);
        fResources.put(aId, resource);
      }
    }
    return resource;
  }

  protected abstract R createResource(M metadata, Path resourceDir, UserDataStore userDataStore, ILinDoubleSampler sizeSampler) throws IOException, TLfnServiceException;

  @Override
  public long getIdsModifiedSince(ILcdFunction aFunction, long aSince) throws IOException, TLfnServiceException {
    return fMetadataStore.getIdsModifiedSince(aFunction, aSince);
  }

  @Override
  public boolean containsId(String aId) throws IOException, TLfnServiceException {
    return fMetadataStore.containsId(aId);
  }

  @Override
  public int getMetadataCount() throws IOException, TLfnServiceException {
    return fMetadataStore.getMetadataCount();
  }

  @Override
  public M getMetadata(String aId) throws IOException, TLfnServiceException {
    R resource = getResource(aId);
    // Reads through the cached resource, so it can return metadata passed to updateResource that
    // was never written to the metadata store; it also loads the resource as a side effect.
    return resource != null ? resource.getMetadata() : null;
  }

  /**
   * Throws an {@link UnsupportedOperationException}.
   * {@link #putResource(ALfnResourceMetadata)} should be used instead.
   */
  @Override
  public final M putMetadata(M aMetadata) {
    throw new UnsupportedOperationException("Call putResource(M aMetadata) instead");
  }

  /**
   * Stores the metadata in the metadata store and creates or updates the resource for it.
   * @param aMetadata the metadata of the resource.
   * @return the metadata as returned by the metadata store
   */
  public final M putResource(M aMetadata) throws IOException, TLfnServiceException {
    return putResource(aMetadata, true);
  }

  public final void updateResource(M aMetadata) throws IOException, TLfnServiceException {
    putResource(aMetadata, false);
  }

  /**
   * With aIncrementUpdateSequence true, the metadata is first written to the metadata store, and
   * the value the store returns is used from then on. With false, as in updateResource, the store
   * is untouched and only the in-memory resource is updated or created.
   */
  protected synchronized M putResource(M aMetadata, boolean aIncrementUpdateSequence) throws IOException, TLfnServiceException {
    String id = aMetadata.getId();
    Path resourceDir = resourceDirFor(id);
    if (aIncrementUpdateSequence) {
      aMetadata = fMetadataStore.putMetadata(aMetadata);
    }

    R resource = fResources.get(id);
    if (resource != null) {
      // An existing resource keeps its folder and user data store and only receives the new
      // metadata.
      resource.updateMetadata(aMetadata);
    } else {
      UserDataStore userDataStore = openUserDataStore(resourceDir);
      ILinDoubleSampler sizeSampler = fSamplers.getResourceSizeSampler(id);
      resource = createResource(aMetadata, resourceDir, userDataStore, sizeSampler);
      fResources.put(id, resource);
    }

    return aMetadata;
  }

  private Path resourceDirFor(String aId) {
    return fHomeDir.resolve(TLinFileNameEscapeUtil.escapeFileName(aId));
  }

  private UserDataStore openUserDataStore(Path aId) throws IOException {
    return new UserDataStore(aId);
  }

  /**
   * Throws an {@link UnsupportedOperationException}.
   * {@link #deleteResource(String)} should be used instead.
   */
  @Override
  public final boolean deleteMetadata(String aId) {
    throw new UnsupportedOperationException("Call deleteResource(String aId) instead");
  }

  public synchronized boolean deleteResource(String aId) throws IOException, TLfnServiceException {
    // Only a cached resource is deleted. For an id that was never loaded, this returns false and
    // leaves the metadata and folder in place.
    R resource = fResources.remove(aId);
    boolean ok = (resource != null);
    if (ok) {
      resource.close();
      // The result becomes the outcome of the metadata deletion; the sampler removal and trash
      // move still run when it is false.
      ok = fMetadataStore.deleteMetadata(aId);
      fSamplers.removeResourceSizeSampler(aId);
      Path resourceDir = resourceDirFor(aId);
      TLinTileStore.moveResourceToTrash(fTrashManager, resourceDir);
    }
    return ok;
  }

  @Override
  public synchronized void close() throws IOException {
    // The owned metadata store is closed before the resources are.
    if (ownsMetadataStore) {
      fMetadataStore.close();
    }
    for (R resource : fResources.values()) {
      resource.close();
    }
    fResources.clear();
    TLinDestroyableObjectCounter.objectDestroyed(this);
  }
}
