package com.luciad.internal.view.tilecache;

import com.luciad.earth.tiles.PlaceholderTileEntry;
import com.luciad.earth.tiles.RequestPriority;
import com.luciad.earth.tiles.TileCallback;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tiles.TileFormat;
import com.luciad.earth.tiles.TileSet;
import com.luciad.earth.tiles.TileSource;
import com.luciad.internal.earth.tileset.index.TileIndex;
import com.luciad.internal.earth.tiles.stitch.StitchType;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTile;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.reference.CoordinateReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides a view on a level with tiles of a {@link TileLayerModel}. The main method
 * <pre>{@link #collectTiles(ILspView,AsyncLayerContext,LodStrategy,ArrayList,ArrayList,TileSelection)}</pre>
 * collects all tiles that cover a given viewing coverage. This can lead to the case that this viewing coverage is not
 * fully covered on level "n" (i.e. as long as there are holes the level will be refined to stay as close as possible
 * to view bounds). In that case it will also collect tiles from the coarser level ("n-1") to fill the total coverage
 * as much as possible.
 * <p/>
 * the "one level at once" principle is achieved by asking each level to "refine" if there are gaps to the neighboring
 * tiles on each level "refineNeighbor()". Once a level has "refined" its position is memorized in the coverage.
 * <p/>
 * Therefore only if a level "next" to the refined level can refine itself it gets added to the tiles of this level.
 * This ensures one level refinement and lets this level and the level above "see" each other so they can stitch to
 * remove gaps caused by level differences.
 */
public class TileQuadNode {

  static final Logger logger = LoggerFactory.getLogger(CachedRasterLayer.class);

  // placeholder for tiles that lie outside the bounds of the level
  private static final TLcdEarthTile outOfBoundsTile = new PlaceholderTileEntry(
      null, "OutOfBounds", -1, -1, -1, null, null, null, null);

  final int level;
  private final long rowCount;
  private final long columnCount;
  private final boolean wrapsAround;
  private final TileSource tileSource;
  private final TileSet tileSet;
  private final CoordinateReference reference;
  private final TileFormat tileFormat;
  final TileLayerModel layer;
  /**
   * Listeners get this weak reference instead of the node, so a pending request does not by itself
   * keep the node strongly reachable.
   */
  private final WeakReference<TileQuadNode> selfRef = new WeakReference<TileQuadNode>(this);

  /**
   * Next finer level, where tile indices are twice this level's. Child is the next coarser level.
   * The constructor sets the finer node's child to this node, so the finer node must be built
   * first.
   */
  private final TileQuadNode parent;
  private TileQuadNode child;

  // inspection
  private boolean loadsFromProvider;
  final TileCache tileLoader;

  // status
  private TileCoverage coverage;
  private final TileVisibility tileVisibility;

  // temporary to save creation
  final MutableLongPoint lookupKey = new MutableLongPoint();
  /**
   * Only touched inside synchronized (pendingTiles). Keys stored in the map are fresh copies, so
   * reusing lookupKey cannot change an existing entry.
   */
  final HashMap<MutableLongPoint, TileRetrievalListener> pendingTiles = new HashMap<MutableLongPoint, TileRetrievalListener>();
  private final TileIndex probeIndex = new TileIndex();
  private final HashMap<TileIndex, TileRecord> tiles = new HashMap<TileIndex, TileRecord>();

  /**
   * Creates a new level with the specified tile source and tile producer, which will provide texture images that cover
   * the specified reference.
   *
   * @param level   depth in the quad tree. (level 0 is the root level)
   * @param source  provides information about the layout of the generated tiles
   * @param set     specifies which tiles to generate for this level
   * @param format  format of the tiles
   * @param ref     coordinate reference in which the tiles are delivered
   * @param layer   for which this level stores tiles
   * @param parent  node of the next finer level or {@code null} if this is the finest level
   * @param factory controls the loading of tiles. Can be {@code null} if the tiles are created elsewhere
   */
  public TileQuadNode(int level, TileSource source, TileSet set, TileFormat format,
                      CoordinateReference ref, TileLayerModel layer, TileQuadNode parent,
                      TileCache factory) {
    // info
    tileSource = source;
    tileSet = set;
    if (format == null) {
      throw new NullPointerException("Tile format is not optional");
    }
    tileFormat = format;
    reference = ref;
    this.layer = layer;

    // layout
    this.level = level;
    columnCount = tileSource.getTileColumnCount(this.level);
    rowCount = tileSource.getTileRowCount(this.level);
    // A source whose width is within 0.05 of 360 wraps in columns. A width of 359.97 wraps, 359.9
    // does not.
    wrapsAround = Math.abs(360 - tileSource.getBounds().getWidth()) < 0.05;

    // quad structure
    this.parent = parent; // parent cannot be changed throughout the lifetime of the node
    if (parent != null) {
      parent.child = this;
    }

    // status
    coverage = new TileCoverage(wrapsAround, columnCount);

    // factory issues
    tileLoader = factory;
    loadsFromProvider = tileLoader != null;

    tileVisibility = new TileVisibility((ILcdView)ref);
  }

  public int getLevel() {
    return level;
  }

  protected final TileSource getTileSource() {
    return tileSource;
  }

  protected final TileSet getTileSet() {
    return tileSet;
  }

  protected void requestTile(long col, long row, TileCallback callback) {
    getTileSource().produceTile(getTileSet(), getLevel(), col, row, reference, tileFormat, RequestPriority.NORMAL, callback, null);
  }

  protected TLcdEarthTile produceTile2(long col, long row) throws IOException {
    return getTileSource().produceTile(getTileSet(), getLevel(), col, row, reference, tileFormat, null);
  }

  protected void updateTile2(TLcdEarthTile tile, TileCallback callback) {
    getTileSource().updateTile(tile, RequestPriority.NORMAL, callback, null);
  }

  protected void cancelTile2(long col, long row, TileCallback callback) {
    getTileSource().cancelTile(getLevel(), col, row, getTileSet(), reference, tileFormat, callback, null);
  }

  /**
   * @param minX the minimum X of the coverage
   * @param minY the minimum Y of the coverage
   * @param w    the width of the coverage
   * @param h    the height of the coverage
   * @return whether the coverage has changed
   */
  boolean updateCoverage(long minX, long minY, long w, long h) {
    if (isWrapping()) {
      minX = wrapColumn(minX);
    }
    long maxX = minX + w;
    long maxY = minY + h;
    // Bounds are widened outward to even indices, so the coverage always holds whole 2x2 quads.
    // For example, minX 3 and w 4 give maxX 7, which widens to 2..8 with width 6.
    if ((minX & 0x1) != 0) {
      minX -= 1;
    }
    if ((minY & 0x1) != 0) {
      minY -= 1;
    }
    if ((maxX & 0x1) != 0) {
      maxX += 1;
    }
    if ((maxY & 0x1) != 0) {
      maxY += 1;
    }
    w = maxX - minX;
    h = maxY - minY;
    // TileCoverage stores halved values, which round-trip exactly because all four values are even
    // at this point.
    if (minX == coverage.getMinX() && minY == coverage.getMinY() &&
        w == coverage.getWidth() && h == coverage.getHeight()) {
      return false;
    } else {
      coverage.setBounds(minX, minY, w, h);
      return true;
    }
  }

  protected boolean isWrapping() {
    return wrapsAround;
  }

  private long wrapColumn(long column) {
    return wrap(column, columnCount);
  }

  /**
   * Moves a into [0, period) one period per step, so the cost grows with the distance. Period must
   * be positive or the loops never end. For example, wrap(-1, 8) is 7 and wrap(17, 8) is 1.
   */
  static long wrap(long a, long period) {
    while (a >= period) {
      a -= period; // remove one period
    }
    while (a < 0) {
      a += period; // add one period
    }
    return a;
  }

  static boolean inRange(long a, long lower, long upper) {
    return a >= lower && a < upper;
  }

  /**
   * Half-open [lower, upper) on a circle of length period, with a expected in [0, period). When
   * upper passes period the range wraps: lower 6, upper 10, period 8 accepts 0, 1, 6 and 7.
   */
  static boolean inRangeWrapped(long a, long lower, long upper, long period) {
    if (upper <= period && lower >= 0) { // no wrapping in this call
      return inRange(a, lower, upper);
    } else { // wrap (leave out upper-P<x<lower)
      return (a >= lower || a < upper - period);
    }
  }

  private TLcdEarthTile fetchTile(long col, long row) {
    TLcdEarthTile tile;
    // An odd tile count leaves the second tile of the last quad one index past the grid. That slot
    // gets the placeholder, which is never requested or rendered.
    if ((col == columnCount) || (row == rowCount)) {
      tile = outOfBoundsTile;
    } else if (loadsFromProvider) {
      tile = tileLoader.getTile(level, col, row);
    } else {
      try {
        TLcdEarthTile produced = produceTile2(col, row);
        tile = (produced == null) ? TileCache.UNAVAILABLE_TILE : produced;
      } catch (IOException e) {
        // The IOException is rethrown unchecked because none of the callers declare it.
        throw new RuntimeException(e);
      }
    }
    return tile;
  }

  void collectTiles(ILspView model, AsyncLayerContext context, LodStrategy splitter, ArrayList<TLcdEarthTile> tiles, ArrayList<StitchType> stitches, TileSelection selection) {
    // reset the extra coverage of this and all finer levels
    refreshCoverage();
    // Coverage bounds are even-aligned, so stepping by two visits the top-left tile of each 2x2
    // quad once.
    for (long y = coverage.getMinY(); y < coverage.getMinY() + coverage.getHeight(); y += 2) {
      for (long x = coverage.getMinX(); x < coverage.getMinX() + coverage.getWidth(); x += 2) {
        loadQuad(wrapColumn(x), y, model, context, RefinementState.REFINABLE, selection);
      }
    }

    // -1 never equals a level, so refinement continues through every finer level.
    refineAncestors(model, context, splitter, selection, -1);
    // Runs last because it empties every level's per-pass record map.
    collectRenderable(tiles, stitches);
  }

  /**
   * Since the collectTiles() call refines each level once the tiles are added to the level,
   * we have to check all these tiles whether we've grown as high as possible in the map
   * hierarchy (since we don't know how big the view bounds is)
   *
   * @param model     the view
   * @param context   the layer context
   * @param splitter  decides whether a tile should be refined
   * @param selection the selection of tiles to render
   * @param abort     level that's the limit for refinement. -1 to consider all levels
   */
  private void refineAncestors(ILspView model, AsyncLayerContext context, LodStrategy splitter,
                               TileSelection selection, int abort) {
    // although TileEntries can already be refined by neighbors, TileRecords are kept at refinable
    // till they are explicitly refined here
    for (TileRecord record : new ArrayList<TileRecord>(tiles.values())) {
      // The loop runs over a copy. Refining on the finer level can reach back through
      // refineNeighbor and isCovered and load new quads into this level's map while it is being
      // walked.
      if (record.getRefinement() == RefinementState.REFINABLE) {
        TLcdEarthTile tile = record.getTile();
        // The finest level has no finer node, so its records always end up UNREFINED.
        boolean refined = parent != null && parent.refineTile(model, context, splitter, tile, selection, false);
        record.setRefinement(refined ? RefinementState.REFINED : RefinementState.UNREFINED);
      }
    }
    if (level != abort && parent != null) {
      parent.refineAncestors(model, context, splitter, selection, abort);
    }
  }

  private void refreshCoverage() {
    coverage.clearExtras();
    if (parent != null) {
      parent.refreshCoverage();
    }
  }

  private void collectRenderable(ArrayList<TLcdEarthTile> tileList, ArrayList<StitchType> stitchList) {
    cancelStaleTiles();
    // Finer levels append first, so the lists run from finest to coarsest, with stitch types
    // matching tiles by position.
    if (parent != null) {
      parent.collectRenderable(tileList, stitchList);
    }
    for (TileRecord record : tiles.values()) {
      // Only leaf records are drawn. A refined record is replaced by its finer quad.
      if (record.getRefinement().isNotRefined()) {
        TLcdEarthTile tile = record.getTile();
        tileList.add(tile);
        if (stitchList != null) {
          StitchType type = getStitchType(record);
          stitchList.add(type);
          if (type == StitchType.INVALIDATED && child != null) {
            long col = tile.getTileX();
            long row = tile.getTileY();
            // Within its 2x2 quad, an even column is on the left edge, so its outside neighbour on
            // the coarser level is col/2 - 1. Column 6, row 3 invalidates coarse (2,1) and (3,2).
            if (col % 2 == 0) { // invalidate left (on the coarser level)
              child.invalidateTile(col / 2 - 1, row / 2);
            }
            if (row % 2 == 0) { // invalidate up (on the coarser level)
              child.invalidateTile(col / 2, row / 2 - 1);
            }
            if (col % 2 == 1) { // invalidate right (on the coarser level)
              child.invalidateTile(col / 2 + 1, row / 2);
            }
            if (row % 2 == 1) { // invalidate down (on the coarser level)
              child.invalidateTile(col / 2, row / 2 + 1);
            }
          }
        }
      }
    }
    // Records live for one collection pass only. The next pass starts with an empty map.
    tiles.clear();
  }

  /**
   * Hides the record that covers this spot, walking to coarser levels until one holds a record
   * there.
   */
  private void invalidateTile(long col, long row) {
    TileRecord invalidate = getTile(col, row);
    if (invalidate != null) {
      invalidate.setVisible(false);
    } else if (child != null) { // propagate further
      child.invalidateTile(col / 2, row / 2);
    }
  }

  private StitchType getStitchType(TileRecord record) {
    if (!record.isVisible()) {
      return StitchType.INVALIDATED;
    } else if (child == null) {
      return StitchType.ROOT;
    }
    TLcdEarthTile tile = record.getTile();
    long col = tile.getTileX();
    long row = tile.getTileY();
    NeighborStitch left = getNeighborStitch(col, row, -1, 0);
    NeighborStitch up = getNeighborStitch(col, row, 0, -1);
    NeighborStitch right = getNeighborStitch(col, row, 1, 0);
    NeighborStitch down = getNeighborStitch(col, row, 0, 1);
    // With terrain loaded, a neighbour that needs OTHER_STITCH hides the tile instead of stitching
    // it.
    if (layer.isTerrainLoaded() &&
        (left == NeighborStitch.OTHER_STITCH || up == NeighborStitch.OTHER_STITCH || right == NeighborStitch.OTHER_STITCH || down == NeighborStitch.OTHER_STITCH)) {
      return StitchType.INVALIDATED;
    } else {
      return StitchType.fromNeighbors(left == NeighborStitch.STITCH, up == NeighborStitch.STITCH, right == NeighborStitch.STITCH, down == NeighborStitch.STITCH);
    }
  }

  private NeighborStitch getNeighborStitch(long col, long row, int direction_x, int direction_y) {
    // Columns wrap before the bounds test, rows never do. A neighbour past the top or bottom edge
    // always gives NO_STITCH.
    col = isWrapping() ? wrapColumn(col + direction_x) : col + direction_x;

    row = row + direction_y;
    if (col >= 0 && col < columnCount && row >= 0 && row < rowCount) {
      if (getTile(col, row) != null) { // covered on same level
        return NeighborStitch.NO_STITCH;
      } else if (child == null) { // don't care about neighbor
        return NeighborStitch.NO_STITCH;
      } else if (child.child == null) { // edge to coarser level
        TileRecord finer = child.getTile(col / 2, row / 2);
        return (finer != null && finer.getRefinement().isNotRefined()) ? NeighborStitch.STITCH : NeighborStitch.NO_STITCH;
      } else { // 2 levels coarser
        TileRecord finest0 = child.child.getTile(col / 4, row / 4);
        return (finest0 != null && finest0.getRefinement() == RefinementState.REFINED) ? NeighborStitch.STITCH : NeighborStitch.OTHER_STITCH;
      }
    }
    return NeighborStitch.NO_STITCH; // outside coverage east, west, north or south
  }

  /**
   * Called from refineAncestors() to refine candidate TileRecords, and from refineParent() to force
   * the refinement of a tile so that it covers the area of a neighbor.
   *
   * @param model          the view
   * @param context        the layer context
   * @param splitCriterion decides whether a tile should be refined
   * @param tile           TLcdEarthTile of the coarser level
   * @param selection      the selection of tiles to render
   * @param force          Whether to force refinement
   * @return {@code true} if the tile is covered by this node (on TileRecord level)
   */
  private boolean refineTile(ILspView model, AsyncLayerContext context, LodStrategy splitCriterion,
                             TLcdEarthTile tile, TileSelection selection,
                             boolean force) {
    // Tile belongs to the coarser level, and its four finer tiles start at (2*tx, 2*ty).
    long tx = tile.getTileX();
    long ty = tile.getTileY();

    long childX = tx * 2;
    long childY = ty * 2;

    boolean refine = false;
    if (selection.hasVertexRoom()) {
      if (isInCoverage(childX, childY)) { // already covered below
        refine = true;
      } else {
        // Forcing skips the view test so a neighbour's gap can be filled.
        refine = force || splitCriterion.isTileInView(tileSource, tileSet, tile, context);
        if (refine) {
          // Record the quad as an extra in the coverage, so later checks see it covered and
          // cancelStaleTiles keeps its pending requests.
          coverage.addTile(childX, childY);
        }
      }
    }

    // add surrounding nodes that are within bounds
    if (refine && layer.isTerrainActive() && !force) {
      // The non-short-circuit & makes all eight neighbours get refined even after one of them
      // fails. Each call can load quads on the coarser level.
      boolean refineNeighbors = true;
      refineNeighbors = refineNeighbor(model, context, splitCriterion, tx - 1, ty - 1, selection) & refineNeighbors;
      refineNeighbors = refineNeighbor(model, context, splitCriterion, tx, ty - 1, selection) & refineNeighbors;
      refineNeighbors = refineNeighbor(model, context, splitCriterion, tx + 1, ty - 1, selection) & refineNeighbors;
      refineNeighbors = refineNeighbor(model, context, splitCriterion, tx - 1, ty, selection) & refineNeighbors;
      refineNeighbors = refineNeighbor(model, context, splitCriterion, tx + 1, ty, selection) & refineNeighbors;
      refineNeighbors = refineNeighbor(model, context, splitCriterion, tx - 1, ty + 1, selection) & refineNeighbors;
      refineNeighbors = refineNeighbor(model, context, splitCriterion, tx, ty + 1, selection) & refineNeighbors;
      refineNeighbors = refineNeighbor(model, context, splitCriterion, tx + 1, ty + 1, selection) & refineNeighbors;

      // neighbors only prevent the refinement if no tiles of this quad are selected yet
      int neighborTiles = selection.countTiles(this.level, childX, childY);
      // Neighbours block the refinement only while no tile of this quad is selected yet. Once one
      // is selected, the quad refines regardless.
      if (neighborTiles == 0) {
        refine = refine && refineNeighbors;
      }
    }
    // A forced refinement loads the quad as UNREFINED, so refineAncestors leaves it alone. A
    // regular one loads it as REFINABLE so finer levels can still split it.
    return refine && loadQuad(childX, childY, model, context, force ? RefinementState.UNREFINED : RefinementState.REFINABLE,
                              selection);
  }

  /**
   * cx and cy are indices on the coarser level. Neighbours outside its grid count as covered.
   * Child is non-null because this node is only reached as a coarser node's parent.
   */
  private boolean refineNeighbor(ILspView model, AsyncLayerContext context, LodStrategy splitCriterion,
                                 long cx, long cy, TileSelection serviceState) {
    if (isWrapping()) {
      cx = child.wrapColumn(cx);
    }
    return cx < 0 || cx >= child.columnCount ||
           cy < 0 || cy >= child.rowCount ||
           child.isCovered(model, context, splitCriterion, cx, cy, serviceState);
  }

  private boolean isCovered(ILspView model, AsyncLayerContext context, LodStrategy splitCriterion,
                            long x, long y, TileSelection selection) {
    // check if this tile covers the area
    TileRecord record = getTile(x, y);
    if (record != null) {
      return true;
    }
    // not yet covered -> try to refine the coarser level as much as possible
    if (child != null) {
      return child.refineParent(model, context, splitCriterion, x / 2, y / 2, selection);
    }
    // root level -> load the quad directly
    return loadQuad(x & ~1, y & ~1, model, context, RefinementState.UNREFINED, selection);
  }

  /**
   * Makes sure a record exists at (x,y) on this level and is REFINED. Missing coarser records are
   * created first, then the finer level is forced to load the quad.
   */
  private boolean refineParent(ILspView model, AsyncLayerContext context, LodStrategy strategy,
                               long x, long y, TileSelection selection) {
    TileRecord tile = getTile(x, y);
    if (tile != null) {
      final RefinementState refinement = tile.getRefinement();
      if (refinement == RefinementState.REFINED) {
        return true;
      }
    } else { // not yet part of list -> add
      if (child == null) { // acquire from root
        if (!loadQuad(x & ~1, y & ~1, model, context, RefinementState.UNREFINED, selection)) {
          return false;
        }
      } else if (!child.refineParent(model, context, strategy, x / 2, y / 2, selection)) {
        return false;
      }
      // make sure the surface is added
      tile = getTile(x, y);
      if (tile == null) {
        return true;
      }
    }

    // Parent is non-null here, since this method is only entered through a finer node's child
    // field.
    if (!parent.refineTile(model, context, strategy, tile.getTile(), selection, true)) {
      return false;
    }
    tile.setRefinement(RefinementState.REFINED);
    return true;
  }

  private TileRecord getTile(long col, long row) {
    probeIndex.set(level, col, row);
    return tiles.get(probeIndex);
  }

  private void addTile(TLcdEarthTile tile, RefinementState refinement) {
    // A quad may be loaded only once per pass. A second add of the same tile throws.
    if (getTile(tile.getTileX(), tile.getTileY()) != null) {
      throw new IllegalStateException("Already added tile " + tile);
    }
    tiles.put(new TileIndex(level, tile.getTileX(), tile.getTileY()), new TileRecord(tile, refinement));
  }

  /**
   * Cancels the pending requests of tiles that are no longer in this level's coverage.
   */
  private void cancelStaleTiles() {
    synchronized (pendingTiles) {
      Iterator<Map.Entry<MutableLongPoint, TileRetrievalListener>> iterator = pendingTiles.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<MutableLongPoint, TileRetrievalListener> pending = iterator.next();
        MutableLongPoint index = pending.getKey();
        // Coverage checks whole quads, so a request stays alive as long as any part of its quad is
        // covered.
        if (!coverage.contains(index.getX(), index.getY())) {
          iterator.remove();
          pending.getValue().cancel();
          cancelTile2(index.getX(), index.getY(), pending.getValue());
        }
      }
    }
  }

  private boolean loadQuad(long x, long y, ILspView model, AsyncLayerContext context,
                           RefinementState refinement, TileSelection selection) {
    // obtain the quad (request the missing tiles if they are loaded from the provider)
    selection.addVertices(4);

    long topLeftX = x;
    long topRightX = x + 1;
    long topLeftY = y;
    long topRightY = y + 1;

    TLcdEarthTile topLeft, topRight, bottomLeft, bottomRight;
    synchronized (tileLoader != null ? tileLoader : this) {
      topLeft = fetchTile(topLeftX, topLeftY);
      topRight = fetchTile(topRightX, topLeftY);
      bottomLeft = fetchTile(topLeftX, topRightY);
      bottomRight = fetchTile(topRightX, topRightY);
    }

    if (loadsFromProvider) {
      if (topLeft == null || topRight == null || bottomLeft == null || bottomRight == null) {
        if (topLeft == null) {
          topLeft = loadTile(topLeftX, topLeftY, selection);
        }
        if (topRight == null) {
          topRight = loadTile(topRightX, topLeftY, selection);
        }
        if (bottomLeft == null) {
          bottomLeft = loadTile(topLeftX, topRightY, selection);
        }
        if (bottomRight == null) {
          bottomRight = loadTile(topRightX, topRightY, selection);
        }
      }
    }
    if ((topLeft == null) || (topRight == null) ||
        (bottomLeft == null) || (bottomRight == null) ||
        (topLeft == TileCache.UNAVAILABLE_TILE) || (topRight == TileCache.UNAVAILABLE_TILE) ||
        (bottomLeft == TileCache.UNAVAILABLE_TILE) || (bottomRight == TileCache.UNAVAILABLE_TILE)) {
      return false; // skip, not all tiles are available
    }

    // check if we're building too many indices already
    int alreadyAllocatedIndices = selection.countTiles(this.level, x, y);
    // Placeholder tiles need no index, and tiles of this quad already counted are subtracted. A
    // quad with two real tiles and two placeholders, none counted yet, needs 2.
    int roomNeeded = (topLeft != outOfBoundsTile ? 1 : 0) + (topRight != outOfBoundsTile ? 1 : 0) +
                      (bottomLeft != outOfBoundsTile ? 1 : 0) + (bottomRight != outOfBoundsTile ? 1 : 0) -
                      alreadyAllocatedIndices;
    if (!selection.hasIndexRoom(roomNeeded)) {
      // On overflow nothing of the quad is added and the index room stays untouched.
      selection.markOverflowed();
      return false;
    }

    selection.addIndices(roomNeeded);
    // process each tile once
    for (int alongX = 0; alongX < 2; alongX++) {
      for (int alongY = 0; alongY < 2; alongY++) {
        TLcdEarthTile tile = alongX == 0 ? (alongY == 0 ? topLeft : bottomLeft) : (alongY == 0 ? topRight :
                                                                               bottomRight);

        if (tile != outOfBoundsTile) {
          if (tileVisibility.isVisible(getTileSource(), tile, context, model)) {
            addTile(tile, refinement);
          } else {
            addTile(tile, RefinementState.INVISIBLE);
          }
          selection.addSelected(tile);
        }
      }
    }
    return true;
  }

  /**
   * If tiles are not in the tileLoader page cache we use this
   * method to get them from the factory to keep the tile cache
   * decoupled from the layer's factory.
   *
   * @return {@code null} if the tile is already pending or not yet available
   */
  private TLcdEarthTile loadTile(long col, long row, TileSelection selection) {
    boolean pending;
    TileRetrievalListener callback = null;

    // synchronized combination to ensure a single callback per index
    synchronized (pendingTiles) {
      lookupKey.setXY(col, row);
      // only request the tile if no request for the same index is pending
      pending = pendingTiles.get(lookupKey) != null;
      if (!pending) {
        callback = new TileRetrievalListener(selfRef);
        pendingTiles.put(new MutableLongPoint(lookupKey), callback);
      }
    }

    TLcdEarthTile tile = null;
    if (!pending) {
      requestTile(col, row, callback);
      synchronized (tileLoader) { // tileLoader may have gotten the tile
        // Looks up the cache again in case the tile arrived while it was being requested.
        tile = fetchTile(col, row);
      }
    }

    // tile not available yet
    if (tile == null) {
      // Any missing tile marks the selection exhausted, including one that is merely still
      // pending.
      selection.markExhausted();
    }
    return tile;
  }

  private boolean isInCoverage(long x, long y) {
    return  coverage.contains(x, y);
  }

  //
  // Methods triggered by tile retrieval
  //

  public void clearCache() {
    clearPending();
    coverage.clear();
  }

  public void clearPending() {
    Map<MutableLongPoint, TileRetrievalListener> pending;
    synchronized (pendingTiles) {
      // Cancellation at the tile source runs on a snapshot, outside the pendingTiles lock.
      pending = new HashMap<MutableLongPoint, TileRetrievalListener>(pendingTiles);
      for (TileRetrievalListener callback : pending.values()) {
        callback.cancel();
      }
      pendingTiles.clear();
    }

    for (Map.Entry<MutableLongPoint, TileRetrievalListener> entry : pending.entrySet()) {
      MutableLongPoint index = entry.getKey();
      cancelTile2(index.getX(), index.getY(), entry.getValue());
    }
  }

  /**
   * Stitches this tile to the finer tiles just outside its own 2x2 footprint. Tile (3,5) looks at
   * finer columns 5 and 8 and rows 9 and 12, and skips sides on the grid border.
   */
  final void updateSeams(TLcdEarthTile tile) {
    TerrainTile terrain = layer.getTerrainTileOf(tile);
    if (parent != null && terrain != null) {
      if (tile.getTileX() > 0) {
        stitchFiner(tile, terrain, tile.getTileX() * 2 - 1, tile.getTileY() * 2);
        stitchFiner(tile, terrain, tile.getTileX() * 2 - 1, tile.getTileY() * 2 + 1);
      }
      if (tile.getTileX() < columnCount - 1) {
        stitchFiner(tile, terrain, tile.getTileX() * 2 + 2, tile.getTileY() * 2);
        stitchFiner(tile, terrain, tile.getTileX() * 2 + 2, tile.getTileY() * 2 + 1);
      }
      if (tile.getTileY() > 0) {
        stitchFiner(tile, terrain, tile.getTileX() * 2, tile.getTileY() * 2 - 1);
        stitchFiner(tile, terrain, tile.getTileX() * 2 + 1, tile.getTileY() * 2 - 1);
      }
      if (tile.getTileY() < rowCount - 1) {
        stitchFiner(tile, terrain, tile.getTileX() * 2, tile.getTileY() * 2 + 2);
        stitchFiner(tile, terrain, tile.getTileX() * 2 + 1, tile.getTileY() * 2 + 2);
      }
    }
  }

  private void stitchFiner(TLcdEarthTile tile, TerrainTile terrain, long col, long row) {
    TLcdEarthTile finer;
    // The finer level's cache is locked, since the tile is looked up there.
    synchronized (parent.tileLoader) {
      finer = parent.tileLoader.findTile(level + 1, col, row);
    }
    if (finer != null && finer != TileCache.UNAVAILABLE_TILE) {
      TerrainTile finerTerrain = layer.getTerrainTileOf(finer);
      layer.getTerrainLayer().stitch(finer, finerTerrain.getLayout(), tile, terrain.getLayout());
    }
  }

  final void stitchSameLevel(TLcdEarthTile tile) {
    TerrainTile tileTerrain = layer.getTerrainTileOf(tile);
    if (tileTerrain == null) {
      return;
    }

    // Stitching and the dirty flag happen under the terrain lock, and the finally block releases
    // it even if stitching throws.
    tileTerrain.lock();
    try {
      // An even column lies on the left of its quad, so the outside neighbour sits left on the
      // coarser level. An odd column looks right. Rows work the same way.
      if (tile.getTileX() % 2 == 0) {
        stitchNeighbor(tile, tileTerrain, -1, 0);
      } else {
        stitchNeighbor(tile, tileTerrain, 1, 0);
      }
      if (tile.getTileY() % 2 == 0) {
        stitchNeighbor(tile, tileTerrain, 0, -1);
      } else {
        stitchNeighbor(tile, tileTerrain, 0, 1);
      }
      tileTerrain.setDirty(true);
    } finally {
      tileTerrain.unlock();
    }
  }

  private void stitchNeighbor(TLcdEarthTile tile, TerrainTile tileTerrain, int dx, int dy) {
    TLcdEarthTile neighbor;
    synchronized (tileLoader) {
      neighbor = tileLoader.findTile(tile.getLevel() - 1, tile.getTileX() / 2 + dx, tile.getTileY() / 2 + dy);
    }
    if (neighbor != null && neighbor != TileCache.UNAVAILABLE_TILE) {
      TerrainTile neighborTerrain = layer.getTerrainTileOf(neighbor);
      layer.getTerrainLayer().stitch(tile, tileTerrain.getLayout(), neighbor, neighborTerrain.getLayout());
    }
  }

}
