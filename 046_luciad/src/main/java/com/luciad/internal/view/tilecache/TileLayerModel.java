package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TileGrid;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.TileSetModel;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTile;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTileSource;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexData;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.lifecycle.Activatable;
import com.luciad.internal.util.refcount.ReferenceCounted;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.util.Disposable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

 /**
  * Model of the tiles of a tile set, with one node per level.
  */
 public class TileLayerModel extends ReferenceCounted implements Activatable {

  /**
   * Logged under the CachedRasterLayer class name.
   */
  final static Logger logger = LoggerFactory.getLogger(CachedRasterLayer.class);

  private final TileQuadNode[] levels;
  private final ILcdEarthTileSet tileSet;
  private final TileGrid tileGrid;
  final com.luciad.reference.XYZReference worldReference;
  private final TileSetModel tileSetModel;
  private final LodStrategy lodStrategy;
  final TileCollector tileCollector;
  final TileCache tileRenderer;

  /** User data to enrich the tile model. */
  private final Map<Object, Object> userData = new ConcurrentHashMap<>();

  private TerrainTileSource terrainLayer;
  private boolean terrainEnabled = true;

  /**
   *
   * @param tileSet the tile set.
   * @param tileGrid the grid associated with the tile set.
   * @param tileSetModel the model corresponding to the tile set
   * @param ref the layer view reference, from which the world reference is taken.
   * @param lodStrategy the algorithm for selecting tiles.
   * @param tileRenderer the tile cache used by the levels.
   */
  public TileLayerModel(ILcdEarthTileSet tileSet,
                        TileGrid tileGrid,
                        TileSetModel tileSetModel,
                        TLspContext ref,
                        LodStrategy lodStrategy,
                        TileCache tileRenderer) {
    this.tileSet = tileSet;
    this.tileGrid = tileGrid;

    ILcdXYZWorldReference xyzWorldReference = ref.getXYZWorldReference();
    // Precondition: the view's XYZ world reference is an XYZReference; otherwise the cast throws.
    this.worldReference = (com.luciad.reference.XYZReference) xyzWorldReference;

    this.lodStrategy = lodStrategy;
    this.tileSetModel = tileSetModel;
    
    this.tileRenderer = tileRenderer;

    levels = new TileQuadNode[tileSet.getLevelCount()];
    // Built from the last level down, because each node takes the node at index i + 1 as parent.
    // The last level has no parent.
    for (int i = levels.length - 1; i >= 0; i--) {
      TileQuadNode parent = i < levels.length - 1 ? levels[i+1] : null;
      levels[i] = new TileQuadNode(i, this.tileSet, this.tileGrid,
                                   this.tileSetModel, this.worldReference,
                                   this, parent, this.tileRenderer);
    }

    // The collector is built after all levels exist, because it is given this model.
    this.tileCollector = new TileCollector(this, new TLinIdentityString("CollectTiles"), xyzWorldReference);

    // Registered last: the listener reaches tileCollector, which must already exist.
    this.lodStrategy.addPropertyChangeListener(new ModelPropertyListener(this));
  }

  public TileCache getTileRenderer() {
    return tileRenderer;
  }

  public Object getUserData(Object key) {
    return userData.get(key);
  }
  
  public Object putUserData(Object key, Object value) {
    return userData.put(key, value);
  }
  
  public final ILcdEarthTileSet getTileSet() {
    return tileSet;
  }

  public final TileGrid getTileGrid() {
    return tileGrid;
  }

  public TileSetModel getTileSetModel() {
    return tileSetModel;
  }

  public com.luciad.reference.XYZReference getWorldReference() {
    return worldReference;
  }

  public LodStrategy getLodStrategy() {
    return lodStrategy;
  }

  void updateTiles() {
    tileCollector.update();
  }

   /**
    * Collects all tiles for the given render data and view
    * @param rd the render data for which tiles should be collected.
    * @param ref the view for which tiles should be collected.
    * @return the result of the tile collector.
    */
   public boolean collectTiles(TLspPaintPass rd, TLspContext ref) {
    return tileCollector.collect(rd, ref);
  }

  /**
   *
   * @param previousResult result obtained from the previous frame, updated with the new coverage.
   * @param ref   the layer view.
   *
   * @return {@code true} if the coverage of any level changed.
   */
  private boolean updateTileCoverage(TileCoverage2 previousResult, TLspContext ref) {
    TileCoverage2 coverage = this.lodStrategy.computeTileCoverage(getTileSet(), this.tileGrid, ref, previousResult);
    boolean result = false;
    
    // Uses |= and not ||, so every level is updated even after an earlier one reported a change.
    for (int i = 0; i <= coverage.getMaxVisibleLevel(); i++) {
      long endColumn = coverage.getEndColumn(i);
      long endRow = coverage.getEndRow(i);
      long startColumn = coverage.getStartColumn(i);
      long startRow = coverage.getStartRow(i);
      result |= levels[i].updateCoverage(startColumn, startRow, endColumn, endRow);
    }
    // Levels above the max visible level are reset to the empty range (0, 0, 0, 0).
    for (int i = coverage.getMaxVisibleLevel() + 1; i < getLevelCount(); i++) {
      result |= levels[i].updateCoverage(0, 0, 0, 0);
    }

    // Copy the new coverage into the previous result when the strategy returned another instance.
    if (coverage != previousResult) {
      previousResult.setMaxVisibleLevel(coverage.getMaxVisibleLevel());
      // Only levels up to the new max visible level are copied; higher entries keep their previous
      // ranges.
      for (int i = 0; i <= coverage.getMaxVisibleLevel(); i++) {
        long endColumn = coverage.getEndColumn(i);
        long endRow = coverage.getEndRow(i);
        previousResult.setTileRange(i, coverage.getStartColumn(i), coverage.getStartRow(i), endColumn, endRow);
      }
    }
    
    return result;
  }

  private ArrayList<TLcdEarthTile> gatherTiles(TLspPaintPass rd, AsyncLayerContext ref, TileSelection coverage) {
    ArrayList<TLcdEarthTile> result = new ArrayList<>();
    // Child tiles are gathered only while terrain is active; otherwise null is passed down and
    // stored.
    ArrayList<TLcdEarthTile> childTiles = isTerrainActive()? new ArrayList<>() : null;
     
    // Collection always starts at level 0 and walks down from there.
    levels[0].collectTiles(rd, ref, this.lodStrategy, result, childTiles, coverage);
    coverage.setChildTiles(childTiles);
    
    // Returns null rather than an empty list when no tile was gathered.
    return result.isEmpty() ? null : result;
  }

  public List<TLcdEarthTile> getVisibleTiles() {
    return tileCollector.getVisibleTiles();
  }

  public Object getCollectorState() {
    return tileCollector.getState();
  }

  public com.luciad.util.ILcdChangeListener getCollectorListener() {
    return tileCollector.getListener();
  }

  public void setCollectorListener(com.luciad.util.ILcdChangeListener listener) {
    tileCollector.setListener(listener);
  }

  public List<TLcdEarthTile> getCachedTiles() {
    CollectionResult result = tileCollector.getResult();
    // Never null: an empty list stands for a missing result or missing cached tiles.
    return result != null && result.getCachedTiles() != null ? result.getCachedTiles() : Collections.<TLcdEarthTile>emptyList();
  }

   public Object getCollectorData() {
     return tileCollector.getData();
   }

  public CollectionResult getCollectionResult() {
    return tileCollector.getResult();
  }

  public int getLevelCount() {
    return levels.length;
  }

  TileQuadNode getLevel(int lod) {
    return levels[lod];
  }

  /**
   * The collector is invalidated first, then the level caches and the tile cache. Tile cache
   * disposal holds the tile cache's monitor.
   */
  public void clearCache() {
    tileCollector.invalidate();
    for (TileQuadNode level : levels) {
      level.clearCache();
    }

    synchronized (tileRenderer) {
      tileRenderer.dispose();
    }
  }

  @Override
  public void onActivate(){
    tileRenderer.activate();
  }

  public final void releaseTiles() {
    release(null);
  }

  /**
   * The listener is detached first. The collector is disposed last because clearCache still calls
   * tileCollector.invalidate().
   */
  protected void onRelease(Object model) {
    tileCollector.setListener(null);
    clearCache();
    tileCollector.dispose();
  }

  @Override
  public void dispose() {
    // Does not free anything directly; it goes through release(null) of the reference count.
    releaseTiles();
  }

  final void disposeResources() {
    clearCache();

    // Also disposes the tile set and every user data value that is Disposable; other values are
    // left alone.
    tileSet.dispose();
    for (Object val : userData.values()) {
      if (val instanceof Disposable) {
        ((Disposable) val).dispose();
      }
    }
  }

  @Override
  public void onDeactivate(){
    // Does nothing while the collector is in use; otherwise pending work is cleared and the
    // collector updated.
    if (tileCollector.isInUse()) {
      return;
    }

    for (TileQuadNode level : levels) {
      level.clearPending();
    }

    tileCollector.update();
  }

  public void setTerrainLayer(TerrainTileSource terrainLayer){
    this.terrainLayer = terrainLayer;
  }

  public TerrainTileSource getTerrainLayer(){
    return this.terrainLayer;
  }

  // Returns the terrain data of the given tile, or null when terrain is not active or the data is not shared
  TerrainVertexData getTerrainTileOf(TLcdEarthTile tile) {
    if (!isTerrainActive()){
      return null;
    }
    // Precondition: while terrain is active, tile data is a TerrainTile; otherwise the cast
    // throws.
    TerrainTile terrainTile = (TerrainTile)tile.getData();
    TerrainVertexData current = terrainTile.getVertexData();

    // Only shared vertex data is returned.
    if (!current.isShared()) {
      return null;
    }
    else {
      return current;
    }
  }

  public boolean isTerrainActive(){
    // Requires terrain enabled, a terrain layer set, and that layer active.
    return terrainEnabled && terrainLayer != null && terrainLayer.isActive();
  }

  public boolean isTerrainLoaded(){
    return terrainLayer != null && terrainLayer.isLoaded();
  }

  public boolean isLodFrozen() {
    return tileCollector.isLodFrozen();
  }

  /**
   * Freezes or releases the tile level of detail.
   *
   * @param freeze {@code true} if the level of detail should be frozen, {@code false} otherwise.
   */
  public void setLodFrozen(boolean freeze) {
    tileCollector.setLodFrozen(freeze);
  }

  /**
   * Returns whether culling of invisible tiles is enabled.
   *
   * @return {@code true} if culling is enabled, {@code false} otherwise.
   */
  public boolean isCullingEnabled() {
    return tileCollector.isCullingEnabled();
  }

  /**
   * Enables or disables culling of invisible tiles.
   *
   * @param enable {@code true} to enable culling.
   * @see #isCullingEnabled()
   */
  public void setCullingEnabled(boolean enable) {
    tileCollector.setCullingEnabled(enable);
  }

  /**
   * Enables/disables the occlusion culling algorithm.
   *
   * @param enable {@code true} if occlusion culling should be enabled, {@code false} otherwise.
   */
  public void setOcclusionEnabled(boolean enable) {
    tileCollector.setOcclusionEnabled(enable);
  }

  /**
   * @return {@code true} if occlusion culling is enabled, {@code false} otherwise.
   */
  public boolean isOcclusionEnabled() {
    return tileCollector.isOcclusionEnabled();
  }

  /**
   * Sets whether terrain is used for this layer's tiles.
   * @param enable <code>true</code> to use terrain.
   */
  public void setTerrainEnabled(boolean enable) {
    terrainEnabled = enable;
    // The collector is told even when the value did not change.
    tileCollector.onTerrainChanged();
  }

  /**
   * Returns <code>true</code> if terrain is used for this layer's tiles.
   * @return <code>true</code> if terrain is used for this layer's tiles.
   */
  public boolean isTerrainEnabled() {
    return terrainEnabled;
  }

  /**
   * Enables or disables selection of tiles.
   *
   * @param selectionEnabled {@code true} to enable selection of tiles.
   */
  public void setSelectionEnabled(boolean selectionEnabled) {
    tileCollector.setSelectionEnabled(selectionEnabled);
  }

  public boolean isSelectionEnabled() {
    return tileCollector.isSelectionEnabled();
  }

}
