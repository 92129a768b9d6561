/*
 * Works out, on each update, which tiles of an earth tile set to show for a context and fetches
 * the missing ones. Starting from the selected level 0 range, collect walks down the tile tree,
 * refining where the selection forces it or the algorithm asks. It emits the finest tiles whose
 * siblings are all present and lets a parent stand in for incomplete children. Missing tiles are
 * requested after the lock is released, and the callback stores them and triggers a repaint.
 * Anything not visited in an update is dropped or canceled. The tile maps are guarded by the clip
 * map's own monitor, and no tile set call that delivers tiles is made while holding it.
 */
package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.lightspeed.view.layer.terrain.TLinEarthVertexArrayGenerator;
import com.luciad.internal.lightspeed.view.resources.cache.ResourceCache;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the tiles of an earth tile set that a view needs: the tile selection algorithm gives, per
 * level, the range of tiles around the clip center (and may ask to refine tiles further); the clip
 * map requests those tiles from the tile set, and collects, for each area, the finest tile that is
 * available. Coarser tiles stand in while finer tiles are being produced. The collected tiles, and
 * those of them in the view frustum (the visible tiles), are kept with the camera they were collected
 * for.
 * <p/>
 * The clip map is reference counted: painting retains it, and its tiles are canceled and dropped
 * when the last reference is released.
 */
public class TLinEarthTiledClipMap extends ALinReferenceCounted {

  private final ILcdEarthTileSet tileSet;
  private final ILcdEarthTileSetCoverage tileSetCoverage;
  private final TLcdEarthTileFormat tileFormat;
  private final ILcdXYZWorldReference tileReference;
  private final ILinEarthTileSelectionAlgorithm tileSelectionAlgorithm;
  private final ResourceCache<?> geometryCache;
  private final EarthTileCuller tileCuller;
  private final Map<Object, Object> properties = new HashMap<Object, Object>();

  /**
   * A key is in at most one of the three collections: the callback moves it out of requestedTiles
   * into either availableTiles or unavailableTiles.
   */
  private final Map<TileKey, ALcdEarthTile> availableTiles = new HashMap<TileKey, ALcdEarthTile>();
  private final Set<TileKey> requestedTiles = new HashSet<TileKey>();
  private final Set<TileKey> unavailableTiles = new HashSet<TileKey>();
  private final TileCallback callback = new TileCallback();

  /**
   * Allocated on the first update and handed back to the algorithm on later ones.
   */
  private ILinEarthTileSelectionAlgorithm.TileSelection tileSelection;
  private CollectedTiles collectedTiles;
  private TLinEarthVertexArrayGenerator vertexArrayGenerator;
  private ILcdChangeListener tilesChangeListener;
  /**
   * The context of the last update; tilesChanged invalidates its view when a tile arrives.
   */
  private TLspContext lastContext;
  /**
   * Once set, updates return false and late callbacks are ignored.
   */
  private boolean released;

  public TLinEarthTiledClipMap(ILcdEarthTileSet aTileSet,
                               ILcdEarthTileSetCoverage aTileSetCoverage,
                               TLcdEarthTileFormat aTileFormat,
                               TLspContext aContext,
                               ILinEarthTileSelectionAlgorithm aTileSelectionAlgorithm,
                               ResourceCache<?> aGeometryCache) {
    tileSet = aTileSet;
    tileSetCoverage = aTileSetCoverage;
    tileFormat = aTileFormat;
    tileReference = aContext.getXYZWorldReference();
    tileSelectionAlgorithm = aTileSelectionAlgorithm;
    geometryCache = aGeometryCache;
    tileCuller = new EarthTileCuller(tileReference);
  }

  public ILcdEarthTileSet getTileSet() {
    return tileSet;
  }

  public ILcdEarthTileSetCoverage getTileSetCoverage() {
    return tileSetCoverage;
  }

  public TLcdEarthTileFormat getTileFormat() {
    return tileFormat;
  }

