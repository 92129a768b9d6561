/*
 * Keeps a map from each resource id to its kind (asset, coverage or theme) on top of three typed
 * stores and three metadata indexes. The constructor walks each index once to fill the map and
 * records the revision that walk returns. refreshResources later walks each index from its
 * recorded revision and pushes the entries it reads into the stores. It also drops ids that have
 * left an index whose revision changed, and tells the listeners about both. Add and remove calls
 * update a store and the map under the instance lock, bump the store revision, and notify
 * listeners after releasing the lock.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.AssetSource;
import com.luciad.fusion.tilestore.ItemType;
import com.luciad.fusion.tilestore.Query;
import com.luciad.fusion.tilestore.QueryCallback;
import com.luciad.fusion.tilestore.ServiceException;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileSetSource;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreMetadata;
import com.luciad.fusion.tilestore.metadata.AssetMetadata;
import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ResourceMetadata;
import com.luciad.fusion.tilestore.metadata.ThemeMetadata;
import com.luciad.internal.fusion.concurrent.Futures;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.fusion.tilestore.asset.AssetStore;
import com.luciad.internal.fusion.tilestore.coverage.CoverageStore;
import com.luciad.internal.fusion.tilestore.listener.ResourceListenerSupport;
import com.luciad.internal.fusion.tilestore.theme.ThemeStore;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Keeps track of different stores and their contents.
 */
public class ResourceStore {

  private static final Logger LOG = LoggerFactory.getLogger(TileStore.class);

  /**
   * Each id maps to a single kind, and checkType rejects adding an id under a different kind.
   */
  private final Map<String, ItemType> resourceTypes = new HashMap<>();
  private final CoverageStore coverageStore;
  private final ThemeStore themeStore;
  private final AssetStore assetStore;
  private final boolean ownsStores;
  private final MetadataStore<AssetMetadata> assetIndex;
  private final MetadataStore<CoverageMetadata> coverageIndex;
  private final MetadataStore<ThemeMetadata> themeIndex;
  private final TileStoreState metadata;
  private final ResourceListenerSupport listeners;
  /**
   * Holds the revision each index returned from its last walk. refreshResources walks onward from
   * it, and a value of -1 switches off refreshing for that index.
   */
  private long assetRevision;
  private long coverageRevision;
  private long themeRevision;

