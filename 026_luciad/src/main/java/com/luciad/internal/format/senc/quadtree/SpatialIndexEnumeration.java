/*
 * Returns the features that SpatialIndex.applyToFeatures would visit, one at a time, with the same
 * query conversion and size filter. The constructor converts the query to the 0..255 grid, clamps
 * it and prefetches the first result. nextElement hands out the prefetched value and then fetches
 * the next one. Fetching resumes from the saved cursor and feature position: it scans the current
 * node's run of features, then asks loadNode for the next overlapping node. Visitor results that
 * are null are dropped, so the elements are the non-null results. When the query misses the
 * dataset or the index has no nodes, nothing is prefetched and the enumeration is empty.
 */
package com.luciad.internal.format.senc.quadtree;

import com.luciad.shape.i;
import com.luciad.util.J;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates features within a bounding box. This enumeration implements the algorithm
 * used in {@link SpatialIndex#applyToFeatures}.
 */
class SpatialIndexEnumeration implements Enumeration {

  /**
   * Kept between calls so traversal resumes where the previous element was found.
   */
  private TreeCursor cursor;

  /**
   * The current node's run of features is firstIndex up to firstIndex + featureCount, with
   * featureIndex the next one to test; -1 means no node has been loaded yet.
   */
  private int firstIndex;
  private int featureCount;
  private int featureIndex;

  /**
   * Non-null exactly while an element is pending, which is why null visitor results cannot be
   * handed out.
   */
  private Object nextElementValue;

  private boolean checkAllFeatures;
  private J visitor;

  /**
   * Query bounds on the 0..255 grid; the max side gets +1 so a query edge that truncates into a
   * cell still covers that cell.
   */
  private int queryMinX, queryMinY, queryMaxX, queryMaxY;
  private int minFeatureWidth, minFeatureHeight;
  final SpatialIndex index;

  public SpatialIndexEnumeration(SpatialIndex index,
                                 i aBounds,
                                 J aVisitor,
                                 double aMinFeatureWidth,
                                 double aMinFeatureHeight,
                                 boolean aCheckAllFeatures) {
    this.index = index;
    cursor = new TreeCursor(index.nodeStarts.length);

    firstIndex = -1;
    featureCount = -1;
    featureIndex = -1;

    double x = aBounds.getLocation().getX();
    // Shifts negative longitudes into the non-negative range that SpatialIndex gives its own minX,
    // e.g. -10 becomes 350.
    if (index.geodetic) {
      while (x < 0) x += 360;
    }

    // Example: dataset x 0..10 and query x 2, width 1 give queryMinX (int)(0.2*255)=51 and
    // queryMaxX (int)(0.3*255)+1 = 76+1 = 77.
    queryMinX = (int) ((x - index.minX) / (index.maxX - index.minX) * 255);
    queryMinY = (int) ((aBounds.getLocation().getY() - index.minY) / (index.maxY - index.minY) * 255);
    queryMaxX = (int) ((x + aBounds.getWidth() - index.minX) / (index.maxX - index.minX) * 255) + 1;
    queryMaxY = (int) ((aBounds.getLocation().getY() + aBounds.getHeight() - index.minY) / (index.maxY - index.minY) * 255) + 1;

    // Truncated to whole grid cells, so a minimum smaller than one cell becomes 0 and filters
    // nothing.
    minFeatureWidth = (int) (aMinFeatureWidth / (index.maxX - index.minX) * 255);
    minFeatureHeight = (int) (aMinFeatureHeight / (index.maxY - index.minY) * 255);

    // First see whether we overlap at all
    if (queryMinX > 255 || queryMaxX < 0 || queryMinY > 255 || queryMaxY < 0) {
      // Returns before advanceToNext, leaving nextElementValue null so hasMoreElements is false at
      // once.
      return;
    } else {
      // Clamped because feature bounds never leave 0..255, so a wider query matches the same
      // features.
      if (queryMinX < 0) queryMinX = 0;
      if (queryMinY < 0) queryMinY = 0;
      if (queryMaxX > 255) queryMaxX = 255;
      if (queryMaxY > 255) queryMaxY = 255;
    }
    if (index.nodeStarts.length == 0) return;

    // Like applyToFeatures, the size filter is turned off only when the caller asks for it and the
    // index contains points.
    this.checkAllFeatures = aCheckAllFeatures && index.containsPoints;
    visitor = aVisitor;
    advanceToNext();
  }

  @Override
  public boolean hasMoreElements() {
    return nextElementValue != null;
  }

  @Override
  public Object nextElement() {
    Object temp = nextElementValue;
    if (temp == null) {
      throw new NoSuchElementException();
    }
    // Prefetches before returning, so hasMoreElements already reflects whether another element
    // exists.
    advanceToNext();
    return temp;
  }

  private void advanceToNext() {
    nextElementValue = null;
    // featureIndex -1 marks the first call, where loadNode(true) tests the root node itself before
    // moving the cursor.
    if (featureIndex != -1 || loadNode(true)) {
      while (true) {
        // The node's run is used up, so the cursor moves on; no further overlapping node ends the
        // enumeration.
        if (featureIndex >= firstIndex + featureCount) {
          if (!loadNode(false)) {
            return;
          }
        } else {
          // skip feature if minimum feature size is not reached
          if (checkAllFeatures || SpatialIndex.toUnsigned(index.featureWidths[featureIndex]) >= minFeatureWidth ||
                                  SpatialIndex.toUnsigned(index.featureHeights[featureIndex]) >= minFeatureHeight) {
            // Check bounds against bounds
            if (SpatialIndex.overlaps(queryMinX, queryMinY, queryMaxX, queryMaxY,
                                      SpatialIndex.toUnsigned(index.boundsMinX[featureIndex]),
                                      SpatialIndex.toUnsigned(index.boundsMinY[featureIndex]),
                                      SpatialIndex.toUnsigned(index.boundsMaxX[featureIndex]),
                                      SpatialIndex.toUnsigned(index.boundsMaxY[featureIndex]))) {
              nextElementValue = visitor.applyOn(index.objects[featureIndex]);
              if (nextElementValue != null) {
                // Moves past the returned feature so the next call does not return it again.
                featureIndex++;
                return;
              }
            }
          }
          featureIndex++;
        }
      }
    }
  }

  /**
   * With aFirstTime the current node is used if it overlaps; otherwise the cursor advances,
   * descending only below nodes that overlap, until it reaches one that does. It returns false
   * when the tree is exhausted.
   */
  private boolean loadNode(boolean aFirstTime) {
    boolean overlaps = cursor.overlaps(queryMinX, queryMinY, queryMaxX, queryMaxY);
    // This loop loops over every *intersecting* node in the tree
    if (aFirstTime && overlaps) {
      // cursor.level numbers nodes from 1, while nodeStarts and nodeCounts are indexed from 0.
      firstIndex = index.nodeStarts[cursor.level - 1];
      featureCount = index.nodeCounts[cursor.level - 1];
      featureIndex = firstIndex;
      return true;
    }

    // Passing the last overlap result keeps the cursor out of subtrees whose parent range missed
    // the query.
    while (cursor.advance(overlaps)) {
      overlaps = cursor.overlaps(queryMinX, queryMinY, queryMaxX, queryMaxY);
      if (overlaps) {
        firstIndex = index.nodeStarts[cursor.level - 1];
        featureCount = index.nodeCounts[cursor.level - 1];
        featureIndex = firstIndex;
        return true;
      }
    }
    return false;
  }
}
