package com.luciad.internal.view.tilecache;

import java.util.HashSet;

/**
 * Optimized class to store the coverage of a level. The total coverage in terms
 * of tiles is divided into bounds and extra tiles. If the coverage is a rectangle,
 * only the bounds are used. If not, extra tiles that do not fit inside the bounds
 * are added as a list of tiles.
 */
public class TileCoverage {

  private final boolean wrapsAround;
  private final long columnCount;

  private final MutableLongPoint probeKey = new MutableLongPoint();

  // coverage status
  // in units of two tile indices
  private long originX, originY, sizeX, sizeY;
  // for coverage not within bounds
  private final HashSet<MutableLongPoint> extraTiles = new HashSet<MutableLongPoint>();

  public TileCoverage(boolean wrapsAround, long columnCount) {
    this.wrapsAround = wrapsAround;
    this.columnCount = columnCount;
  }

  public void setBounds(long originX, long originY, long w, long h) {
    // Values are stored in quad units, halved with truncation. Callers pass even values, because
    // an odd origin like 5 would silently become quad 2.
    this.originX = originX / 2;
    this.originY = originY / 2;
    this.sizeX = w / 2;
    this.sizeY = h / 2;
    extraTiles.clear();
  }

  public void clear() {
    setBounds(0, 0, 0, 0);
    extraTiles.clear();
  }

  /**
   * Removes non-rectangular tiles from the coverage.
   */
  public void clearExtras() {
    extraTiles.clear();
  }

  /**
   * Adds a tile that is not part of this coverage bounds and is not
   * yet included in the extra list.
   *
   * @param x in normalized tile index unit
   * @param y in normalized tile index unit
   */
  public void addTile(long x, long y) {
    // operate in non-normalized tile units (divide by two)
    x = x / 2;
    y = y / 2;
    // Quads already inside the bounds or the extras are not stored twice.
    if (containsTile(x, y)) {
      return;
    }
    // add this extra
    extraTiles.add(new MutableLongPoint(x, y));
  }

  /**
   * Contains in normalized tile units
   *
   * @param x in normalized tile index unit
   * @param y in normalized tile index unit
   * @return whether the tile is part of the coverage
   */
  public boolean contains(long x, long y) {
    // A tile index maps to its quad by halving, so tile (5,3) is checked as quad (2,1).
    return containsTile(x / 2, y / 2);
  }

  /**
   * @param x in internal tile index unit
   * @param y in internal tile index unit
   */
  private boolean containsTile(long x, long y) {
    // this coverage covers this tile in full or partially
    if (inBounds(x, y)) {
      return true;
    }

    return containsExtra(x, y);
  }

  private boolean containsExtra(long x, long y) {
    if (extraTiles.isEmpty()) {
      return false;
    }
    // Reuses one probe key so a lookup does not allocate.
    probeKey.setX(x);
    probeKey.setY(y);
    return extraTiles.contains(probeKey);
  }

  private boolean inBounds(long x, long y) {
    // if we're not in the lower-left..upper-right in y direction
    if (!TileQuadNode.inRange(y, originY, originY + sizeY)) {
      return false;
    }
    // For wrapping, the period is counted in quads, so it is half the column count.
    return wrapsAround ? TileQuadNode.inRangeWrapped(x, originX, originX + sizeX, columnCount / 2) :
           TileQuadNode.inRange(x, originX, originX + sizeX);
  }

  public long getTileCount() {
    // Counts quads, not tiles. Each quad spans up to four tiles.
    return sizeX * sizeY + extraTiles.size();
  }

  public long getMinX() {
    return originX * 2;
  }

  public long getMinY() {
    return originY * 2;
  }

  public long getWidth() {
    return sizeX * 2;
  }

  public long getHeight() {
    return sizeY * 2;
  }

  public void visitTiles(TileCoverage coverage, TileVisitor visitor) {
    // first visit tiles within the bounds of the other coverage that this coverage does not contain
    for (long y = coverage.getMinX(); y < coverage.getMinX() + coverage.getWidth(); y++) {
      long finalY = wrapsAround ? TileQuadNode.wrap(y, columnCount) : y;
      for (long x = coverage.getMinY(); x < coverage.getMinY() + coverage.getHeight(); x++) {
        if (!contains(finalY, x)) {
          visitor.accept(finalY, x);
        }
      }
    }
    // visit non overlapping tiles
    if (!coverage.extraTiles.isEmpty()) {
      for (MutableLongPoint tile : coverage.extraTiles) {
        if (!containsTile(tile.getX(), tile.getY())) {
          // An extra quad outside this coverage is visited as its four tiles.
          long tx0 = tile.getX() * 2;
          long ty0 = tile.getY() * 2;
          long tx1 = tx0 + 1;
          long ty1 = ty0 + 1;
          visitor.accept(tx0, ty0);
          visitor.accept(tx1, ty0);
          visitor.accept(tx0, ty1);
          visitor.accept(tx1, ty1);
        }
      }
    }
  }

  /**
   * Only bounds, grid size and wrapping are compared. Extra tiles are ignored.
   */
  public boolean isSameAs(TileCoverage c) {
    if (columnCount != c.columnCount) {
      return false;
    } else if (sizeY != c.sizeY) {
      return false;
    } else if (sizeX != c.sizeX) {
      return false;
    } else if (wrapsAround != c.wrapsAround) {
      return false;
    } else if (originX != c.originX) {
      return false;
    } else if (originY != c.originY) {
      return false;
    } else {
      return true;
    }
  }
}
