/*
 * Creates the coverage tile stores held by a resource store. For each coverage it builds a
 * file-system tile repository in the coverage directory and combines it with the user data store,
 * the shared transaction manager, the metadata and the asset store into a CoverageTileStore.
 * putResource checks the metadata format before handing over to the base store. The repository
 * receives a cipher factory that looks up a key from the coverage metadata each time a cipher is
 * requested, producing no cipher when no key is found.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnCoverageMetadata;
import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.core.util.TLinSystemClock;
import com.luciad.internal.fusion.tilestore.CipherKeyProvider;
import com.luciad.internal.fusion.tilestore.ILinMetadataStore;
import com.luciad.internal.fusion.tilestore.TLinTrashManager;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.asset.AssetResourceStore;
import com.luciad.internal.fusion.tilestore.resource.AbstractResourceStore;
import com.luciad.internal.fusion.tilestore.transaction.ILinTransactionManager;
import com.luciad.internal.fusion.util.ILinTileCipher;
import com.luciad.internal.fusion.util.ILinTileCipherFactory;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;
import com.luciad.internal.fusion.util.TLinKeyTileCipher;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.file.Path;
import java.security.Key;

public class TLinCoverageProvider
    extends AbstractResourceStore<CoverageTileStore, ALfnCoverageMetadata> {

  /**
   * Passed to every tile repository this provider creates.
   */
  private final LifeCycleExecutor fLifeCycleExecutor;
  private final ILinTransactionManager transactionManager;
  /**
   * Shared executor handed to each repository for its initialization work.
   */
  private final TLinBoundedExecutorService initializationExecutor;
  /**
   * Commit policy applied to all repositories created here.
   */
  private final ALfnTileStore.CommitPolicy commitPolicy;

  /**
   * Used both when building each CoverageTileStore and when looking up cipher keys.
   */
  private final AssetResourceStore assetProvider;

  public TLinCoverageProvider(LifeCycleExecutor aLifeCycleExecutor, TLinBoundedExecutorService aInitializationExecutor,
                              TLinFileSystemTileRepositorySamplers aSamplers,
                              ILinTransactionManager aTransactionManager,
                              Path aHomeDir, TLinTrashManager aTrashManager,
                              ILinMetadataStore<ALfnCoverageMetadata> aMetadataStore, boolean aOwnsMetadataStore,
                              ALfnTileStore.CommitPolicy aCommitPolicy,
                              AssetResourceStore aAssetProvider) {
    super(aHomeDir, aTrashManager, aMetadataStore, aOwnsMetadataStore, aSamplers);
    fLifeCycleExecutor = aLifeCycleExecutor;
    this.initializationExecutor = aInitializationExecutor;
    this.transactionManager = aTransactionManager;
    this.commitPolicy = aCommitPolicy;
    this.assetProvider = aAssetProvider;
  }

  @Override
  protected CoverageTileStore createResource(final ALfnCoverageMetadata aMetadata, Path aResourceDir, UserDataStore aUserDataStore, ILinDoubleSampler aSizeSampler)
      throws IOException, TLfnServiceException {
    // The repository is built first; if its creation throws, the exception propagates and no tile
    // store is created.
    ILinTileRepository tileRepository = createTileRepository(aResourceDir, aMetadata, aSizeSampler);
    return new CoverageTileStore(tileRepository, aUserDataStore, transactionManager, aMetadata, assetProvider);
  }

  @Override
  public ALfnCoverageMetadata putResource(ALfnCoverageMetadata aMetadata, boolean aIncrementUpdateSequence)
      throws IOException, TLfnServiceException {
    String nativeFormat = aMetadata.getFormat();
    // Only metadata of another subclass with a null format is rejected: such metadata yields HTTP
    // 400 with message "Invalid format: null", while a TLfnCoverageMetadata with a null format
    // passes on to the base store.
    if (!(aMetadata instanceof TLfnCoverageMetadata) && nativeFormat == null)
      throw TLinCoreUtil.createServiceException(HttpURLConnection.HTTP_BAD_REQUEST, "Invalid format: " + nativeFormat);
    return super.putResource(aMetadata, aIncrementUpdateSequence);
  }

  private ILinTileRepository createTileRepository(Path aCoverageDir, final ALfnCoverageMetadata aMetadata, ILinDoubleSampler aSizeSampler) throws IOException, TLfnServiceException {
    // The digest factory is chosen from the metadata by the same provider that TLinDigestCoverage
    // uses.
    ILinTileMessageDigestFactory tileMessageDigestFactory = TLinTileMessageDigestFactoryProvider.getTileMessageDigestFactory(aMetadata);

    // The anonymous factory captures the metadata and the asset store, so the key is looked up on
    // each createTileCipher call rather than once when the repository is created.
    final ILinTileCipherFactory tileCipherFactory = new ILinTileCipherFactory() {

      @Override
      public ILinTileCipher createTileCipher() throws IOException {
        try {
          Key key = CipherKeyProvider.getInstance().getKey(aMetadata, assetProvider);
          // With no key the factory returns null instead of a cipher, and that null is what the
          // repository receives.
          if (key == null)
            return null;
          return new TLinKeyTileCipher(key);
        } catch (TLfnServiceException e) {
          // createTileCipher may only throw IOException, so a service exception from the key
          // lookup is wrapped in one.
          throw new IOException(e);
        }
      }
    };

    // fSamplers and fTrashManager come from the base store; the system clock supplies the
    // repository's time.
    return new TLinFileSystemTileRepository(fSamplers, aSizeSampler, aCoverageDir, fLifeCycleExecutor, initializationExecutor, tileMessageDigestFactory, TLinSystemClock.getInstance(), commitPolicy, fTrashManager, tileCipherFactory);
  }
}
