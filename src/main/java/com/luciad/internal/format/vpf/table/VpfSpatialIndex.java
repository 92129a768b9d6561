/*
 * Answers bounded queries against a spatial index whose nodes form a binary tree over a 256 by 256
 * grid of cells covering the index extent. Query bounds and minimum sizes are first scaled from
 * world coordinates to cell units. A QuadTreeCursor then walks the tree in heap order, descending
 * only into nodes whose region meets the query. Each matching node's slice of the per-primitive
 * arrays is tested against the query cells and size limits, and the id of each surviving primitive
 * goes to the caller's IndexedValueSource, where a null value rejects it. Counting and enumerating
 * share the same tests, but enumeration performs the walk lazily.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.IndexedValueSource;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Internal class to provide a spatial index of the bounds of geometries.
 */
class VpfSpatialIndex {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( VpfSpatialIndex.class.getName() );

  /**
   * Widens the query rectangle by this many cells on each side before clamping.
   */
  private int boundsPadding = 1;

  private static final boolean DEBUG = false;

  /**
   * World extent that is mapped onto cells 0 to 255 on each axis.
   */
  private float minX;
  private float minY;
  private float maxX;
  private float maxY;

  /**
   * Node n's primitives start at nodeOffsets[n - 1] and cover nodePrimitiveCounts[n - 1]
   * consecutive entries of the per-primitive arrays.
   */
  private int[] nodeOffsets;
  private int[] nodePrimitiveCounts;

  /**
   * Primitive ids passed to getValue, sharing their index with the bounds arrays.
   */
  private int[] ids;

  /**
   * Primitive bounds in cell units, with min never above max.
   */
  private int[] boundsMinX;
  private int[] boundsMinY;
  private int[] boundsMaxX;
  private int[] boundsMaxY;

  /**
   * Max minus min per axis in cell units, used for the minimum size filter.
   */
  private int[] boundsSizeX;
  private int[] boundsSizeY;

  private boolean pointsIndex;

  public VpfSpatialIndex(
          float aMinX, float aMinY, float aMaxX, float aMaxY,
          int[] aNodeOffsets, int[] aPrimitiveCounts,
          int[] aIds,
          int[] aBoundsMinX,
          int[] aBoundsMinY,
          int[] aBoundsMaxX,
          int[] aBoundsMaxY,
          int[] aBoundsSizeX,
          int[] aBoundsSizeY,
          boolean aIsPointsIndex
  ) {
    // The arrays are kept as given, not copied.
    this.boundsMaxX = aBoundsMaxX;
    this.boundsMaxY = aBoundsMaxY;
    this.boundsMinX = aBoundsMinX;
    this.boundsMinY = aBoundsMinY;

    this.boundsSizeX = aBoundsSizeX;
    this.boundsSizeY = aBoundsSizeY;

    this.ids = aIds;
    this.pointsIndex = aIsPointsIndex;

    this.maxX = aMaxX;		
    this.maxY = aMaxY;		
    this.minX = aMinX;		
    this.minY = aMinY;		

    this.nodeOffsets = aNodeOffsets;
    this.nodePrimitiveCounts = aPrimitiveCounts;
  }


