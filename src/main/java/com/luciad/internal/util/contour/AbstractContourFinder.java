package com.luciad.internal.util.contour;

import com.luciad.contour.ILcdContourBuilder;
import com.luciad.shape.ILcdMatrixView;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * Base class for contour finders.
 */

public abstract class AbstractContourFinder {

  /**
   * A criterion for finding contours.
   */
  interface ContourCriterion {
    /**
     * Returns whether the values of the vertices of an edge "cross the given contour level".
     *
     * @param val0 the value of the first vertex of the edge
     * @param val1 the value of the second vertex of the edge
     * @return whether the given contour level "crosses" the given values
     */
    boolean crossesLevel(double val0, double val1);

    boolean isAtLevel(double val0, double val1);

    /**
     * Writes the absolute exit direction into dirOut[0]. Returning false ends the trace and marks
     * the contour open.
     */
    boolean chooseDirection(double v00, double v01, double v10, double v11, int x, int y, int dir, int[] dirOut);

    void init(int x, int y, int dir);

    /**
     * 0 yields the edge's start point and 1 its end point.
     */
    double interpolationFactor(double val0, double val1);

    /**
     * traceContour uses only the count of entries added.
     */
    void addCenterPoints(double v00, double v01, double v10, double v11, int x, int y, int dir, ArrayList<Double> xs, ArrayList<Double> ys);

    /**
     * Returning false leaves the edge unmarked.
     */
    boolean isTraceable(int x, int y, int dir);
  }

  /**
   * Contour criterion for finding contours around cells equal to a single value.
   */
  class SpecialValueCriterion implements ContourCriterion {

    public SpecialValueCriterion(double value) {
      level = value;
    }

    @Override
    public boolean isTraceable(int x, int y, int dir) {
      return true;
    }

    @Override
    public void init(int x, int y, int dir) {
    }

    @Override
    public void addCenterPoints(double v00, double v01, double v10, double v11, int tileX, int tileY, int dir, ArrayList<Double> xs, ArrayList<Double> ys) {

      boolean voronoi = false;

      // The cell centre is added when some corner is not a special value, or when the corners hold
      // three or more distinct special values.
      if (isSpecialValue(v00) && isSpecialValue(v01) && isSpecialValue(v10) && isSpecialValue(v11)) {
        double v0 = v00;
        double v1 = v01;
        if (v1 == v0) {
          v1 = v10;
        }
        if (v1 == v0) {
          v1 = v11;
        }
        if (v10 != v0 && v10 != v1) {
          voronoi = true;
        } else if (v11 != v0 && v11 != v1) {
          voronoi = true;
        }
      } else {
        voronoi = true;
      }

      if (voronoi) {
        xs.add(0.5);
        ys.add(0.5);
      }
    }

    @Override
    public boolean crossesLevel(double val0, double val1) {
      // Outside the matrix the values are NaN, so a matching border cell always counts as crossing
      // toward the outside, and its contour closes along the border. Two NaN values never cross.
      if (Double.isNaN(val0)) {
        return matchesLevel(val1);
      } else if (Double.isNaN(val1)) {
        return matchesLevel(val0);
      } else {
        return matchesLevel(val0) != matchesLevel(val1);
      }
    }