  /**
   * The world reference the tiles are produced in: the one of the context the clip map was made for.
   */
  public ILcdXYZWorldReference getTileReference() {
    return tileReference;
  }

  public ILinEarthTileSelectionAlgorithm getTileSelectionAlgorithm() {
    return tileSelectionAlgorithm;
  }

  /**
   * The cache of the tile geometry resources (GL buffers) of this clip map's tiles.
   */
  public ResourceCache<?> getGeometryCache() {
    return geometryCache;
  }

  public synchronized void setProperty(Object aKey, Object aValue) {
    properties.put(aKey, aValue);
  }

  public synchronized Object getProperty(Object aKey) {
    return properties.get(aKey);
  }

  public synchronized void setVertexArrayGenerator(TLinEarthVertexArrayGenerator aVertexArrayGenerator) {
    vertexArrayGenerator = aVertexArrayGenerator;
  }

  public synchronized TLinEarthVertexArrayGenerator getVertexArrayGenerator() {
    return vertexArrayGenerator;
  }

  /**
   * The listener is told each time a requested tile becomes available.
   */
  public synchronized void setTilesChangeListener(ILcdChangeListener aTilesChangeListener) {
    tilesChangeListener = aTilesChangeListener;
  }

  /**
   * Selects and requests the tiles for the given context, and collects the finest available ones.
   *
   * @return true when every selected tile was available (nothing is pending)
   */
  public boolean updateTiles(TLspPaintPass aPaintPass, TLspContext aContext) {
    List<TileKey> toRequest = new ArrayList<TileKey>();
    boolean complete;
    synchronized (this) {
      if (released) {
        return false;
      }
      lastContext = aContext;
      int levelCount = tileSet.getLevelCount();
      // The selection is sized to the level count of the tile set once, and reused afterwards.
      if (tileSelection == null) {
        tileSelection = new ILinEarthTileSelectionAlgorithm.TileSelection(levelCount);
      }
      tileSelection = tileSelectionAlgorithm.selectInitialTiles(tileSet, tileSetCoverage, aContext, tileSelection);

      Set<TileKey> touched = new HashSet<TileKey>();
      List<ALcdEarthTile> tiles = new ArrayList<ALcdEarthTile>();
      boolean[] pending = new boolean[]{false};
      // A null selection or a negative max level visits nothing, so every tile is dropped and the
      // update reports complete.
      if (tileSelection != null && tileSelection.getMaxLevel() >= 0) {
        long x0 = tileSelection.getTileX(0);
        long y0 = tileSelection.getTileY(0);
        long columns = tileSet.getTileColumnCount(0);
        for (long y = y0; y < y0 + tileSelection.getVerticalTileCount(0); y++) {
          for (long x = x0; x < x0 + tileSelection.getHorizontalTileCount(0); x++) {
            // Columns wrap, so a selected range running past the last column continues at column
            // 0. With 4 columns, x0 = 3 and a count of 2, the update visits columns 3 and 0.
            collect(new TileKey(0, wrap(x, columns), y), aContext, tiles, touched, toRequest, pending);
          }
        }
      }
      complete = !pending[0];

      // Tiles that are no longer needed are dropped, pending requests for them canceled.
      availableTiles.keySet().retainAll(touched);
      unavailableTiles.retainAll(touched);
      List<TileKey> obsoleteRequests = new ArrayList<TileKey>();
      for (TileKey key : requestedTiles) {
        if (!touched.contains(key)) {
          obsoleteRequests.add(key);
        }
      }
      requestedTiles.removeAll(obsoleteRequests);
      for (TileKey key : obsoleteRequests) {
        // These cancels run while the lock is held.
        cancel(key);
      }

      List<ALcdEarthTile> visibleTiles = new ArrayList<ALcdEarthTile>();
      for (ALcdEarthTile tile : tiles) {
        if (tileCuller.isTileVisible(tileSet, tile, aContext, aPaintPass)) {
          visibleTiles.add(tile);
        }
      }
      CollectedTiles previous = collectedTiles;
      // The previous list instance is kept when its contents are equal, so the timestamp getters
      // keep returning the same object, and consumers comparing by identity see no change.
      List<ALcdEarthTile> tileList = previous != null && previous.tiles.equals(tiles) ? previous.tiles : Collections.unmodifiableList(tiles);
      List<ALcdEarthTile> visibleList = previous != null && previous.visibleTiles.equals(visibleTiles) ? previous.visibleTiles : Collections.unmodifiableList(visibleTiles);
      collectedTiles = new CollectedTiles(aContext.getViewXYZWorldTransformation().getImmutableClone(), tileList, visibleList);
      // The keys are added before produceTile is called, so that a synchronous answer finds its
      // key in the callback; otherwise that tile would be dropped as no longer needed.
      requestedTiles.addAll(toRequest);
    }
    // Requests go out of the lock: a synchronous tile set answers at once, through the callback.
    for (TileKey key : toRequest) {
      tileSet.produceTile(tileSetCoverage, key.level, key.x, key.y, (ILcdGeoReference) tileReference, tileFormat,
                          TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS, callback, key);
    }
    return complete;
  }