  /**
   * Counts primitives in the given area. Use built-in {@link IndexedValueSource#getValue(int)}
   * to filter by any of his required types.
   *
   * @param aBounds the area to check intersection with
   * @param aFunction valuesource to read values from
   * @param aMinSizeX minimum size of visible objects, in world coordinates.
   * @param aMinSizeY minimum size of visible objects, in world coordinates.
   * @param aIncludePoints true to skip the size check when this is a points index
   *
   * @return the number of visible objects
   */
  public int countPrimitives( ILcdBounds aBounds, IndexedValueSource aFunction, double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) {
    // Example: with minX 0 and maxX 10, a query from x 2 with width 3 gives min_x (int)51.0 - 1 =
    // 50 and max_x (int)127.5 + 1 + 1 = 129. The extra 1 on the max side covers the fraction the
    // cast drops.
    int min_x = (int) ((aBounds.getLocation().getX() - minX) / (maxX - minX) * 255) - boundsPadding;
    int min_y = (int) ((aBounds.getLocation().getY() - minY) / (maxY - minY) * 255) - boundsPadding;
    int max_x = (int) ((aBounds.getLocation().getX() + aBounds.getWidth() - minX) / (maxX - minX) * 255) + 1 + boundsPadding;
    int max_y = (int) ((aBounds.getLocation().getY() + aBounds.getHeight() - minY) / (maxY - minY) * 255 ) + 1 + boundsPadding;

    // With the same extent, a minimum size of 1 gives (int)25.5 = 25 cells.
    int min_size_x = (int) (aMinSizeX / (maxX - minX) * 255);
    int min_size_y = (int) (aMinSizeY / (maxY - minY) * 255);

    // A query wholly outside the grid matches nothing; otherwise it is clamped into 0..255 below.
    if ( min_x > 255 || max_x < 0 || min_y > 255 || max_y < 0 ) {
      return 0;
    }

    if ( min_x < 0 ) min_x = 0;
    if ( min_y < 0 ) min_y = 0;
    if ( max_x > 255 ) max_x = 255;
    if ( max_y > 255 ) max_y = 255;

    // Without this check the root node would be read from empty arrays.
    if (nodeOffsets.length == 0) {
      return 0;
    }

    QuadTreeCursor bounds = new QuadTreeCursor(nodeOffsets.length);
    int count = 0;

    // the size check is skipped for a points index when points are included
    boolean no_bounds_size_check = aIncludePoints && pointsIndex;

    boolean interacts;
    do {
      // The cursor starts at root node 1, covering the whole grid, and its region halves at each
      // level.
      interacts = bounds.intersects(min_x, min_y, max_x, max_y);
   
      if (interacts) {
        int offset = nodeOffsets[bounds.nodeId - 1];
        int primitive_count = nodePrimitiveCounts[bounds.nodeId - 1];

        for (int i = offset; i < offset + primitive_count; i++) {
          // A primitive passes the size filter if either side reaches the minimum, unless the
          // filter is skipped for points. It must then overlap the query cells and give a non-null
          // value.
          if ( (no_bounds_size_check || boundsSizeX[i] >= min_size_x || boundsSizeY[i] >= min_size_y)
                && boundsInteract(min_x, min_y, max_x, max_y, boundsMinX[i], boundsMinY[i], boundsMaxX[i], boundsMaxY[i])) {
            if (aFunction.getValue(ids[i]) != null) {
              count++;
            }
          }
        }
      }
    } while (bounds.advance2(interacts));

    return count;
  }


  /**
   * Enumerates primitives in the given area. Use built-in {@link IndexedValueSource#getValue(int)}
   * to filter by any of his required types.
   *
   * @param aBounds the area to check intersection with
   * @param aFunction valuesource to read values from
   * @param aMinSizeX minimum size of visible objects, in world coordinates.
   * @param aMinSizeY minimum size of visible objects, in world coordinates.
   * @param aIncludePoints true to skip the size check when this is a points index
   *
   * @return an enumeration over the values in the function visible objects
   */
  public Enumeration enumeratePrimitives( ILcdBounds aBounds, IndexedValueSource aFunction, double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) {
    return new BoundsEnumeration(aBounds, aFunction, aMinSizeX, aMinSizeY, aIncludePoints);
  }


  private class BoundsEnumeration implements Enumeration {

    /**
     * Created during field initialization, so it is already at the root when the constructor body
     * runs.
     */
    private QuadTreeCursor nodeCursor = new QuadTreeCursor(nodeOffsets.length);

    private int nodeStart = -1;
    private int nodePrimitiveCount = -1;
    /**
     * -1 until the first node is found; afterwards it is the next primitive slot to test.
     */
    private int index = -1;

    private Object nextObject;

