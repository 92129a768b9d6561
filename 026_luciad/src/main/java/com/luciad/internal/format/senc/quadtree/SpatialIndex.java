package com.luciad.internal.format.senc.quadtree;

import com.luciad.shape.h;
import com.luciad.shape.i;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.J;

import java.util.Enumeration;

/**
 * <p>A structure for finding objects in a region, based on the region's bounding box.</p>
 *
 * <p>Feature bounds are stored as bytes, relative to the dataset bounds scaled to the range 0..255.
 * Each node of the tree refers to a consecutive range of features, given by its start index and count.</p>
 */
public class SpatialIndex implements h {

  /**
   * Dataset bounds against which every byte-encoded bound is scaled. For geodetic data the
   * constructor shifts minX and maxX to non-negative values.
   */
  float minX;
  float minY;
  float maxX;
  float maxY;

  int[] nodeStarts;
  int[] nodeCounts;
  Object[] objects;
  byte[] boundsMinX; // bounds min are encoded as a number between 0 and 255:
  byte[] boundsMinY; // (x - dataset bound min) / (dataset bound max - dataset bound min) * 255
  byte[] boundsMaxX;
  byte[] boundsMaxY;
  /**
   * Per-feature size in the same 0..255 units, computed once so the size filter does not recompute
   * it on every query.
   */
  byte[] featureWidths;
  byte[] featureHeights;
  boolean containsPoints;

  boolean geodetic;

  /**
   * Creates a new spatial index.
   * @param minX the minimum x-coordinate of the dataset
   * @param minY the minimum y-coordinate of the dataset
   * @param maxX the maximum x-coordinate of the dataset
   * @param maxY the maximum y-coordinate of the dataset
   * @param nodeStarts index of the first object in each node
   * @param nodeCounts the number of objects in each node
   * @param objects the objects (features) in the tree
   * @param boundsMinX array that contains the minimum bound x-coordinate of each feature, encoded as a fraction
   * between dataset minimum and maximum x-coordinate
   * @param boundsMinY array that contains the minimum bound y-coordinate of each feature, encoded as a fraction
   * between dataset minimum and maximum y-coordinate
   * @param boundsMaxX array that contains the maximum bound x-coordinate of each feature, encoded as a fraction
   * between dataset minimum and maximum x-coordinate
   * @param boundsMaxY array that contains the maximum bound y-coordinate of each feature, encoded as a fraction
   * between dataset minimum and maximum y-coordinate
   * @param geodetic whether the coordinates in this index are geodetic
   * @param containsPoints whether the dataset contains point features
   */
  public SpatialIndex(float minX, float minY, float maxX, float maxY,
                      int[] nodeStarts, int[] nodeCounts,
                      Object[] objects,
                      byte[] boundsMinX, byte[] boundsMinY, byte[] boundsMaxX, byte[] boundsMaxY,
                      boolean geodetic, boolean containsPoints) {
    this.boundsMaxX = boundsMaxX;
    this.boundsMaxY = boundsMaxY;
    this.boundsMinX = boundsMinX;
    this.boundsMinY = boundsMinY;
    // Sized from boundsMinX, so the other bounds arrays must have at least that many entries.
    this.featureWidths = new byte[boundsMinX.length];
    this.featureHeights = new byte[boundsMinX.length];
    for (int i = 0; i < boundsMinX.length; i++) {
      // Works on unsigned values. Min 10 and max 200 (stored as byte -56) give 190, which is
      // stored as byte -66 and read back as 190.
      this.featureWidths[i] = (byte) (toUnsigned(this.boundsMaxX[i]) - toUnsigned(this.boundsMinX[i]));
      this.featureHeights[i] = (byte) (toUnsigned(this.boundsMaxY[i]) - toUnsigned(this.boundsMinY[i]));
    }
    this.objects = objects;
    this.containsPoints = containsPoints;
    this.maxX = maxX;
    this.maxY = maxY;
    this.minX = minX;
    this.minY = minY;

    this.nodeStarts = nodeStarts;
    this.nodeCounts = nodeCounts;

    this.geodetic = geodetic;
    // Only negative values are moved, in steps of 360. A minX of -10 becomes 350.
    if (this.geodetic) {
      // React to data files that have negative coordinate values:
      while (this.minX < 0) { this.minX += 360; this.maxX += 360; }
      while (this.maxX < 0) this.maxX += 360;
    }
  }

