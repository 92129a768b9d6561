/*
 * Wraps a WMTS tile matrix set and can narrow it to only the matrices named in a list of tile
 * matrix limits, then reports tile counts, tile sizes, bounds and tile membership per level.
 * findBestTileMatrixSet goes through a layer's tile matrix set links and builds a candidate with
 * createTileMatrixSet for each matching set whose reference can be found. It keeps the candidate
 * with the most levels. The constructor computes a first level index, and the level arguments of
 * getTileMatrixName, getTileRowCount, getTileColumnCount and containsTile are relative to it.
 * getTileMatrix and getTileBounds take absolute matrix indices instead.
 */
package com.luciad.internal.ogc.wmts.client;

import com.luciad.internal.earth.tiling.TileIndexMapper;
import com.luciad.internal.ogc.wmts.WmtsTileMatrixUtil;
import com.luciad.internal.ogc.wmts.model.TileMatrix;
import com.luciad.internal.ogc.wmts.model.TileMatrixLimits;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.internal.ogc.wmts.model.TileMatrixSetLimits;
import com.luciad.internal.ogc.wmts.model.TileMatrixSetLink;
import com.luciad.internal.ogc.wmts.model.WmtsLayer;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;
import com.luciad.reference.CoordinateReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.format.ReferenceFormatter;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Like {@link TileMatrixSet} but takes into account the tile matrices and tile ranges of an optional {@link TileMatrixSetLimits} object.
 * </p>
 */
