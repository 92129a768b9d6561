package com.luciad.internal.bim.partition2;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Iterator;
import java.util.function.Function;

import org.hiranabe.vecmath.Point3i;

/**
 * Helper class to cut up a given {@link com.luciad.shape.shape3D.TLcdXYZBounds 3D space} into a number of equally-sized cells. These cells have constant size but
 * not necessarily identical aspect ratios.
 */
public class Subdivider implements Iterator<com.luciad.shape.shape3D.TLcdXYZBounds> {

  private static final Logger logger = LoggerFactory.getLogger(Subdivider.class);

  private final com.luciad.shape.shape3D.TLcdXYZBounds bounds;
  private final int xCount;
  private final int yCount;
  private final int zCount;
  private final double cellWidth;
  private final double cellHeight;
  private final double cellDepth;
  /**
   * Cursor of the next cell. z advances fastest, then y, then x, and iteration ends once cursorX
   * reaches xCount.
   */
  private int cursorX;
  private int cursorY;
  private int cursorZ;

  /**
   * Return a Subdivider that will provide {@code 2x2x2} subdivision of the given bounds
   */
  public static Subdivider createOctree(com.luciad.shape.shape3D.TLcdXYZBounds aBounds){
    logger.logLazily(() -> "create octo divider for " + aBounds);
    return new Subdivider(aBounds, 2, 2, 2);
  }

  /**
   * Create a Subdivider that will provide a subdivision of the given bounds into a number of cells. These cells have
   * a uniform size. This size is determined by looking at the smallest bounds dimension. The number of cells
   * along each of the bounds dimensions is determined by that smallest dimension.
   */
  public static Subdivider createEqualCubes(com.luciad.shape.shape3D.TLcdXYZBounds aBounds){
    logger.logLazily(() -> "create equal cubes-divider for " + aBounds);
    // Dimensions below 1 are left out of the minimum. If all of them are below 1 this stays at
    // Integer.MAX_VALUE and every count below becomes 1.
    double smallestDelta = Integer.MAX_VALUE;
    if (aBounds.getWidth() < smallestDelta && aBounds.getWidth()>=1){
      smallestDelta = aBounds.getWidth();
    }
    if (aBounds.getHeight() < smallestDelta && aBounds.getHeight()>=1){
      smallestDelta = aBounds.getHeight();
    }
    if (aBounds.getDepth() < smallestDelta && aBounds.getDepth()>=1){
      smallestDelta = aBounds.getDepth();
    }
    // Counts are rounded, so cells are near-cubes rather than cubes. Width 100, height 30 and
    // depth 0.5 give smallest 30 and counts 3, 1, 1, with cells of 33.3 x 30 x 0.5. A dimension of
    // at least 1 is never smaller than smallestDelta, so its count is at least 1.
    int cntX = aBounds.getWidth() < 1 ? 1 : (int)Math.round(aBounds.getWidth()/smallestDelta);
    int cntY = aBounds.getHeight() < 1 ? 1:(int)Math.round(aBounds.getHeight()/smallestDelta);
    int cntZ = aBounds.getDepth() < 1 ? 1:(int)Math.round(aBounds.getDepth()/smallestDelta);
    logger.trace("Aspects "+cntX+", "+cntY+", "+cntZ);
    return new Subdivider(aBounds, cntX, cntY, cntZ);
  }

