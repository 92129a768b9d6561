/*
 * Answers bounding-box queries over features whose bounds were quantized to a 256-step grid
 * spanning the index extent. Features sit in flat parallel arrays grouped by tree node: node id n
 * owns the slice starting at nodeOffsets[n-1] with primitiveCounts[n-1] entries. A query converts
 * its bounds to grid cells. QuadTreeCursor then walks the implicit binary tree depth-first,
 * descending only into cells that intersect the query, and each feature of a visited node is
 * tested against the query cells and a minimum size. applyToInteracting does this eagerly, while
 * IndexEnumeration performs the same walk lazily, one result per call.
 */
package com.luciad.internal.format.senc.spatialindex;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A quad-tree formed on a regular grid of 256x256 cells.
 *
 * The bounds of the features themselves are stored, quantized to the grid, to reduce the number
 * of features to present. All the features are stored upfront, in order of the quad tree, and the
 * number of features is stored with each quad.
 */
public class SencSpatialIndex implements ILcdBounded {

  /**
   * Extent of the index in model units; grid cells are fractions of this extent scaled to 0..255.
   * For geodetic data the constructor shifts the x range to non-negative longitudes.
   */
  private float minX;
  private float minY;
  private float maxX;
  private float maxY;


  // =====================================================================
  // Quad tree
  // =====================================================================

  private int[] nodeOffsets;
  /**
   * Both arrays are indexed by node id minus one and give the start and length of each node's
   * slice in the feature arrays.
   */
  private int[] primitiveCounts;

  // =====================================================================
  // Feature data
  // =====================================================================

  // the features, in order of the quad tree:
  private Object[] objects;
  // the bounds coordinates are quantized to a value between 0 and 255:
  private byte[] boundsMinX;
  /**
   * Stored as signed bytes; every read goes through toUnsigned, so a stored -1 means cell 255.
   */
  private byte[] boundsMinY;
  private byte[] boundsMaxX;
  private byte[] boundsMaxY;

  // pre-computed converted feature widths and heights, for performance
  private byte[] featureWidths;
  /**
   * Each entry is the unsigned max minus min cast back to a byte: a feature spanning cells 10..200
   * gets 190, stored as -66 and read back as 190.
   */
  private byte[] featureHeights;

  private boolean containsPoints;
  private boolean geodetic;

