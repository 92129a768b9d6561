/*
 * Keeps an in-memory index of the assets, coverages and themes in three metadata stores and
 * answers tile queries against it. Each resource is held twice, in an id map used for replacement
 * and removal and in a geodetic IndexedModel used for querying, and the add and remove methods
 * update both under a read-write lock. setStores loads every stored id once; addAsset,
 * addCoverage, addTheme and remove keep the index current afterwards. A query converts the OGC
 * filter and sort order through a MetadataCatalog resolver, then filters, sorts and pages the
 * model's entries under the read lock and passes each surviving descriptor, loaded from its store,
 * to the callback.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.fusion.tilestore.ItemType;
import com.luciad.fusion.tilestore.TileCallback;
import com.luciad.fusion.tilestore.TileQuery;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tilestore.descriptor.ResourceCoverageDescriptor;
import com.luciad.fusion.tilestore.descriptor.TileSetEntry;
import com.luciad.fusion.tilestore.descriptor.TileSetModel;
import com.luciad.internal.fusion.core.column.MetadataOptions;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.fusion.core.util.MetadataContext;
import com.luciad.internal.fusion.tilestore.MetadataStore;
import com.luciad.internal.model.IndexedModel;
import com.luciad.internal.ogc.filter.SortComparators;
import com.luciad.internal.reference.format.References;
import com.luciad.internal.util.function.Unchecked;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelQuery;
import com.luciad.ogc.filter.evaluator.FilterContext;
import com.luciad.ogc.filter.evaluator.FilterConverter;
import com.luciad.ogc.filter.evaluator.FilterFactory;
import com.luciad.ogc.filter.evaluator.PropertyResolver;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ShapeArray;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TransformationException;
import com.luciad.util.concurrent.LockHandle;
import com.luciad.util.concurrent.Locks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Predicate;

/**
 * Bridges between {@link MetadataStore}s and an {@link IndexedModel}
 * so that meta-data can be queried using the model API
 * and filtered with {@link ILcdFilter}s.
 * The catalog keeps an in-memory representation of the resources
 * that can be quickly queried.
 */
public class ResourceCatalog {

  static final Logger LOG = LoggerFactory.getLogger(ResourceCatalog.class);

  /**
   * All bounds in the index are transformed into this reference, and query filters are evaluated
   * against it too.
   */
  private static final TLcdGeodeticReference geodeticReference = FusionConverters.GEODETIC_REFERENCE;

  final MetadataContext fusionContext;
  private final FilterConverter filterConverter = new FilterConverter();

  /**
   * Id to entry; mirrors the model's contents so remove can find the exact element to take out of
   * the model.
   */
  private final Map<String, ResourceEntry> entries = new HashMap<>();

  private final IndexedModel model;
  private final FilterFactory filterFactory;
  private final PropertyResolver ogcResolver;

  /**
   * Not final: assigned in setStores and read later by every resource entry when it loads its
   * descriptor.
   */
  MetadataStore<TileSetModel> assetStore;
  MetadataStore<PyramidModel> coverageStore;
  MetadataStore<ResourceCoverageDescriptor> themeStore;

  /**
   * Guards entries and model: changes take the write lock, queries the read lock.
   */
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
  final Map<String, String> properties;
  final MetadataOptions converterConfig;

  /**
   * Create a catalog for a set of stores, and given fusion context.
   * @param context The context.
   * @param options The options to use.
   * @param config The config to use.
   */
  public ResourceCatalog(MetadataContext context, Map<String, String> options, MetadataOptions config) {
    fusionContext = context;
    properties = options;
    converterConfig = config;
    model = new IndexedModel();
    model.setModelReference(geodeticReference);
    filterFactory = FilterFactory.create(null);
    // Resolver that wraps property accessors so filter and sort paths are evaluated on catalog
    // entries; it needs this catalog for store access.
    ogcResolver = new MetadataCatalog(this);
  }

  /**
   * Link the catalog to the stores.
   * @param assets The store that contains assets.
   * @param coverages The store that contains coverages.
   * @param themes The store that contains themes.
   * @throws IOException I/O error.
   * @throws TileStoreException Store error.
   */
  public void setStores(MetadataStore<TileSetModel> assets, MetadataStore<PyramidModel> coverages, MetadataStore<ResourceCoverageDescriptor> themes) throws IOException, TileStoreException {
    // Stores are assigned before loading because the initializers and the entries' later lookups
    // read these fields.
    this.assetStore = assets;
    this.coverageStore = coverages;
    this.themeStore = themes;
    // initialize
    initializeAssets();
    initializeCoverages();
    initializeThemes();
  }