    /**
     * When true the size filter is skipped, as with no_bounds_size_check in countPrimitives.
     */
    private boolean checkSize;

    private IndexedValueSource function;

    private int minCellX;
    private int minCellY;
    private int maxCellX;
    private int maxCellY;

    private int minCellSizeX;
    private int minCellSizeY;

    public BoundsEnumeration(ILcdBounds aBounds, IndexedValueSource aFunction, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
      minCellX = (int) ((aBounds.getLocation().getX() - minX) / (maxX - minX) * 255) - boundsPadding;
      minCellY = (int) ((aBounds.getLocation().getY() - minY) / (maxY - minY) * 255) - boundsPadding;
      maxCellX = (int) ((aBounds.getLocation().getX() + aBounds.getWidth() - minX) / (maxX - minX) * 255) + 1 + boundsPadding;
      maxCellY = (int) ((aBounds.getLocation().getY() + aBounds.getHeight() - minY) / (maxY - minY) * 255) + 1 + boundsPadding;

      minCellSizeX = (int) (aMinSizeX / (maxX - minX) * 255);
      minCellSizeY = (int) (aMinSizeY / (maxY - minY) * 255);

      // Returning early leaves nextObject null, so the enumeration is empty.
      if ( minCellX > 255 || maxCellX < 0 || minCellY > 255 || maxCellY < 0 ) {
        return;
      }

      if ( minCellX < 0 ) minCellX = 0;
      if ( minCellY < 0 ) minCellY = 0;
      if ( maxCellX > 255 ) maxCellX = 255;
      if ( maxCellY > 255 ) maxCellY = 255;

      if (nodeOffsets.length == 0) {
        return;
      }

      // the size check is skipped for a points index when points are included
      checkSize = aIncludePoints && pointsIndex;
      function = aFunction;

      // Finds the first match up front so hasMoreElements only needs to test nextObject.
      advance();
    }

    @Override
    public boolean hasMoreElements() {
      return nextObject != null;
    }

    @Override
    public Object nextElement() {
      Object current_object = nextObject;
      if (current_object == null) {
        throw new NoSuchElementException();
      }
      advance();
      return current_object;      
    }

    private void advance() {
      nextObject = null;
      // The first call must consider the root node itself before the cursor moves.
      if (index == -1) {
        if (!seekNextNode(true)) {
          return;
        }
      }

      while(true) {
        // The current node is exhausted, which includes a node with no primitives. The next
        // intersecting node resets nodeStart and index.
        if (index >= nodeStart + nodePrimitiveCount) {
          if (!seekNextNode(false)) return;
          continue;
        }

        if (    (checkSize || boundsSizeX[index] >= minCellSizeX || boundsSizeY[index] >= minCellSizeY)
             && boundsInteract(minCellX, minCellY, maxCellX, maxCellY, boundsMinX[index], boundsMinY[index], boundsMaxX[index], boundsMaxY[index])) {
          nextObject = function.getValue(ids[index]);
          if (nextObject != null) {
            // Moving past the match now makes the next advance resume at the following slot.
            index++;
            return;
          }
        }

        index++;
      }
    }

    /**
     * aIncludeCurrent lets the cursor's current node count as a result. Otherwise the walk moves
     * on, going into the current node's children only if that node meets the query.
     */
    private boolean seekNextNode(boolean aIncludeCurrent) {
      boolean interacts = nodeCursor.intersects(minCellX, minCellY, maxCellX, maxCellY);
      if (aIncludeCurrent && interacts) {
        nodeStart = nodeOffsets[nodeCursor.nodeId - 1];
        nodePrimitiveCount = nodePrimitiveCounts[nodeCursor.nodeId - 1];
        index = nodeStart;
        return true;
      }

      while (nodeCursor.advance2(interacts)) {
        interacts = nodeCursor.intersects(minCellX, minCellY, maxCellX, maxCellY);
        if (interacts) {
          nodeStart = nodeOffsets[nodeCursor.nodeId - 1];
          nodePrimitiveCount = nodePrimitiveCounts[nodeCursor.nodeId - 1];
          index = nodeStart;
          return true;
        }
      }
      return false;
    }
  }