  /**
   * The arrays are kept as given, not copied. The four bounds arrays and aObjects must share one
   * length, and every node slice must fall inside them.
   */
  public SencSpatialIndex(float aMinX, float aMinY, float aMaxX, float aMaxY,
                          int[] aNodeOffsets, int[] aPrimitiveCounts, Object[] aObjects,
                          byte[] aBoundsMinX, byte[] aBoundsMinY, byte[] aBoundsMaxX, byte[] aBoundsMaxY,
                          boolean aIsGeodetic, boolean aIsPointsIndex) {
    boundsMaxX = aBoundsMaxX;
    boundsMaxY = aBoundsMaxY;
    boundsMinX = aBoundsMinX;
    boundsMinY = aBoundsMinY;

    // pre-compute feature widths and heights
    featureWidths = new byte[aBoundsMinX.length];
    featureHeights = new byte[aBoundsMinX.length];
    for (int i = 0; i < aBoundsMinX.length; i++) {
      featureWidths[i] = (byte) (toUnsigned(boundsMaxX[i]) - toUnsigned(boundsMinX[i]));
      featureHeights[i] = (byte) (toUnsigned(boundsMaxY[i]) - toUnsigned(boundsMinY[i]));
    }

    objects = aObjects;
    containsPoints = aIsPointsIndex;
    maxX = aMaxX;
    maxY = aMaxY;
    minX = aMinX;
    minY = aMinY;
    nodeOffsets = aNodeOffsets;
    primitiveCounts = aPrimitiveCounts;
    geodetic = aIsGeodetic;
    if (geodetic) {
      // Shifts the extent by whole turns until minX is non-negative, e.g. -170..-160 becomes
      // 190..200, so queries normalized the same way line up with it.
      while (minX < 0) { minX += 360f; maxX += 360f; }
      while (maxX < 0) maxX += 360f;
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return (geodetic ? new TLcdLonLatBounds(minX, minY, maxX - minX, maxY - minY) : new TLcdXYBounds(minX, minY, maxX - minX, maxY - minY));
  }

  /**
   * Calls aFunction on each feature whose quantized bounds overlap aBounds and returns how many
   * were passed; the function's return value is ignored here. A feature narrower than aMinSizeX
   * and lower than aMinSizeY is skipped unless aIncludePoints and the points flag are both set.
   */
  public int applyToInteracting(ILcdBounds aBounds, ILcdFunction aFunction, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    double x = aBounds.getLocation().getX();
    double y = aBounds.getLocation().getY();

    // Only the query origin is moved by whole turns, matching the extent; the width is kept as is.
    if (geodetic) while (x < 0) {
      x += 360;
    }

    // Truncates to cells and adds one cell on the max side so the truncated edge still covers the
    // query. Example: extent 0..10 and query x 2.5 with width 5 give cells 63..192.
    int min_x = (int) ((x - minX) / (maxX - minX) * 255);
    int min_y = (int) ((y - minY) / (maxY - minY) * 255);
    int max_x = (int) ((x + aBounds.getWidth() - minX) / (maxX - minX) * 255) + 1;
    int max_y = (int) ((y + aBounds.getHeight() - minY) / (maxY - minY) * 255) + 1;

    // Minimum sizes in cells: 1.0 unit on a 10-unit extent gives 25.
    int min_size_x = (int) (aMinSizeX / (maxX - minX) * 255);
    int min_size_y = (int) (aMinSizeY / (maxY - minY) * 255);

    // Queries lying entirely off the grid return before any clamping.
    if (min_x > 255 || max_x < 0 || min_y > 255 || max_y < 0) {
      return 0;
    }

    if (min_x < 0) min_x = 0;
    if (min_y < 0) min_y = 0;
    if (max_x > 255) max_x = 255;
    if (max_y > 255) max_y = 255;

    if (nodeOffsets.length == 0) {
      return 0;
    }

    // The cursor starts on the root, which covers the whole grid, so the first pass tests the
    // root's own features.
    QuadTreeCursor bounds = new QuadTreeCursor(nodeOffsets.length);
    int count = 0;
    // For a points index queried with aIncludePoints, the size filter is dropped, because point
    // features have zero width and height.
    boolean no_bounds_size_check = (aIncludePoints && containsPoints);
    boolean interacts;
    do {
      interacts = bounds.intersects(min_x, min_y, max_x, max_y);
      if (interacts) {
        // Node ids start at 1, hence the minus one.
        int offset = nodeOffsets[bounds.nodeId - 1];
        int primitive_count = primitiveCounts[bounds.nodeId - 1];

        for (int i = offset; i < offset + primitive_count; i++) {
          // The size test passes if either dimension reaches its minimum. The overlap test is
          // inclusive on every edge.
          if ((no_bounds_size_check || (toUnsigned(featureWidths[i]) >= min_size_x || toUnsigned(featureHeights[i]) >= min_size_y)) && overlaps(min_x, min_y, max_x, max_y, toUnsigned(boundsMinX[i]), toUnsigned(boundsMinY[i]), toUnsigned(boundsMaxX[i]), toUnsigned(boundsMaxY[i]))) {
            aFunction.applyOn(objects[i]);
            count++;
          }
        }
      }
    } while (bounds.moveNext(interacts));

    return count;
  }

  /**
   * Reads a stored byte as 0..255, e.g. -56 gives 200.
   */
  private static final int toUnsigned(byte aByte) {
    return aByte & 0xff;
  }

  public Enumeration enumerate(ILcdBounds aBounds, ILcdFunction aFunction, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    return new IndexEnumeration(aBounds, aFunction, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  /**
   * Lazy form of applyToInteracting. pendingObject holds the next result, which is the function's
   * return value, so hasMoreElements is true exactly while one is waiting. Features for which the
   * function returns null are skipped rather than yielded.
   */
  private class IndexEnumeration implements Enumeration {

    private QuadTreeCursor cursor;
    private int rangeStart;
    private int rangeCount;
    private int index;
    private boolean includePoints;
    private ILcdFunction function;
    private Object pendingObject;
    private int queryMinX;
    private int queryMinY;
    private int queryMaxX;
    private int queryMaxY;
    private int minCellSizeX;
    private int minCellSizeY;

    public IndexEnumeration(ILcdBounds aBounds, ILcdFunction aFunction, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
      cursor = new QuadTreeCursor(nodeOffsets.length);
      // The -1 values mark that no node has been entered yet; advance checks index for this.
      rangeStart = -1;
      rangeCount = -1;
      index = -1;

      double x = aBounds.getLocation().getX();
      if (geodetic) while (x < 0) {
        x += 360;
      }

      queryMinX = (int) ((x - minX) / (maxX - minX) * 255);
      queryMinY = (int) ((aBounds.getLocation().getY() - minY) / (maxY - minY) * 255);
      queryMaxX = (int) ((x + aBounds.getWidth() - minX) / (maxX - minX) * 255) + 1;
      queryMaxY = (int) ((aBounds.getLocation().getY() + aBounds.getHeight() - minY) / (maxY - minY) * 255) + 1;

      minCellSizeX = (int) (aMinSizeX / (maxX - minX) * 255);
      minCellSizeY = (int) (aMinSizeY / (maxY - minY) * 255);

      // These early returns leave pendingObject null, so the enumeration is simply empty.
      if (queryMinX > 255 || queryMaxX < 0 || queryMinY > 255 || queryMaxY < 0) {
        return;
      }

      if (queryMinX < 0) queryMinX = 0;
      if (queryMinY < 0) queryMinY = 0;
      if (queryMaxX > 255) queryMaxX = 255;
      if (queryMaxY > 255) queryMaxY = 255;

      if (nodeOffsets.length == 0) {
        return;
      }

      includePoints = (aIncludePoints && containsPoints);
      function = aFunction;
      // Prefetches the first result so hasMoreElements can answer without doing work.
      advance();
    }

    @Override
    public boolean hasMoreElements() {
      return pendingObject != null;
    }

    @Override
    public Object nextElement() {
      Object current_object = pendingObject;
      if (current_object == null) {
        throw new NoSuchElementException();
      } else {
        // Fetches the next result before returning this one, so hasMoreElements already reflects
        // it.
        advance();
        return current_object;
      }
    }

    private void advance() {
      pendingObject = null;
      // The first call considers the root node itself before moving the cursor.
      if (index == -1 && !advanceToNode(true)) {
        return;
      }

      for (; ;) {
        while (index < rangeStart + rangeCount) {
          if (
                  (includePoints ||
                   toUnsigned(featureWidths[index]) >= minCellSizeX ||
                   toUnsigned(featureHeights[index]) >= minCellSizeY) &&
                          overlaps(queryMinX, queryMinY, queryMaxX, queryMaxY,
                                   toUnsigned(boundsMinX[index]), toUnsigned(boundsMinY[index]),
                                   toUnsigned(boundsMaxX[index]), toUnsigned(boundsMaxY[index]))) {
            pendingObject = function.applyOn(objects[index]);
            if (pendingObject != null) {
              // Stepping past this feature before returning lets the next advance resume after it.
              index++;
              return;
            }
          }
          index++;
        }

        if (!advanceToNode(false)) {
          return;
        }
      }
    }

    /**
     * With aIncludeCurrent the cursor's current node is used if it intersects. Otherwise the
     * cursor moves on, descending only below intersecting nodes, until an intersecting node's
     * slice becomes the new range. Returns false when the walk is over.
     */
    private boolean advanceToNode(boolean aIncludeCurrent) {
      boolean interacts = cursor.intersects(queryMinX, queryMinY, queryMaxX, queryMaxY);
      if (aIncludeCurrent && interacts) {
        rangeStart = nodeOffsets[cursor.nodeId - 1];
        rangeCount = primitiveCounts[cursor.nodeId - 1];
        index = rangeStart;
        return true;
      } else {
        while (cursor.moveNext(interacts)) {
          interacts = cursor.intersects(queryMinX, queryMinY, queryMaxX, queryMaxY);
          if (interacts) {
            rangeStart = nodeOffsets[cursor.nodeId - 1];
            rangeCount = primitiveCounts[cursor.nodeId - 1];
            index = rangeStart;
            return true;
          }
        }
        return false;
      }
    }
  }

  /**
   * A quad-tree cursor, using a range 0..255.
   */
  private static final class QuadTreeCursor {
    /**
     * Heap numbering: the root is 1, and the children of n are 2n and 2n+1.
     */
    int nodeId = 1;
    /**
     * Axis of the split that produced the current cell. Levels alternate, starting with x just
     * below the root.
     */
    boolean splitX = false;
    /**
     * Current cell bounds; halving on descent makes them fractional.
     */
    float minX = 0, minY = 0, maxX = 255, maxY = 255;
    int maxLevel;
    int maxNodeId;

    /**
     * @param aMaxLevel number of nodes in the tree
     */
    public QuadTreeCursor(int aMaxLevel) {
      maxLevel = aMaxLevel;
      // Highest id in the smallest complete tree containing node maxLevel. For 5 nodes, floor(log2
      // 5) is 2, so the result is 2^3-1 = 7; ids 6 and 7 are walked past but never reported.
      maxNodeId = (int) Math.pow(2, Math.floor((Math.log(maxLevel) / Math.log(2))) + 1) - 1;
    }

    /**
     * Moves to the first child, which takes the upper half along the split axis.
     */
    public void down() {
      nodeId <<= 1;
      splitX = !splitX;
      if (splitX) {
        minX += (maxX - minX) / 2;
      } else {
        minY += (maxY - minY) / 2;
      }
    }

    /**
     * Goes from a first child to its sibling by mirroring the cell onto the lower half along the
     * same axis.
     */
    public void moveToNextSibling() {
      nodeId++;
      if (splitX) {
        float width = (maxX - minX);
        maxX = minX;
        minX -= width;
      } else {
        float height = (maxY - minY);
        maxY = minY;
        minY -= height;
      }
    }

    /**
     * Called only from a second child, whose cell already shares the parent's min, so doubling the
     * split side restores the parent's cell; (2n+1-1)>>1 gives n.
     */
    public void up() {
      nodeId--;
      nodeId >>= 1;

      splitX = !splitX;

      if (splitX) {
        maxY += maxY - minY;
      } else {
        maxX += maxX - minX;
      }
    }

    /**
     * Advances in depth-first pre-order, descending only when deeper is true and a child id fits.
     * Otherwise it climbs out of second children and moves to the next sibling. Ids above maxLevel
     * loop again. Landing on id 1 means the walk has ended, e.g. from 7 it climbs 3, 1, 0, then
     * moves to sibling 1 and returns false.
     */
    public boolean moveNext(boolean deeper) {
      while (nodeId <= maxNodeId) {
        if (deeper && nodeId << 1 <= maxNodeId) {
          down();
        } else {

          //implementation detail:
          //the children of node n are 2n and 2n+1, so even node ids are
          //first children and uneven node ids are second children.

          if ((nodeId & 1) == 0) {
            moveToNextSibling();
          } else {
            //go up until even node is reached such that we may go to the next uneven sibling
            while ((nodeId & 1) == 1) {
              up();
            }
            moveToNextSibling();
          }
        }

        if (nodeId <= maxLevel) {
          return nodeId != 1;
        }
      }
      return false;
    }

    /**
     * Inclusive test of integer query cells against the float cell bounds.
     */
    public boolean intersects(int aMinX, int aMinY, int aMaxX, int aMaxY) {
      return !(aMinX > maxX || aMaxX < minX || aMinY > maxY || aMaxY < minY);
    }

    @Override
    public String toString() {
      return nodeId + " (" + minX + "," + minY + ")-(" + maxX + "," + maxY + ")";
    }
  }

  /**
   * Inclusive on all edges, so boxes that share only a border cell still overlap.
   */
  private static boolean overlaps(int x1A, int y1A, int x2A, int y2A, int x1B, int y1B, int x2B, int y2B) {
    return (!(x1A > x2B || x2A < x1B || y1A > y2B || y2A < y1B));
  }
}
