/*
 * Tracks which resource IDs are assets, coverages or themes, and routes each put, get and delete
 * to the matching provider and to the query executor. The type map is filled from the three
 * metadata stores at construction. Before each query and getResourceMetadata call,
 * refreshResources polls each store for IDs changed since a saved marker, updates providers and
 * executor, and drops IDs a store no longer holds. Changes to the map and update sequence happen
 * under the instance lock, while the put and delete methods notify the executor after releasing
 * it.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnAsset;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTheme;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ELfnResourceType;
import com.luciad.fusion.tilestore.ILfnQueryHandler;
import com.luciad.fusion.tilestore.TLfnQuery;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTileStoreMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.tilestore.asset.AssetResourceStore;
import com.luciad.internal.fusion.tilestore.coverage.TLinCoverageProvider;
import com.luciad.internal.fusion.tilestore.metadata.ALinResourceMetadataVisitorAdapter;
import com.luciad.internal.fusion.tilestore.query.TLinQueryExecutor;
import com.luciad.internal.fusion.tilestore.theme.ThemeResourceStore;
import com.luciad.internal.fusion.util.TLinDoneFuture;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class TLinTileStore {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALfnTileStore.class);

  // The type of every known resource, by resource ID
  private final Map<String, ELfnResourceType> resourceTypes = new HashMap<>();

  /**
   * Each provider holds the resources of one type and is always chosen by the type recorded in
   * resourceTypes.
   */
  private final TLinCoverageProvider coverageProvider;
  private final ThemeResourceStore themeProvider;
  private final AssetResourceStore assetProvider;

  /**
   * When false, close() leaves the providers open.
   */
  private final boolean ownsProviders;
  /**
   * These stores are the source polled for changed and removed IDs, separate from the providers
   * that serve resources.
   */
  private final ILinMetadataStore<ALfnAssetMetadata> assetStore;
  private final ILinMetadataStore<ALfnCoverageMetadata> coverageStore;
  private final ILinMetadataStore<TLfnThemeMetadata> themeStore;
  /**
   * Besides the tile-store metadata, it keeps an update sequence that every successful put or
   * delete increments.
   */
  private final TileStoreMetadataFile tileStoreMetadataStore;
  private final TLinQueryExecutor queryExecutor;

  /**
   * Markers returned by getIdsModifiedSince and passed back on the next refresh. A value of -1,
   * which is also what the constructor passes to ask for every ID, makes refreshResources skip
   * that type entirely.
   */
  private long assetsSince;
  private long coveragesSince;
  private long themesSince;

  public TLinTileStore(AssetResourceStore aAssetProvider,
                       TLinCoverageProvider aCoverageProvider, ThemeResourceStore aThemeProvider,
                       boolean aOwnsProviders,
                       ILinMetadataStore<ALfnAssetMetadata> aAssetStore,
                       ILinMetadataStore<ALfnCoverageMetadata> aCoverageStore,
                       ILinMetadataStore<TLfnThemeMetadata> aThemeStore,
                       TileStoreMetadataFile aTileStoreMetadataStore,
                       TLinQueryExecutor aQueryExecutor,
                       boolean aCreate) throws IOException, TLfnServiceException {
    ownsProviders = aOwnsProviders;
    assetProvider = aAssetProvider;
    coverageProvider = aCoverageProvider;
    themeProvider = aThemeProvider;
    assetStore = aAssetStore;
    coverageStore = aCoverageStore;
    themeStore = aThemeStore;
    tileStoreMetadataStore = aTileStoreMetadataStore;
    queryExecutor = aQueryExecutor;
    // The metadata file is opened before any store is read, and aCreate is passed through to it.
    tileStoreMetadataStore.open(aCreate);
    // Every callback returns true so the scan visits all IDs. Because assets, then themes, then
    // coverages are scanned, an ID present in the asset and coverage stores ends up typed
    // COVERAGE.
    assetsSince = assetStore.getIdsModifiedSince(new ILcdFunction() {
      @Override
      public boolean applyOn(Object aId) throws IllegalArgumentException {
        resourceTypes.put((String) aId, ELfnResourceType.ASSET);
        return true;
      }
    }, -1L);
    themesSince = themeStore.getIdsModifiedSince(new ILcdFunction() {
      @Override
      public boolean applyOn(Object aId) throws IllegalArgumentException {
        resourceTypes.put((String) aId, ELfnResourceType.THEME);
        return true;
      }
    }, -1L);
    coveragesSince = coverageStore.getIdsModifiedSince(new ILcdFunction() {
      @Override
      public boolean applyOn(Object aId) throws IllegalArgumentException {
        resourceTypes.put((String) aId, ELfnResourceType.COVERAGE);
        return true;
      }
    }, -1L);

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Initializing " + resourceTypes.size() + " resources");
    }
    // Providers are initialized only after the type map is filled, and the executor last,
    // receiving the theme metadata store rather than the theme provider.
    assetProvider.initializeResources();
    coverageProvider.initializeResources();
    themeProvider.initializeResources();

    queryExecutor.initialize(assetProvider, coverageProvider, themeStore);
  }

  private void refreshResources() throws IOException, TLfnServiceException {
    // One-element arrays let the anonymous callbacks record failures. Only the latest failure of
    // each kind is kept, and the callback still returns true so the remaining IDs are processed.
    final IOException[] ioException = new IOException[1];
    final TLfnServiceException[] serviceException = new TLfnServiceException[1];

    boolean assetsModified = false;
    if (assetsSince != -1L) {
      long newAssetsSince = assetStore.getIdsModifiedSince(new ILcdFunction() {
        @Override
        public boolean applyOn(Object aObject) {
          String id = (String) aObject;
          try {
            ALfnAssetMetadata updatedMetadata = assetStore.getMetadata(id);
            // A null result is skipped here; if the ID is really gone, the deletion pass below
            // removes it.
            if (updatedMetadata != null) {
              resourceTypes.put(id, ELfnResourceType.ASSET);
              assetProvider.updateResource(updatedMetadata);
              queryExecutor.updateAsset(updatedMetadata);
            }
          } catch (IOException e) {
            ioException[0] = e;
          } catch (TLfnServiceException e) {
            serviceException[0] = e;
          }
          return true;
        }
      }, assetsSince);
      // A type counts as modified only when the store returns a new marker, regardless of how many
      // callbacks ran.
      assetsModified = newAssetsSince != assetsSince;
      // The failure arrays are shared across types, so an asset failure also keeps coveragesSince
      // and themesSince from advancing, and those IDs are reported again next time.
      if (assetsModified && ioException[0] == null && serviceException[0] == null) {
        assetsSince = newAssetsSince;
      }
    }

    boolean coveragesModified = false;
    if (coveragesSince != -1L) {
      long newCoveragesSince = coverageStore.getIdsModifiedSince(new ILcdFunction() {
        @Override
        public boolean applyOn(Object aObject) {
          String id = (String) aObject;
          try {
            ALfnCoverageMetadata updatedMetadata = coverageStore.getMetadata(id);
            if (updatedMetadata != null) {
              resourceTypes.put(id, ELfnResourceType.COVERAGE);
              coverageProvider.updateResource(updatedMetadata);
              queryExecutor.updateCoverage(updatedMetadata);
            }
          } catch (IOException e) {
            ioException[0] = e;
          } catch (TLfnServiceException e) {
            serviceException[0] = e;
          }
          return true;
        }
      }, coveragesSince);
      coveragesModified = newCoveragesSince != coveragesSince;
      if (coveragesModified && ioException[0] == null && serviceException[0] == null) {
        coveragesSince = newCoveragesSince;
      }
    }

    boolean themesModified = false;
    if (themesSince != -1L) {
      long newThemesSince = themeStore.getIdsModifiedSince(new ILcdFunction() {
        @Override
        public boolean applyOn(Object aObject) {
          String id = (String) aObject;
          try {
            TLfnThemeMetadata updatedMetadata = themeStore.getMetadata(id);
            if (updatedMetadata != null) {
              resourceTypes.put(id, ELfnResourceType.THEME);
              themeProvider.updateResource(updatedMetadata);
              queryExecutor.updateTheme(updatedMetadata);
            }
          } catch (IOException e) {
            ioException[0] = e;
          } catch (TLfnServiceException e) {
            serviceException[0] = e;
          }
          return true;
        }
      }, themesSince);
      themesModified = newThemesSince != themesSince;
      if (themesModified && ioException[0] == null && serviceException[0] == null) {
        themesSince = newThemesSince;
      }
    }

    //re-throw exceptions
    if (ioException[0] != null) {
      // Rethrown only after all three types were polled; an IOException takes precedence, and the
      // deletion pass is skipped when either is thrown.
      throw ioException[0];
    }
    if (serviceException[0] != null) {
      throw serviceException[0];
    }

    //find deleted resources:
    if (!assetsModified && !coveragesModified && !themesModified) {
      //we did not retrieve new info; nothing to do.
      return;
    }
    // The iterator's remove is used so entries can be dropped while iterating without a
    // ConcurrentModificationException. Only types whose marker changed are checked against their
    // store.
    Iterator<Map.Entry<String, ELfnResourceType>> it = resourceTypes.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, ELfnResourceType> e = it.next();

      String id = e.getKey();
      ELfnResourceType type = e.getValue();
      switch (type) {
        case ASSET:
          //only when assets have been modified
          if (assetsModified) {
            if (!assetStore.containsId(id)) {
              it.remove();
              assetProvider.deleteResource(id);
              queryExecutor.removeResource(id);
            }
          }
          break;
        case COVERAGE:
          if (coveragesModified) {
            if (!coverageStore.containsId(id)) {
              it.remove();
              coverageProvider.deleteResource(id);
              queryExecutor.removeResource(id);
            }
          }
          break;
        case THEME:
          if (themesModified) {
            if (!themeStore.containsId(id)) {
              it.remove();
              themeProvider.deleteResource(id);
              queryExecutor.removeResource(id);
            }
          }
          break;
      }
    }
  }


  /**
   * Returns a fresh list built from the current map without refreshing first, so store changes not
   * yet polled are not reflected.
   */
  public synchronized List<String> getCoverageIds() {
    return getIdsOfType(ELfnResourceType.COVERAGE);
  }

  public synchronized List<String> getThemeIds() {
    return getIdsOfType(ELfnResourceType.THEME);
  }

  public synchronized List<String> getAssetIds() {
    return getIdsOfType(ELfnResourceType.ASSET);
  }

  /**
   * The stored metadata returned by the provider replaces the argument and is what gets recorded
   * and sent to the executor. The executor is updated after the lock is released.
   */
  public TLfnThemeMetadata putThemeMetadata(TLfnThemeMetadata aMetadata) throws IOException, TLfnServiceException {
    synchronized (this) {
      checkTypeConflict(aMetadata, ELfnResourceType.THEME);
      aMetadata = (TLfnThemeMetadata) themeProvider.putResource(aMetadata);
      resourceTypes.put(aMetadata.getId(), ELfnResourceType.THEME);
      tileStoreMetadataStore.incrementUpdateSequence();
    }
    queryExecutor.updateTheme(aMetadata);
    return aMetadata;
  }

  public ALfnCoverageMetadata putCoverageMetadata(ALfnCoverageMetadata aMetadata) throws IOException, TLfnServiceException {
    synchronized (this) {
      checkTypeConflict(aMetadata, ELfnResourceType.COVERAGE);
      aMetadata = coverageProvider.putResource(aMetadata);
      resourceTypes.put(aMetadata.getId(), ELfnResourceType.COVERAGE);
      tileStoreMetadataStore.incrementUpdateSequence();
    }
    queryExecutor.updateCoverage(aMetadata);
    return aMetadata;
  }

  public ALfnAssetMetadata putAssetMetadata(ALfnAssetMetadata aMetadata) throws IOException, TLfnServiceException {
    synchronized (this) {
      checkTypeConflict(aMetadata, ELfnResourceType.ASSET);
      aMetadata = (ALfnAssetMetadata) assetProvider.putResource(aMetadata);
      resourceTypes.put(aMetadata.getId(), ELfnResourceType.ASSET);
      tileStoreMetadataStore.incrementUpdateSequence();
    }
    queryExecutor.updateAsset(aMetadata);
    return aMetadata;
  }

  /**
   * Dispatches on the runtime metadata type and holds checked exceptions, since the visit methods
   * cannot throw them.
   */
  private class MetadataPutVisitor extends ALinResourceMetadataVisitorAdapter {

    private ALfnResourceMetadata result;
    private IOException ioException;
    private TLfnServiceException serviceException;

    @Override
    public void visit(TLfnThemeMetadata aTheme) {
      try {
        result = putThemeMetadata(aTheme);
      } catch (IOException e) {
        ioException = e;
      } catch (TLfnServiceException e) {
        serviceException = e;
      }
    }

    @Override
    public void visit(ALfnCoverageMetadata aCoverage) {
      try {
        result = putCoverageMetadata(aCoverage);
      } catch (IOException e) {
        ioException = e;
      } catch (TLfnServiceException e) {
        serviceException = e;
      }
    }

    @Override
    public void visit(ALfnAssetMetadata aAsset) {
      try {
        result = putAssetMetadata(aAsset);
      } catch (IOException e) {
        ioException = e;
      } catch (TLfnServiceException e) {
        serviceException = e;
      }
    }

    /**
     * A service exception takes precedence over an IOException. If no visit method ran, this
     * returns null.
     */
    public ALfnResourceMetadata getResultOrThrow() throws IOException, TLfnServiceException {
      if (serviceException != null) {
        throw serviceException;
      }
      if (ioException != null) {
        throw ioException;
      }
      return result;
    }
  }

  /**
   * Not synchronized itself; the put method chosen by the visitor takes the lock.
   */
  public ALfnResourceMetadata putResourceMetadata(ALfnResourceMetadata aResourceMetadata) throws IOException, TLfnServiceException {
    MetadataPutVisitor visitor = new MetadataPutVisitor();
    aResourceMetadata.accept(visitor);
    return visitor.getResultOrThrow();
  }

  /**
   * Refreshes first so IDs added or removed in the stores are known. An unknown ID yields null.
   */
  public synchronized ALfnResourceMetadata getResourceMetadata(String aId) throws IOException, TLfnServiceException {
    refreshResources();
    ELfnResourceType resourceType = getResourceType(aId);
    if (resourceType != null) {
      switch (resourceType) {
        case ASSET:
          return getAssetMetadata(aId);
        case COVERAGE:
          return getCoverageMetadata(aId);
        case THEME:
          return getThemeMetadata(aId);
      }
    }
    return null;
  }

  /**
   * These getters go straight to the provider without refreshing or consulting the type map.
   */
  public ALfnAssetMetadata getAssetMetadata(String aId) throws IOException, TLfnServiceException {
    return (ALfnAssetMetadata) assetProvider.getMetadata(aId);
  }

  public ALfnCoverageMetadata getCoverageMetadata(String aId) throws IOException, TLfnServiceException {
    return coverageProvider.getMetadata(aId);
  }

  public TLfnThemeMetadata getThemeMetadata(String aId) throws IOException, TLfnServiceException {
    return (TLfnThemeMetadata) themeProvider.getMetadata(aId);
  }

  public ALfnAsset getAsset(String aId) throws IOException, TLfnServiceException {
    return (ALfnAsset) assetProvider.getResource(aId);
  }

  public ALfnCoverage getCoverage(String aId) throws IOException, TLfnServiceException {
    return coverageProvider.getResource(aId);
  }

  public ALfnTheme getTheme(String aId) throws IOException, TLfnServiceException {
    return (ALfnTheme) themeProvider.getResource(aId);
  }

  /**
   * The caller holds the lock. Reusing an ID with the same type is allowed and acts as an update;
   * a different type fails with HTTP 409 Conflict.
   */
  private void checkTypeConflict(ALfnResourceMetadata aMetadata, ELfnResourceType aExpectedType) throws TLfnServiceException {
    ELfnResourceType type = resourceTypes.get(aMetadata.getId());
    if (type != null && !type.equals(aExpectedType)) {
      String message = "Resource with ID: " + aMetadata.getId() + " and type: " + type + " already exists";
      throw TLinCoreUtil.createServiceException(HttpURLConnection.HTTP_CONFLICT, message);
    }
  }

  /**
   * An unknown ID returns false. The map and update sequence change only when the provider reports
   * a deletion, and the executor is told after the lock is released.
   */
  public boolean deleteResource(String aId) throws IOException, TLfnServiceException {
    boolean deleted;
    synchronized (this) {
      deleted = false;
      ELfnResourceType resourceType = getResourceType(aId);
      if (resourceType != null) {
        switch (resourceType) {
          case ASSET:
            deleted = assetProvider.deleteResource(aId);
            break;
          case COVERAGE:
            deleted = coverageProvider.deleteResource(aId);
            break;
          case THEME:
            deleted = themeProvider.deleteResource(aId);
            break;
        }
      }

      if (deleted) {
        resourceTypes.remove(aId);
        tileStoreMetadataStore.incrementUpdateSequence();
      }
    }
    if (deleted) {
      queryExecutor.removeResource(aId);
    }
    return deleted;
  }

  /**
   * Moves a resource directory and its ".shadow" sibling directory to the trash
   *
   * @param aTrashManager the trash manager
   * @param aResourceDir  the directory containing the resource
   * @throws IOException if moving the resource to the trash fails
   */
  public static void moveResourceToTrash(TLinTrashManager aTrashManager, Path aResourceDir) throws IOException {
    // The sibling is the directory name plus ".shadow", for example /data/res1 gives
    // /data/res1.shadow. If the first move throws, the second is not attempted.
    aTrashManager.moveToTrash(aResourceDir);

    //also move the ".shadow" sibling directory
    aTrashManager.moveToTrash(aResourceDir.resolveSibling(aResourceDir.getFileName() + ".shadow"));
  }

  /**
   * Closes only the providers; the metadata stores and the query executor are left open.
   */
  public void close() throws IOException {
    if (ownsProviders) {
      assetProvider.close();
      coverageProvider.close();
      themeProvider.close();
    }
  }

  /**
   * The caller holds the lock. Order follows HashMap iteration and is unspecified.
   */
  private List<String> getIdsOfType(ELfnResourceType type) {
    List<String> ids = new ArrayList<>();
    Set<Map.Entry<String, ELfnResourceType>> entrySet = resourceTypes.entrySet();
    for (Map.Entry<String, ELfnResourceType> idEntry : entrySet) {
      if (idEntry.getValue().equals(type)) {
        ids.add(idEntry.getKey());
      }
    }
    return ids;
  }

  /**
   * Refresh failures are passed to the handler, with a service exception wrapped in a
   * RuntimeException, but the query still runs afterwards, outside the lock. The returned future
   * comes from TLinDoneFuture.getInstance() rather than from the executor.
   */
  public Future<?> query(ILfnQueryHandler aQueryHandler, TLfnQuery aQuery) {
    synchronized (this) {
      try {
        refreshResources();
      } catch (IOException e) {
        aQueryHandler.threw(e);
      } catch (TLfnServiceException e) {
        aQueryHandler.threw(new RuntimeException(e));
      }
    }
    queryExecutor.query(aQuery, aQueryHandler);
    return TLinDoneFuture.getInstance();
  }

  /**
   * Delegates under the lock, like the two getters below.
   */
  public synchronized void updateTileStoreMetadata(TLfnTileStoreMetadata aTileStoreMetadata) throws IOException, TLfnServiceException {
    tileStoreMetadataStore.setMetadata(aTileStoreMetadata);
  }

  public synchronized TLfnTileStoreMetadata getTileStoreMetadata() throws IOException {
    return tileStoreMetadataStore.getMetadata();
  }

  public synchronized long getTileStoreMetadataUpdateSequence() throws IOException {
    return tileStoreMetadataStore.getUpdateSequence();
  }

  /**
   * A plain map lookup with no refresh; callers that need fresh store state call refreshResources
   * first.
   */
  private ELfnResourceType getResourceType(String aId) throws TLfnServiceException, IOException {
    return resourceTypes.get(aId);
  }

}