public class LimitedTileMatrixSet {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdWMTSClient.class);
  private static final ReferenceFormatter referenceFormatter = new ReferenceFormatter();

  /**
   * Holds the given set unchanged when no limits are passed; otherwise holds a new set containing
   * only the matrices that have a limits entry, in their original order.
   */
  private final TileMatrixSet tileMatrixSet;
  /**
   * Counts the matrices from firstLevelIndex to the end, so 8 matrices with a first level index of
   * 3 give 5 levels.
   */
  private final int levelCount;
  private final int firstLevelIndex;
  private final ILcdModelReference reference;
  /**
   * Stays null when no limits were given, and containsTile and computeLimitedBounds branch on that
   * null.
   */
  private final Map<String, TileMatrixLimits> limitsByName;
  private final ILcdBounds bounds;
  private final ILcdBounds limitedBounds;

  public LimitedTileMatrixSet(TileMatrixSet tileMatrixSet, List<TileMatrixLimits> limits, ILcdModelReference reference) {
    this.reference = reference;
    if (limits == null) {
      this.tileMatrixSet = tileMatrixSet;
      limitsByName = null;
    } else {
      // Copies the header fields of the given set into the new one, and the loop below fills in
      // its matrix list.
      this.tileMatrixSet = new TileMatrixSet();
      this.tileMatrixSet.setIdentifier(tileMatrixSet.getIdentifier());
      this.tileMatrixSet.setCrs(tileMatrixSet.getCrs());
      this.tileMatrixSet.setExtent(tileMatrixSet.getExtent());
      this.tileMatrixSet.setScaleSet(tileMatrixSet.getScaleSet());

      limitsByName = new HashMap<>();
      // The outer loop runs over the matrices, so the kept matrices stay in set order, and a
      // matrix that no limits entry names is dropped.
      for (TileMatrix matrix : tileMatrixSet.getTileMatrices()) {
        for (TileMatrixLimits matrixLimits : limits) {
          if (matrixLimits.getTileMatrixIdentifier().equals(matrix.getIdentifier().getName())) {
            this.tileMatrixSet.getTileMatrices().add(matrix);
            limitsByName.put(matrix.getIdentifier().getName(), matrixLimits);
          }
        }
      }
    }

    // The order of these steps matters: levelCount and bounds depend on firstLevelIndex, and
    // computeLimitedBounds reads bounds, levelCount and firstLevelIndex through this, so it has to
    // run last.
    firstLevelIndex = WmtsTileMatrixUtil.getFirstLevelIndex(this.tileMatrixSet, WmtsTileSource.SCALE_DENOMINATOR_TOLERANCE);
    levelCount = this.tileMatrixSet.getTileMatrices().size() - firstLevelIndex;
    bounds = WmtsTileMatrixUtil.computeBounds(this.tileMatrixSet.getTileMatrices().get(firstLevelIndex), getReference());
    limitedBounds = computeLimitedBounds(this);
  }

  /**
   * Returns null when no linked set matches by name or none has a usable reference. For example,
   * with candidates of 12 and 15 levels, the 15-level one wins.
   */
  public static LimitedTileMatrixSet findBestTileMatrixSet(WmtsLayer layer, List<TileMatrixSet> tileMatrixSets) {
    LimitedTileMatrixSet best = null;
    for (TileMatrixSetLink link : layer.getTileMatrixSetLinks()) {
      for (TileMatrixSet tileMatrixSet : tileMatrixSets) {
        if (tileMatrixSet.getIdentifier().getName().equals(link.getTileMatrixSetIdentifier())) {
          LimitedTileMatrixSet candidate = createTileMatrixSet(layer, tileMatrixSet, link.getLimits());
          if (candidate != null) {
            if (best == null) {
              best = candidate;
            } else if (best.getLevelCount() < candidate.getLevelCount()) {
              best = candidate;
            } else {
              if (best.getLevelCount() == candidate.getLevelCount()) {
                // A tie replaces best only when the candidate is geodetic, so a later geodetic
                // candidate also replaces an earlier geodetic best.
                if (candidate.getReference() instanceof ILcdGeodeticReference) {
                  best = candidate;
                }
              }
            }
          }
        }
      }
    }
    if (best == null) {
      LOGGER.warn("No usable tile matrix set found for WMTS layer " + layer.getIdentifier() + " (" + layer.getTitle() + ")");
    } else if (!best.isQuadTree()) {
      LOGGER.debug("Using non-quad-tree tile matrix set " + best.tileMatrixSet.getIdentifier() + " with CRS " + best.tileMatrixSet.getCrs()
                   + " for layer " + layer.getIdentifier() + ": using " + best.levelCount + " tile matrices out of " + best.tileMatrixSet.getTileMatrices().size());
    } else {
      LOGGER.debug("Using compatible tile matrix set " + best.tileMatrixSet.getIdentifier()
                   + " with CRS " + best.tileMatrixSet.getCrs()
                   + " for layer " + layer.getIdentifier() + ": using " + best.levelCount + " tile matrices out of "
                   + best.tileMatrixSet.getTileMatrices().size());
    }
    return best;
  }

  /**
   * Returns null when no model reference can be derived from the set's CRS, and
   * findBestTileMatrixSet skips such sets.
   */
  private static LimitedTileMatrixSet createTileMatrixSet(WmtsLayer layer, TileMatrixSet tileMatrixSet, TileMatrixSetLimits limits) {
    ILcdModelReference reference = WmtsTileMatrixUtil.findReference(tileMatrixSet);
    if (reference == null) {
      LOGGER.debug("Skipping tile matrix set " + tileMatrixSet.getIdentifier() + " for layer " + layer.getIdentifier() + ": unknown CRS " + tileMatrixSet.getCrs());
      return null;
    }
    return new LimitedTileMatrixSet(tileMatrixSet, limits == null ? null : limits.getTileMatrixLimits(), reference);
  }

  /**
   * True only when firstLevelIndex is 0. For example, 5 matrices with a first level index of 2
   * give 3 levels, so the result is false.
   */
  public boolean isQuadTree() {
    return levelCount == tileMatrixSet.getTileMatrices().size();
  }

  public ILcdModelReference getReference() {
    return reference;
  }

  /**
   * The level is relative: firstLevelIndex is added before the matrix lookup.
   */
  public String getTileMatrixName(int level) {
    return getTileMatrix(level + firstLevelIndex).getIdentifier().getName();
  }

  /**
   * Uses the absolute index with no firstLevelIndex offset, unlike getTileMatrixName.
   */
  public TileMatrix getTileMatrix(int level) {
    return tileMatrixSet.getTileMatrices().get(level);
  }

  public int getTileMatrixCount() {
    return tileMatrixSet.getTileMatrices().size();
  }

  public int getLevelCount() {
    return levelCount;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public ILcdBounds getLimitedBounds() {
    return limitedBounds;
  }

  /**
   * The level is relative to firstLevelIndex, as in getTileColumnCount.
   */
  public long getTileRowCount(int level) {
    return tileMatrixSet.getTileMatrices().get(level + firstLevelIndex).getRowCount();
  }

  public long getTileColumnCount(int level) {
    return tileMatrixSet.getTileMatrices().get(level + firstLevelIndex).getColumnCount();
  }

  /**
   * Takes the size from the first used matrix only and narrows the value to int.
   */
  public int getTileWidth() {
    return (int) tileMatrixSet.getTileMatrices().get(firstLevelIndex).getTileWidth();
  }

  public int getTileHeight() {
    return (int) tileMatrixSet.getTileMatrices().get(firstLevelIndex).getTileHeight();
  }

  public String getName() {
    return tileMatrixSet.getIdentifier().getName();
  }

  /**
   * The level is relative. Any index at or past the end of the matrix list returns false instead
   * of throwing.
   */
  public boolean containsTile(int level, long column, long row) {
    if (level + firstLevelIndex >= tileMatrixSet.getTileMatrices().size()) {
      return false;
    }
    TileMatrix matrix = tileMatrixSet.getTileMatrices().get(level + firstLevelIndex);
    // With no limits, the ranges come from the matrix's own row and column counts, starting at 0.
    if (limitsByName == null) {
      return isInRange(column, row, 0, matrix.getRowCount() - 1, 0, matrix.getColumnCount() - 1);
    }
    TileMatrixLimits limits = limitsByName.get(matrix.getIdentifier().getName());
    // A matrix that has no limits entry contains no tiles.
    if (limits == null) {
      return false;
    }
    return isInRange(column, row, limits.getMinTileCol(), limits.getMaxTileCol(), limits.getMinTileRow(), limits.getMaxTileRow());
  }

  private boolean isInRange(long column, long row, long minCol, long maxCol, long minRow, long maxRow) {
    return row >= minRow && row <= maxRow && column >= minCol && column <= maxCol;
  }

  @Override
  public String toString() {
    return "LimitedTileMatrixSet{" +
           tileMatrixSet.getIdentifier().getName() +
           ", " +
           getLevelCount() +
           ", " +
           tileMatrixSet.getCrs() +
           '}';
  }

  private static ILcdBounds computeLimitedBounds(LimitedTileMatrixSet matrixSet) {
    if (matrixSet.limitsByName == null) {
      return matrixSet.getBounds();
    }
    // Walks from the deepest relative level back to level 0, so the deepest level with a usable
    // limits entry decides the result.
    for (int level = matrixSet.getLevelCount() - 1; level >= 0; --level) {
      TileMatrix matrix = matrixSet.tileMatrixSet.getTileMatrices().get(level + matrixSet.firstLevelIndex);
      TileMatrixLimits limits = matrixSet.limitsByName.get(matrix.getIdentifier().getName());
      if (limits == null) {
        continue;
      }
      // Skips limits whose maximum is below their minimum, because they describe an empty range.
      if ((limits.getMaxTileCol() - limits.getMinTileCol()) < 0 || (limits.getMaxTileRow() - limits.getMinTileRow()) < 0) {
        continue;
      }
      // The mapper covers the full first-level bounds, split by this level's row and column
      // counts.
      TileIndexMapper mapper = new TileIndexMapper((CoordinateReference) matrixSet.getReference(),
                                                   matrixSet.getBounds().getLocation().getX(),
                                                   matrixSet.getBounds().getLocation().getY(),
                                                   matrixSet.getBounds().getWidth(),
                                                   matrixSet.getBounds().getHeight(),
                                                   matrix.getRowCount(),
                                                   matrix.getColumnCount());
      ILcd2DEditableBounds bounds = matrixSet.getBounds().cloneAs2DEditableBounds();
      // The Y index is mirrored as getTileCount(0) - index - 1. For example, a count of 8 and a
      // limit of 5 give index 2.
      bounds.move2D(mapper.getMinX(0, limits.getMinTileRow()),
                    mapper.getMinY(0, mapper.getTileCount(0) - limits.getMaxTileCol() - 1));
      // Width and height are taken from the far edges minus the location that move2D just set, so
      // the move has to come first.
      bounds.setWidth(mapper.getMaxX(0, limits.getMaxTileRow()) - bounds.getLocation().getX());
      bounds.setHeight(mapper.getMaxY(0, mapper.getTileCount(0) - limits.getMinTileCol() - 1) - bounds.getLocation().getY());
      return bounds;
    }
    // no limited bounds found, use unlimited bounds
    return matrixSet.getBounds();
  }

  /**
   * Takes an absolute matrix index. When there are no limits, the full grid from index 0 up to the
   * counts minus one is used.
   */
  public ILcdBounds getTileBounds(int matrixIndex) {
    TileMatrix matrix = tileMatrixSet.getTileMatrices().get(matrixIndex);
    TileMatrixLimits limits = limitsByName == null ? null : limitsByName.get(matrix.getIdentifier().getName());
    final long minTileRow;
    final long maxTileRow;
    final long minTileCol;
    final long maxTileCol;
    if (limits != null) {
      minTileRow = limits.getMinTileRow();
      maxTileRow = limits.getMaxTileRow();
      minTileCol = limits.getMinTileCol();
      maxTileCol = limits.getMaxTileCol();
    } else {
      minTileRow = 0;
      maxTileRow = matrix.getColumnCount() - 1;
      minTileCol = 0;
      maxTileCol = matrix.getRowCount() - 1;
    }

    // Unlike computeLimitedBounds, the mapper here works over this matrix's own computed bounds
    // rather than the first-level bounds.
    ILcdBounds bounds = WmtsTileMatrixUtil.computeBounds(matrix, getReference());
    TileIndexMapper mapper = new TileIndexMapper((CoordinateReference) getReference(),
                                                 bounds.getLocation().getX(),
                                                 bounds.getLocation().getY(),
                                                 bounds.getWidth(),
                                                 bounds.getHeight(),
                                                 matrix.getRowCount(),
                                                 matrix.getColumnCount());
    ILcd2DEditableBounds result = bounds.cloneAs2DEditableBounds();
    result.move2D(mapper.getMinX(0, minTileRow),
                  mapper.getMinY(0, mapper.getTileCount(0) - maxTileCol - 1));
    result.setWidth(mapper.getMaxX(0, maxTileRow) - result.getLocation().getX());
    result.setHeight(mapper.getMaxY(0, mapper.getTileCount(0) - minTileCol - 1) - result.getLocation().getY());

    return result;
  }
}