  private void refreshResources() throws IOException, ServiceException {
    // One-element arrays let the lambdas record an exception, because locals captured by a lambda
    // must be effectively final. A later failure of the same kind overwrites an earlier one.
    IOException[] firstIOExceptionArray = new IOException[1];
    ServiceException[] firstRuntimeExceptionArray = new ServiceException[1];

    boolean assetsDirty = false;
    if (assetRevision != -1) {
      long lastRevision = assetRevision;
      // For each key the walk reports, a readable entry is registered with its kind, pushed into
      // the store and announced as added. The callback returns true even after a read failure.
      assetRevision = assetIndex.walk(key -> {
        String id = (String) key;
        try {
          AssetMetadata asset = assetIndex.read(id);
          if (asset != null) {
            resourceTypes.put(id, ItemType.ASSET);
            assetStore.update(asset);
            listeners.assetAdded(asset);
          }
        } catch (IOException e) {
          firstIOExceptionArray[0] = e;
        } catch (ServiceException e) {
          firstRuntimeExceptionArray[0] = e;
        }
        return true;
      }, assetRevision);
      // A changed revision is the only trigger for the removal scan below.
      assetsDirty = assetRevision != lastRevision;
    }

    boolean coveragesDirty = false;
    if (coverageRevision != -1) {
      long lastRevision = coverageRevision;
      coverageRevision = coverageIndex.walk(key -> {
        String id = (String) key;
        try {
          CoverageMetadata coverage = coverageIndex.read(id);
          if (coverage != null) {
            resourceTypes.put(id, ItemType.COVERAGE);
            coverageStore.update(coverage);
            listeners.coverageAdded(coverage);
          }
        } catch (IOException e) {
          firstIOExceptionArray[0] = e;
        } catch (ServiceException e) {
          firstRuntimeExceptionArray[0] = e;
        }
        return true;
      }, coverageRevision);
      coveragesDirty = coverageRevision != lastRevision;
    }

    boolean themesDirty = false;
    if (themeRevision != -1) {
      long lastRevision = themeRevision;
      themeRevision = themeIndex.walk(key -> {
        String id = (String) key;
        try {
          ThemeMetadata theme = themeIndex.read(id);
          if (theme != null) {
            resourceTypes.put(id, ItemType.THEME);
            themeStore.update(theme);
            listeners.themeAdded(theme);
          }
        } catch (IOException e) {
          firstIOExceptionArray[0] = e;
        } catch (ServiceException e) {
          firstRuntimeExceptionArray[0] = e;
        }
        return true;
      }, themeRevision);
      themesDirty = themeRevision != lastRevision;
    }

    // The exceptions are thrown only after all three walks, so a failing index does not keep the
    // others from being refreshed. When anything failed, the removal scan is skipped, and an I/O
    // error wins over a service error.
    if (firstIOExceptionArray[0] != null) {
      throw firstIOExceptionArray[0];
    }

    if (firstRuntimeExceptionArray[0] != null) {
      throw firstRuntimeExceptionArray[0];
    }

    // now walk all removed resources
    if (assetsDirty || coveragesDirty || themesDirty) {
      // entries in this map that are not in the index are removed
      Iterator<Map.Entry<String, ItemType>> iterator = resourceTypes.entrySet().iterator();
      // An entry is dropped only if the index for its own kind changed and no longer contains the
      // id. For example, if only the coverage revision moved, asset and theme entries stay even
      // when missing. iterator.remove keeps the map iteration valid.
      while (iterator.hasNext()) {
        Map.Entry<String, ItemType> entry = iterator.next();
        String id = entry.getKey();
        switch (entry.getValue()) {
        case ASSET:
          if (assetsDirty) {
            if (!assetIndex.contains(id)) {
              iterator.remove();
              assetStore.remove(id);
              listeners.resourceRemoved(id);
            }
          }
          break;
        case COVERAGE:
          if (coveragesDirty) {
            if (!coverageIndex.contains(id)) {
              iterator.remove();
              coverageStore.remove(id);
              listeners.resourceRemoved(id);
            }
          }
          break;
        case THEME:
          if (themesDirty) {
            if (!themeIndex.contains(id)) {
              iterator.remove();
              themeStore.remove(id);
              listeners.resourceRemoved(id);
            }
          }
          break;
        }
      }
    }
  }

  /**
   * Reads the ids of all indexed resources and initializes the stores and the listeners.
   */
  public ResourceStore(AssetStore aAssetStore, CoverageStore aCoverageStore,
                       ThemeStore aThemeStore, boolean aOwnsStores,
                       MetadataStore<AssetMetadata> aAssetIndex,
                       MetadataStore<CoverageMetadata> aCoverageIndex, MetadataStore<ThemeMetadata> aThemeIndex,
                       TileStoreState aMetadataStore, ResourceListenerSupport aListeners, boolean aParentResolutionAllowed) throws IOException, ServiceException {
    ownsStores = aOwnsStores;
    assetStore = aAssetStore;
    coverageStore = aCoverageStore;
    themeStore = aThemeStore;
    assetIndex = aAssetIndex;
    coverageIndex = aCoverageIndex;
    themeIndex = aThemeIndex;
    metadata = aMetadataStore;
    listeners = aListeners;
    metadata.setParentResolutionAllowed(aParentResolutionAllowed);
    // The first walks start from -1 and only record ids and kinds. The revisions they return are
    // the baselines that refreshResources compares against.
    assetRevision = assetIndex.walk(key -> {
      resourceTypes.put((String) key, ItemType.ASSET);
      return true;
    }, -1);
    themeRevision = themeIndex.walk(key -> {
      resourceTypes.put((String) key, ItemType.THEME);
      return true;
    }, -1);
    coverageRevision = coverageIndex.walk(key -> {
      resourceTypes.put((String) key, ItemType.COVERAGE);
      return true;
    }, -1);
    if (LOG.isDebugEnabled()) {
      LOG.debug("Initializing " + resourceTypes.size() + " resources");
    }
    // The stores are initialized only after the id map is filled. The listeners are then attached
    // to the asset and coverage stores and to the theme index.
    assetStore.initialize();
    coverageStore.initialize();
    themeStore.initialize();
    listeners.attach(assetStore, coverageStore, themeIndex);
  }