    @Override
    public boolean chooseDirection(double v00, double v01, double v10, double v11, int x, int y, int dir, int[] dirOut) {
      // The cell is rotated so the entry direction becomes Dir_DOWN: r00 and r10 lie on the entry
      // edge, r01 and r11 on the far side. One set of tests then serves all four directions.
      double r00;
      double r01;
      double r10;
      double r11;
      if (dir == Dir_RIGHT) {
        r00 = v01;
        r01 = v11;
        r10 = v00;
        r11 = v10;
      } else if (dir == Dir_DOWN) {
        r00 = v00;
        r01 = v01;
        r10 = v10;
        r11 = v11;
      } else if (dir == Dir_LEFT) {
        r00 = v10;
        r01 = v00;
        r10 = v11;
        r11 = v01;
      } else {
        r00 = v11;
        r01 = v10;
        r10 = v01;
        r11 = v00;
      }

      int newDir = Dir_DOWN;

      boolean b00 = matchesLevel(r00);
      boolean b01 = matchesLevel(r01);
      boolean b10 = matchesLevel(r10);
      boolean b11 = matchesLevel(r11);

      // If both sides are unchanged, the contour goes straight on. Otherwise it leaves through the
      // other edge whose corners differ.
      if (b00 == b01 && b10 == b11) {
        newDir = Dir_DOWN;
      } else if (b00 != b01 && b10 != b11) {
        newDir = dir != Dir_RIGHT && dir != Dir_LEFT ? Dir_LEFT : Dir_RIGHT;
      } else {
        if (b01 == b11 && b00 == b01) {
          newDir = Dir_RIGHT;
        } else if (b01 == b11 && b10 == b01) {
          newDir = Dir_LEFT;
        } else
          throw new IllegalStateException("Inconsistency encountered while finding contours");
      }

      // undo the rotation so that we return an absolute direction
      newDir += dir - Dir_DOWN;
      // Example: entering with dir UP (3) and a rotated LEFT (2) gives 2 + 3 - 1 = 4, which wraps
      // to RIGHT (0). This relies on the clockwise numbering of the Dir_ constants.
      if (newDir > Dir_UP) {
        newDir -= 4;
      }
      if (newDir < Dir_RIGHT) {
        newDir += 4;
      }
      dirOut[0] = newDir;

      return true;
    }

    private boolean matchesLevel(double value) {
      return value == level;
    }

    @Override
    public double interpolationFactor(double val0, double val1) {
      return 0.5;
    }

    @Override
    public boolean isAtLevel(double val0, double val1) {
      // Only the first value is tested; findNextStart passes the edge's start corner.
      return val0 == level;
    }

    private double level;
  }

  /**
   * Border indices -1 and maxX + 1 are clamped onto the nearest matrix point, or wrapped in x when
   * wrapping, so border edges still get coordinates.
   */
  private double retrieveAssociatedPointX(int inX, int inY) {
    int x = inX;
    int y = inY;
    if (wrapAroundX) {
      x = wrapIndex(x, 0, maxX + 1);
      y = clamp(y, 0, maxY);
    } else {
      x = clamp(x, 0, maxX);
      y = clamp(y, 0, maxY);
    }

    return matrix.retrieveAssociatedPointX(x, y);
  }

  private double retrieveAssociatedPointY(int inX, int inY) {
    int x = inX;
    int y = inY;
    if (wrapAroundX) {
      x = wrapIndex(x, 0, maxX + 1);
      y = clamp(y, 0, maxY);
    } else {
      x = clamp(x, 0, maxX);
      y = clamp(y, 0, maxY);
    }

    return matrix.retrieveAssociatedPointY(x, y);
  }

  /**
   * Indices outside the matrix return NaN, forming a one-cell border; with wrapping, only rows can
   * be out of range.
   */
  private double valueAt(int x, int y) {
    if (wrapAroundX) {
      if (y < 0 || y > maxY) {
        return Double.NaN;
      } else {
        return matrix.getValue(wrapIndex(x, 0, maxX + 1), y);
      }
    } else {
      if (x < 0 || y < 0 || x > maxX || y > maxY) {
        return Double.NaN;
      } else {
        return matrix.getValue(x, y);
      }
    }
  }

  private static int clamp(int value, int min, int max) {
    if (value < min) {
      return min;
    } else if (value > max) {
      return max;
    } else {
      return value;
    }
  }

  /**
   * Maps an integer x into the range [min..max-1] by adding/subtracting max-min once.
   * <p/>
   * PRE: max > min.
   */
  private static int wrapIndex(int value, int min, int max) {
    if (value < min) {
      return max + (value - min);
    } else if (value >= max) {
      return value - (max - min);
    } else {
      return value;
    }
  }

  private boolean wrapAroundX = false;

  /**
   * Clockwise order, with DOWN increasing y. Opposite directions differ by 2.
   */
  private static final int Dir_RIGHT = 0;
  private static final int Dir_DOWN = 1;
  private static final int Dir_LEFT = 2;
  private static final int Dir_UP = 3;

  private BitSet horizontalUsed = new BitSet();
  private BitSet verticalUsed = new BitSet();