  /**
   * Create a {@link Subdivider} so that the dimensions of the cells are limited to a given maximum. A cell
   * could thus be a rectangular block, length 244m and width 400m. The subdivider will ensure that cells are kept
   * within the provided limit.
   *
   * @param aBounds The bounds to divide
   * @param aMaxLen The maximum length along a single dimension for the individual cells.
   * @return A subdivider generator
   */
  public static Subdivider createMaxSize(com.luciad.shape.shape3D.TLcdXYZBounds aBounds, double aMaxLen) {
    logger.logLazily(() -> "create max size-divider for " + aMaxLen + ", " + aBounds);
    // The ceiling keeps each cell at or under aMaxLen: width 500 with aMaxLen 244 gives 3 cells of
    // about 166.7. A zero dimension would yield 0 cells and fail the constructor, so it is set to
    // 1.
    int xCount = aBounds.getWidth() == 0 ? 1 : (int) Math.ceil(aBounds.getWidth() / aMaxLen);
    int yCount = aBounds.getHeight() == 0 ? 1 : (int) Math.ceil(aBounds.getHeight() / aMaxLen);
    int zCount = aBounds.getDepth() == 0 ? 1 : (int) Math.ceil(aBounds.getDepth() / aMaxLen);
    logger.trace("Aspects " +xCount+", "+yCount+", "+zCount);
    return new Subdivider(aBounds, xCount, yCount, zCount);
  }

  /**
   * Constructor.
   *
   * @param aBounds representing the bounds to divide
   * @param aXCount  the amount of cells in the X axis
   * @param aYCount  the amount of cells in the Y axis
   * @param aZCount  the amount of cells in the Z axis
   */
  Subdivider(com.luciad.shape.shape3D.TLcdXYZBounds aBounds, int aXCount, int aYCount, int aZCount) {
    // Every axis needs at least one cell, and the cell sizes below divide by these counts.
    if (aXCount <= 0 || aYCount <= 0 || aZCount <= 0) {
      throw new IllegalArgumentException("Invalid partitioning (" + aXCount + ", " + aYCount + ", " + aZCount + ") of bounds " + aBounds);
    }

    bounds = new com.luciad.shape.shape3D.TLcdXYZBounds(aBounds);
    xCount = aXCount;
    yCount = aYCount;
    zCount = aZCount;

    cellWidth = bounds.getWidth() / xCount;
    cellHeight = bounds.getHeight() / yCount;
    cellDepth = bounds.getDepth() / zCount;

    cursorX = 0;
    cursorY = 0;
    cursorZ = 0;
  }

  @Override
  public boolean hasNext() {
    // Only cursorX is checked. It passes the last x index only after the last y and z cell of that
    // slice.
    return cursorX < xCount;
  }

  public com.luciad.shape.shape3D.TLcdXYZBounds nextCell() {
    // Wrapping is deferred to the following call. This keeps the count-reached state from the
    // previous step visible to hasNext and to the extent checks below.
    if (cursorZ == zCount) {
      cursorZ = 0;
    }
    if (cursorY == yCount) {
      cursorY = 0;
    }

    // Origins are computed before the cursors advance, so they use this cell's indices.
    double xx = bounds.getLocation().getX() + cursorX * cellWidth;
    double yy = bounds.getLocation().getY() + cursorY * cellHeight;
    double zz = bounds.getLocation().getZ() + cursorZ * cellDepth;

    cursorZ++;
    if (cursorZ == zCount) {
      cursorY++;
    }
    if (cursorY == yCount) {
      cursorX++;
    }

    // A cursor equal to its count after advancing marks a cell at the max edge. Its extent is
    // measured to the bounds max instead of using the cell size, so accumulated rounding does not
    // shift that outer face.
    double w = cursorX == xCount ? (bounds.getLocation().getX() + bounds.getWidth()) - xx : cellWidth;
    double h = cursorY == yCount ? (bounds.getLocation().getY() + bounds.getHeight()) - yy : cellHeight;
    double d = cursorZ == zCount ? (bounds.getLocation().getZ() + bounds.getDepth()) - zz : cellDepth;

    return new TLcdXYZBounds(new TLcdXYZPoint(xx, yy, zz), w, h, d);
  }

