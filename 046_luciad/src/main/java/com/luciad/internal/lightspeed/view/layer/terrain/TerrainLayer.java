/*
 * Wraps a CachedRasterLayer as a layer whose MAIN painter is a TerrainQueryRoot, so terrain tiles
 * are painted, collected and queried for elevation through that query tree. LayerPropertySync
 * mirrors the source layer's settings onto this wrapper. registerView wires the model, painter,
 * copied state, status listener and active flag in a fixed order, and unregisterView and dispose
 * undo this. An inactive layer detaches the tree from its views, skips draping and reports no
 * elevation.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.data.TerrainDescriptor;
import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.earth.tileset.EarthElement;
import com.luciad.earth.tileset.EarthResult;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.format.raster.GridModelDescriptor;
import com.luciad.internal.earth.util.EarthElementSupport;
import com.luciad.internal.imaging.cache.SharedTileCache;
import com.luciad.internal.util.cache.TileCache;
import com.luciad.internal.view.atmosphere.bridge.GeoRepresentationBridge;
import com.luciad.internal.view.atmosphere.tiled.terrain.TerrainProvider;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelCollection;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.lock.ModelLock;
import com.luciad.util.lock.ModelLocks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.StatusProvider;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.layer.raster.ElevationHit;
import com.luciad.view.lightspeed.query.ShapeTouchCollector;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.List;

/**
 * <p>
 * Wrapper layer for terrain objects.
 * </p>
 * <p>
 * This is the top layer, that wraps the source raster layer.
 * </p>
 */
public class TerrainLayer extends ManagedPaintLayer {

  private static final Logger LOGGER = LoggerFactory.getLogger(CachedRasterLayer.class);

  /**
   * Supplies the label, type, model, styles and cache settings, and is also read directly for
   * border, incremental painting and selectable/editable support.
   */
  final CachedRasterLayer sourceLayer;
  private final LayerPropertySync layerSync;
  private final LayerStatusAggregator statusListener;
  final TerrainQueryRoot queryRoot;
  /**
   * Set only by setModel, from hasAvailableTerrain; together with active it gates getElevation.
   */
  private boolean terrainReady;
  private boolean active;

  public static TileCache getSharedCache() {
    return SharedTileCache.getInstance();
  }

  public TerrainLayer(CachedRasterLayer sourceLayer, ILspView view) {
    // The model starts as null; registerView then sets the source layer's model.
    super(null, sourceLayer.getLabel(), sourceLayer.getLayerType());
    removePaintRepresentation(TLspPaintRepresentation.BODY);
    setCulling(false);
    setSynchronizePainters(false);
    this.sourceLayer = sourceLayer;
    // queryRoot and statusListener must exist before registerView, which syncs cache settings into
    // queryRoot and registers statusListener.
    this.queryRoot = new TerrainQueryRoot();
    TerrainProvider.attach(queryRoot.getTerrainProvider(), LOGGER, sourceLayer.toString());
    layerSync = new LayerPropertySync(this);
    statusListener = new LayerStatusAggregator(this.sourceLayer);
    registerView(view);
  }

  @Override
  public boolean isSelectableSupported() {
    return sourceLayer.isSelectableSupported();
  }

  @Override
  public boolean isEditableSupported() {
    return sourceLayer.isEditableSupported();
  }

  public CachedRasterLayer getSourceLayer() {
    return sourceLayer;
  }

  /**
   * Only transitions have an effect. Going from active to inactive detaches the root node from
   * every current view and adds statusListener to the first view's status provider; going back to
   * active removes it there. Setting the same value again only stores it.
   */
  public void setActive(boolean active) {
    boolean was = this.active;
    this.active = active;

    if (!this.active && was) {
      for (ILspView view : getCurrentViews()) {
        queryRoot.getRootNode().detach(this, view);
      }
    }

    // update status listener
    if (was && !this.active) {
      getStatusProvider().addStatusListener(statusListener);
    } else if (this.active && !was) {
      getStatusProvider().removeStatusListener(statusListener);
    }
  }

  public List<EarthResult> queryTerrain(Object query, TLspContext container, boolean findHidden, Object[] args) {
    return queryRoot.collectTerrainTiles(query, container, findHidden, args);
  }

  /**
   * Uses only the first current view; with no views, next() throws NoSuchElementException.
   */
  private StatusProvider getStatusProvider() {
    return GeoRepresentationBridge.getViewBridge(getCurrentViews().iterator().next()).getStatusProvider();
  }

  public boolean isActive() {
    return active;
  }

  public boolean hasTerrainModel() {
    return isTerrainModel(getModel());
  }

  @Override
  public void setModel(ILcdModel model) {
    super.setModel(model);
    terrainReady = hasAvailableTerrain(model);
  }

  @Override
  public void registerView(ILspView view) {
    // Model, painter and copied state come before super.registerView, and setActive runs last
    // because its listener step reaches the first current view through getStatusProvider.
    setModel(sourceLayer.getModel());
    setPainter(TLspPaintRepresentation.MAIN, queryRoot);
    layerSync.syncInitialState();
    super.registerView(view);
    addStatusListener(statusListener);
    setActive(true);
  }