  /**
   * Every edge starts as used. markEdges then clears only the crossing ones, so findNextStart
   * stops only on edges a contour passes through.
   */
  private void fillUsed(boolean value) {
    final int size_hor = (maxX + 2) * (maxY + 1);
    final int size_ver = (maxY + 2) * (maxX + 1);
    horizontalUsed.set(0, size_hor, value);
    verticalUsed.set(0, size_ver, value);
  }

  private void clearUsed() {
    horizontalUsed = new BitSet();
    verticalUsed = new BitSet();
  }

  /**
   * With wrapping, the RIGHT edge of column x is stored as the LEFT edge of column x + 1, so the
   * seam edge shared by columns maxX and 0 has one bit. RIGHT of (x, y) and LEFT of (x + 1, y)
   * share an index, as do DOWN of (x, y) and UP of (x, y + 1).
   */
  private boolean isUsed(int x, int y, int dir) {
    if (isWrapAroundX()) {
      if (dir == Dir_RIGHT) {
        dir = Dir_LEFT;
        ++x;
      }
      x = wrapIndex(x, 0, maxX + 1);
    }
    if (dir == Dir_RIGHT) {
      return verticalUsed.get((maxX + 1) * (y + 1) + x + 1);
    } else if (dir == Dir_DOWN) {
      return horizontalUsed.get((maxX + 2) * (y + 1) + x + 1);
    } else if (dir == Dir_LEFT) {
      return verticalUsed.get((maxX + 1) * (y + 1) + x);
    } else if (dir == Dir_UP) {
      return horizontalUsed.get((maxX + 2) * y + x + 1);
    } else {
      throw new IllegalStateException("Inconsistency encountered while finding contours");
    }
  }

  /**
   * This must map indices exactly as isUsed does.
   */
  private void setUsed(int x, int y, int dir, boolean used) {
    if (isWrapAroundX()) {
      if (dir == Dir_RIGHT) {
        dir = Dir_LEFT;
        ++x;
      }
      x = wrapIndex(x, 0, maxX + 1);
    }
    if (dir == Dir_RIGHT) {
      verticalUsed.set((maxX + 1) * (y + 1) + x + 1, used);
    } else if (dir == Dir_DOWN) {
      horizontalUsed.set((maxX + 2) * (y + 1) + x + 1, used);
    } else if (dir == Dir_LEFT) {
      verticalUsed.set((maxX + 1) * (y + 1) + x, used);
    } else if (dir == Dir_UP) {
      horizontalUsed.set((maxX + 2) * y + x + 1, used);
    } else {
      throw new IllegalStateException("Inconsistency encountered while finding contours");
    }
  }

  public boolean isWrapAroundX() {
    return wrapAroundX;
  }

  public void setWrapAroundX(boolean wrapAroundX) {
    this.wrapAroundX = wrapAroundX;
  }

  private int maxX = 0;
  private int maxY = 0;

  /**
   * maxX and maxY are the last valid indices; a 1 x 1 matrix gives 0 and 0.
   */
  void setMatrix(ILcdMatrixView newMatrix) {
    matrix = newMatrix;
    maxX = matrix.getColumnCount() - 1;
    maxY = matrix.getRowCount() - 1;
  }

  public void reset2() {
    clearUsed();
  }

  private void releaseMatrix() {
    matrix = null;
  }

  public static class PointBuffer {

    private double[] xCoords;
    private double[] yCoords;
    private int capacity;
    private int size;

    private double lastX;
    private double lastY;

    private double prevX;
    private double prevY;

    public PointBuffer(int arraySize) {
      this.capacity = arraySize;

      reset();
      allocate();
    }

    public void reset() {
      this.size = 0;

      // No duplicate or collinear test can pass against these sentinels unless a point has an
      // infinite coordinate.
      this.lastX = Double.NEGATIVE_INFINITY;
      this.lastY = Double.NEGATIVE_INFINITY;
      this.prevX = Double.NEGATIVE_INFINITY;
      this.prevY = Double.NEGATIVE_INFINITY;
    }

    /**
     * This is the backing array: only the first getSize() entries are valid, and it is overwritten
     * after reset().
     */
    public double[] getXCoords() {
      return this.xCoords;
    }

    public double[] getYCoords() {
      return this.yCoords;
    }

    public int getArraySize() {
      return this.capacity;
    }

    public int getSize() {
      return size;
    }

    private void allocate() {
      xCoords = new double[this.capacity];
      yCoords = new double[this.capacity];
    }