  /**
   * Maps a position to a cell index by its fraction of the bounds on each axis. The index is
   * clamped to count - 1, so a point on the max face falls in the last cell. For example, minX 0,
   * width 10, xCount 4 and x 10 give 4 * 1.0 = 4, which is clamped to 3.
   */
  private Point3i cellIndexOf(ILcdPoint aPoint) {
    double xx = (aPoint.getX() - bounds.getLocation().getX()) / bounds.getWidth();
    double yy = (aPoint.getY() - bounds.getLocation().getY()) / bounds.getHeight();
    double zz = (aPoint.getZ() - bounds.getLocation().getZ()) / bounds.getDepth();

    return new Point3i(
        Math.min((int)(xCount*xx), xCount - 1),
        Math.min((int)(yCount*yy), yCount - 1),
        Math.min((int)(zCount*zz), zCount - 1)
    );
  }

  /**
   * Returns the cell holding aPoint, with the last cell on each axis ending exactly at the bounds
   * max.
   */
  public com.luciad.shape.shape3D.TLcdXYZBounds cellBoundsOf(ILcdPoint aPoint) {
    Point3i index = cellIndexOf(aPoint);
    ILcdPoint minCorner = cellMinCorner(index);
    ILcdPoint maxCorner = cellMaxCorner(index);
    return new TLcdXYZBounds(minCorner, maxCorner.getX() - minCorner.getX(), maxCorner.getY() - minCorner.getY(), maxCorner.getZ() - minCorner.getZ());
  }

  private ILcdPoint cellMinCorner(Point3i aCellIndex) {
    return new TLcdXYZPoint(
        bounds.getLocation().getX() + aCellIndex.x * cellWidth,
        bounds.getLocation().getY() + aCellIndex.y * cellHeight,
        bounds.getLocation().getZ() + aCellIndex.z * cellDepth
    );
  }


  /**
   * The last index on an axis uses the bounds max directly rather than min + (index + 1) * size,
   * so the outer face is exact.
   */
  private ILcdPoint cellMaxCorner(Point3i aCellIndex) {
    return new TLcdXYZPoint(
        aCellIndex.x == xCount - 1 ? (bounds.getLocation().getX() + bounds.getWidth()) : bounds.getLocation().getX() + (aCellIndex.x + 1) * cellWidth,
        aCellIndex.y == yCount - 1 ? (bounds.getLocation().getY() + bounds.getHeight()) : bounds.getLocation().getY() + (aCellIndex.y + 1) * cellHeight,
        aCellIndex.z == zCount - 1 ? (bounds.getLocation().getZ() + bounds.getDepth()) : bounds.getLocation().getZ() + (aCellIndex.z + 1) * cellDepth
    );
  }

  /**
   * Collects the cell boundary coordinates on aDim between the cells holding aStart and anEnd;
   * indices on the other axes stay those of aStart. Moving up takes each cell's max corner and
   * moving down its min corner, giving the faces crossed on the way. With minX 0 and cellWidth 10,
   * cells 1 to 4 give 20, 30, 40, and cells 4 to 1 give 40, 30, 20.
   */
  public double[] sampleAlongAxis(ILcdPoint aStart, ILcdPoint anEnd, Axis aDim) {
    Point3i startIndex = cellIndexOf(aStart);
    int idx = aDim.indexFunction.applyAsInt(startIndex);
    int endIdx = aDim.indexFunction.applyAsInt(cellIndexOf(anEnd));

    int inc = idx <= endIdx ? 1 : -1;
    //Use the cell towards the range we'd like to sample
    Function<Point3i,ILcdPoint> cellCorner = idx <= endIdx ? this::cellMaxCorner : this::cellMinCorner;

    // If both points lie in the same cell along aDim, the result is an empty array.
    int sampleCount = Math.abs(endIdx - idx);
    double[] ret = new double[sampleCount];

    for (int i=0; i<sampleCount; i++) {
      ret[i] = aDim.valueFunction.applyAsDouble(cellCorner.apply(startIndex));
      startIndex = aDim.stepFunction.apply(startIndex, inc);
    }

    return ret;
  }

  @Override
  public com.luciad.shape.shape3D.TLcdXYZBounds next() {
    return nextCell();
  }
}