  @Override
  public void unregisterView(ILspView view) {
    removeStatusListener(statusListener);
    // Done before super.unregisterView, while the view is still current for getStatusProvider.
    if (!active) {
      // remove the listener that setActive(false) added
      getStatusProvider().removeStatusListener(statusListener);
    }
    layerSync.detachListeners();
    setPainter(TLspPaintRepresentation.MAIN, null);
    super.unregisterView(view);
  }

  /**
   * One non-draping phase per opacity; paint substitutes it for an ALL-draping phase while the
   * layer is inactive.
   */
  private static final EnumMap<PaintOpacity, TLspPaintPhase> paintStates = new EnumMap<>(PaintOpacity.class);

  static {
    for (PaintOpacity m : PaintOpacity.values()) {
      paintStates.put(m, TLspPaintPhase.getInstance(m, PaintDraping.NOT_DRAPING));
    }
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable context, TLspPaintPhase config, TLspPaintRepresentationState all, ILspView handler) {
    // While inactive, a DRAPING phase returns COMPLETE without painting, an ALL phase is swapped
    // for the NOT_DRAPING phase of the same opacity, and a NOT_DRAPING phase passes through
    // unchanged.
    if (!active) {
      // When inactive, we don't need to be draped
      if (config.getPaintDraping() == PaintDraping.DRAPING) {
        return TLspPaintProgress.COMPLETE;
      } else if (config.getPaintDraping() == PaintDraping.ALL) {
        config = paintStates.get(config.getPaintOpacity());
      }
    }
    return super.paint(context, config, all, handler);
  }

  /**
   * Dispose of all internal resources.
   * Only call this if you are about to discard the instance.
   */
  public void dispose() {
    // Remove views
    while (!getCurrentViews().isEmpty()) {
      // Each pass unregisters the first view; the loop ends once unregisterView has emptied
      // getCurrentViews().
      unregisterView(getCurrentViews().iterator().next());
    }
  }

  /**
   * An empty collection is not terrain; grid and raster descriptors are; an Earth descriptor is
   * when any element has terrain coverage. These checks run under the model lock. Every other
   * case, including an Earth model without coverage, depends on whether the descriptor is a
   * TerrainDescriptor.
   */
  private static boolean isTerrainModel(ILcdModel model) {
    if (model != null) {
      try (ModelLock lock = ModelLocks.lock(model)) {
        if (model instanceof ModelCollection && ((ModelCollection) model).size() == 0) {
          return false;
        }

        if (model.getModelDescriptor() instanceof GridModelDescriptor) {
          return true;
        }

        if (model.getModelDescriptor() instanceof RasterModelDescriptor) {
          return true;
        }

        if (model.getModelDescriptor() instanceof EarthModelDescriptor) {
          for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
            Object element = e.nextElement();
            if (element instanceof EarthElement && EarthElementSupport.findTerrainCoverage(((EarthElement) element)) != null) {
              return true;
            }
          }
        }
      }

      return model.getModelDescriptor() instanceof TerrainDescriptor;

    }

    return false;
  }

  /**
   * Narrower than isTerrainModel: grid and raster models count only if their descriptor flags
   * elevation coverage, Earth models if an element has elevation coverage, and a TerrainDescriptor
   * alone gives false.
   */
  private static boolean hasAvailableTerrain(ILcdModel model) {
    if (model != null) {
      if (model instanceof ModelCollection && ((ModelCollection) model).size() == 0) {
        return false;
      }

      if (model.getModelDescriptor() instanceof GridModelDescriptor) {
        return ((GridModelDescriptor) model.getModelDescriptor()).isElevationCoverage();
      }

      if (model.getModelDescriptor() instanceof RasterModelDescriptor) {
        return ((RasterModelDescriptor) model.getModelDescriptor()).isElevationCoverage();
      }

      if (model.getModelDescriptor() instanceof EarthModelDescriptor) {
        for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
          Object element = e.nextElement();
          if (element instanceof EarthElement && EarthElementSupport.findElevationCoverage(((EarthElement) element)) != null) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Returns NaN if not ready, if the ELEVATION query at p has no hits, or if no ElevationHit holds
   * a number. Otherwise it returns the first non-NaN elevation in hit order, skipping hits of
   * other types.
   */
  public double getElevation(ILcdPoint p, TLspContext viewInfo) {
    if (!isElevationReady()) {
      return Double.NaN;
    }
    Collection<TouchHit> hits = super.query(new ShapeTouchCollector(TLspPaintRepresentationState.ELEVATION, p, 0.0), viewInfo);
    if (hits.isEmpty()) {
      return Double.NaN;
    }
    for (TouchHit hit : hits) {
      if (hit instanceof ElevationHit) {
        double elevation = ((ElevationHit) hit).getElevation();
        if (!Double.isNaN(elevation)) {
          return elevation;
        }
      }
    }
    return Double.NaN;
  }

  public boolean isElevationReady() {
    return isActive() && terrainReady;
  }

  public double getBorderFactor() {
    return sourceLayer.getBorderFactor();
  }

  public boolean isLoadTexturesInBorder() {
    return sourceLayer.isLoadTexturesInBorder();
  }

  public boolean isIncrementalPainting() {
    return sourceLayer.isIncrementalPainting();
  }

  public boolean isLoading() {
    return queryRoot.getRootNode().isLoading();
  }
}