  /**
   * Collects the finest available tiles under the given tile. Returns false when the tile itself is
   * not available (the caller then keeps its own tile).
   */
  private boolean collect(TileKey aKey, TLspContext aContext, List<ALcdEarthTile> aTilesSFCT, Set<TileKey> aTouchedSFCT,
                          List<TileKey> aRequestsSFCT, boolean[] aPendingSFCT) {
    // A key is marked touched before anything else, so its pending request or unavailable mark
    // survives the retainAll in updateTiles.
    aTouchedSFCT.add(aKey);
    ALcdEarthTile tile = availableTiles.get(aKey);
    if (tile == null) {
      if (!unavailableTiles.contains(aKey)) {
        aPendingSFCT[0] = true;
        // The two checks prevent duplicates: one against a request already in flight, the other
        // against a request already queued in this pass.
        if (!requestedTiles.contains(aKey) && !aRequestsSFCT.contains(aKey)) {
          aRequestsSFCT.add(aKey);
        }
      }
      return false;
    }
    if (shouldRefine(aKey, tile, aContext)) {
      List<TileKey> children = getChildren(aKey);
      List<ALcdEarthTile> childTiles = new ArrayList<ALcdEarthTile>();
      // A tile without children stays as it is.
      boolean allChildren = !children.isEmpty();
      for (TileKey child : children) {
        // Until every child is there, this tile stands in for all of them.
        if (!collect(child, aContext, childTiles, aTouchedSFCT, aRequestsSFCT, aPendingSFCT)) {
          allChildren = false;
        }
      }
      // Example: if three of four children are present and one is pending, the parent tile is
      // emitted, pending becomes true, and the missing child is requested.
      if (allChildren) {
        aTilesSFCT.addAll(childTiles);
        return true;
      }
    }
    aTilesSFCT.add(tile);
    return true;
  }

  private boolean shouldRefine(TileKey aKey, ALcdEarthTile aTile, TLspContext aContext) {
    if (aKey.level + 1 >= tileSet.getLevelCount()) {
      return false;
    }
    // Refinement is forced where the selection reaches deeper over this tile; elsewhere, the
    // algorithm decides.
    if (tileSelection.getMaxLevel() > aKey.level && overlapsSelection(aKey)) {
      return true;
    }
    return tileSelectionAlgorithm.shouldRefineTile(tileSet, tileSetCoverage, aTile, aContext);
  }

