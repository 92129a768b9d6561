/*
 * Builds Asset resources for a file-system resource store. createResource casts the metadata to
 * asset metadata and passes it to createAsset. createAsset opens a new AssetDataRepository over
 * the resource directory, using the stored executors and the inherited trash manager, and wraps it
 * in an Asset that owns it. Metadata lookups go through getMetadata and are cast to
 * ALfnAssetMetadata, which also serves the resolver interface.
 */
package com.luciad.internal.fusion.tilestore.asset;

import com.luciad.fusion.tilestore.ALfnResource;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.ILfnResourceMetadataResolver;
import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.fusion.tilestore.ILinMetadataStore;
import com.luciad.internal.fusion.tilestore.TLinTrashManager;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.coverage.LifeCycleExecutor;
import com.luciad.internal.fusion.tilestore.coverage.TLinFileSystemTileRepositorySamplers;
import com.luciad.internal.fusion.tilestore.resource.AbstractResourceStore;

import java.io.IOException;
import java.nio.file.Path;

/**
 * A resource store that manages {@link Asset} resources.
 *
 */
public class AssetResourceStore extends AbstractResourceStore implements
        ILfnResourceMetadataResolver
{
  /**
   * Both executors are kept only to be passed to each AssetDataRepository that createAsset builds.
   */
  private final LifeCycleExecutor fLifeCycleExecutor;
  private final TLinBoundedExecutorService initializationExecutor;

  /**
   * Creates an {@link AssetResourceStore} that manages the assets stored
   * in the given home directory.
   * @param aHomeDir the home directory on the file system.
   */
  public AssetResourceStore(LifeCycleExecutor aLifeCycleExecutor, TLinBoundedExecutorService aInitializationExecutor,
    TLinFileSystemTileRepositorySamplers aSamplers, final Path aHomeDir, TLinTrashManager aTrashManager,
    ILinMetadataStore<ALfnAssetMetadata> aMetadataStore, boolean aOwnsMetadataStore)
  {
    super(aHomeDir, aTrashManager, aMetadataStore, aOwnsMetadataStore, aSamplers);
    fLifeCycleExecutor = aLifeCycleExecutor;
    initializationExecutor = aInitializationExecutor;
  }

  protected Asset createAsset(ALfnAssetMetadata aMetadata, Path aResourceDir, UserDataStore aUserDataStore, ILinDoubleSampler aSizeSampler) throws IOException {
    AssetDataRepository dataRepository = new AssetDataRepository(aResourceDir, fLifeCycleExecutor, aSizeSampler, initializationExecutor, fTrashManager);
    // Passing true makes Asset.close close this repository as well.
    return new Asset(dataRepository, true, aMetadata, aUserDataStore);
  }

  public ALfnAssetMetadata getAssetMetadata(String aId) throws IOException, TLfnServiceException {
    // A stored metadata object of another type makes this cast throw ClassCastException.
    return (ALfnAssetMetadata) getMetadata(aId);
  }

  @Override
  protected ALfnResource createResource(ALfnResourceMetadata metadata, Path path, UserDataStore userDataStore, ILinDoubleSampler sampler) throws IOException, TLfnServiceException {
    // Metadata that is not ALfnAssetMetadata makes this cast throw ClassCastException before any
    // repository is created.
    return createAsset((ALfnAssetMetadata) metadata, path, userDataStore, sampler);
  }

  @Override
  public ALfnResourceMetadata getResourceMetadata(String id) throws IOException, TLfnServiceException {
    // Resolver lookups take the same path as getAssetMetadata, so they share its cast behaviour.
    return getAssetMetadata(id);
  }

}
