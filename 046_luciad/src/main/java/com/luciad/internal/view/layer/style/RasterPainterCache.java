package com.luciad.internal.view.layer.style;

import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayer;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainStateUtils;
import com.luciad.internal.lightspeed.view.styling.StyleRegistry;
import com.luciad.internal.profiling.Profiling;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.cache.SharedCache;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.query.PickQuery;
import com.luciad.internal.view.query.QueryUtils;
import com.luciad.internal.view.cache.AbstractStyledLayer;
import com.luciad.util.Visitor;
import com.luciad.util.cache.ContextStore;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.LayerContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.layer.raster.RasterLayerState;
import com.luciad.view.lightspeed.painter.PaintStrategy;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.query.ShapeTouchCollector;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache for raster paints, by view, and then by model domain object.
 *
 */
public class RasterPainterCache extends AbstractStyledLayer implements TileStyleProvider, PaintStrategy {
  /**
   * Shared with RasterStyleCollector, which reports the geometries it skips through this logger.
   */
  static final Logger LOGGER = LoggerFactory.getLogger(CachedRasterLayer.class);

  /**
   * First element of every context-store key built here, so these entries stay apart from other
   * users of the same store.
   */
  public static final TLinIdentityString RASTER_VREP_CACHE_KEY = new TLinIdentityString("RasterVrepCache");

  /**
   * Passed to each painter that paintItem creates; painters created before a setCache call keep
   * the cache they were given.
   */
  private SharedCache cacheContext = TerrainLayer.getSharedCache();

  final List<StyleEventListener> listeners = new ArrayList<StyleEventListener>();
  private final RasterLayerListener invalidator;

  private final PainterFactory painterFactory;

  /**
   * Holds one sorted pass at a time. fill and clear bracket every paint and query pass, so passes
   * on one instance must not overlap.
   */
  private final SortedItems sortedObjects = new SortedItems(ZORDER_COMPARATOR);

  /**
   * Guards styleMap and cacheLists. It is an instance field, so each cache has its own lock.
   */
  final TLinIdentityString RASTER_PAINTER_LOCK = new TLinIdentityString("RasterPainterLock");

  /**
   * Styles per TLspPaintState; only TLspPaintState.REGULAR is used to style domain objects.
   */
  private final StyleRegistry styleMap = new StyleRegistry(new TileRenderer(this));
  /**
   * Cache of the styled items per domain object, to avoid styling the same object twice.
   */
  private final IdentityHashMap<Object, ArrayList<StyledDomainObject>> cacheLists = new IdentityHashMap<Object, ArrayList<StyledDomainObject>>();

  public RasterPainterCache() {
    this(new RasterPainterFactory());
  }

  /**
   * The default style is set last because setStyle runs applyChange, which needs the factory and
   * the invalidator assigned above.
   */
  public RasterPainterCache(PainterFactory painterFactory) {
    this.painterFactory = painterFactory;
    invalidator = new RasterLayerListener(this);

    // let our own property change event listeners react to the events of our delegate.
    this.painterFactory.addPropertyChangeListener(new PropertyForwarder(this));

    setStyle(TLspPaintState.REGULAR, TLspRasterStyle.builder().build());
  }

  public PainterFactory getModel() {
    return painterFactory;
  }

  /**
   * The event carries no objects, which applyChange treats as "all objects invalidated", so every
   * object in every layer and view is restyled.
   */
  @Override
  public void setStyle(TLspPaintState aLabelStyle, ILspStyler aPaintRequest) {
    synchronized (RASTER_PAINTER_LOCK) {
      styleMap.setStyle(aLabelStyle, aPaintRequest);
      applyChange(new TLspStyleChangeEvent(aPaintRequest, null, null, null));
    }
  }

  @Override
  public ILspStyler getStyle(TLspPaintState aLabelStyle) {
    synchronized (RASTER_PAINTER_LOCK) {
      return styleMap.getStyle(aLabelStyle);
    }
  }