  /**
   * Whether the children of the tile fall in the selected range of the next level.
   */
  private boolean overlapsSelection(TileKey aKey) {
    int childLevel = aKey.level + 1;
    long columns = tileSet.getTileColumnCount(childLevel);
    // The factor is the ratio of the column counts, at least 1. With 2 level 0 columns and 4 level
    // 1 columns it is 2, so tile x = 1 has children at x = 2 and 3.
    long xFactor = Math.max(1, columns / Math.max(1, tileSet.getTileColumnCount(aKey.level)));
    long yFactor = Math.max(1, tileSet.getTileRowCount(childLevel) / Math.max(1, tileSet.getTileRowCount(aKey.level)));
    long x0 = tileSelection.getTileX(childLevel);
    long width = tileSelection.getHorizontalTileCount(childLevel);
    long y0 = tileSelection.getTileY(childLevel);
    long height = tileSelection.getVerticalTileCount(childLevel);
    long childY0 = aKey.y * yFactor;
    // The rows are checked once, as they do not wrap. The columns are then checked one by one,
    // after wrapping.
    if (childY0 + yFactor <= y0 || childY0 >= y0 + height) {
      return false;
    }
    for (long x = x0; x < x0 + width; x++) {
      long wrapped = wrap(x, columns);
      if (wrapped >= aKey.x * xFactor && wrapped < (aKey.x + 1) * xFactor) {
        return true;
      }
    }
    return false;
  }

  private List<TileKey> getChildren(TileKey aKey) {
    int childLevel = aKey.level + 1;
    // The children are listed row by row, xFactor × yFactor of them. With factors of 2, tile (1,0)
    // gives (2,0), (3,0), (2,1) and (3,1).
    long xFactor = Math.max(1, tileSet.getTileColumnCount(childLevel) / Math.max(1, tileSet.getTileColumnCount(aKey.level)));
    long yFactor = Math.max(1, tileSet.getTileRowCount(childLevel) / Math.max(1, tileSet.getTileRowCount(aKey.level)));
    List<TileKey> children = new ArrayList<TileKey>();
    for (long dy = 0; dy < yFactor; dy++) {
      for (long dx = 0; dx < xFactor; dx++) {
        children.add(new TileKey(childLevel, aKey.x * xFactor + dx, aKey.y * yFactor + dy));
      }
    }
    return children;
  }

  private static long wrap(long aX, long aColumns) {
    if (aColumns <= 0) {
      return aX;
    }
    // A negative remainder is shifted up. For example, -1 with 4 columns gives -1 and then 3. Zero
    // or fewer columns leave x unchanged.
    long result = aX % aColumns;
    return result < 0 ? result + aColumns : result;
  }

  /**
   * Returns the tiles and visible tiles of the last update, with the camera they were collected for,
   * or null before the first update.
   */
  public synchronized CollectedTiles getCollectedTiles() {
    return collectedTiles;
  }

  public synchronized List<ALcdEarthTile> getTiles() {
    return collectedTiles != null ? collectedTiles.getTiles() : Collections.<ALcdEarthTile>emptyList();
  }

  public synchronized List<ALcdEarthTile> getVisibleTiles() {
    return collectedTiles != null ? collectedTiles.getVisibleTiles() : Collections.<ALcdEarthTile>emptyList();
  }

  /**
   * An object that changes (by identity) when the collected tiles change.
   */
  public synchronized Object getTilesTimestamp() {
    // Before the first update, this returns the shared empty list, which is the same instance on
    // every call.
    return collectedTiles != null ? collectedTiles.getTiles() : Collections.emptyList();
  }

  /**
   * An object that changes (by identity) when the visible tiles change.
   */
  public synchronized Object getVisibleTilesTimestamp() {
    return collectedTiles != null ? collectedTiles.getVisibleTiles() : Collections.emptyList();
  }

  /**
   * Cancels the pending tile requests; they are made again at the next update.
   */
  public void cancelTiles() {
    List<TileKey> canceled;
    synchronized (this) {
      // The keys are copied and cleared under the lock, and canceled outside it. Any late callback
      // for them finds no request and returns without effect.
      canceled = new ArrayList<TileKey>(requestedTiles);
      requestedTiles.clear();
    }
    for (TileKey key : canceled) {
      cancel(key);
    }
  }

