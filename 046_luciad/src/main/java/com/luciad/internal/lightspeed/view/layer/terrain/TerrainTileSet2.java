/*
 * Builds one terrain raster coverage from the model objects of an ordered list of
 * CachedRasterLayer instances, and answers tile requests by handing them to a grid assembled from
 * those objects. Adding, removing, moving or replacing layers, and registering the single view,
 * all run update() while holding this object's monitor. update() builds a StyleModelBinding of
 * styled TerrainObject entries for each layer, passes each visible, accepted entry to applyTileSet
 * and stores the resulting grid as a TileKey. markChanged() only sets a flag, and
 * notifyListeners() then refreshes listeners after the lock is released, and only if the TileKey
 * changed. Subclasses supply the root grid and turn grids, tiled models, rasters and raster sets
 * into TileLocation values.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.AbstractMultilevelTileSet;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileRequestContext;
import com.luciad.earth.tileset.TileSetCallback;
import com.luciad.internal.earth.util.TileCallbacks;
import com.luciad.internal.view.common.context.ContextFactory;
import com.luciad.internal.view.common.style.StyleResolver;
import com.luciad.shape.BoundedShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.LabelStyle;
import com.luciad.view.lightspeed.style.PointStyle;
import com.luciad.view.lightspeed.style.PolygonStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.line.LineStyle;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for terrain tile sets that are built from the data of a list of layers.
 * It is also responsible for updating the structure of the tileset in line
 * with the available data.
 */
public abstract class TerrainTileSet2 extends AbstractMultilevelTileSet {

  /**
   * Used only by the debug diagnostics in getOrCreateTileState.
   */
  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(TerrainTileSet2.class);

  private final int tileSize;
  private final ILcdBounds bounds;
  private final com.luciad.reference.ILcdGeoReference reference;
  private final com.luciad.internal.earth.tileset.coverage.DefaultRasterCoverage coverage;
  /**
   * Holds the active grid, its raster coverage and whether it is clamped. update() replaces it
   * only when statesEqual reports a difference. produceTile reads it without the lock, so it
   * copies the value to a local first.
   */
  private TileKey currentState;
  /**
   * Null means no view is registered. Layers are still kept in that state, but no listeners are
   * attached to them and unregisterView has disposed their bindings.
   */
  private ILspView view;
  /**
   * The order is significant: update() walks this list front to back, so entries of earlier layers
   * reach applyTileSet first.
   */
  private final List<CachedRasterLayer> layers = new ArrayList<>();

  /**
   * One listener instance is shared by all layers. It is attached only while a view is registered.
   */
  final ILspLayerStateListener layerStateListener;
  private final PropertyChangeListener propertyChangeListener;
  /**
   * Keyed by layer identity rather than equals(). Entries are created lazily by
   * getOrCreateTileState during update() and disposed when their layer is removed or the view is
   * unregistered.
   */
  final Map<CachedRasterLayer, StyleModelBinding> layerTileStates;

  /**
   * Guarded by its own monitor rather than by this, so listener handling and the changed flag can
   * be used after the tile set's lock has been released.
   */
  private final List<Refreshable> tileSetListeners = new ArrayList<>();
  /**
   * Set by markChanged and cleared by notifyListeners, both under the tileSetListeners monitor.
   * Several updates between two notifications therefore lead to at most one refresh.
   */
  private boolean changed;

  protected TerrainTileSet2(String id, int tileSize, com.luciad.earth.tileset.CoverageType type, com.luciad.earth.tileset.TileFormat format) {

    // Defaults: 24 levels with 2 rows by 4 columns of tiles at level 0, over the world bounds in
    // the geodetic reference.
    this(24,
         2,
         4,
         TerrainLayerConstants.WORLD_BOUNDS,
         TerrainLayerConstants.GEODETIC_REFERENCE,
         id,
         tileSize,
         type,
         format);
  }

  protected TerrainTileSet2(int levelCount, int rowCount, int columnCount, ILcdBounds bounds, com.luciad.reference.ILcdGeoReference reference, String id, int tileSize,
                            com.luciad.earth.tileset.CoverageType type, com.luciad.earth.tileset.TileFormat format) {
    // The superclass keeps the level, row and column structure that computeMismatchFlags and
    // matchesStructure compare incoming data against.
    super(levelCount, rowCount, columnCount);
    this.bounds = bounds;
    this.reference = reference;
    this.tileSize = tileSize;
    // The only coverage this tile set exposes, with square tiles of tileSize pixels. produceTile
    // rejects requests for any other coverage object.
    this.coverage = new com.luciad.internal.earth.tileset.coverage.DefaultRasterCoverage(this, id, type, format, reference, this.tileSize, this.tileSize);
    this.layerTileStates = new IdentityHashMap<>();
    // Both handlers receive this tile set so they can call back into it when a layer or one of its
    // properties changes.
    this.layerStateListener = new LayerStateHandler(this);
    this.propertyChangeListener = new PropertyChangeHandler(this);
  }

  /**
   * A binding without entries cannot contribute to the grid, so the rebuild is skipped. This
   * method takes no lock and sends no notification itself.
   */
  private void updateForTiles(StyleModelBinding state) {
    if (!state.getTiles().isEmpty()) {
      update();
    }
  }