  @Override
  public i getBounds() {
    // Same rectangle in both cases. The geodetic flag only selects the class that is created.
    return geodetic ?
           new TLcdLonLatBounds(minX, minY, maxX - minX, maxY - minY) :
           new TLcdXYBounds(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * Applies the visitor to all features whose bounds overlap the given bounds. The tree structure
   * is used to skip nodes that do not overlap.
   * <p/>
   * Features that are both narrower than the minimum width and lower than the minimum height are skipped,
   * unless <code>checkAllFeatures</code> is set and the index contains points.
   * @param bounds the bounds for which features must be visited.
   * @param aVisitor visitor that is applied to all candidate features of the query
   * @param minFeatureWidth the minimum feature width. Use 0 for no minimum (include all features)
   * @param minFeatureHeight the minimum feature height
   * @param checkAllFeatures if true, small features are not filtered when the index contains points
   * @return the number of features the visitor was applied to.
   */
  public int applyToFeatures(i bounds,
                             J aVisitor,
                             double minFeatureWidth,
                             double minFeatureHeight,
                             boolean checkAllFeatures) {
    double x = bounds.getLocation().getX();
    double y = bounds.getLocation().getY();
    // Only x is wrapped, to match the shifted index bounds. y is used unchanged.
    if (geodetic) {
      // convert the coordinates into the range of the index
      while (x < 0) x += 360;
    }
    // Size thresholds use the same 0..255 scale, truncated. With a dataset width of 10, a minimum
    // of 0.5 gives 12.75, which becomes 12.
    int minFeatureWidthInt = (int) (minFeatureWidth / (maxX - minX) * 255);
    int minFeatureHeightInt = (int) (minFeatureHeight / (maxY - minY) * 255);

    // Left and top are truncated, and right and bottom get +1. The query therefore grows by up to
    // one unit, so rounding never drops a feature at the edge. With x from 0 to 10, a query from 2
    // to 3 gives 51..77.
    int leftInt = (int) ((x - minX) / (maxX - minX) * 255);
    int topInt = (int) ((y - minY) / (maxY - minY) * 255);
    int rightInt = (int) ((x + bounds.getWidth() - minX) / (maxX - minX) * 255) + 1;
    int bottomInt = (int) ((y + bounds.getHeight() - minY) / (maxY - minY) * 255) + 1;

    // First see whether we overlap at all
    if (leftInt > 255 || rightInt < 0 || topInt > 255 || bottomInt < 0) {
      return 0;
    } else {
      // Clamped to 0..255, the range of the encoded feature bounds and of the node ranges.
      if (leftInt < 0) leftInt = 0;
      if (topInt < 0) topInt = 0;
      if (rightInt > 255) rightInt = 255;
      if (bottomInt > 255) bottomInt = 255;
      // With no nodes the cursor would index an empty array.
      if (nodeStarts.length == 0) {
        return 0;
      }

      int count = 0;
      TreeCursor cursor = new TreeCursor(nodeStarts.length);

      // With point data, small features are not filtered out.
      boolean checkAll = checkAllFeatures && containsPoints;
      // The root is tested before the first advance, because advance never returns true for the
      // root itself.
      do {
        boolean overlaps = cursor.overlaps(leftInt, topInt, rightInt, bottomInt);
        if (overlaps) {
          // Check the features of this node: they are stored consecutively,
          // starting at nodeStarts, nodeCounts of them.
          int nodeFirstIndex = nodeStarts[cursor.level - 1];
          int nodeFeatureCount = nodeCounts[cursor.level - 1];
          for (int featureIndex = nodeFirstIndex; featureIndex < nodeFirstIndex + nodeFeatureCount; featureIndex++) {
            // A feature is skipped only when both width and height fall below their thresholds.
            // With thresholds of 0 nothing is skipped, since unsigned sizes are at least 0.
            if (!checkAll && toUnsigned(featureWidths[featureIndex]) < minFeatureWidthInt &&
                         toUnsigned(featureHeights[featureIndex]) < minFeatureHeightInt) {
              continue;
            }
            // Check bounds against bounds
            if (overlaps(leftInt, topInt, rightInt, bottomInt,
                         toUnsigned(boundsMinX[featureIndex]), toUnsigned(boundsMinY[featureIndex]),
                         toUnsigned(boundsMaxX[featureIndex]), toUnsigned(boundsMaxY[featureIndex]))) {
              aVisitor.applyOn(objects[featureIndex]);
              ++count;
            }
          }
        }
      } while (cursor.advance(overlaps));

      return count;
    }
  }

  /**
   * Java bytes are signed, so the mask restores 0..255. Byte -56 gives 200.
   */
  static final int toUnsigned(byte b) {
    return b & 255;
  }

  /**
   * Returns an enumeration of the non-null results of the visitor for the features whose bounds
   * overlap the given bounds, filtered as in {@link #applyToFeatures}.
   * @param aBounds the bounds for which features must be returned.
   * @param aVisitor visitor that is applied to all candidate features of the query
   * @param aMinFeatureWidth the minimum feature width. Use 0 for no minimum (include all features)
   * @param aMinFeatureHeight the minimum feature height
   * @param aCheckAllFeatures if true, small features are not filtered when the index contains points
   * @return an enumeration of the visitor results.
   */
  public Enumeration enumerate(i aBounds,
                               J aVisitor,
                               double aMinFeatureWidth,
                               double aMinFeatureHeight,
                               boolean aCheckAllFeatures) {
    // Lazy: the visitor runs as elements are requested, and null results are not returned.
    return new SpatialIndexEnumeration(this, aBounds, aVisitor, aMinFeatureWidth, aMinFeatureHeight, aCheckAllFeatures);
  }

  static boolean overlaps(int left, int top, int right, int bottom,
                          int aLeft, int aTop, int aRight, int aBottom) {
    // Comparisons are inclusive, so rectangles that only share an edge count as overlapping.
    return left <= aRight && right >= aLeft && top <= aBottom && bottom >= aTop;
  }
}