    /**
     * Add a new point at the end of the list.
     * Note that the allocated arrays expand if necessary.
     */
    public void add(double x, double y) {
      // Duplicate and collinear tests compare with ==, which NaN never satisfies.
      if (Double.isNaN(x) || Double.isNaN(y)) {
        throw new IllegalStateException("Inconsistency encountered while finding contours");
      }

      // don't add two identical points in a row
      if (lastX == x && lastY == y) {
        return;
      }

      // don't add collinear points
      if (size > 1 && ((lastX == x && prevX == x) || (lastY == y && prevY == y))) {
        // (x, y) is collinear with previous two points -> replace center point
        xCoords[size - 1] = x;
        yCoords[size - 1] = y;
        // prevX and prevY stay at the point before the run, so a further point on the same line
        // replaces this one again.
        lastX = x;
        lastY = y;
        return;
      }

      // Grows by half when full, e.g. 5000 to 7500.
      if (size >= capacity) {
        int old_length = capacity;
        capacity = (int) (1.5 * capacity);
        {
          double[] new_array = new double[capacity];
          System.arraycopy(xCoords, 0, new_array, 0, old_length);
          xCoords = new_array;
        }
        {
          double[] new_array = new double[capacity];
          System.arraycopy(yCoords, 0, new_array, 0, old_length);
          yCoords = new_array;
        }
      }

      xCoords[size] = x;
      yCoords[size] = y;

      // update our "history" (required to detect collinearity)
      prevX = lastX;
      prevY = lastY;
      lastX = x;
      lastY = y;

      size++;
    }
  }


  private ILcdMatrixView matrix;
  private PointBuffer contourBuffer;
  private PointBuffer scratchBuffer;

  /**
   * These are the two corners of the edge dir names in cell (x, y), in the order traceContour uses
   * for that direction.
   */
  private double edgeStartValue(int x, int y, int dir) {
    if (dir == Dir_RIGHT) {
      return valueAt(x + 1, y);
    } else if (dir == Dir_DOWN) {
      return valueAt(x, y + 1);
    } else if (dir == Dir_LEFT) {
      return valueAt(x, y);
    } else { // if ( dir == Dir_UP )
      return valueAt(x, y);
    }
  }

  private double edgeEndValue(int x, int y, int dir) {
    if (dir == Dir_RIGHT) {
      return valueAt(x + 1, y + 1);
    } else if (dir == Dir_DOWN) {
      return valueAt(x + 1, y + 1);
    } else if (dir == Dir_LEFT) {
      return valueAt(x, y + 1);
    } else { // if ( dir == Dir_UP )
      return valueAt(x + 1, y);
    }
  }

  /**
   * Returns a new starting point (x,y,dir) for building a contour's corners; where x,y are the integer coordinates of the first highlighted edge,
   * and dir the direction from the first to the second corner of the edge.
   *
   * @param x         the integer x-component of the last starting point
   * @param y         the integer y-component of the last starting point
   * @param dir       the direction of the last starting point
   * @param criterion the criterion for finding a level crossing
   * @param xOut      the integer 'x' component of the new starting point
   * @param yOut      the integer 'y' component of the new starting point
   * @param dirOut    the direction of the new starting point
   * @return true if a new starting point was found
   */
  boolean findNextStart(int x, int y, int dir, ContourCriterion criterion, int[] xOut, int[] yOut, int[] dirOut) {
    boolean found = false;

    // LEFT and UP are rewritten as the RIGHT or DOWN edge of the neighbouring cell, which is the
    // same edge, so the scan only walks RIGHT and DOWN.
    if (dir == Dir_LEFT) {
      dir = Dir_RIGHT;
      x = x - 1;
    }
    if (dir == Dir_UP) {
      dir = Dir_DOWN;
      y = y - 1;
    }
    // (x,y,dir) now points to a new part of the matrix
    while (true) {
      if (!isUsed(x, y, dir)) {
        found = true;
        break;
      }
      // RIGHT edges are scanned column by column with y fastest, then DOWN edges row by row until
      // y reaches maxY. Each call resumes at the previous start, which is used by now.
      if (dir == Dir_RIGHT) {
        ++y;
        if (y > maxY) {
          ++x;
          y = -1;
        }
        if (x >= maxX) {
          dir = Dir_DOWN;
          x = isWrapAroundX() ? 0 : -1;
          y = -1;
        }
      } else {
        ++x;
        if (x > maxX) {
          ++y;
          x = isWrapAroundX() ? 0 : -1;
        }
        if (y >= maxY) {
          break;
        }
      }
    }

    // make sure we start with an edge crossing the level
    if (dir == Dir_RIGHT && criterion.isAtLevel(edgeStartValue(x, y, dir), edgeEndValue(x, y, dir))) {
      // The flipped pair names the same edge with the same start corner. The start value decides
      // which of the two cells sharing the edge begins the trace, and so the direction of travel.
      dir = Dir_LEFT;
      x = x + 1;
    }
    if (dir == Dir_DOWN && !criterion.isAtLevel(edgeStartValue(x, y, dir), edgeEndValue(x, y, dir))) {
      dir = Dir_UP;
      y = y + 1;
    }

    xOut[0] = x;
    yOut[0] = y;
    dirOut[0] = dir;
    return found;
  }