  /**
   * These lists read the id map without refreshing it. Index changes made elsewhere show up only
   * after getResource or refreshAsync.
   */
  public synchronized List<String> listCoverageIds() {
    return listIdsOfType(ItemType.COVERAGE);
  }

  public synchronized List<String> listThemeIds() {
    return listIdsOfType(ItemType.THEME);
  }

  public synchronized List<String> listAssetIds() {
    return listIdsOfType(ItemType.ASSET);
  }

  /**
   * Insert new theme.
   *
   * @param theme theme to add
   * @return added theme
   */
  public ThemeMetadata addTheme(ThemeMetadata theme) throws IOException, ServiceException {
    // The type check, store write, map update and revision bump share one lock, so a concurrent
    // add of the same id cannot register a different kind. The map key is the id of the stored
    // result, and listeners run after the lock is released.
    ThemeMetadata stored;
    synchronized (this) {
      checkType(theme, ItemType.THEME);
      stored = themeStore.put(theme);
      resourceTypes.put(stored.getId(), ItemType.THEME);
      metadata.bumpRevision();
    }
    // notify listeners
    listeners.themeAdded(stored);
    return stored;
  }

  /**
   * Same steps as addTheme, applied to the coverage store.
   */
  public CoverageMetadata addCoverage(CoverageMetadata aCoverage) throws IOException, ServiceException {
    CoverageMetadata stored;
    synchronized (this) {
      checkType(aCoverage, ItemType.COVERAGE);
      stored = coverageStore.put(aCoverage);
      resourceTypes.put(stored.getId(), ItemType.COVERAGE);
      metadata.bumpRevision();
    }
    // notify listeners
    listeners.coverageAdded(stored);
    return stored;
  }

  /**
   * Same steps as addTheme, applied to the asset store.
   */
  public AssetMetadata addAsset(AssetMetadata asset) throws IOException, ServiceException {
    AssetMetadata stored;
    synchronized (this) {
      checkType(asset, ItemType.ASSET);
      stored = assetStore.put(asset);
      resourceTypes.put(stored.getId(), ItemType.ASSET);
      metadata.bumpRevision();
    }
    // notify listeners
    listeners.assetAdded(stored);
    return stored;
  }

  /**
   * Adds the resource to the store that matches its type, using the Visitor pattern.
   *
   * @param aResource the resource to add
   */
  public ResourceMetadata resolveResource(ResourceMetadata aResource) throws IOException, ServiceException {
    // The capturer calls back into addTheme, addCoverage or addAsset. Each of those takes the lock
    // itself, so this method holds none.
    ResourceCapturer capturer = new ResourceCapturer(this);
    aResource.accept(capturer);
    return capturer.getCaptured();
  }

  /**
   * Reads from one of the stores based on the resource type.
   *
   * @param aResourceId the resource ID
   * @return the resource itself, or {@code null} if the ID is unknown
   */
  public synchronized ResourceMetadata getResource(String aResourceId) throws IOException, ServiceException {
    // Refreshing first makes ids that were added to or removed from the indexes visible to the
    // lookup below.
    refreshResources();
    ItemType resourceType = getResourceType(aResourceId);
    if (resourceType != null) {
      switch (resourceType) {
      case ASSET:
        return getAsset(aResourceId);
      case COVERAGE:
        return getCoverage(aResourceId);
      case THEME:
        return getTheme(aResourceId);
      default:
        // Reached only for an ItemType constant that is not handled above.
        throw new IncompatibleClassChangeError();
      }
    }
    return null;
  }

  /**
   * These getters neither refresh nor take the lock, and they do not check the id's recorded kind;
   * they read the store directly.
   */
  public AssetMetadata getAsset(String aResourceId) throws IOException, ServiceException {
    return assetStore.get(aResourceId);
  }

  public CoverageMetadata getCoverage(String aResourceId) throws IOException, ServiceException {
    return coverageStore.get(aResourceId);
  }

  public ThemeMetadata getTheme(String aResourceId) throws IOException, ServiceException {
    return themeStore.get(aResourceId);
  }