  /**
   * Styles the given domain object. The operation is run in the synchronized block.
   */
  final ArrayList<StyledDomainObject> getOrCreateItems(Object aDomainObject, TLspContext aLayerViewRef) {
    // Keyed by identity, not equals. The TLspContext of the first call decides the items for
    // every later caller until the entry is removed.
    synchronized (RASTER_PAINTER_LOCK) {
      ArrayList<StyledDomainObject> items = cacheLists.get(aDomainObject);
      if (items == null) {
        List<Object> domainObjects = Collections.singletonList(aDomainObject);
        RasterStyleCollector rasterStyleCollector = new RasterStyleCollector(domainObjects, aLayerViewRef);

        ILspStyler paintRequest = styleMap.getStyle(TLspPaintState.REGULAR);
        // Without a regular style nothing is collected, and the empty list is cached as well.
        if (paintRequest != null) {
          paintRequest.style(domainObjects, rasterStyleCollector, aLayerViewRef);
        }
        items = rasterStyleCollector.getResultItems();
        cacheLists.put(aDomainObject, items);
      }
      return items;
    }
  }

  @Override
  public SharedCache getCache() {
    return cacheContext;
  }

  @Override
  public void setCache(SharedCache aContext) {
    // Only painters created after this call get the new cache.
    cacheContext = aContext;
    invalidator.removeLayerPaint();
  }

  public TLspPaintProgress paintObject(ILcdGLDrawable aPaintContext, Object aObject, TLspPaintPass aKey, TLspContext aViewRef) {
    // Paints one object as a single group in the regular style.
    return paint(aPaintContext, Collections.singletonList(
            new PaintGroup(Collections.singletonList(aObject), null,
                           TLspPaintState.REGULAR)), aKey, aViewRef);
  }