  private void initializeCoverages() throws IOException, TileStoreException {
    // read ids before registering.
    Collection<String> ids = listIds(coverageStore);
    LOG.debug("Initializing " + ids.size() + " coverages");
    for (String id : ids) {
      try {
        PyramidModel coverage = coverageStore.getTile(id);
        if (coverage != null) {
          registerCoverage(coverage);
        }
      } catch (IOException | TileStoreException e) {
        LOG.warn("Could not access coverage: " + id + ", reason: " + e.getMessage());
      }
    }
  }

  private void initializeAssets() throws IOException, TileStoreException {
    // read ids before registering.
    Collection<String> ids = listIds(assetStore);
    LOG.debug("Initializing " + ids.size() + " assets");
    for (String id : ids) {
      try {
        TileSetModel asset = assetStore.getTile(id);
        if (asset != null) {
          registerAsset(asset);
        }
      } catch (IOException | TileStoreException e) {
        LOG.warn("Could not access asset: " + id + ", reason: " + e.getMessage());
      }
    }
  }

  private void initializeThemes() throws IOException, TileStoreException {
    // read ids before registering.
    Collection<String> ids = listIds(themeStore);
    LOG.debug("Initializing " + ids.size() + " themes");
    for (String id : ids) {
      try {
        ResourceCoverageDescriptor theme = themeStore.getTile(id);
        if (theme != null) {
          registerTheme(theme);
        }
      } catch (IOException | TileStoreException e) {
        LOG.warn("Could not access theme: " + id + ", reason: " + e.getMessage());
      }
    }
  }

  /**
   * Add a theme.
   * @param theme The theme so register.
   */
  public void addTheme(ResourceCoverageDescriptor theme) {
    try (LockHandle lockHandle = Locks.writeLock(lock)) {
      // Removing first keeps the model free of a stale entry for the same id; remove takes the
      // write lock again, which the reentrant lock allows.
      remove(theme.getId());
      registerTheme(theme);
    }
  }

  private void registerTheme(ResourceCoverageDescriptor theme) {
    String id = theme.getId();
    ThemeResource resource = new ThemeResource(this, id);
    entries.put(id, resource);
    model.addElement(resource, 2);
  }

  /**
   * Add a coverage.
   * @param coverage The coverage to add.
   */
  public void addCoverage(PyramidModel coverage) {
    try (LockHandle lockHandle = Locks.writeLock(lock)) {
      remove(coverage.getId());
      registerCoverage(coverage);
    }
  }

  private void registerCoverage(PyramidModel coverage) {
    // Vector coverages are never indexed, so queries never return them; addCoverage still removes
    // any earlier entry with the same id.
    if (TileType.VECTOR == coverage.getType()) {
      return;
    }
    com.luciad.shape.ILcdBounds bounds = coverage.getBounds2();
    try {
      bounds = FusionConverters.transformShape(bounds, coverage.getReference(), geodeticReference);
      String id = coverage.getId();
      CoverageResource resource = new CoverageResource(this, id, bounds);
      entries.put(id, resource);
      model.addElement(resource, 2);
    } catch (TransformationException e) {
      LOG.debug("Could not transform bounds for: " + coverage, e);
    }
  }

  /**
   * Add an asset.
   * @param asset The asset so register.
   */
  public void addAsset(TileSetModel asset) {
    try (LockHandle lockHandle = Locks.writeLock(lock)) {
      remove(asset.getId());
      registerAsset(asset);
    }
  }

