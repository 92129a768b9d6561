package com.luciad.view.graphics;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;

/**
 * A path of points split into parts. Each part holds a run of consecutive points and
 * carries flags (split, hole, closed). The path can report the bounds of its points and
 * test whether it contains a point, using the even-odd rule over all parts.
 */
public class ShapePath implements GXYNavigationState {

  // Constants used to store flags in a byte value.
  private static final int FLAG_SPLIT  = 1;
  /**
   * Flags are bits, so a part can be split, hole and closed at once.
   */
  private static final int FLAG_HOLE   = 2;
  private static final int FLAG_CLOSED = 4;

  private static final int DEFAULT_CAPACITY = 100;
  /**
   * Added to 1 when growing, so the default 1 doubles the point arrays, for example 100 to 200.
   */
  private static final double DEFAULT_GROWTH = 1.;
  /**
   * The part arrays grow by this fixed number of slots, not by a factor.
   */
  private static final int GROW_STEP = 10;

  // The start index of each subarea in the point arrays.
  private int[] partStarts;
  // The number of points in each subarea. The first subarea is at index 0.
  private int[] partSizes;

  // The flags in each subarea.
  private byte[] partFlags;

  // The index of the current subarea.
  private int partIndex = 0;

  // The x values of the points.
  private double xs[];
  // The y values of the points.
  private double ys[];
  // The number of points in the shape.
  private int pointCount = 0;

  // The minimum size of the first point arrays (xs and ys).
  private int initialCapacity;
  // The factor with which the point arrays grow.
  private double growthFactor;

  /**
   * Constructs an empty path.
   */
  public ShapePath() {
    this(DEFAULT_CAPACITY);
  }

  /**
   * Constructs an empty path with the specified initial capacity.
   *
   * @param aCapacity The initial capacity.
   */
  public ShapePath(int aCapacity) {
    this(aCapacity, DEFAULT_GROWTH);
  }

  /**
   * Constructs an empty path with the specified initial capacity and growth factor.
   *
   * @param aCapacity The initial capacity.
   * @param aGrowthFactor The growth factor, that determines how the arrays grow.
   */
  public ShapePath(int aCapacity, double aGrowthFactor) {
    super();
    initialCapacity = aCapacity;
    growthFactor = aGrowthFactor;
    // The part arrays start with one slot because reset writes part 0 and partIndex always names a
    // valid slot.
    partStarts = new int[1];
    partSizes = new int[1];
    partFlags = new byte[1];
    reset();
  }


  /* Implementation of GXYNavigationState API. */

  /**
   * Discards all points and subareas.
   */
  @Override
  public void reset() {
    // Keeps the allocated arrays; only the counters and part 0 are cleared.
    partIndex = 0;
    pointCount = 0;
    partStarts[0] = 0;
    partSizes[0] = 0;
    partFlags[0] = 0;
  }

  /**
   * Ends the current subarea if it has points and adds the point to the subarea that follows.
   *
   * @param aX The x value for the point.
   * @param aY The y value for the point.
   *
   * @see #zoomBy
   */
  @Override
  public void panBy(double aX, double aY) {
    // Same as zoomBy(), but the current subarea is ended first.
    undo();
    // After undo the current part is empty, so the point starts a new part unless the current part
    // already had none.
    zoomBy(aX, aY);
  }

  /**
   * Adds a point to the current subarea.
   *
   * @param aX The x value for the point.
   * @param aY The y value for the point.
   *
   * @see #panBy
   */
  @Override
  public void zoomBy(double aX, double aY) {
    // Points of all parts sit in one pair of arrays; a point always joins the last part, whose run
    // ends at pointCount.
    ensureCapacity(pointCount+1);
    xs[pointCount] = aX;
    ys[pointCount] = aY;
    ++partSizes[partIndex];
    ++pointCount;
  }

  /**
   * If the current subarea has points, flags it as split and starts a new subarea.
   * @see #redo
   * @see #isLocked
   */
  @Override
  public void undo() {
    // An empty current part is not split again, so repeated calls add no empty parts.
    if (partSizes[partIndex] > 0) {
      partFlags[partIndex] |= FLAG_SPLIT;
      startPart();
    }
  }

  /**
   * Flags the last subarea as a hole. If the current subarea has points, or is the first one,
   * it is flagged and a new subarea is started; otherwise the previous subarea is flagged.
   * @see #undo
   * @see #isVisibleAt
   */
  @Override
  public void redo() {
    // Part 0 is flagged even when empty, since partIndex - 1 would be -1.
    if (partSizes[partIndex] > 0 || partIndex == 0) {
      partFlags[partIndex] |= FLAG_HOLE;
      startPart();
    } else {  // Current subarea is empty: flag the previous one
      partFlags[partIndex-1] |= FLAG_HOLE;
    }
  }