  /**
   * For each left/top edge of a cell, determines whether it crosses the given level, and if so, marks it as unused.
   *
   * @param criterion the criterion for finding a level crossing
   */
  private void markEdges(ContourCriterion criterion) {
    double vals00; // value of top/left corner
    double vals01; // value of bottom/left corner
    double vals10; // value of top/right corner
    double vals11; // value of bottom/right corner

    int x, y;
    // Rows hold x = -1 .. maxX + 1 at index x + 1, including the NaN border on both sides. prevrow
    // starts as row -1, which is all NaN.
    double[] row = new double[maxX + 3];
    double[] prevrow = new double[maxX + 3];

    // prev row: y = -1
    for (x = 0; x < prevrow.length; ++x) {
      prevrow[x] = valueAt(x - 1, -1);
    }

    // With wrapping, column -1 is column maxX, so starting at 0 avoids testing the seam twice.
    int xStart = isWrapAroundX() ? 0 : -1;
    // Cells run from -1 to maxX and maxY, covering the ring of border cells around the matrix.
    for (y = -1; y <= maxY; ++y) {
      // row: y = 0, followed by y = 1, ... followed by y = maxY
      for (x = -1; x <= maxX + 1; ++x) {
        row[x + 1] = valueAt(x, y + 1);
      }

      // edges between the previous row and this row
      for (x = xStart; x <= maxX; ++x) {
        // RIGHT edge of cell (x, y): column x + 1 between rows y and y + 1.
        vals00 = prevrow[x + 2];
        vals01 = row[x + 2];
        if (criterion.crossesLevel(vals00, vals01)) {
          setUsed(x, y, Dir_RIGHT, false);
        }
      }
      for (x = xStart; x <= maxX; ++x) {
        // DOWN edge of cell (x, y): row y + 1 between columns x and x + 1.
        vals10 = row[x + 1];
        vals11 = row[x + 2];

        if (criterion.crossesLevel(vals10, vals11)) {
          setUsed(x, y, Dir_DOWN, false);
        }
      }

      // swap the rows to avoid allocating a new array
      double[] temp = row;
      row = prevrow;
      prevrow = temp;
    }
  }