  /**
   * Recomputes the style of every entry and compares it with sameStyle. Each entry whose style
   * differs is replaced in place by a fully rebuilt entry, which also recomputes its position and
   * level. update() runs once at the end if anything changed. This method takes no lock and does
   * not notify listeners.
   */
  private void refreshTiles(StyleModelBinding state) {
    // Rebuild the entries whose style no longer matches.
    boolean modified = false;
    // The list is modified through set(), so it must support replacement whenever it is non-empty.
    List tiles = state.getTiles();
    for (int i = 0; i < tiles.size(); i++) {
      TerrainObject entry = (TerrainObject) tiles.get(i);
      RenderContext newState = createStyles(state.getLayer(), entry.getObject(), state.getStyler());
      if (!sameStyle(newState, entry.getState())) {
        modified = true;
        tiles.set(i, createTileEntry(state.getLayer(), entry.getObject(), state.getStyler()));
      }
    }
    if (modified) {
      // Something changed, update
      update();
    }
  }

  /**
   * Drops and disposes one layer's binding. If the layer is still in layers, the update() that
   * follows immediately builds a fresh binding from the layer's current model, so this in effect
   * rebuilds that layer's entries.
   */
  private void removeLayerState(CachedRasterLayer layer) {
    synchronized (this) {
      StyleModelBinding removed = layerTileStates.remove(layer);
      if (removed == null) {
        // An unknown layer changes nothing, so neither a rebuild nor a notification happens.
        return;
      }
      removed.dispose();

      update();
    }
    // Runs outside the synchronized block so that listener callbacks never run while this tile
    // set's lock is held.
    notifyListeners();
  }

  /**
   * Indicates the size of tiles in this tileset.
   *
   * @return The size of the tiles in this tileset.
   */
  public int getTileSize() {
    return tileSize;
  }

  /**
   * Returns the reference for this tilset.
   *
   * @return The reference for this tilset.
   */
  protected com.luciad.reference.ILcdGeoReference getReference() {
    return reference;
  }

  /**
   * Returns the primary coverage for this tileset.
   *
   * @return The primary coverage for this tileset.
   */
  public com.luciad.earth.tileset.RasterCoverage getCoverage() {
    return coverage;
  }