  /**
   * Flags the last subarea as closed. If the current subarea has points, or is the first one,
   * it is flagged and a new subarea is started; otherwise the previous subarea is flagged.
   */
  @Override
  public void clearHistory() {
    if (partSizes[partIndex] > 0 || partIndex == 0) {
      partFlags[partIndex] |= FLAG_CLOSED;
      startPart();
    } else {  // Current subarea is empty: flag the previous one
      partFlags[partIndex-1] |= FLAG_CLOSED;
    }
  }

  private void startPart() {
    // The new part starts at pointCount, so parts stay contiguous and in order in the point
    // arrays.
    ++partIndex;
    ensurePartCapacity();
    partStarts[partIndex] = pointCount;
    partSizes[partIndex] = 0;
    partFlags[partIndex] = (byte)0;
  }

  private void ensurePartCapacity() {
    int oldLength = partStarts.length;
    // partIndex only grows by one per call, so one growth step is always enough.
    if (partIndex >= oldLength) {
      int l = oldLength + GROW_STEP;
      int[] a1 = new int[l];
      int[] a2 = new int[l];
      byte[] a3 = new byte[l];
      System.arraycopy(partStarts, 0, a1, 0, oldLength);
      System.arraycopy(partSizes, 0, a2, 0, oldLength);
      System.arraycopy(partFlags, 0, a3, 0, oldLength);
      partStarts = a1;
      partSizes = a2;
      partFlags = a3;
    }
  }

  /**
   * Increases the capacity of the point arrays to the desired size.
   *
   * @param aNewSize The desired size.
   */
  public void ensureCapacity(int aNewSize) {
    if (xs == null) {
      // The first allocation is at least initialCapacity, so one added point still allocates 100
      // slots by default.
      int l = Math.max(aNewSize, initialCapacity);
      xs = new double[l];
      ys = new double[l];
    } else {
      int oldLength = xs.length;
      if (aNewSize > oldLength) {
        // The cast truncates; for example 15 points with factor 0.5 grow to 22 unless more are
        // asked for.
        int l = Math.max(aNewSize, (int) (oldLength * (1 + growthFactor)));
        double[] a1 = new double[l];
        double[] a2 = new double[l];
        System.arraycopy(xs, 0, a1, 0, oldLength);
        System.arraycopy(ys, 0, a2, 0, oldLength);
        xs = a1;
        ys = a2;
      }
    }
  }

  /**
   * Trims the capacity of the arrays to the current number of points and subareas.
   */
  public void trimToSize() {
    int oldLength = partStarts.length;
    // Keeps the current part's slot even when it is empty, because the getters and zoomBy index
    // it.
    int l2 = partIndex+1;
    if (l2 < oldLength) {
      int[] a1 = new int[l2];
      int[] a2 = new int[l2];
      byte[] a3 = new byte[l2];
      System.arraycopy(partStarts, 0, a1, 0, l2);
      System.arraycopy(partSizes, 0, a2, 0, l2);
      System.arraycopy(partFlags, 0, a3, 0, l2);
      partStarts = a1;
      partSizes = a2;
      partFlags = a3;
    }
    if (xs != null && pointCount < xs.length) {
      double[] a1 = new double[pointCount];
      double[] a2 = new double[pointCount];
      System.arraycopy(xs, 0, a1, 0, pointCount);
      System.arraycopy(ys, 0, a2, 0, pointCount);
      xs = a1;
      ys = a2;
    }
  }

  /**
   * Returns the number of subareas; the current subarea counts only when it has points.
   *
   * @return The number of subareas.
   */
  @Override
  public int getHistorySize() {
    // For example parts of sizes 3, 4 and an empty current part give 2.
    return partIndex + (partSizes[partIndex] == 0 ? 0 : 1);
  }

  // Returns the number of points in the given subarea.
  @Override
  public int getLevel(int aHistoryLevel) {
    // The index is not range checked; values past getHistorySize read unused or stale slots.
    return partSizes[aHistoryLevel];
  }

  // Returns whether the given subarea has the split flag.
  @Override
  public boolean isLocked(int aHistoryLevel) {
    return (partFlags[aHistoryLevel] & FLAG_SPLIT) != 0;
  }

  // Returns whether the given subarea has the hole flag.
  @Override
  public boolean isVisibleAt(int aHistoryLevel) {
    return (partFlags[aHistoryLevel] & FLAG_HOLE) != 0;
  }

  // Returns whether the given subarea has the closed flag.
  @Override
  public boolean isEnabledAt(int aHistoryLevel) {
    return (partFlags[aHistoryLevel] & FLAG_CLOSED) != 0;
  }

  public int getMaxPartSize() {
    int result = 0;
    int l = getHistorySize();
    for (int level = 0; level<l; ++level) {
      result = Math.max(result, partSizes[level]);
    }
    return result;
  }

  @Override
  public double getGridX(int aHistoryLevel, int aPointIndex) {
    // aPointIndex is relative to the part's start in the shared arrays.
    return xs[partStarts[aHistoryLevel] + aPointIndex];
  }