  /**
   * Unlocks the tile geometry resources that were locked while painting.
   */
  public void unlockResources() {
    if (geometryCache != null) {
      geometryCache.releaseAll();
    }
  }

  /**
   * Releases one reference; the last release cancels and drops the tiles.
   */
  public final void release() {
    // The release passes a null context to doRelease.
    release(null);
  }

  @Override
  protected void doRelease(Object aContext) {
    // Requests are canceled before the flag is set, and any callback arriving afterwards is
    // ignored because of the flag.
    cancelTiles();
    synchronized (this) {
      released = true;
      availableTiles.clear();
      unavailableTiles.clear();
      collectedTiles = null;
      lastContext = null;
    }
    if (geometryCache != null) {
      // The geometry cache is disposed outside the lock.
      geometryCache.dispose();
    }
  }

  private void cancel(TileKey aKey) {
    tileSet.cancelTile(aKey.level, aKey.x, aKey.y, tileSetCoverage, (ILcdGeoReference) tileReference, tileFormat, callback, aKey);
  }

  private void tilesChanged() {
    ILcdChangeListener listener;
    TLspContext context;
    synchronized (this) {
      // The listener and context are read under the lock but called outside it, so listener code
      // and view invalidation never run while the clip map is locked.
      listener = tilesChangeListener;
      context = lastContext;
    }
    if (listener != null) {
      listener.stateChanged(new TLcdChangeEvent(this));
    }
    if (context != null && context.getView() != null) {
      // Paint again, now with the new tile.
      context.getView().invalidate(false, this, "Earth tile available");
    }
  }

  /**
   * The tiles, the visible tiles, and the camera they were collected for.
   */
  public static class CollectedTiles {
    private final ALspViewXYZWorldTransformation camera;
    private final List<ALcdEarthTile> tiles;
    private final List<ALcdEarthTile> visibleTiles;

    public CollectedTiles(ALspViewXYZWorldTransformation aCamera, List<ALcdEarthTile> aTiles, List<ALcdEarthTile> aVisibleTiles) {
      camera = aCamera;
      tiles = aTiles;
      visibleTiles = aVisibleTiles;
    }

    public ALspViewXYZWorldTransformation getCamera() {
      return camera;
    }

    public List<ALcdEarthTile> getTiles() {
      return tiles;
    }

    public List<ALcdEarthTile> getVisibleTiles() {
      return visibleTiles;
    }
  }

  private static final class TileKey {
    final int level;
    final long x;
    final long y;

    TileKey(int aLevel, long aX, long aY) {
      level = aLevel;
      x = aX;
      y = aY;
    }

    @Override
    public boolean equals(Object aObject) {
      if (!(aObject instanceof TileKey)) {
        return false;
      }
      TileKey other = (TileKey) aObject;
      return level == other.level && x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
      // Folds each long coordinate to 32 bits with a high-bits XOR, then combines them with the
      // level by multiplying by 31.
      return (int) (31 * (31 * level + (x ^ (x >>> 32))) + (y ^ (y >>> 32)));
    }
  }

  private class TileCallback implements ILcdEarthTileSetCallback {
    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      TileKey key = (TileKey) aContext;
      synchronized (TLinEarthTiledClipMap.this) {
        // remove both checks the key and consumes the request in one step.
        if (released || !requestedTiles.remove(key)) {
          // Canceled or no longer needed.
          return;
        }
        availableTiles.put(key, aEarthTile);
      }
      tilesChanged();
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference,
                                 TLcdEarthTileFormat aDataFormat, Object aContext, String aDetails, Exception aException) {
      TileKey key = (TileKey) aContext;
      synchronized (TLinEarthTiledClipMap.this) {
        if (released || !requestedTiles.remove(key)) {
          return;
        }
        // The coarser tile keeps standing in for it; it is not asked for again while needed.
        unavailableTiles.add(key);
      }
      tilesChanged();
    }
  }
}
