/*
 * Keeps one paint group for a layer whose content depends on scale, filling it with the model
 * objects of world tiles chosen per scale range. On each paint pass where the strategy applies, it
 * rebuilds the scale ranges and their tile painters if the query configuration or view scale level
 * changed. It then computes a map from tile key to objects, from the query bounds in a flat
 * projection or from the visible area of each range otherwise, and diffs that map against the
 * previous one to add or remove objects in the paint context. Per-object reference counts keep an
 * object shared by several tiles painted until its last tile leaves. Removed tiles go to a tile
 * cache shared by the view, and a fresh group token on each reset keeps stale tiles out of it;
 * when the strategy does not apply, the superclass handles painting and lookup.
 */
package com.luciad.internal.view.grouping;

import com.luciad.geodesy.Ellipsoids;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.DefaultQueryAccessor;
import com.luciad.internal.earth.tiling.TileCoordinate;
import com.luciad.internal.earth.tiling.TileGrid;
import com.luciad.internal.lightspeed.LightspeedServices;
import com.luciad.internal.lightspeed.view.layer.QueryBounds;
import com.luciad.internal.lightspeed.view.layer.QueryBoundsCalculator;
import com.luciad.internal.model.ModelObjectSizes;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.samples.common.MapScaleConversions;
import com.luciad.internal.util.FilterUtil;
import com.luciad.internal.util.SetDifference;
import com.luciad.internal.util.SetUtil;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.ScaleBreakConversions;
import com.luciad.internal.view.lightspeed.scale.ViewMapScaleProvider;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelEvent;
import com.luciad.model.QueryableModel;
import com.luciad.ogc.filter.FilterCondition;
import com.luciad.ogc.filter.spatial.BoundsCondition;
import com.luciad.ogc.filter.spatial.SpatialConditions;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.AreaShape;
import com.luciad.shape.GeometryShape;
import com.luciad.shape.ShapeUtil;
import com.luciad.shape.bounds.BoundsShape;
import com.luciad.shape.bounds.MutableBoundsShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.BoundsTransformation;
import com.luciad.util.DoubleInterval;
import com.luciad.util.ILcdFilter;
import com.luciad.util.Interval;
import com.luciad.util.collections.ObjectCollection;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.ModelLocks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.QueryAccessor;
import com.luciad.view.MapScale;
import com.luciad.view.ModelQueryConfiguration;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupDefinition;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ScaleRangePaintGroupingStrategy extends PaintGroupingStrategy {

  /**
   * Serves both as the monitor for creating the tile cache and as the key under which the cache is
   * kept in the view's shared objects, so every strategy instance on one view finds the same
   * cache.
   */
  private static final Object tileCacheLock = new TLinIdentityString("Tile cache for TLinScaleRangeBasedPaintGroupingStrategy");
  static final Logger logger = QueryAccessor.getLogger(ScaleRangePaintGroupingStrategy.class);
  private static final boolean debugShapes = (Boolean) DefaultQueryAccessor.getOption(
      "com.luciad.view.lightspeed.layer.ILspPaintGroupingStrategy.debugShapes",
      false, logger
  ).getValue();// Colors of the debug shapes, one per scale range
  /**
   * Indexed by scale range position or by a tile key's color index, so a range index at or beyond
   * the list size would throw.
   */
  private static final List<Color> paintColors = Arrays.asList(new Color(236, 248, 0), new Color(99, 236, 0), new Color(0, 232, 221), new Color(33, 0, 239), new Color(202, 1, 239), new Color(249, 7, 0), new Color(249, 120, 0), new Color(236, 248, 0), new Color(99, 236, 0), new Color(0, 232, 221), new Color(33, 0, 239), new Color(202, 1, 239), new Color(249, 7, 0), new Color(249, 120, 0), new Color(248, 249, 0));
  /**
   * Debug shapes collected during the current tile computation; computeEdit adds them to the paint
   * context and removes them again on the next call.
   */
  private Set<DebugShape> currentDebugShapes = new HashSet<>();
  private Set<DebugShape> previousDebugShapes = new HashSet<>();
  private final PaintGroup paintGroup;
  /**
   * Identifier of the view transformation used for the last tile computation; null forces the next
   * computation to run.
   */
  private Object lastQueryKey = null;
  private ModelQueryConfiguration lastQueryConfiguration = null;
  private List<ScaleRange> queryRanges = null;// The list of model query ranges


  /**
   * View scale level used to convert scale breaks into scales; a change triggers a rebuild of the
   * query ranges.
   */
  private int lastLevel = -1;

  private Map<Object, TilePainter> rangePainters = null;

  /**
   * Identity token stamped on tile keys of the current configuration; replaced on every reset so
   * tiles built under an older token are never stored back into the shared cache.
   */
  Object paintGroupToken = new Object();

  final TileCache tileCache;
  /**
   * Tiles and their objects as last pushed to the paint context, used as the base for the next
   * diff.
   */
  private Map<TileKey, Collection<Object>> lastComputedTiles = new HashMap<>();
  /**
   * Number of tiles in lastComputedTiles that contain each object, compared by identity rather
   * than equals.
   */
  private final Map<Object, Integer> elementCounts = new IdentityHashMap<>();
  int totalLoads = 0;// reported in the computeEdit summary
  /**
   * World extent in model units, used by each tile painter.
   */
  private final double worldSize;

  /**
   * Null when the world bounds cannot be transformed into the model reference, which makes
   * isApplicable return false.
   */
  final TileGrid worldTileGrid;
  private final Object cacheKey;

  /**
   * Derives the world extent and a tile grid spanning the whole world in the model reference, then
   * obtains the tile cache shared through the view's services.
   */
  public ScaleRangePaintGroupingStrategy(ManagedPaintLayer layer, ILspView view, PaintParameters parameters) {
    super(layer, view, parameters);
    this.cacheKey = new TLinIdentityString("ScaleBasedPaintGroup for " + view.hashCode());
    this.paintGroup = this.createPaintGroup((Object)null);
    ILcdModelReference modelReference = layer.getModel().getModelReference();
    double worldSize;
    TileGrid tileGrid;
    // Geodetic models use the full longitude and latitude extent directly; the world size is the
    // distance of 180 degrees of latitude on the default ellipsoid's semi-major axis.
    if (ReferenceUtil.isGeodeticReference(modelReference)) {
      ILcdBounds worldBounds = new TLcdXYBounds(-180.0, -90.0, 360.0, 180.0);
      worldSize = GeodesyUtil.degreesToDistance(worldBounds.getHeight(), Ellipsoids.DEFAULT.getA());
      tileGrid = new TileGrid((ILcdGeoReference)modelReference, worldBounds.getMinX(), worldBounds.getMinY(), worldBounds.getWidth(), worldBounds.getHeight(), 1L, 1L);
    } else {
      try {
        // Other references get the geodetic world bounds transformed into the model reference, and
        // the world size is the transformed width.
        BoundsTransformation transformation = new BoundsTransformation(new TLcdGeodeticReference(), modelReference);
        ILcdBounds worldBounds = new MutableBoundsShape();
        transformation.transform(new TLcdXYBounds(-180.0, -90.0, 360.0, 180.0), (BoundsShape)worldBounds);
        worldSize = worldBounds.getWidth();
        tileGrid = new TileGrid((ILcdGeoReference)modelReference, worldBounds.getMinX(), worldBounds.getMinY(), worldBounds.getWidth(), worldBounds.getHeight(), 1L, 1L);
      } catch (Exception exception) {
        // Falls back to the geodetic world size but leaves no tile grid, so this strategy is not
        // used for the layer.
        logger.debug("Cannot determine world size", exception);
        ILcdBounds worldBounds = new TLcdXYBounds(-180.0, -90.0, 360.0, 180.0);
        worldSize = GeodesyUtil.degreesToDistance(worldBounds.getHeight(), Ellipsoids.DEFAULT.getA());
        tileGrid = null;
      }
    }

    this.worldSize = worldSize;
    this.worldTileGrid = tileGrid;
    // Synchronizing on the shared key makes sure that concurrent constructions on one view do not
    // each create their own cache.
    synchronized(tileCacheLock) {
      this.tileCache = (TileCache)view.getServices().getSharedObjects().computeIfAbsent(tileCacheLock, (key) -> {
        return new TileCache();
      });
    }
  }

  /**
   * Requires some scale limitation on the layer (minimum object size, body scale range, map scale
   * range or scale breaks), and also a tile grid, a 3D view transformation, a bounds-indexed
   * model, Lightspeed services, a geocentric world reference, a non-null model reference and a
   * view-based map scale provider.
   */
  public boolean isApplicable(ManagedPaintLayer layer, ILspView view, ALspViewXYZWorldTransformation renderParams, ILcdXYZWorldReference worldReference) {

    return (layer.getMinimumObjectSizeForPainting() > 0.0 || layer.getScaleRange(TLspPaintRepresentation.BODY) != null || layer.getMapScaleRange(TLspPaintRepresentation.BODY) != null || !layer.getModelQueryConfiguration().getScaleBreaks().isEmpty()) && this.worldTileGrid != null && renderParams instanceof TLspViewXYZWorldTransformation3D && layer.getModel() instanceof BoundsIndexedModel && view.getServices() instanceof LightspeedServices && worldReference instanceof TLcdGeocentricReference && !ModelPointFactory.isNullReference(layer.getModel().getModelReference()) && layer.getMapScaleProvider() instanceof ViewMapScaleProvider;
  }

  @Override
  protected void paintGroups(TLspContext context, TLspContext secondaryContext, ILcdBounds bounds, boolean groupingEnabled, PaintContext paintContext) {
    if (groupingEnabled && this.isApplicable(this.getLayer(), context.getView(), context.getViewXYZWorldTransformation(), context.getXYZWorldReference())) {
      int level = ViewScaleUtils.getCachedIndex(this.getView());
      // The configuration is compared by identity, so a new configuration object always triggers a
      // rebuild even if its content is equal.
      if (this.lastQueryConfiguration != this.getLayer().getModelQueryConfiguration() || level != this.lastLevel) {
        this.lastQueryConfiguration = this.getLayer().getModelQueryConfiguration();
        this.lastLevel = level;
        this.queryRanges = this.createQueryRanges(this.getLayer(), context.getXYZWorldReference());
        // Clearing the query key and swapping the token forces fresh tiles on this pass and
        // releases the tiles held under the previous token.
        this.lastQueryKey = null;
        this.tileCache.release(this.paintGroupToken);
        this.paintGroupToken = new Object();
        this.rangePainters = new HashMap<>();
        Iterator<ScaleRange> rangeIterator = this.queryRanges.iterator();

        while(rangeIterator.hasNext()) {
          ScaleRange range = rangeIterator.next();
          // One painter per range; its scale factor grows as the range's lower scale shrinks.
          this.rangePainters.put(range, new TilePainter(this.getLayer().getLabel(), this.worldTileGrid, this.worldSize, this.getScaleFactor(range)));
        }
      }

      long startTime = System.currentTimeMillis();
      Map<TileKey, Collection<Object>> tiles;
      // A flat projection uses the query bounds for the current scale only; otherwise each range's
      // visible area is tiled separately.
      if (this.isFullPaint(context)) {
        tiles = this.computeVisibleTiles(context, secondaryContext, bounds);
      } else {
        tiles = this.computeArcTiles(context);
      }

      this.computeEdit(tiles, paintContext);
      logger.trace("updatePaintGroups[" + this.getLayer().getLabel() + "] in " + (System.currentTimeMillis() - startTime) + " ms");
      // Runs after computeEdit so tiles released or stored during the diff can be evicted in the
      // same frame.
      this.tileCache.cleanUp();
    } else {
      super.paintGroups(context, secondaryContext, bounds, groupingEnabled, paintContext);
    }

  }

  @Override
  public void modelChanged(ModelEvent event) {
    super.modelChanged(event);
    // Any model change invalidates the cached tiles, since their object lists may no longer match
    // the model.
    this.resetPaintGroup();
  }

  @Override
  public void onReset() {
    super.onReset();
    this.resetPaintGroup();
  }

  /**
   * Does nothing before the first applicable paint pass, because there are no query ranges or
   * tiles to discard yet.
   */
  private void resetPaintGroup() {
    if (this.queryRanges != null) {
      this.lastQueryKey = null;
      this.tileCache.release(this.paintGroupToken);
      this.paintGroupToken = new Object();
      // The tile map is not cleared here; the next paint pass computes new tiles under the new
      // token and the diff removes the old ones.
      this.invalidate();
    }

  }

  /**
   * Pushes the difference between the new tile map and lastComputedTiles into the paint context,
   * adding an object when its tile count rises from zero and removing it when the count drops to
   * zero.
   */
  private void computeEdit(Map<TileKey, Collection<Object>> tiles, PaintContext paintContext) {
    if (debugShapes) {
      // Shapes shown last frame are removed, the ones collected this frame become the next frame's
      // removals, and the collection is then reset.
      this.previousDebugShapes.forEach((shape) -> {
        paintContext.removeObject(shape, this.paintGroup);
      });
      this.previousDebugShapes = new HashSet<>(this.currentDebugShapes);
      this.currentDebugShapes.forEach((shape) -> {
        paintContext.addObject(shape, this.paintGroup);
      });
      this.currentDebugShapes = new HashSet<>();
    }

    // When the context holds no definition for this group, the whole group is defined at once from
    // all tiles, with counts rebuilt from scratch and every tile retained in the cache.
    if (paintContext.getPaintGroupDefinitions().isEmpty() || ((PaintGroupDefinition)paintContext.getPaintGroupDefinitions().get(0)).getPaintGroup() != this.paintGroup) {// No definition for this paint group yet: build it from all tiles
      this.lastComputedTiles = tiles;
      this.lastComputedTiles.keySet().forEach(this.tileCache::retain);
      this.elementCounts.clear();
      Iterator<Collection<Object>> tileIterator = this.lastComputedTiles.values().iterator();

      while(tileIterator.hasNext()) {
        Collection<Object> elements = tileIterator.next();
        Iterator<Object> elementIterator = elements.iterator();

        while(elementIterator.hasNext()) {
          Object element = elementIterator.next();
          this.elementCounts.merge(element, 1, (count, one) -> {
            return count + one;
          });
        }
      }

      logger.debug("computeEdit[" + this.getLayer().getLabel() + "] (tiles/elements): total " + tiles.size() + "/" + this.elementCounts.size());
      super.setPaintGroupDefinitions(paintContext, Collections.singletonList(new PaintGroupDefinition(this.elementCounts.keySet(), this.paintGroup, null)));
    } else if (tiles == this.lastComputedTiles) {
      logger.trace("computeEdit[" + this.getLayer().getLabel() + "]: no change");
    } else {
      SetDifference<TileKey> difference = SetUtil.difference(tiles.keySet(), this.lastComputedTiles.keySet());
      // Counters for tiles added, objects added, tiles removed and objects removed, in that order.
      int[] counts = new int[4];
      difference.getAdded().forEach((tileKey) -> {
        ++counts[0];
        Iterator<Object> elementIterator = tiles.get(tileKey).iterator();

        while(elementIterator.hasNext()) {
          Object element = elementIterator.next();
          // merge returning 1 means no other current tile held the object, so it is new to the
          // paint context; for example, an object already counted once in a kept tile gets count 2
          // and is not added again.
          if (this.elementCounts.merge(element, 1, (count, one) -> {
            return count + one;
          }) == 1) {
            paintContext.addObject(element, this.paintGroup);
            ++counts[1];
          }
        }

        this.tileCache.retain(tileKey);
      });
      difference.getRemoved().forEach((tileKey) -> {
        ++counts[2];
        Collection<Object> elements = this.lastComputedTiles.get(tileKey);
        Iterator<Object> elementIterator = elements.iterator();

        while(elementIterator.hasNext()) {
          Object element = elementIterator.next();
          // Returning null removes the entry; an object with count 2 drops to 1 and stays painted,
          // while one with count 1 is removed from both the map and the paint context.
          Integer remaining = this.elementCounts.computeIfPresent(element, (key, count) -> {
            return count > 1 ? count - 1 : null;
          });
          if (remaining == null) {
            paintContext.removeObject(element, this.paintGroup);
            ++counts[3];
          }
        }

        // Only tiles of the current token are stored back, so tiles from before a reset or
        // configuration change are dropped.
        if (tileKey.groupToken == this.paintGroupToken) {
          this.tileCache.store(tileKey, elements);
        }

      });
      this.lastComputedTiles = tiles;
      // Logs at trace level when no tile or object changed and at debug level otherwise.
      Consumer<Supplier> log = Arrays.stream(counts).sum() == 0 ? (Consumer<Supplier>) logger::traceLazy : (Consumer<Supplier>) logger::debugLazy;
      log.accept((Supplier<String>) () -> {
        return "computeEdit[" + this.getLayer().getLabel() + "] (tiles/elements): total " + tiles.size() + "/" + this.elementCounts.size() + ", added " + counts[0] + "/" + counts[1] + ", removed " + counts[2] + "/" + counts[3] + ", total loads " + this.totalLoads;
      });
    }

  }

  @Override
  protected PaintGroup getPaintGroup(Object object, TLspContext context, TLspContext secondaryContext, List<PaintGroupDefinition> definitions, boolean refresh) {
    if (this.isApplicable(this.getLayer(), context.getView(), context.getViewXYZWorldTransformation(), context.getXYZWorldReference())) {
      return this.lastQueryConfiguration != null && this.isObjectVisible(object, context, secondaryContext, (ILcdBounds)null) ? this.paintGroup : null;
    } else {
      return super.getPaintGroup(object, context, secondaryContext, definitions, refresh);
    }
  }

  /**
   * Tiles every range except those whose filter loads nothing over that range's own visible area,
   * so nearer and farther parts of a 3D view use different scale ranges.
   */
  private Map<TileKey, Collection<Object>> computeArcTiles(TLspContext context) {
    if (!this.hasQueryKeyChanged(context)) {
      this.currentDebugShapes = this.previousDebugShapes;// make sure the old debug shapes are displayed, so they don't flicker
      return this.lastComputedTiles;
    } else {
      Map<TileKey, Collection<Object>> tiles = new HashMap<>();

      for(int index = 0; index < this.queryRanges.size(); ++index) {
        ScaleRange range = this.queryRanges.get(index);
        if (range.filter != ModelQueryConfiguration.LOAD_NOTHING) {
          // The visible area is limited to the part of the view whose scale lies in the range's
          // interval; null means no part of the view falls in that interval.
          AreaShape area = ((LightspeedServices)context.getView().getServices()).getVisibleArea(context, range.interval.getMin(), range.interval.getMax());
          if (area != null) {
            // The renderer receives the previous tile map as well as the new one it fills, with
            // the range index used for its tile keys.
            this.rangePainters.get(range).paint(area, context, this.createRenderer(context, this.lastComputedTiles, tiles, index, range));
            if (debugShapes) {
              this.currentDebugShapes.add(new DebugShape(area, "arc " + index, TLspLineStyle.newBuilder().lineWidth(4.0).color(paintColors.get(index)).build(), TLspFillStyle.newBuilder().color(paintColors.get(index)).opacity(0.4F).build()));
            }
          }
        }
      }

      if (debugShapes) {
        Iterator<TileKey> tileIterator = tiles.keySet().iterator();

        while(tileIterator.hasNext()) {
          TileKey tileKey = tileIterator.next();
          this.currentDebugShapes.add(new DebugShape(this.worldTileGrid.getTileBounds(tileKey.tile), tileKey.tile.toString(), TLspLineStyle.newBuilder().lineWidth(1.5).color(paintColors.get(tileKey.colorIndex)).build(), TLspFillStyle.newBuilder().color(paintColors.get(tileKey.colorIndex)).opacity(0.4F).build()));
        }
      }

      return tiles;
    }
  }

  /**
   * Tiles the query bounds only for ranges containing the current metric scale; undefined bounds
   * give an empty map, which makes computeEdit remove every object.
   */
  private Map<TileKey, Collection<Object>> computeVisibleTiles(TLspContext context, TLspContext secondaryContext, ILcdBounds bounds) {
    if (!this.hasQueryKeyChanged(context)) {
      this.currentDebugShapes = this.previousDebugShapes;// make sure the old debug shapes are displayed, so they don't flicker
      return this.lastComputedTiles;
    } else {
      ManagedPaintLayer layer = (ManagedPaintLayer)context.getLayer();
      QueryBounds queryBounds = QueryBoundsCalculator.compute((BoundsIndexedModel)context.getModel(), context, secondaryContext, bounds, layer.getMinimumObjectSizeForPainting(), layer.getObjectViewMargin(), layer.getObjectWorldMargin());
      if (queryBounds != null && ShapeUtil.isDefined(queryBounds.bounds)) {
        Map<TileKey, Collection<Object>> tiles = new HashMap<>();
        double metricScale = ViewScaleUtils.getMetricScale(context);

        for(int index = 0; index < this.queryRanges.size(); ++index) {
          ScaleRange range = this.queryRanges.get(index);
          // Both interval ends are inclusive, so a scale equal to a break selects the ranges on
          // both sides of it.
          if (range.filter != ModelQueryConfiguration.LOAD_NOTHING && !(range.interval.getMin() > metricScale) && !(range.interval.getMax() < metricScale)) {
            this.rangePainters.get(range).paint(queryBounds.bounds, context, this.createRenderer(context, this.lastComputedTiles, tiles, index, range));
            if (debugShapes) {
              this.currentDebugShapes.add(new DebugShape(queryBounds.bounds, "visible area", TLspLineStyle.newBuilder().lineWidth(4.0).color(paintColors.get(index)).build(), TLspFillStyle.newBuilder().color(paintColors.get(index)).opacity(0.4F).build()));
            }
          }
        }

        if (debugShapes) {
          Iterator<TileKey> tileIterator = tiles.keySet().iterator();

          while(tileIterator.hasNext()) {
            TileKey tileKey = tileIterator.next();
            this.currentDebugShapes.add(new DebugShape(this.worldTileGrid.getTileBounds(tileKey.tile), tileKey.tile.toString(), TLspLineStyle.newBuilder().lineWidth(1.5).color(paintColors.get(tileKey.colorIndex)).build(), TLspFillStyle.newBuilder().color(paintColors.get(tileKey.colorIndex)).opacity(0.4F).build()));
          }
        }

        return tiles;
      } else {
        return Collections.emptyMap();
      }
    }
  }

  private TileRenderer createRenderer(TLspContext context, Map<TileKey, Collection<Object>> previousTiles, Map<TileKey, Collection<Object>> tiles, int index, ScaleRange range) {
    return new ScaleTileRenderer(this, index, previousTiles, context, range, tiles);
  }

  /**
   * Inversely proportional to the range's lower scale, with the lower scale clamped to avoid
   * dividing by zero: a lower scale of 0.5 gives 256, and a lower scale of 0 gives 1.28e14.
   */
  private double getScaleFactor(ScaleRange range) {
    return 1.0 / Math.max(1.0E-12, range.interval.getMin()) * 128.0;
  }

  /**
   * Collects the model objects in the bounds that match the condition, the filter and the minimum
   * size, which is given as a two-element array.
   */
  private Collection<Object> queryObjects(QueryableModel model, ILcdBounds bounds, FilterCondition condition, double[] minimumSize, ILcdFilter filter) {
    // With no condition and no filter, a bounds-indexed model can be walked directly, and the size
    // check happens inside the index query.
    if (condition == null && model instanceof BoundsIndexedModel && filter == null) {
      ObjectCollection result = new ObjectCollection();

      try (LockHandle lock = ModelLocks.lock(model)) {
        ((BoundsIndexedModel)model).applyOnInteract2DBounds(bounds, false, result::add, 0.0, 0.0, minimumSize[0], minimumSize[1], true);
      }

      return result;
    }

    // Otherwise the bounds condition is combined with the given condition, and the filter and size
    // checks run on the resulting stream.
    BoundsCondition boundsCondition = SpatialConditions.forBounds(bounds, (ILcdGeoReference)model.getModelReference());

    // The stream is declared after the lock, so it is closed before the lock is released.
    try (LockHandle lock = ModelLocks.lock(model);
         Stream stream = model.query(QueryableModel.newQuery().filter(FilterUtil.and(new FilterCondition[]{boundsCondition, condition})))) {
      Stream filtered = stream;
      if (filter != null) {
        filtered = stream.filter(filter::accept);
      }

      if (minimumSize[0] > 0.0 || minimumSize[1] > 0.0) {
        filtered = filtered.filter((element) -> {
          return ModelObjectSizes.hasMinimumSize(element, bounds, minimumSize[0], minimumSize[1]);
        });
      }

      return (Collection)filtered.collect(Collectors.toSet());
    }
  }

  /**
   * Builds the scale intervals that tiles are computed for, each with the model filter that
   * applies over it.
   */
  private List<ScaleRange> createQueryRanges(ManagedPaintLayer layer, ILcdXYZWorldReference worldReference) {
    List<ScaleRange> ranges;
    ModelQueryConfiguration configuration = layer.getModelQueryConfiguration();
    if (configuration.getScaleBreaks().isEmpty()) {
      // Single range: the layer's scale range, or all scales if it has none, with a single filter
      Interval scaleRange = LayerScaleRanges.getScaleRange(layer, this.getView(), TLspPaintRepresentation.BODY);
      if (scaleRange == null) {
        scaleRange = new DoubleInterval(0.0, Double.MAX_VALUE);
      }

      // The filter is the one the configuration returns for one fixed map scale.
      ranges = new ArrayList<>(Collections.singletonList(new ScaleRange(scaleRange, configuration.getFilter(new MapScale(123456.0)))));
    } else {
      // One range between each pair of consecutive scale breaks, from 0 up to Double.MAX_VALUE,
      // each with the filter of its lower scale
      ArrayList scales = new ArrayList();
      scales.add(0.0);
      scales.addAll(ScaleBreakConversions.toScales(configuration, this.lastLevel, worldReference));
      scales.add(Double.MAX_VALUE);
      ranges = new ArrayList<>();

      for(int index = 1; index < scales.size(); ++index) {
        Double lower = (Double)scales.get(index - 1);
        Double upper = (Double)scales.get(index);
        ranges.add(new ScaleRange(new DoubleInterval(lower.doubleValue(), upper.doubleValue()), configuration.getFilter(MapScaleConversions.toMapScale(lower.doubleValue(), this.lastLevel, worldReference))));
      }
    }

    if (layer.getMinimumObjectSizeForPainting() > 0.0) {
      // Split ranges that span four or more halvings, until no range changes
      ArrayList<ScaleRange> previousRanges;
      do {
        // The loop runs over a copy, since ranges is modified while splitting.
        previousRanges = new ArrayList<>(ranges);

        for (ScaleRange range : previousRanges) {
          // The lower end is clamped to 1e-6 and the upper end to 10, which bounds the number of
          // halvings counted.
          double lower = Math.max(range.interval.getMin(), 1.0E-6);
          double upper = Math.min(range.interval.getMax(), 10.0);
          int halvings = 0;
          double scale = upper;

          // Counts how many halvings of the upper end it takes to reach the lower end.
          while(scale > lower) {
            scale /= 2.0;
            ++halvings;
          }

          if (halvings >= 4) {
            ranges.remove(range);
            // For example, a range from 0.01 to 10 takes 10 halvings, so it splits at 10 / 2^5 =
            // 0.3125 into 0.01 to 0.3125 and 0.3125 to 10, and the next pass splits these further.
            double split = upper / (1 << halvings / 2);
            ranges.add(new ScaleRange(new DoubleInterval(range.interval.getMin(), split), range.filter));
            ranges.add(new ScaleRange(new DoubleInterval(split, range.interval.getMax()), range.filter));
          }
        }
      } while (!previousRanges.equals(ranges));
    }

    return ranges;
  }

  /**
   * Also records the new key as a side effect, so a second call for the same transformation
   * returns false until lastQueryKey is cleared again.
   */
  private boolean hasQueryKeyChanged(TLspContext context) {
    Object queryKey = context.getViewXYZWorldTransformation().getIdentifier();
    boolean changed = this.lastQueryKey == null || !this.lastQueryKey.equals(queryKey);
    this.lastQueryKey = queryKey;
    return changed;
  }

  /**
   * Returns null when the layer has no query configuration.
   */
  private static FilterCondition getQueryFilter(ModelQueryConfiguration configuration, TLspContext context) {
    return configuration == null ? null : configuration.getFilter(context.getMapScale());
  }

  /**
   * Tells whether an object would be in a tile computed for a range whose filter it passes,
   * repeating the tile selection of the compute methods for one object.
   */
  private boolean isObjectVisible(Object object, TLspContext context, TLspContext secondaryContext, ILcdBounds bounds) {
    ManagedPaintLayer layer = (ManagedPaintLayer)context.getLayer();
    // Before the first applicable paint pass, ranges are built on the fly from the last known
    // scale level.
    Stream<ScaleRange> rangeStream = (this.queryRanges != null ? this.queryRanges : this.createQueryRanges((ManagedPaintLayer)context.getLayer(), context.getXYZWorldReference())).stream();
    // In a flat projection, only ranges whose filter equals the filter for the current map scale
    // are checked, with a null condition matching only ranges without a filter.
    if (this.isFullPaint(context)) {
      FilterCondition condition = getQueryFilter(((ManagedPaintLayer)context.getLayer()).getModelQueryConfiguration(), context);
      if (condition == ModelQueryConfiguration.LOAD_NOTHING) {
        return false;
      }

      rangeStream = rangeStream.filter((range) -> {
        return condition == null ? range.filter == null : condition.equals(range.filter);
      });
    }

    List<ScaleRange> ranges = rangeStream.collect(Collectors.toList());

    for(int index = 0; index < ranges.size(); ++index) {
      ScaleRange range = ranges.get(index);

      ILcdFilter filter;
      if (range.filter == null) {
        // A range without a filter accepts every object.
        filter = (ILcdFilter & Serializable) candidate -> true;
      } else {
        filter = FilterUtil.toFilter(range.filter, context.getModel());
      }

      if (filter.test(object)) {
        GeometryShape area;
        if (this.isFullPaint(context)) {
          QueryBounds queryBounds = QueryBoundsCalculator.compute((BoundsIndexedModel)context.getModel(), context, secondaryContext, bounds, ((ManagedPaintLayer)context.getLayer()).getMinimumObjectSizeForPainting(), layer.getObjectViewMargin(), layer.getObjectWorldMargin());
          if (queryBounds == null || !ShapeUtil.isDefined(queryBounds.bounds)) {
            continue;
          }
          area = queryBounds.bounds;
        } else {
          area = ((LightspeedServices)context.getView().getServices()).getVisibleArea(context, range.interval.getMin(), range.interval.getMax());
          if (area == null) {
            continue;
          }
        }

        ArrayList tiles = new ArrayList();
        TilePainter painter = this.rangePainters.get(range);
        // Level 0 is used when no painter exists for the range, as before the first paint pass.
        int level = painter != null ? painter.getTileLevel() : 0;
        TilePainter.collectTiles(this.worldTileGrid, area, context, level, tiles);

        for(int tileIndex = 0; tileIndex < tiles.size(); ++tileIndex) {
          ILcdBounds tileBounds = this.worldTileGrid.getTileBounds((TileCoordinate)tiles.get(tileIndex));
          ILcdBounds objectBounds = ShapeUtil.fromDomainObject(object);
          // The first tile whose bounds meet the object's bounds makes the object visible; objects
          // without bounds never count as visible.
          if (objectBounds != null && tileBounds.interacts2D(objectBounds)) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Full painting means the view transformation is a flat projection; other transformations use
   * the per-range arc tiling.
   */
  private boolean isFullPaint(TLspContext context) {
    return context.getViewXYZWorldTransformation() instanceof ViewProjections;
  }

  @Override
  protected boolean usesTileCache() {
    // This strategy keeps its own shared tile cache, so the superclass's tile cache is not used.
    return false;
  }

  @Override
  protected Object getCacheKey() {
    // One identity key per strategy instance, built from the view's hash code.
    return this.cacheKey;
  }


}