  private static final class QuadTreeCursor {
    /**
     * Heap numbering: the root is 1 and node n has children 2n and 2n + 1.
     */
    int nodeId = 1;
    /**
     * Levels split alternately on X and Y, starting with X just below the root.
     */
    boolean splitOnX = false;

    /**
     * Region of the current node in cell units; the root covers the full 0..255 grid.
     */
    float minX = 0;		
    float minY = 0;		
    float maxX = 255;		
    float maxY = 255;

    int maxLevel;
    int maxNodeId;

    public QuadTreeCursor(int aMaxLevel) {
      maxLevel = aMaxLevel;
      // Smallest id of the form 2^k - 1 that is at least the node count, which bounds a complete
      // tree. Example: 5 nodes give 2^(2 + 1) - 1 = 7, so ids 6 and 7 are walked but never
      // reported.
      maxNodeId = (int) Math.pow( 2, Math.floor( Math.log( maxLevel ) / Math.log( 2 ) ) + 1 ) - 1;
    }

    public void down() {
      // The first child, 2n, takes the upper half of the split axis.
      nodeId <<= 1;

      splitOnX = !splitOnX;
      if (splitOnX) {
        minX += (maxX - minX) / 2;
      } else {
        minY += (maxY - minY) / 2;
      }
    }

    public void moveToNextSibling() {
      // Moves from child 2n to 2n + 1, the lower half. It is only called on an even id, so the
      // region shifts down by its own size.
      nodeId++;

      if (splitOnX) {
        final float width = maxX - minX;
        maxX = minX;
        minX -= width;
      } else {
        final float height = maxY - minY;
        maxY = minY;
        minY -= height;
      }
    }

    public void up() {
      // Only called on an odd id, the lower child, whose min equals the parent's min, so doubling
      // the split axis restores the parent region. Id 2n + 1 goes to n, and id 1 goes to 0.
      nodeId--;
      nodeId >>= 1;

      splitOnX = !splitOnX;
      if (splitOnX) {
        maxY += maxY - minY;
      } else {
        maxX += maxX - minX;
      }
    }

    private boolean advance2(boolean deeper) {
      // Steps to the next node in depth-first pre-order, skipping ids above maxLevel. Climbing
      // past the root through id 0 brings the cursor back to 1, which ends the walk by returning
      // false.
      while (nodeId <= maxNodeId) {
        // Goes down only when the children lie within the complete tree.
        if (deeper && nodeId << 1 <= maxNodeId) {
          down();
        } else if ( ( nodeId & 1 ) == 0) {
          moveToNextSibling();
        } else {
          while ( (nodeId & 1) == 1) {
            up();
          }
          moveToNextSibling();
        }
 
        if (nodeId <= maxLevel) {
          return nodeId != 1;
        }
      }

      return false;
    }

    public boolean intersects(int aMinX, int aMinY, int aMaxX, int aMaxY) {
      // Inclusive overlap test between the query cells and the float region of the node.
      return ! (    aMinX > maxX
		 || aMaxX < minX
		 || aMinY > maxY
		 || aMaxY < minY
                 );
    }

    @Override
    public String toString() {
      return nodeId + " (" + minX + "," + minY + ")-(" + maxX + "," + maxY + ")";
    }
  }

  /**
   * Inclusive overlap: rectangles that share only an edge cell still interact.
   */
  private static boolean boundsInteract(int aMinX1, int aMinY1, int aMaxX1, int aMaxY1, int aMinX2, int aMinY2, int aMaxX2, int aMaxY2) {
    if (aMinX1 > aMaxX2) return false;
    if (aMaxX1 < aMinX2) return false;
    if (aMinY1 > aMaxY2) return false;
    if (aMaxY1 < aMinY2) return false;
    return true;
  }

}