  /**
   * Actually traces a contour, starting from t(x, y, d) and appends the vertices to buffer.
   *
   * @param criterion the criterion for finding a level crossing
   * @param buffer    the buffer in which to append the contour
   * @param x         the 'x' component of the cell to start from
   * @param y         the 'y' component of the cell to start from
   * @param d         the direction from t(x, y, d) to the other point of the edge
   * @return a boolean specifying whether the contour is closed
   */
  private boolean traceContour(ContourCriterion criterion, PointBuffer buffer, int x, int y, int d) {
    double[] xb = new double[1];
    double[] yb = new double[1];
    double[] xb1 = new double[1];
    double[] xb2 = new double[1];
    double[] yb1 = new double[1];
    double[] yb2 = new double[1];
    double[] xbs = new double[1];   // center point of 2x2 area
    double[] ybs = new double[1];   // center point of 2x2 area
    int[] newdr = new int[1];
    boolean closed = true;

    int caseDir = d;
    boolean initial = true;

    int startX = x;
    int startY = y;
    int startDir = d;

    // The start edge is marked here because the first pass skips chooseDirection and its marking.
    if (criterion.isTraceable(x, y, d)) {
      setUsed(x, y, d, true);
    }

    while (true) {
      // collect some additional data
      double v00 = valueAt(x, y);
      double v01 = valueAt(x, y + 1);
      double v10 = valueAt(x + 1, y);
      double v11 = valueAt(x + 1, y + 1);

      // The first pass takes the given edge as the exit without asking the criterion.
      if (!initial) {
        if (!criterion.chooseDirection(v00, v01, v10, v11, x, y, d, newdr)) {
          closed = false;
          break;
        }
        caseDir = newdr[0];
        if (criterion.isTraceable(x, y, caseDir)) {
          setUsed(x, y, caseDir, true);
        }
      }

      // find the properties of the two points which the current edge connects
      double v0;
      double v1;
      int x0;
      int y0;
      int x1;
      int y1;
      int cx;
      int cy;

      // (x0, y0)-(x1, y1) is the exit edge, in the same corner order as edgeStartValue and
      // edgeEndValue, and (cx, cy) is the cell across it.
      if (caseDir == Dir_RIGHT) {
        x0 = x + 1;
        y0 = y;
        x1 = x + 1;
        y1 = y + 1;
        cx = x + 1;
        cy = y;
        v0 = v10;
        v1 = v11;
      } else if (caseDir == Dir_DOWN) {
        x0 = x;
        y0 = y + 1;
        x1 = x + 1;
        y1 = y + 1;
        cx = x;
        cy = y + 1;
        v0 = v01;
        v1 = v11;
      } else if (caseDir == Dir_LEFT) {
        x0 = x;
        y0 = y;
        x1 = x;
        y1 = y + 1;
        cx = x - 1;
        cy = y;
        v0 = v00;
        v1 = v01;
      } else if (caseDir == Dir_UP) {
        x0 = x;
        y0 = y;
        x1 = x + 1;
        y1 = y;
        cx = x;
        cy = y - 1;
        v0 = v00;
        v1 = v10;
      } else {
        throw new IllegalStateException("Inconsistency encountered while finding contours");
      }

      // Only x wraps; a cy of -1 or maxY + 1 lands in the NaN border rows.
      if (isWrapAroundX()) {
        cx = wrapIndex(cx, 0, maxX + 1);
      }

      ArrayList<Double> extra_x = new ArrayList<Double>();
      ArrayList<Double> extra_y = new ArrayList<Double>();
      criterion.addCenterPoints(v00, v01, v10, v11, x, y, caseDir, extra_x, extra_y);
      // Only the number of entries is used. Each one adds the midpoint of the cell's diagonal,
      // ahead of the edge point.
      for (int i = 0; i < extra_x.size(); ++i) {
        xb1[0] = retrieveAssociatedPointX(x, y);
        yb1[0] = retrieveAssociatedPointY(x, y);
        xb2[0] = retrieveAssociatedPointX(x + 1, y + 1);
        yb2[0] = retrieveAssociatedPointY(x + 1, y + 1);

        xbs[0] = 0.5 * xb1[0] + 0.5 * xb2[0];
        ybs[0] = 0.5 * yb1[0] + 0.5 * yb2[0];

        buffer.add(xbs[0], ybs[0]);
      }

      double interpol = criterion.interpolationFactor(v0, v1);
      xb1[0] = retrieveAssociatedPointX(x0, y0);
      yb1[0] = retrieveAssociatedPointY(x0, y0);
      xb2[0] = retrieveAssociatedPointX(x1, y1);
      yb2[0] = retrieveAssociatedPointY(x1, y1);

      // Example: interpol 0.25 on an edge from (0, 0) to (4, 0) gives (1, 0).
      xb[0] = (1.0 - interpol) * xb1[0] + interpol * xb2[0];
      yb[0] = (1.0 - interpol) * yb1[0] + interpol * yb2[0];

      buffer.add(xb[0], yb[0]);

      // The test comes after the point is added, so a closed contour ends with the start edge's
      // point repeated.
      if (!initial && x == startX && y == startY && caseDir == startDir) {
        break;
      }
      initial = false;

      x = cx;
      y = cy;
      d = caseDir;
    }

    return closed;
  }