  /**
   * Indicates whether the given layer contains usable data for this TileSet.
   *
   * @param layer The layer to check.
   *
   * @return <code>true</code> if the layer has compatible data, <code>false</code> otherwise.
   */
  public synchronized boolean hasData(CachedRasterLayer layer) {
    // No binding exists when no update() has run since the view was unregistered, so such a layer
    // reports no data.
    StyleModelBinding state = layerTileStates.get(layer);
    if (state == null) {
      return false;
    }

    // Only entries for which createTileEntry found a compatible coverage have a position. Entries
    // for unusable objects keep a null position and are ignored here.
    for (TerrainObject current : state.getTiles()) {
      if (current.getPosition() != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the number of levels that are currently rendered.
   * Note that a non-clamped coverage is treated as providing a single level.
   *
   * @return The number of levels being rendered.
   */
  public synchronized int getActiveLevelCount() {
    // update() stores a null geometry when the root grid has zero levels, so this case reports 0
    // levels.
    if (currentState == null || currentState.geometry == null) {
      return 0;
    }
    // A grid with one level is unwrapped to that level and stored as unclamped, so it counts as 1.
    if (!currentState.clamped) {
      return 1;
    }
    return countLevels(currentState.geometry);
  }

  /**
   * This method should count the number of levels in the given grid.
   *
   * @param grid The grid to check.
   *
   * @return The number of levels that this class would access on the given grid.
   */
  protected abstract int countLevels(com.luciad.earth.tileset.ILcdEarthTileSet grid);

  /**
   * Retrieves the single grid corresponding to the given level.
   *
   * @param i    The level to consult.
   * @param grid The parent grid containing the level structure.
   *
   * @return The retrieved geometry.
   */
  protected abstract com.luciad.earth.tileset.ILcdEarthTileSet getLevelGrid(int i, com.luciad.earth.tileset.ILcdEarthTileSet grid);

  /**
   * Returns the number of layers.
   *
   * @return The number of layers.
   */
  public synchronized int getLayerCount() {
    return layers.size();
  }

  /**
   * Returns the index of the given layer.
   *
   * @param layer The layer to find.
   *
   * @return The index of the given layer, or -1
   */
  public synchronized int indexOfLayer(CachedRasterLayer layer) {
    return layers.indexOf(layer);
  }

  /**
   * Registers the given view
   *
   * @param view The view to register
   */
  public void registerView(ILspView view) {
    // A second registration throws even when the same view is passed again.
    if (this.view != null) {
      throw new IllegalArgumentException("Layer tile set can only be used on one view");
    } else {
      this.view = view;
      synchronized (this) {

        // Listeners are attached only now because addLayer and setLayers skip them while no view
        // is registered.
        for (CachedRasterLayer layer : layers) {
          // Add the layer listener.
          layer.addLayerStateListener(layerStateListener);
          layer.addPropertyChangeListener(propertyChangeListener);
        }
        // Rebuilds the bindings that an earlier unregisterView disposed.
        update();
      }

      notifyListeners();
    }
  }

  /**
   * Unregisters the given view
   *
   * @param view The view to unregister
   */
  public void unregisterView(ILspView view) {
    // The view passed in must be the very instance that was registered, compared by identity.
    if (this.view == null) {
      throw new IllegalArgumentException("View should have been registered before unregistered.");
    } else if (this.view != view) {
      throw new IllegalArgumentException("The same view should be used for registering and unregistering");
    } else {
      this.view = null;

      synchronized (this) {
        for (CachedRasterLayer layer : layers) {
          // Returning null from the remapping function removes the entry after disposing it.
          // update() is not called here, so currentState keeps the last grid and no change is
          // flagged.
          layerTileStates.computeIfPresent(layer,
                                           (key, state) -> {
                                             state.dispose();
                                             return null;
                                           });
          layer.removeLayerStateListener(layerStateListener);
          layer.removePropertyChangeListener(propertyChangeListener);
        }
      }

      notifyListeners();
    }
  }

  private boolean isViewRegistered() {
    return view != null;
  }

  /**
   * The position follows List.add rules and must lie in 0..size. Listeners are attached only if a
   * view is registered.
   */
  public void addLayer(CachedRasterLayer layer, int position) {
    synchronized (this) {
      if (isViewRegistered()) {
        layer.addPropertyChangeListener(propertyChangeListener);
        layer.addLayerStateListener(layerStateListener);
      }
      layers.add(position, layer);
      // update() creates the new layer's binding and may change the grid. Listeners are told only
      // if the TileKey actually changed.
      update();
    }
    notifyListeners();
  }

  /**
   * The index follows List.remove rules. The binding is looked up by the removed layer's identity.
   */
  public void removeLayer(int i) {
    synchronized (this) {
      CachedRasterLayer layer = layers.remove(i);
      StyleModelBinding state = layerTileStates.remove(layer);
      if (isViewRegistered()) {
        layer.removeLayerStateListener(layerStateListener);
        layer.removePropertyChangeListener(propertyChangeListener);
      }
      // The state is absent when it was disposed on unregistering the view.
      if (state != null) {
        state.dispose();
      }

      update();
    }
    notifyListeners();
  }

  /**
   * Removes all layers from this TileSet.
   */
  public void removeAllLayers() {
    // Listeners are detached before the list is cleared, because afterwards the layers to detach
    // from would no longer be known.
    synchronized (this) {
      // Remove layer listeners and update.
      if (isViewRegistered()) {
        for (CachedRasterLayer layer : layers) {
          layer.removeLayerStateListener(layerStateListener);
          layer.removePropertyChangeListener(propertyChangeListener);
        }
      }
      // Every binding is disposed before the map is cleared, including bindings of layers that
      // were hidden.
      for (StyleModelBinding state : layerTileStates.values()) {
        state.dispose();
      }
      layerTileStates.clear();
      layers.clear();

      // With no layers, update() works only on the root grid, so the TileKey reflects whatever
      // getRootGrid returns on its own.
      update();
    }

    notifyListeners();
  }

  /**
   * Indicates that a given layer should move in the layer stack.
   * Decreasing the layer position, moves it up in the layer stack.
   *
   * @param fromIndex The original index.
   * @param toIndex   The target position
   */
  public void moveLayer(int fromIndex, int toIndex) {
    // If not changed, do nothing.
    if (fromIndex != toIndex) {
      // toIndex applies to the list after the removal. For example, with [A, B, C], moveLayer(0,
      // 2) removes A to give [B, C], then inserts it at 2 to give [B, C, A].
      synchronized (this) {
        // Update the internal layer lists.
        CachedRasterLayer layer = layers.remove(fromIndex);
        layers.add(toIndex, layer);

        // Rebuild the TileSet hierarchy.
        update();
      }
      // Send out an update event
      notifyListeners();
    }
  }

  /**
   * Replaces the whole stack. Bindings of layers that appear in both the old and the new list are
   * still disposed and then rebuilt by update().
   */
  public void setLayers(List<? extends CachedRasterLayer> layersIn) {
    synchronized (this) {
      // Remove old layer states
      if (isViewRegistered()) {
        for (CachedRasterLayer layer : layers) {
          layer.removeLayerStateListener(layerStateListener);
          layer.removePropertyChangeListener(propertyChangeListener);
        }
      }
      for (StyleModelBinding state : layerTileStates.values()) {
        state.dispose();
      }
      layerTileStates.clear();
      layers.clear();
      // The layers are copied into this tile set's own list, so later changes to layersIn do not
      // affect it.
      layers.addAll(layersIn);
      if (isViewRegistered()) {
        for (CachedRasterLayer layer : layers) {
          layer.addLayerStateListener(layerStateListener);
          layer.addPropertyChangeListener(propertyChangeListener);
        }
      }

      update();
    }

    notifyListeners();
  }

  /**
   * Updates the structure of the tileset to account for the loaded data.
   */
  private void update() {
    // Starts from the subclass's root grid. applyTileSet receives this grid as the root into which
    // each entry is registered.
    com.luciad.earth.tileset.ILcdEarthTileSet grid = getRootGrid();

    for (CachedRasterLayer layerState : layers) {
      // Bindings are created for hidden layers too, so hasData answers for them. Only visible
      // layers contribute to the grid.
      StyleModelBinding state = getOrCreateTileState(layerState);

      if (layerState.isVisible()) {
        for (TerrainObject entry : state.getTiles()) {
          com.luciad.earth.tileset.ILcdEarthTileSet pos = entry.getPosition();
          com.luciad.earth.tileset.RasterCoverage level = entry.getLevel();
          RenderContext renderState = entry.getState();
          // Entries without a position or level mark objects that could not be used, and
          // acceptsTile lets the subclass reject further entries.
          if (pos == null || level == null || !acceptsTile(entry.getObject(), pos, level, renderState)) {
            continue;
          }

          // When the subclass asks for it, the root grid is fetched again before this entry is
          // applied. Later entries and the final level count then use the new grid.
          if (needsRefresh(entry.getObject(), pos, level, renderState)) {
            grid = getRootGrid();
          }

          applyTileSet(layerState, pos, level, grid);
        }
      }
    }

    TileKey newState;

    // The level count decides the state's shape. With 0 levels there is no geometry. With 1 level
    // the grid is unwrapped to level 0 and marked unclamped. With more levels the grid is kept
    // whole and marked clamped.
    int levelCount = countLevels(grid);
    if (levelCount == 0) {
      newState = new TileKey(null, null, false);
    } else if (levelCount == 1) {
      grid = getLevelGrid(0, grid);
      // The coverage may be null when the grid offers no compatible raster coverage. The TileKey
      // then holds a grid with a null level.
      com.luciad.earth.tileset.RasterCoverage cov = findRasterCoverage(grid);
      newState = new TileKey(grid, cov, false);
    } else {
      newState = new TileKey(grid, findRasterCoverage(grid), true);
    }

    // Only flags the change. Every public caller runs notifyListeners after leaving its
    // synchronized block.
    if (!statesEqual(currentState, newState)) {
      currentState = newState;
      markChanged();
    }
  }

  /**
   * A null TileKey counts as equal to one with a null geometry. Clamped states are compared level
   * by level, and unclamped states by grid identity. The raster coverage is never compared, so a
   * change that affects only the coverage is not reported.
   */
  private boolean statesEqual(TileKey one, TileKey two) {
    if (one == two) {
      return true;
    } else if (one == null) {
      return two.geometry == null;
    } else if (two == null) {
      return one.geometry == null;
    } else if (one.clamped != two.clamped) {
      return false;
    } else if (one.clamped) {
      return gridsEqual(one.geometry, two.geometry);
    } else {
      return one.geometry == two.geometry;
    }
  }

  /**
   * Two grids are equal when they have the same number of levels and getLevelGrid returns the
   * identical object for every level. Equal but distinct grids count as different.
   */
  private boolean gridsEqual(com.luciad.earth.tileset.ILcdEarthTileSet one, com.luciad.earth.tileset.ILcdEarthTileSet two) {
    if (one == null || two == null) {
      return one == two;
    }
    if (countLevels(one) != countLevels(two)) {
      return false;
    }
    for (int i = 0, levelCount = countLevels(one); i < levelCount; i++) {
      if (getLevelGrid(i, one) != getLevelGrid(i, two)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Builds each binding only once, under the monitor held by update(). Later calls return the
   * cached binding until it is removed.
   */
  private StyleModelBinding getOrCreateTileState(CachedRasterLayer layerState) {
    StyleModelBinding state = layerTileStates.get(layerState);
    if (state == null) {
      state = createTileState(layerState);

      // If we are in DEBUG mode, do some checks.
      if (sLogger.isDebugEnabled()) {
        boolean conforming = true;

        // Check whether any entry does not conform to the tileset structure.
        for (TerrainObject entry : state.getTiles()) {
          if (!entry.isClamped()) {
            sLogger.debug("Layer [" + layerState.getLabel() + "] has rasters that do not match the ideal tiling structure. Update latency may be increased.");
            conforming = false;
            break;
          }
        }

        // Reached only when the list is empty, since an empty list leaves conforming true.
        if (conforming && state.getTiles().isEmpty()) {
          sLogger.debug("Layer [" + layerState.getLabel() + "] does not contain compatible raster data for " + coverage.getName());
        }
      }

      layerTileStates.put(layerState, state);
    }
    return state;
  }

  /**
   * A layer without a model, or whose model reference is not geodetic, gets an empty binding with
   * a null styler.
   */
  private StyleModelBinding createTileState(CachedRasterLayer layer) {
    com.luciad.model.ILcdModel oModel = layer.getModel();
    if (oModel == null || !(oModel.getModelReference() instanceof com.luciad.reference.ILcdGeoReference)) {
      return new StyleModelBinding(layer, Collections.emptyList(), null, this);
    }

    List<TerrainObject> tiles = new ArrayList<>();
    // Only the BODY styler is consulted. Objects with no resolvable style become placeholder
    // entries.
    ILspStyler styler = layer.getStyler(TLspPaintRepresentationState.BODY);

    // The model's read lock is held for the whole enumeration and styling. Try-with-resources
    // releases it even if createTileEntry throws.
    try (com.luciad.util.lock.ReadLock w = com.luciad.util.lock.Locks.readLock(oModel)) {
      for (Enumeration e = oModel.elements(); e.hasMoreElements(); ) {
        Object tile = e.nextElement();

        tiles.add(createTileEntry(layer, tile, styler));
      }
    }

    return new StyleModelBinding(layer, tiles, styler, this);
  }

  /**
   * Turns one model object into an entry. A missing style, an unknown object type or an
   * incompatible coverage each produce an entry with null position and level, which update()
   * skips.
   */
  private TerrainObject createTileEntry(CachedRasterLayer layer, Object tile, ILspStyler styler) {
    RenderContext states = createStyles(layer, tile, styler);
    if (states == null) {
      return new TerrainObject(tile, null, null, null, true);
    }

    TileLocation coverage = null;

    // The tiled-model check comes first, so an object that is also a grid or raster takes the
    // model path. Any other object type leaves coverage null.
    if (com.luciad.multilevel.TiledModel.fromObject(tile) != null) {
      coverage = createModelTileSet(layer, com.luciad.multilevel.TiledModel.fromObject(tile), states);
    } else if (tile instanceof com.luciad.earth.tileset.ILcdEarthTileSet) {
      coverage = createGridTileSet(layer, ((com.luciad.earth.tileset.ILcdEarthTileSet) tile), states);
    } else if (tile instanceof com.luciad.format.raster.ILcdRaster) {
      coverage = createRasterTileSet(layer, ((com.luciad.format.raster.ILcdRaster) tile), states);
    } else if (tile instanceof com.luciad.format.raster.RasterSet) {
      coverage = createRasterSetTileSet(layer, (com.luciad.format.raster.RasterSet) tile, states);
    }

    // Check the computed coverage for basic ok-ness.
    if (coverage == null || coverage.getPosition() == null || coverage.getLevel() == null || !isCoverageCompatible(coverage.getPosition(), coverage.getLevel())) {
      // The placeholder keeps its style, so refreshTiles can still detect a later style change and
      // rebuild the entry.
      return new TerrainObject(tile, null, null, states, true);
    }

    // Check whether the geometry is compatible with our model.
    return createEntry(tile, coverage.getPosition(), coverage.getReference(), coverage.getLevel(), states);
  }

  /**
   * Uses the structure as is when the reference and tile size fit. Otherwise it substitutes a
   * resolved structure and records accepted as false.
   */
  private TerrainObject createEntry(Object tile, com.luciad.earth.tileset.ILcdEarthTileSet grid, com.luciad.reference.ILcdGeoReference ref, com.luciad.earth.tileset.RasterCoverage cov, RenderContext renderState) {
    boolean accepted = true;

    com.luciad.earth.tileset.ILcdEarthTileSet pos = grid;
    com.luciad.earth.tileset.RasterCoverage coverage = cov;
    if (!isTileSetCompatible(pos, ref, coverage)) {
      // The structure cannot be used as is; resolve a compatible one.
      accepted = false;
      TileLocation coverage2 = resolveCoverage(grid, ref, coverage);
      pos = coverage2.getPosition();
      coverage = coverage2.getLevel();
    }

    return new TerrainObject(tile, pos, coverage, renderState, accepted);
  }

  private TileLocation resolveCoverage(com.luciad.earth.tileset.ILcdEarthTileSet grid, com.luciad.reference.ILcdGeoReference ref, com.luciad.earth.tileset.RasterCoverage coverage) {
    // Only reached after isTileSetCompatible failed. So when no structural flag is set, the tile
    // size must be the mismatch.
    int flags = computeMismatchFlags(grid, ref);
    // Check tile sizes.
    boolean tileSizeGood = hasUniformTileSize(grid, coverage);

    // Analyze the flags to decide if the coverage is <i>some</i> sort of derived.
    if (flags == 0) {
      // we can get here only if tile size is inadequate
      int exact = com.luciad.internal.earth.tileset.coverage.TileSizes.getScaleLevel(coverage.getTileWidth(0), getTileSize());
      // Every level must give the same scale level for both width and height. A -1 from
      // getScaleLevel, or any disagreement between levels or axes, sets exact to -1 and ends the
      // loop.
      for (int i = 0; i < grid.getLevelCount() && exact != -1; i++) {
        int w = com.luciad.internal.earth.tileset.coverage.TileSizes.getScaleLevel(coverage.getTileWidth(i), getTileSize());
        int h = com.luciad.internal.earth.tileset.coverage.TileSizes.getScaleLevel(coverage.getTileHeight(i), getTileSize());
        if (w != exact || h != exact) {
          exact = -1;
        }
      }
      if (exact != -1) {
        // Check for a sample count scaled version to get a more exact good match.
        TileLocation coverage1 = createTileSetAtLevel(grid, ref, coverage, exact);
        // If the subclass cannot produce the scaled variant it returns null, and the default tile
        // set is used instead.
        if (coverage1 != null) {
          return coverage1;
        }
      }
    } else if (flags == FLAG_LEVEL_MISMATCH && tileSizeGood) {
      // Check for compatible structure
      LevelCountCoverage coverage3 = new LevelCountCoverage(grid, getLevelCount());
      com.luciad.earth.tileset.RasterCoverage coverage4 = (com.luciad.earth.tileset.RasterCoverage) coverage3.getTileSetCoverage(coverage.getName());
      return new TileLocation(coverage3, ref, coverage4);
    }
    // Used for every other combination of mismatch flags, including any bounds, row, column or
    // reference mismatch.
    return createDefaultTileSet(grid, ref, coverage);
  }

  /**
   * This method returns geometry that reflects the total coverage for this tile set.
   *
   * @return The root grid containing all levels in its coverage.
   */
  protected abstract com.luciad.earth.tileset.ILcdEarthTileSet getRootGrid();

  /**
   * This method transforms an arbitrary grid into its equivalent tile set, if possible.
   *
   * @param layer The layer that is rendered.
   * @param grid  the grid to transform.
   * @param style The styling to be associated with the returned TileSet.
   *
   * @return The transformed geometry.
   */
  protected abstract TileLocation createGridTileSet(CachedRasterLayer layer, com.luciad.earth.tileset.ILcdEarthTileSet grid, RenderContext style);

  /**
   * This method transforms an arbitrary tiled model into its equivalent tile set,
   * if possible.
   *
   * @param layer  The layer that is being rendered.
   * @param oModel the model to transform.
   * @param oStyle The styling to be associated with the model
   *
   * @return The transformed geometry.
   */
  protected abstract TileLocation createModelTileSet(CachedRasterLayer layer, com.luciad.multilevel.TiledModel oModel, RenderContext oStyle);

  /**
   * This method requests a transformation of an arbitrary raster into its equivalent tile set.
   * There is no guarantee that the returned Geometry is exactly compatible with this model.
   *
   * @param layerState The layer that is being rendered.
   * @param raster     The raster to transform.
   * @param style      The styling to associate with the raster.
   *
   * @return The transformed geometry.
   */
  protected abstract TileLocation createRasterTileSet(CachedRasterLayer layerState, com.luciad.format.raster.ILcdRaster raster, RenderContext style);

  /**
   * This method requests a transformation of an arbitrary rasterset into its equivalent tile set.
   * There is no guarantee that the returned Geometry is exactly compatible with this model.
   *
   * @param layerState The layer that is rendered.
   * @param rasterSet  The rasterset to transform.
   * @param style      The styling to be associated with the tile set model.
   *
   * @return The transformed geometry.
   */
  protected abstract TileLocation createRasterSetTileSet(CachedRasterLayer layerState, com.luciad.format.raster.RasterSet rasterSet, RenderContext style);

  /**
   * This method creates a default tileset for the given grid.
   *
   * @param top      The grid that acts as the root of the tileset.
   * @param topRef   The reference of the geometry.
   * @param topLevel The level within the grid.
   *
   * @return The created tilset coverage.
   */
  protected abstract TileLocation createDefaultTileSet(com.luciad.earth.tileset.ILcdEarthTileSet top, com.luciad.reference.ILcdGeoReference topRef, com.luciad.earth.tileset.RasterCoverage topLevel);

  /**
   * This method tries to generate a tile set matching the
   * sampling for the given level.
   *
   * @param geometry   The geometry that is used as the source for generating the tileset.
   * @param upperRef   The geographic reference for the given geometry.
   * @param rasterInfo The raster coverage for the given geometry.
   * @param level      The level of the geometry to use.
   *
   * @return <code>null</code> if the requested scaling failed. Returns the new grid otherwise.
   */
  protected abstract TileLocation createTileSetAtLevel(com.luciad.earth.tileset.ILcdEarthTileSet geometry, com.luciad.reference.ILcdGeoReference upperRef, com.luciad.earth.tileset.RasterCoverage rasterInfo, int level);

  /**
   * Registers the tileset with this tile set.
   *
   * @param layer    The layer being rendered.
   * @param grid     The grid to register.
   * @param coverage The raster coverage in the given grid.
   * @param root     the root grid of the parent tile set
   */
  protected abstract void applyTileSet(CachedRasterLayer layer, com.luciad.earth.tileset.ILcdEarthTileSet grid, com.luciad.earth.tileset.RasterCoverage coverage, com.luciad.earth.tileset.ILcdEarthTileSet root);

  /**
   * Determines whether a given entry should be used when updating the structure.
   *
   * @param tile     The raw model object.
   * @param grid     The grid of the given object.
   * @param coverage The raster coverage in the given grid.
   * @param state    The computed style for the given tile.
   *
   * @return <code>true</code> if the entry should be used, <code>false</code> if it should be disregarded.
   */
  protected abstract boolean acceptsTile(Object tile, com.luciad.earth.tileset.ILcdEarthTileSet grid, com.luciad.earth.tileset.RasterCoverage coverage, RenderContext state);

  /**
   * Determines whether the root grid should be retrieved again before the given entry is applied.
   *
   * @param tile     The raw model object.
   * @param grid     The grid of the given object.
   * @param coverage The raster coverage in the given grid.
   * @param style    The computed style for the given tile.
   *
   * @return <code>true</code> if the root grid should be retrieved again, <code>false</code> otherwise.
   */
  protected abstract boolean needsRefresh(Object tile, com.luciad.earth.tileset.ILcdEarthTileSet grid, com.luciad.earth.tileset.RasterCoverage coverage, RenderContext style);

  /**
   * Compares two styles to determine whether they can be considered to be equal.
   *
   * @param left  The first structure to check.
   * @param right The second structure to check.
   *
   * @return <code>true</code> if the two structures can be considered to be equal, <code>false</code> otherwise.
   */
  protected abstract boolean sameStyle(RenderContext left, RenderContext right);

  /**
   * Returns false for objects that are not BoundedShape, without consulting the elevation mode.
   */
  protected boolean matchesBounds(Object tile, ElevationMode elevationMode) {
    return (tile instanceof BoundedShape)
           && com.luciad.internal.view.common.shape.util.ElevationChecks.matches((BoundedShape) tile, elevationMode);
  }

  /**
   * A coverage is usable only if it has this tile set's coverage type and the grid can deliver it
   * in this coverage's native format.
   */
  private boolean isCoverageCompatible(com.luciad.earth.tileset.ILcdEarthTileSet grid, com.luciad.earth.tileset.RasterCoverage coverage) {
    if (coverage.getCoverageType() != getCoverage().getCoverageType()) {
      return false;
    }
    if (!grid.isFormatSupported(coverage, getCoverage().getNativeFormat())) {
      return false;
    }
    return true;
  }

  /**
   * The flags are distinct bits so they can be combined with OR. resolveCoverage only tests for no
   * flags at all or for exactly the level flag.
   */
  private static int FLAG_LEVEL_MISMATCH = 0x1;
  private static int FLAG_BOUNDS_MISMATCH = 0x2;
  private static int FLAG_ROW_MISMATCH = 0x4;
  private static int FLAG_COLUMN_MISMATCH = 0x8;
  private static int FLAG_REFERENCE_MISMATCH = 0x10;

  /**
   * An absolute tolerance, in the units of the bounds' coordinates, applied to each of x, y, width
   * and height separately.
   */
  private static final double TOLERANCE = 0.0001;

  /**
   * Tries to determine if the given structure can be used directly: the level structure
   * must match and the tiles must have this tile set's tile size.
   *
   * @param coverage The given tileset coverage.
   * @param ref      The given reference.
   * @param level    The given level.
   *
   * @return <code>true</code> if the tile set can be used directly.
   */
  private boolean isTileSetCompatible(com.luciad.earth.tileset.ILcdEarthTileSet coverage, com.luciad.reference.ILcdGeoReference ref, com.luciad.earth.tileset.RasterCoverage level) {
    // The reference check runs first and also covers the level count, row and column counts at
    // level 0, and the bounds.
    if (!isReferenceCompatible(coverage, ref)) {
      return false;
    }
    return hasUniformTileSize(coverage, level);
  }

  /**
   * Determines whether the tiles of the given tile set <i>levels</i> have this tile set's tile size.
   *
   * @param coverage The tile set to check.
   * @param level    The level information.
   *
   * @return <code>true</code> if all tiles have this tile set's tile size.
   */
  private boolean hasUniformTileSize(com.luciad.earth.tileset.ILcdEarthTileSet coverage, com.luciad.earth.tileset.RasterCoverage level) {
    // Only the levels both structures share are checked. For example, a 30-level grid against 24
    // levels checks levels 0 to 23.
    int levelCount = Math.min(coverage.getLevelCount(), getLevelCount());
    for (int i = 0; i < levelCount; i++) {
      if (level.getTileWidth(i) != tileSize || level.getTileHeight(i) != tileSize) {
        return false;
      }
    }
    return true;
  }

  /**
   * Tries to determine if the given  structure may be used directly.
   * This means the default LOD structure is compatible.
   *
   * @param coverage The given tileset coverage.
   * @param ref      The given reference.
   *
   * @return <code>true</code> if the tile set model can be used.
   */
  protected final boolean isReferenceCompatible(com.luciad.earth.tileset.ILcdEarthTileSet coverage, com.luciad.reference.ILcdGeoReference ref) {
    return computeMismatchFlags(coverage, ref) == 0;
  }

  /**
   * Rows and columns are compared only at level 0. For example, a grid with 24 levels and matching
   * bounds and reference but 1 by 2 tiles at the top gives FLAG_ROW_MISMATCH |
   * FLAG_COLUMN_MISMATCH = 0xC.
   */
  private int computeMismatchFlags(com.luciad.earth.tileset.ILcdEarthTileSet coverage, com.luciad.reference.ILcdGeoReference ref) {
    int flags = 0;
    if (coverage.getLevelCount() != getLevelCount()) {
      flags |= FLAG_LEVEL_MISMATCH;
    }
    if (coverage.getTileRowCount(0) != getTileRowCount(0)) {
      flags |= FLAG_ROW_MISMATCH;
    }
    if (coverage.getTileColumnCount(0) != getTileColumnCount(0)) {
      flags |= FLAG_COLUMN_MISMATCH;
    }
    if (!boundsEqual(coverage.getBounds(), getBounds())) {
      flags |= FLAG_BOUNDS_MISMATCH;
    }
    if (!com.luciad.internal.reference.format.GeoReferences.isEqual(ref, getReference())) {
      flags |= FLAG_REFERENCE_MISMATCH;
    }
    return flags;
  }

  /**
   * Tries to determine if the level structure of the given model matches
   * the structure of this tile set.
   *
   * @param model The given model.
   *
   * @return <code>true</code> if the tile set model may be used.
   */
  protected final boolean matchesStructure(com.luciad.multilevel.MultilevelTiledModel model) {
    // Unlike computeMismatchFlags, this checks every level, and it compares bounds with exact
    // equals() rather than within TOLERANCE.
    int levelCount = model.getStructure().getLevelCount();
    if (levelCount != getLevelCount()) {
      return false;
    }
    for (int i = 0; i < levelCount; i++) {
      com.luciad.multilevel.LevelTiling tileInfo = model.getLevel(i).getTiling();
      if (!com.luciad.internal.reference.format.GeoReferences.isEqual(getReference(), tileInfo.getReference())) {
        return false;
      }
      if (!getBounds().equals(tileInfo.getBounds())) {
        return false;
      }
      if (!getBounds().equals(tileInfo.getTileGridBounds())) {
        return false;
      }
      if (tileInfo.getRowCount() != getTileRowCount(i) || tileInfo.getColumnCount() != getTileColumnCount(i)) {
        return false;
      }
      // The tile size in pixels is derived as the tile extent divided by the pixel extent,
      // rounded. For example, a tile 45 units wide with pixels 0.17578125 units wide gives 256.
      if (getTileSize() != Math.round(tileInfo.getTileWidth() / tileInfo.getPixelWidth()) || getTileSize() != Math.round(tileInfo.getTileHeight() / tileInfo.getPixelHeight())) {
        return false;
      }
      if (tileInfo.getTileOrder() != com.luciad.multilevel.TileOrder.DEFAULT) {
        return false;
      }
    }
    return true;
  }

  /**
   * Determines whether two given bounds are equal, within some predetermined tolerance.
   *
   * @param bounds  The first bounds.
   * @param bounds1 The second bounds.
   *
   * @return <code>true</code> if and only if the bounds are considered equal.
   */
  protected static boolean boundsEqual(ILcdBounds bounds, ILcdBounds bounds1) {
    // Locations and sizes are compared separately. For example, widths of 360 and 360.00005 differ
    // by 0.00005 and still count as equal.
    ILcdPoint p1 = bounds.getLocation();
    ILcdPoint p2 = bounds1.getLocation();
    if (Math.abs(p1.getX() - p2.getX()) > TOLERANCE) {
      return false;
    } else if (Math.abs(p1.getY() - p2.getY()) > TOLERANCE) {
      return false;
    } else if (Math.abs(bounds.getWidth() - bounds1.getWidth()) > TOLERANCE) {
      return false;
    } else if (Math.abs(bounds.getHeight() - bounds1.getHeight()) > TOLERANCE) {
      return false;
    }
    return true;
  }

  @Override
  public void produceTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, int level, long column, long row, com.luciad.reference.ILcdGeoReference ref, com.luciad.earth.tileset.TileFormat format,
                          TileRequestContext tileOp, TileSetCallback l, Object context) {
    // Checks run in order: coverage identity, reference, then format. A failure is reported
    // through TileCallbacks.fail on the callback and is not thrown.
    if (coverage != getCoverage()) {
      TileCallbacks.fail(coverage, level, column, row, ref, format, l, context,
                         new IllegalArgumentException("Invalid coverage [" + coverage + "]"));
      return;
    }

    if (!this.isGeoReferenceSupported(coverage, ref)) {
      TileCallbacks.fail(coverage, level, column, row, ref, format, l, context,
                         new IllegalArgumentException("Unsupported geographic reference [" + ref + "]"));
      return;
    }

    if (!this.isFormatSupported(coverage, format)) {
      TileCallbacks.fail(coverage, level, column, row, ref, format, l, context,
                         new IllegalArgumentException("Unsupported format [" + format + "]"));
      return;
    }

    // Read once into a local so that a concurrent update() replacing currentState cannot change it
    // between the null check and the call.
    TileKey tileInfo = this.currentState;
    if (tileInfo != null && tileInfo.geometry != null) {
      // The request goes to the active grid with the stored raster coverage. The caller's callback
      // is wrapped together with the coverage that was requested.
      tileInfo.geometry.produceTile(tileInfo.level, level, column, row, ref, format, tileOp, new CoverageRemappingTileListener(l, coverage), context);
    } else {
      // With no active grid, the request succeeds with a null result rather than failing.
      l.onTileResult(level, column, row, coverage, ref, format, context, null, null);
    }
  }

  @Override
  public void updateTile(Tile tile, TileRequestContext tileOp, TileSetCallback l, Object context) {
    // There is no incremental update: the tile is produced again from its own coordinates,
    // reference and format.
    this.produceTile(tile.getCoverage(), tile.getLevel(), tile.getX(), tile.getY(), tile.getReference(), tile.getFormat(), tileOp, l, context);
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    // Exactly one coverage exists, and only index 0 is valid in getTileSetCoverage.
    return 1;
  }

  @Override
  public com.luciad.earth.tileset.ILcdEarthTileSetCoverage getTileSetCoverage(int i) {
    if (i == 0) {
      return getCoverage();
    } else {
      throw new IllegalArgumentException("No coverage available at index [" + i + "]");
    }
  }

  /**
   * Returns the first compatible raster coverage in the grid's order, or null if there is none.
   */
  private com.luciad.earth.tileset.RasterCoverage findRasterCoverage(com.luciad.earth.tileset.ILcdEarthTileSet grid) {
    for (int i = 0; i < grid.getTileSetCoverageCount(); i++) {
      com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage = grid.getTileSetCoverage(i);
      if (coverage instanceof com.luciad.earth.tileset.RasterCoverage && isCoverageCompatible(grid, (com.luciad.earth.tileset.RasterCoverage) coverage)) {
        return (com.luciad.earth.tileset.RasterCoverage) coverage;
      }
    }
    return null;
  }

  /**
   * Returns null when there is no styler, the resolver returns null, or none of a point, polygon
   * or label style was found. A line style alone is not enough. A null result makes
   * createTileEntry produce a placeholder entry.
   */
  private RenderContext createStyles(CachedRasterLayer layerState, Object tile, ILspStyler styler) {
    if (styler != null) {
      // The context is built from the current view field, which is null while no view is
      // registered.
      List<com.luciad.view.lightspeed.style.ALspStyle> styles = StyleResolver.resolve(tile, ContextFactory.create(layerState, view), styler);
      if (styles != null) {
        PointStyle pointStyle = null;
        LineStyle lineStyle = null;
        PolygonStyle polygonStyle = null;
        LabelStyle labelStyle = null;
        for (com.luciad.view.lightspeed.style.ALspStyle style : styles) {
          //find the first style matching each styleclass. we ignore any duplicate styles.
          if (style instanceof PointStyle && pointStyle == null) {
            pointStyle = (PointStyle) style;
          }
          if (style instanceof LineStyle && lineStyle == null) {
            lineStyle = (LineStyle) style;
          }
          if (style instanceof PolygonStyle && polygonStyle == null) {
            polygonStyle = (PolygonStyle) style;
          }
          if (style instanceof LabelStyle && labelStyle == null) {
            labelStyle = (LabelStyle) style;
          }
        }

        if (pointStyle != null || polygonStyle != null || labelStyle != null) {
          return new RenderContext(pointStyle, lineStyle, polygonStyle, labelStyle);
        }
        return null;
      }
      return null;
    }
    return null;
  }

  /**
   * Listeners are kept in registration order. The same listener added twice is refreshed twice.
   */
  public void addTileSetListener(Refreshable listener) {
    synchronized (tileSetListeners) {
      tileSetListeners.add(listener);
    }
  }

  public void removeTileSetListener(Refreshable listener) {
    synchronized (tileSetListeners) {
      tileSetListeners.remove(listener);
    }
  }

  protected void markChanged() {
    synchronized (tileSetListeners) {
      changed = true;
    }
  }

  /**
   * Refreshes only if markChanged ran since the last notification, and clears the flag first.
   * refresh() is called while the tileSetListeners monitor is held, so other threads that add or
   * remove listeners wait until the refresh finishes.
   */
  protected void notifyListeners() {
    synchronized (tileSetListeners) {
      if (changed) {
        changed = false;
        for (Refreshable tileSetListener : tileSetListeners) {
          tileSetListener.refresh();
        }
      }
    }
  }
}