  /**
   * Each group is sorted by ZORDER_COMPARATOR and painted in ascending order. Progress is merged
   * over all objects, and an empty result falls back to the default.
   */
  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aPaintContext, List<PaintGroup> aPaintGroup, TLspPaintPass aRepresentationKey, TLspContext aTargetLayer) {

    TLspPaintProgress paintProgress = TerrainStateUtils.empty();
    for (PaintGroup paintGroup : aPaintGroup) {
      sortedObjects.fill(aPaintContext, paintGroup.getObjects(), this, aTargetLayer);
      try {
        final TileStyleSource[] domainObjects = sortedObjects.getItems();
        int count = sortedObjects.getCount();
        for (int i = 0; i < count; i++) {
          TileStyleSource domainObject = domainObjects[i];
          if (domainObject != null) {
            try {
              Profiling.begin(domainObject, "paint");
              paintProgress = TerrainStateUtils.merge(paintProgress, domainObject.paint(aPaintContext, aRepresentationKey, aTargetLayer));
            }
            finally {
              Profiling.end();
            }
          }
        }
      }
      finally {
        // Cleared even when a painter throws, so the shared sorted set never carries items into
        // the next group.
        sortedObjects.clear();
      }
    }
    return TerrainStateUtils.orDefault(paintProgress);
  }


  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return painterFactory.getRequiredOpenGLProfile();
  }

  @Override
  public void addLayer(ILspInteractivePaintableLayer aPaintLayer, LayerContext aLayerContext) {
    // Registered after the base class adds the layer. removeLayer undoes the two steps in reverse
    // order.
    super.addLayer(aPaintLayer, aLayerContext);
    invalidator.register(aPaintLayer);
  }

  @Override
  public void removeLayer(ILspInteractivePaintableLayer aPaintLayer, LayerContext aLayerContext) {
    invalidator.unregister(aPaintLayer);
    super.removeLayer(aPaintLayer, aLayerContext);
  }

  /**
   * With a null object collection, all styled items are dropped and every cached entry in every
   * view is restyled. The entries are copied first because a failed refresh removes entries from
   * the store.
   */
  private void applyChange(TLspStyleChangeEvent aStyleChangeEvent) {
    synchronized (RASTER_PAINTER_LOCK) {
      for (ILspInteractivePaintableLayer paintLayer : getLayerObjects()) {
        for (ILspView view : paintLayer.getCurrentViews()) {
          TLspContext lvr = new TLspContext(paintLayer, view);

          Collection<Object> objects = aStyleChangeEvent.getAffectedObjects();
          if (objects == null) {
            // all objects were invalidated
            cacheLists.clear();
            Collection<Map.Entry<Object, Object>> paintCaches = getViewEntries(view);
            for (Map.Entry<Object, Object> paintCacheEntry : paintCaches) {
              Object object = paintCacheEntry.getKey();
              RasterPaintCache paintCache = (RasterPaintCache) paintCacheEntry.getValue();
              refreshObject(object, paintCache, lvr);
            }
          }
          else {
            // given objects were invalidated
            for (Object object : objects) {
              cacheLists.remove(object);
              // Only objects that already have an entry in this view are restyled now. Other
              // objects are styled the next time they are needed.
              RasterPaintCache paintCache = getCacheEntry(object, lvr);
              if (paintCache != null) {
                refreshObject(object, paintCache, lvr);
              }
            }
          }
        }
      }
    }
  }

  /**
   * If the entry does not accept the new items, the object is removed from this view.
   */
  private void refreshObject(Object aObject, RasterPaintCache aPaintCache, TLspContext aLayerViewRef) {
    final boolean ok = tryRefresh(aObject, aPaintCache, aLayerViewRef, false);
    if (!ok) {
      removeObject(aObject, aLayerViewRef.getLayer(), aLayerViewRef.getView());
    }
  }

  private boolean tryRefresh(Object object, RasterPaintCache paintCache, TLspContext layerViewRef, boolean forceRepaint) {
    // The items come from cacheLists, so callers drop the object's items first when they need a
    // fresh styling.
    ArrayList<StyledDomainObject> items = getOrCreateItems(object, layerViewRef);
    return paintCache.updatePaints(items, forceRepaint, layerViewRef, painterFactory);
  }


  /**
   * Applies the given visitor to all currently painted representations of the given domain object.
   * @param aDomainObject The domain object you wish to retrieve the currently painted representations of
   * @param aLayerViewRef The layer view ref
   * @param aVisitor The visitor to apply to the painted representations
   */
  public void forEachPainted(Object aDomainObject, TLspContext aLayerViewRef, Visitor<TileStyleSource> aVisitor) {
    for (TileStyleSource paint : getPaintedObjects(aDomainObject, aLayerViewRef)) {
      aVisitor.accept(paint);
    }
  }

  /**
   * This returns the entry's own list, not a copy, so callers must not modify it.
   */
  protected List<TileStyleSource> getPaintedObjects(Object aDomainObject, TLspContext aLayerViewRef) {
    synchronized (RASTER_PAINTER_LOCK) {
      RasterPaintCache entry = getCacheEntry(aDomainObject, aLayerViewRef);
      return (entry != null ? entry.getPaintResults() : Collections.<TileStyleSource>emptyList());

    }
  }

  /**
   * Returns the cache entry for the given domain object, or {@code null} if no such entry yet exists.
   */
  final RasterPaintCache getCacheEntry(Object aDomainObject, TLspContext aLayerViewRef) {
    // Key = marker, this cache, domain object. Two caches in one view therefore keep separate
    // entries. The layer is not part of the key.
    Object[] key = cacheKeyFor(aDomainObject);
    return (RasterPaintCache) aLayerViewRef.getView().getServices().getContextStore().getEntry(key);
  }

  /**
   * Returns the cache entry for the given domain object, creating a new one that consists of the given list of items
   * and paints if no such entry yet exists. A created entry is stored in the context store of the given view.
   *
   * @param aDomainObject The model domain object
   * @return The cache entry for, only guaranteed to be consistent with the item list at the time of invocation of this method
   */
  private RasterPaintCache createCacheEntry(Object aDomainObject, ArrayList<StyledDomainObject> aStyledItems, TLspContext aLayerViewRef) {
    // If an entry already exists, it is returned unchanged and the given items are ignored.
    Object[] key = cacheKeyFor(aDomainObject);

    ContextStore store = aLayerViewRef.getView().getServices().getContextStore();
    RasterPaintCache newEntry = (RasterPaintCache) store.getEntry(key);
    if (newEntry == null) {
      newEntry = new RasterPaintCache();
      newEntry.updatePaints(aStyledItems, false, aLayerViewRef, painterFactory);
      store.putEntry(key, newEntry);
    }

    return newEntry;
  }

  private Object[] cacheKeyFor(Object aDomainObject) {
    return new Object[] {RASTER_VREP_CACHE_KEY, this, aDomainObject};
  }

  /**
   * Returns the paint for the given styled item from its entry in the cache.
   * This may return null if there is no entry or no paint for the item.
   *
   * @return The recorded paint for the styled item.
   */
  private TileStyleSource getPaintedItem(StyledDomainObject aStyledItem, RasterPaintCache aCacheEntry) {
    return (aCacheEntry != null ? aCacheEntry.getPaintFor(aStyledItem) : null);
  }

  /**
   * A cached painter that the factory will not reuse for this view is disposed and replaced. A new
   * painter forwards its style events to this cache's listeners.
   */
  private TileStyleSource paintItem(ILcdGLDrawable aPaintContext, StyledDomainObject aStyledItem,
                                          RasterPaintCache aCacheEntry, TLspContext aLayerViewRef) {
    TileStyleSource painter = aCacheEntry.getPaintFor(aStyledItem);
    if (painter != null && !painterFactory.canReuse(painter, aLayerViewRef)) {
      painter.dispose();
      aCacheEntry.removePaintFor(aStyledItem);
      painter = null;
    }

    // create a painter, if absent
    if (painter == null) {
      painter = painterFactory.createPainter(aPaintContext, aStyledItem, aLayerViewRef, cacheContext);
      // The forwarder refers to this cache weakly, so the painter does not keep the cache alive.
      painter.addStyleListener(new ListenerForwarder(this));
      aCacheEntry.setPaintFor(aStyledItem, painter);
    }

    // register a disposer for the painter per world reference
    Object[] disposerListKey = new Object[] {RASTER_VREP_CACHE_KEY, this, painter, aLayerViewRef.getXYZWorldReference()};
    // One PaintDisposer per painter and XYZ world reference. Disposing it deactivates the painter
    // if the painter is still reachable.
    ContextStore store = aLayerViewRef.getView().getServices().getContextStore();
    PaintDisposer contextDisposer = (PaintDisposer) store.getEntry(disposerListKey);
    if (contextDisposer == null) {
      store.putEntry(disposerListKey, new PaintDisposer(painter));
    }

    return painter;
  }

  private ContextStore getViewCache(ILspView aView) {
    // Uses the first two elements of the keys built by cacheKeyFor. find returns null when this
    // view has nothing for this cache.
    Object[] viewCacheKey = new Object[] {RASTER_VREP_CACHE_KEY, this};
    return aView.getServices().getContextStore().find(viewCacheKey);
  }

  private Collection<Map.Entry<Object, Object>> getViewEntries(ILspView aView) {
    ContextStore viewCache = getViewCache(aView);
    return viewCache == null ? Collections.<Map.Entry<Object, Object>>emptySet() : copyEntries(viewCache);
  }

  private static ArrayList<Map.Entry<Object, Object>> copyEntries(ContextStore aCache) {
    // Copied under the store's monitor, so callers can iterate while the store is changed.
    synchronized (aCache) {
      return new ArrayList<Map.Entry<Object, Object>>(aCache.entrySet());
    }
  }

  @Override
  public void paintGroupsChanged(List<PaintGroupsChangedEvent> aEvents, Object aSource, PaintGroupCallback aPostAction) {
    // Include in paint groups changed handling.
    invalidator.onPaintGroupEvents(aEvents);
    super.paintGroupsChanged(aEvents, aSource, aPostAction);
  }

  void disposeObjectPaints(Object aObject, ILspLayer aLayer, ILspView aView) {
    RasterPaintCache entry = getCacheEntry(aObject, new TLspContext(aLayer, aView));
    if (entry != null) {
      for (TileStyleSource paint : entry.getPaintResults()) {
        if (paint != null) {
          if (paint.isActive()) {
            try {
              paint.onDeactivate();
            } finally {
              paint.dispose();
            }
          }
        }
      }
    }
  }

  /**
   * cacheLists is not kept per view, so the styled items of every view are dropped, not only those
   * of aView.
   */
  public void clearView(ILspLayer aLayer, ILspView aView) {
    synchronized (RASTER_PAINTER_LOCK) {
      // clear the view cache and the styled items
      ContextStore viewCache = getViewCache(aView);
      if (viewCache != null) {
        viewCache.clear();
      }
      cacheLists.clear();
    }
  }

  /**
   * Entries are kept per view, so removing the entry affects every layer that shares this cache in
   * aView.
   */
  public void removeObject(Object aObject, ILspLayer aLayer, ILspView aView) {
    synchronized (RASTER_PAINTER_LOCK) {

      Object[] key = cacheKeyFor(aObject);
      aView.getServices().getContextStore().removeEntry(key);
      cacheLists.remove(aObject);
    }
  }

  /**
   * Restyles one object and forces its painters to repaint. Nothing happens if the object has no
   * entry in this view. The entry is dropped if the refresh fails.
   */
  void updateObject(Object aObject, ILspLayer aLayer, ILspView aView) {
    synchronized (RASTER_PAINTER_LOCK) {
      Object[] key = cacheKeyFor(aObject);
      ContextStore store = aView.getServices().getContextStore();
      RasterPaintCache entry = (RasterPaintCache) store.getEntry(key);
      cacheLists.remove(aObject);

      AsyncLayerContext layerViewRef = AsyncLayerContext.forLayerView(aLayer, aView);
      if ((entry == null) || tryRefresh(aObject, entry, layerViewRef, true)) {
        return;
      }

      store.removeEntry(key);
      cacheLists.remove(aObject);
    }
  }

  /**
   * Restyles every object cached for this view and forces repaints. It does nothing if the view
   * has no cache for this instance.
   */
  void refreshView(ILspLayer aLayer, ILspView aView) {
    synchronized (RASTER_PAINTER_LOCK) {
      ContextStore viewCache = getViewCache(aView);
      if (viewCache == null) return;
      cacheLists.clear();
      ArrayList<Map.Entry<Object, Object>> entries = copyEntries(viewCache);

      AsyncLayerContext layerViewRef = AsyncLayerContext.forLayerView(aLayer, aView);
      for (Map.Entry<Object, Object> paintCacheEntry : entries) {
        Object object = paintCacheEntry.getKey();
        RasterPaintCache paintCache = (RasterPaintCache) paintCacheEntry.getValue();
        if (tryRefresh(object, paintCache, layerViewRef, true)) {
          continue;
        }
        viewCache.remove(object);
        cacheLists.remove(object);
      }
    }
  }

  @Override
  public void addStyleListener(StyleEventListener aListener) {
    // Listeners are called by ListenerForwarder in the order they were added. The list is not
    // synchronized.
    listeners.add(aListener);
  }

  /**
   * Applies the given query to the objects of the given paint groups.
   *
   * @param aQuery        the query to apply to the objects (e.g. a ray pick query)
   * @return {@code false} as soon as the query fails for one of the objects, {@code true} otherwise.
   */
  @Override
  public <T> boolean applyQuery(List<PaintGroup> aPaintGroup, QueryBase<T> aQuery, TLspPaintRepresentationState aTargetLayer, TLspContext aViewReference) {
    // the objects named by the query, if any
    final Collection aObjects = QueryUtils.getObjects(aQuery);
    // When the query names no objects, each group is tested in turn and the first failure ends the
    // scan. Named objects are checked as one regular-style group.
    if (aObjects == null) {
      // 'manually' iterate all sets to check this
      for (PaintGroup paintGroup : aPaintGroup) {
        if (!isCollectionVisible(paintGroup.getObjects(), aQuery, aTargetLayer, aViewReference)) {
          return false;
        }
      }
      return true;
    }

    return checkCollection(aObjects, aQuery, aTargetLayer, aViewReference);
  }

  /**
   * Applies the given query to the painters of the given domain objects.
   *
   * @param aDomainObjects the collection of domain objects to apply the query to
   * @param aQuery        the query to apply to the object (e.g. a ray pick query)
   * @return {@code false} as soon as the query fails for one of the painters, {@code true} otherwise.
   */
  protected final <T> boolean isCollectionVisible(Collection aDomainObjects, QueryBase<T> aQuery, TLspPaintRepresentationState aRepresentationState, TLspContext aViewReference) {
    //noinspection unchecked
    sortedObjects.fill(aDomainObjects, this, aViewReference);
    try {
      // Visited from last to first, which is the reverse of paint order. Items with the highest
      // z-order are queried first.
      final TileStyleSource[] tileStyleSources = sortedObjects.getItems();
      // iterate all items backwards
      for (int i = sortedObjects.getCount() - 1; i >= 0; --i) {
        TileStyleSource tileStyleSource = tileStyleSources[i];
        if (tileStyleSource != null && !applyQueryToPainter(tileStyleSource, aQuery, aRepresentationState, aViewReference)) {
          return false;
        }
      }
      return true;
    }
    finally {
      sortedObjects.clear();
    }
  }

  private <T> boolean checkCollection(Collection<Object> aObjects, QueryBase<T> aQuery, TLspPaintRepresentationState aRepresentationState, TLspContext aViewReference) {
    // the query contains specific domain objects
    // move the domain objects into a group of objects that should share the same styling
    List<PaintGroup> objects = Arrays.asList(new PaintGroup(aObjects, null, TLspPaintState.REGULAR));
    // Named objects are always queried in BODY_REGULAR, whatever state the caller passed.
    return super.applyQuery(objects, aQuery, TLspPaintRepresentationState.REGULAR_BODY, aViewReference);
  }

  protected <T> boolean applyQueryToPainter(TileStyleSource aPainter, QueryBase<T> aQuery, TLspPaintRepresentationState aRepresentationState, TLspContext aViewReference) {
    StyledDomainObject obj = aPainter.getTargetModel();

    // Only ShapeTouchCollector queries are resolved against the painter's own filter layer. Other
    // queries go to the base class for this single domain object.
    if (!(aQuery instanceof ShapeTouchCollector)) {
      return super.applyQuery(Collections.singletonList(new PaintGroup(Collections.singletonList(obj.getDomainObject()), null,
                                                              aRepresentationState.getPaintState())), aQuery, aRepresentationState, aViewReference);
    }

    PickQuery<T> adapter = resolveAdapter(aQuery, aViewReference, aPainter);

    RasterLayerState loadedModel = aPainter.createFilterLayer(adapter.getOrigin(),
                                                              adapter.getDirection(),
                                                              adapter.getContext());
    // A painter that yields no filter layer counts as a pass, so the scan goes on.
    if (loadedModel == null) {
      return true;
    }

    return adapter.matchesCandidate(loadedModel);
  }

  protected final <T> PickQuery<T> resolveAdapter(QueryBase<T> aQuery, TLspContext aViewReference, TileStyleSource aPainter) {
    TLspRasterStyle rasterStyle = aPainter.getTargetModel().getRasterStyle();

    PickQuery<T> adapter = QueryUtils.createQuery(aQuery, aViewReference);

    // Rasters draped ON_TERRAIN use the terrain variant of the query when one exists, and keep the
    // original query otherwise.
    if (rasterStyle != null && rasterStyle.getAltitudeMode() == ElevationMode.ON_TERRAIN) {
      PickQuery<T> terrainQuery = adapter.getTerrainQuery();
      adapter = terrainQuery != null ? terrainQuery : adapter;
    }
    return adapter;
  }

  /**
   * Returns {@code true} if all currently sorted painters report {@code true} for {@link TileStyleSource#isLoading()}.
   * Note: This method won't execute a paint.
   *
   * @return {@code true} if all currently sorted painters report {@code true}.
   */
  public boolean allPainted() {
    // Null slots are ignored, so an empty or all-null sorted set yields true.
    boolean result = true;

    final TileStyleSource[] domainObjects = sortedObjects.getItems();
    int count = sortedObjects.getCount();
    for (int i = 0; i < count; i++) {
      TileStyleSource domainObject = domainObjects[i];
      if (domainObject != null) {
        result &= domainObject.isLoading();
      }
    }
    return result;
  }

  @Override
  public TileStatistics computeTileStats(Object aItem, TLspContext aLayerViewRef) {
    RasterPaintCache entry = getCacheEntry(aItem, aLayerViewRef);
    TileStatistics stats = new TileStatistics();
    if (entry != null) {
      for (TileStyleSource paint : entry.getPaintResults()) {
        if (paint != null) {
          if (paint.isActive()) {
            stats = TileStatistics.sum(stats, paint.computeStatistics(aLayerViewRef));
          }
        }
      }
    }
    return stats;
  }

  /**
   * Static, so it is set before the sortedObjects initializer of any instance reads it.
   */
  private static final Comparator<TileStyleSource> ZORDER_COMPARATOR = new RasterItemComparator();

}