  /**
   * Reverses the destination buffer in place and then appends the source buffer to it.
   *
   * @param bufferSrc the source buffer
   * @param bufferDst the buffer to which to Append
   */
  private static void appendReversed(PointBuffer bufferSrc, PointBuffer bufferDst) {
    // Example: dst [c, b] and src [d, e] give dst [b, c, d, e]; src is left unchanged.
    for (int i = 0; i < bufferDst.getSize() / 2; ++i) {
      int mirrorIndex = bufferDst.getSize() - i - 1;

      double temp = bufferDst.getXCoords()[i];
      bufferDst.getXCoords()[i] = bufferDst.getXCoords()[mirrorIndex];
      bufferDst.getXCoords()[mirrorIndex] = temp;

      temp = bufferDst.getYCoords()[i];
      bufferDst.getYCoords()[i] = bufferDst.getYCoords()[mirrorIndex];
      bufferDst.getYCoords()[mirrorIndex] = temp;
    }

    for (int i = 0; i < bufferSrc.getSize(); ++i) {
      bufferDst.add(bufferSrc.getXCoords()[i], bufferSrc.getYCoords()[i]);
    }
  }

  /**
   * Builds a number of contours based on an input matrix and a contour criterion.
   *
   * @param function  a function to receive the created contours
   * @param criterion the criterion for finding a level crossing
   */
  void buildContours(ILcdContourBuilder function, ContourCriterion criterion) {
    // The buffers persist across calls and are only reset, keeping any grown capacity.
    if (contourBuffer == null) {
      contourBuffer = new PointBuffer(initialCapacity);
      scratchBuffer = new PointBuffer(initialCapacity);
    } else {
      contourBuffer.reset();
      scratchBuffer.reset();
    }

    // This must run before markEdges, which clears the bits of crossing edges.
    fillUsed(true);
    markEdges(criterion);

    // Column -1 is the NaN border; with wrapping it is column maxX, so the scan starts at 0.
    int[] sx = new int[]{isWrapAroundX() ? 0 : -1};
    int[] sy = new int[]{-1};
    int[] sd = new int[]{Dir_RIGHT};

    while (findNextStart(sx[0], sy[0], sd[0], criterion, sx, sy, sd)) {
      int x = sx[0];
      int y = sy[0];
      int d = sd[0];
      criterion.init(x, y, d);

      boolean closed = traceContour(criterion, contourBuffer, x, y, d);

      // An open trace covers only one end of the contour. The rest is traced from the cell across
      // the start edge in the opposite direction, then reversed and prepended.
      if (!closed) {
        int oppositeDir = d >= Dir_LEFT ? d - 2 : d + 2;

        if (d == Dir_RIGHT) {
          x++;
        } else if (d == Dir_DOWN) {
          y++;
        } else if (d == Dir_LEFT) {
          x--;
        } else if (d == Dir_UP) {
          y--;
        }
        criterion.init(x, y, d);

        if (traceContour(criterion, scratchBuffer, x, y, oppositeDir)) {
          throw new IllegalStateException("a contour can't be open on one side but closed on the other");
        }

        // scratchBuffer becomes the reversed second half followed by the first half. The swap then
        // leaves the whole contour in contourBuffer.
        appendReversed(contourBuffer, scratchBuffer);

        // swap..
        PointBuffer temp = contourBuffer;
        contourBuffer = scratchBuffer;
        scratchBuffer = temp;
      }

      // Traces with fewer than 3 points are dropped, but their edges stay marked used.
      if (contourBuffer.getSize() >= minContourSize()) {
        // The arrays belong to the buffer and are overwritten by the next contour.
        function.createContour(contourBuffer.getXCoords(), contourBuffer.getYCoords(), contourBuffer.getSize(), closed);
      }

      contourBuffer.reset();
      scratchBuffer.reset();
    }

    // After this the matrix is null, so setMatrix must be called before the next buildContours.
    releaseMatrix();
  }

  /**
   * Returns the minimum size a contour must have before it's useful to create a polygon from it.
   *
   * @return the minimum size of a contour
   */
  int minContourSize() {
    return 3;
  }

  /**
   * Holds the initial capacity for contour point arrays.
   */
  private int initialCapacity = 5000;

  protected boolean isSpecialValue(double value) {
    return false;
  }

}