  private void registerAsset(TileSetModel asset) {
    com.luciad.shape.ILcdBounds bounds = asset.computeBounds();
    Collection<TileSetEntry> tiles = asset.getEntries();
    List<com.luciad.shape.ILcdBounds> tileBounds = new ArrayList<>();
    try {
      // Transformation is skipped when the asset is already geodetic or has no bounds; in that
      // case tile bounds are copied as they are.
      if (bounds != null && !References.areEqual(asset.getReference(), geodeticReference)) {
        bounds = FusionConverters.transformShape(bounds, asset.getReference(), geodeticReference);

        for (TileSetEntry tile : tiles) {
          tileBounds.add(FusionConverters.transformShape(tile.getBounds(), asset.getReference(), geodeticReference));
        }
      } else {
        for (TileSetEntry tile : tiles) {
          tileBounds.add(tile.getBounds());
        }
      }
    } catch (TransformationException e) {
      LOG.debug("Could not transform bounds for: " + asset, e);
      // The asset is still registered, but with null overall bounds.
      bounds = null;
    }
    String id = asset.getId();
    // The tile list is kept only for two or more tiles: three tiles give a ShapeArray of three
    // bounds, a single tile gives null, so the entry falls back to its overall bounds.
    AssetResource resource = new AssetResource(this, id, bounds, (tileBounds.size() > 1 ? new ShapeArray(tileBounds.toArray(new com.luciad.shape.ILcdBounds[tileBounds.size()])) : null));
    entries.put(id, resource);
    model.addElement(resource, 2);
  }

  /**
   * Execute a tile query.
   * @param query The query to execute.
   * @param callback The callback to notify.
   */
  public void query(TileQuery query, TileCallback callback) {
    // Without a filter every element is accepted.
    Predicate filter = (ILcdFilter & Serializable) element -> true;
    // Without a sort order, elements are ordered by identity hash code, an order with no meaning
    // to the caller.
    Comparator comparator = Comparator.comparing(System::identityHashCode);

    if (query.getFilter() != null) {
      // The context gives the geodetic reference of the index and the catalog resolver, so
      // property paths in the filter reach MetadataAccessor.
      filter = (Predicate) filterConverter.convert(query.getFilter(),
                                                   new FilterContext(geodeticReference, filterFactory, ogcResolver));
    }

    if (query.getSortOrder() != null) {
      comparator = SortComparators.create(query.getSortOrder(), ogcResolver);
    }

    ItemType[] attrs = query.getAttributes();
    try (LockHandle lockHandle = Locks.readLock(lock)) {
      // Null attributes means all item types; otherwise a FilteredModel view limits the query to
      // the listed types.
      ILcdModel modelS = attrs != null ? new FilteredModel(model, attrs) : model;
      // Paging follows sorting: offset 10 and limit 5 skip the first ten sorted entries and return
      // the next five; an offset of 0 or less skips nothing, a negative limit means no limit, and
      // limit 0 returns nothing. Descriptors are loaded and delivered while the read lock is still
      // held, so writers wait until the callbacks return.
      modelS.query(ModelQuery.all()).filter(filter)
            .sorted(comparator)
            .skip(query.getOffset() <= 0 ? 0 : query.getOffset())
            .limit(query.getLimit() < 0 ? Integer.MAX_VALUE : query.getLimit())
            .map(ResourceEntry.class::cast)
            .map(Unchecked.wrap(entry -> ((ResourceEntry) entry).getResource()))
            .forEach(callback::onResult);
    } catch (RuntimeException runtimeException) {
      // The stream stops at the first failure, and results already delivered stay delivered; a
      // wrapped IOException goes to onIoError, any other runtime failure to onRuntimeError.
      if (runtimeException.getCause() instanceof IOException) {
        callback.onIoError((IOException) runtimeException.getCause());
      } else {
        callback.onRuntimeError(runtimeException);
      }
    }
    // Reached after both the normal and the runtime-error path.
    callback.done();
  }

  /**
   * Removes an element with the given id.
   * @param id The id of the element to remove.
   */
  public void remove(String id) {
    try (LockHandle lockHandle = Locks.writeLock(lock)) {
      ResourceEntry entry = entries.remove(id);
      if (entry != null) {
        model.removeElement(entry, 2);
      }
    }
  }

  /**
   * Lists the keys one by one.
   * @param store The store to list the keys from.
   * @throws TileStoreException Store error.
   * @throws IOException I/O error.
   */
  public static Set<String> listIds(MetadataStore store) throws TileStoreException, IOException {
    Set<String> ids = new HashSet<>();
    // The HashSet drops duplicate ids; a non-String element makes IdCollector throw
    // ClassCastException.
    store.writeStream(new IdCollector(ids), -1);
    return ids;
  }
}