  public AssetSource getAssetInfo(String aResourceId) throws IOException, ServiceException {
    return assetStore.getInfo(aResourceId);
  }

  public TileChannelStore getCoverageInfo(String aResourceId) throws IOException, ServiceException {
    return coverageStore.getInfo(aResourceId);
  }

  public TileSetSource getThemeInfo(String aResourceId) throws IOException, ServiceException {
    return themeStore.getInfo(aResourceId);
  }

  private void checkType(ResourceMetadata aResource, ItemType aType) throws ServiceException {
    // An id already registered under another kind is rejected with HTTP 409. An unknown id, or one
    // with the same kind, passes.
    ItemType existingType = resourceTypes.get(aResource.getId());
    if (existingType != null && !existingType.equals(aType)) {
      throw FusionConverters.createHttpError(409, "Resource with ID: " + aResource.getId() + " and type: " + existingType + " already exists");
    }
  }

  /**
   * Will remove a resource from internal store
   *
   * @param aResourceId ID of resource to delete
   * @return {@code true} if the resource was found in the store and has been removed.
   */
  public boolean removeResource(String aResourceId) throws IOException, ServiceException {
    // The map entry and the revision change only if the store reports a removal. An unknown id
    // returns false without touching anything, and the listener call runs outside the lock.
    boolean removed;
    synchronized (this) {
      removed = false;
      ItemType resourceType = getResourceType(aResourceId);
      if (resourceType != null) {
        removed = switch (resourceType) {
          case ASSET -> assetStore.remove(aResourceId);
          case COVERAGE -> coverageStore.remove(aResourceId);
          case THEME -> themeStore.remove(aResourceId);
        };
      }
      if (removed) {
        resourceTypes.remove(aResourceId);
        metadata.bumpRevision();
      }
    }
    if (removed) {
      listeners.resourceRemoved(aResourceId);
    }
    return removed;
  }

  /**
   * Deletes the store file and its shadow file
   *
   * @param aFile the file to delete
   */
  public static void deleteStoreFiles(FileTrash aMover, Path aFile) throws IOException {
    aMover.trash(aFile);
    // The shadow file is the sibling named after the file plus ".shadow", so store.db pairs with
    // store.db.shadow. The main file is trashed first.
    Path shadowFile = aFile.resolveSibling(aFile.getFileName() + ".shadow");
    aMover.trash(shadowFile);
  }

  /**
   * Closes the file stores if this instance owns them.
   */
  public void close() throws IOException {
    // Stores passed in with aOwnsStores false are left open for their owner to close.
    if (ownsStores) {
      assetStore.close();
      coverageStore.close();
      themeStore.close();
    }
  }

  /**
   * Scans the whole map on every call, and the result follows HashMap iteration order, not
   * insertion order.
   */
  private List<String> listIdsOfType(ItemType aType) {
    List<String> result = new ArrayList<>();
    for (Map.Entry<String, ItemType> entry : resourceTypes.entrySet()) {
      if (entry.getValue().equals(aType)) {
        result.add(entry.getKey());
      }
    }
    return result;
  }

  /**
   * Refreshes the resources and passes the given query on to the listeners.
   */
  public Future<?> refreshAsync(QueryCallback aResults, Query aQuery) {
    // Refresh failures go to the callback instead of being thrown, with a service error wrapped in
    // a RuntimeException. The query is still handed to the listeners afterward.
    synchronized (this) {
      try {
        refreshResources();
      } catch (IOException aException) {
        aResults.onError(aException);
      } catch (ServiceException aHttpError) {
        aResults.onError(new RuntimeException(aHttpError));
      }
    }
    // outside the lock
    listeners.query(aQuery, aResults);
    return Futures.completed();
  }

  /**
   * Metadata access shares the instance lock with add and remove, which bump the revision in this
   * same state object.
   */
  public synchronized void setMetadata(TileStoreMetadata aMetadata) throws IOException, ServiceException {
    metadata.setMetadata(aMetadata);
  }

  public synchronized TileStoreMetadata getMetadata() throws IOException {
    return metadata.getMetadata();
  }

  public synchronized long getRevision() throws IOException {
    return metadata.getRevision();
  }

  private ItemType getResourceType(String aResourceId) {
    return resourceTypes.get(aResourceId);
  }

}