  @Override
  public double getGridY(int aHistoryLevel, int aPointIndex) {
    return ys[partStarts[aHistoryLevel] + aPointIndex];
  }

  /**
   * Sets the specified bounds to the bounds of all points.
   *
   * @param aDestination The bounds to set.
   * @throws GXYException when there are no points.
   */
  @Override
  public void applyTo(ILcd2DEditableBounds aDestination) throws TLcdNoBoundsException {
    // Union of all path parts. Ignore holes.
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;

    for (int i=0; i<pointCount; ++i) {
      double x = xs[i];
      double y = ys[i];

      minX = Math.min(minX, x);
      maxX = Math.max(maxX, x);
      minY = Math.min(minY, y);
      maxY = Math.max(maxY, y);
    }
    // minX only stays at MAX_VALUE when there are no points.
    if (minX == Double.MAX_VALUE) throw TLcdNoBoundsException.getSharedInstance();
    aDestination.move2D(minX, minY);
    aDestination.setWidth(maxX - minX);
    aDestination.setHeight(maxY - minY);
  }

  /**
   * Returns whether the shape contains the specified grid point.
   *
   * @param aX The x value of the point.
   * @param aY The y value of the point.
   * @return <code>true</code> if the point lies in the shape, otherwise <code>false</code>.
   */
  @Override
  public boolean containsPoint(double aX, double aY) {
    // Test all paths for containment of the point
    boolean result = false;
    int l = getHistorySize();
    for (int level = 0; level<l; ++level) {
      // XOR gives the even-odd rule across parts, so a point inside two overlapping parts counts
      // as outside, whatever the hole flags say.
      result ^= isPartContaining(aX, aY, level);
    }
    return result;
  }

  /**
   * Tests the part at the specified level, whether it contains the point.
   * @param aX The grid x value of the test point.
   * @param aY The grid y value of the test point.
   * @param aHistoryLevel The index of the subarea to test.
   * @return <code>true</code> when the part at the specified level contains the point, otherwise <code>false</code>.
   */
  private boolean isPartContaining(double aX, double aY, int aHistoryLevel) {
    // The number of vertices in this part
    int l = getLevel(aHistoryLevel);
    // Even-odd rule: count the crossings of a ray from the test point towards +x.
    // If the number of crossings is odd, the point is in the polygon.
    int borderCount = 0;

    // Remember the start y of the last edge that ended on the horizontal line y = aY right of the
    //  test point. This way, a vertex on that line can be interpreted as crossing the line when the
    //  path continues to the other side. It is kept from one edge to the next.
    double lastY = 0;

    // Starting on a vertex off the line y = aY makes lastY valid before any vertex on that line is
    // reached.
    int indexStart = 0;
    // Skip the first values on the horiz. line.
    while (indexStart<l && getGridY(aHistoryLevel, indexStart) == aY) ++indexStart;
    // All vertices lie on the line, so every edge is horizontal and none crosses the ray.
    if (indexStart == l) return false;

    for (int i = 0; i < l; i++) {
      // The modulo wraps the last vertex back to the first, closing the part whether or not it is
      // flagged closed.
      int indexStop = (indexStart + 1) % l;

      double dx = getGridX(aHistoryLevel, indexStop) - getGridX(aHistoryLevel, indexStart);
      double dy = getGridY(aHistoryLevel, indexStop) - getGridY(aHistoryLevel, indexStart);

      // Horizontal edges are skipped; they cannot cross the horizontal ray.
      if (dy != 0) {
        // The offset of the test point from the start of the edge
        double ratioDX, ratioDY;
        ratioDX = aX - getGridX(aHistoryLevel, indexStart);
        ratioDY = aY - getGridY(aHistoryLevel, indexStart);

        // The edge ends on the line y = aY at x >= aX: remember where it came from
        if (getGridY(aHistoryLevel, indexStop) == aY && getGridX(aHistoryLevel, indexStop) >= aX) {
          lastY = getGridY(aHistoryLevel, indexStart);
        }
        // The edge starts on the line y = aY at x >= aX, so this vertex is counted for both edges
        if (getGridY(aHistoryLevel, indexStart) == aY && getGridX(aHistoryLevel, indexStart) >= aX &&
            // The path crosses the line at this vertex
            (lastY > aY ) != (getGridY(aHistoryLevel, indexStop) > aY)) {
          // The vertex was counted as an end of the last edge and as a start of this one, so one
          // count is taken back when the path passes through the line.
          --borderCount;
        }

        // The fraction of the edge at which its y equals aY; only 0 to 1 lies on the edge.
        double ratioX1 = ratioDY / dy;
        if (ratioX1 >= 0 && ratioX1 <= 1) {
          // Tests that the crossing lies at or right of aX, with both sides measured from the edge
          // start.
          if (ratioX1 * dx >= ratioDX) {
            // The edge crosses the ray.
            ++borderCount;
          }
        }
      }

      // Next point
      indexStart = indexStop;
    }
    return borderCount % 2 !=0;
  }

}
