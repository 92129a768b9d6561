/*
 * Traces contour lines through a ValueGrid by walking from cell to cell, where cell (column, row)
 * spans samples column..column+1 and row..row+1 and cells run from -1 to the last index, so
 * samples outside the grid read as NaN. Two bitsets track cell edges: computeContours marks every
 * edge, traceAllEdges clears the ones a ContourCallbacks rule says cross a level, findNextEdge
 * scans for a cleared edge, and traceContour follows the line, marking edges again as it goes and
 * writing points into a PointList. Open lines are traced from both sides and joined before
 * reaching the ContourConsumer. setGrid must run before computeContours, which drops the grid when
 * done.
 */
package com.luciad.internal.util.contour;

import com.luciad.contour.ClosedContourCollector;
import com.luciad.contour.ClosedContourEmitter;
import com.luciad.contour.ContourConsumer;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ValueGrid;
import com.luciad.shape.shape2D.GeodesicPoint;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * Abstract class which can be derived to create various types of contours
 */
public abstract class ContourBuilder {

  /**
   * Highest column and row index of the grid, set by setGrid; all edge indexing, loop bounds and
   * bounds checks derive from them.
   */
  private int lastColumn = 0;
  private int lastRow = 0;
  /**
   * Starting point capacity of both PointList buffers, which are allocated on the first
   * computeContours call and reused afterwards.
   */
  private int initialCapacity = 5000;
  /**
   * Receives the contour being traced; spareBuffer holds the reverse trace of an open contour, and
   * the two swap roles after joining.
   */
  private PointList currentPoints;
  private PointList spareBuffer;
  private ValueGrid grid;
  private boolean wrapAroundX = false;
  /**
   * A set bit means the edge is not, or no longer, available as a contour start; horizontalEdges
   * uses lastColumn + 2 slots per row and verticalEdges lastColumn + 1.
   */
  private BitSet horizontalEdges = new BitSet();
  private BitSet verticalEdges = new BitSet();
  /**
   * Scratch points reused by each ellipsoid interpolation in traceContour.
   */
  private GeodesicPoint startPoint = new GeodesicPoint();
  private GeodesicPoint endPoint = new GeodesicPoint();
  private GeodesicPoint interpolatedPoint = new GeodesicPoint();

  private void fillEdges(boolean aValue) {
    // Sets the whole range used for this grid: a grid of 4 columns and 3 rows (lastColumn 3,
    // lastRow 2) covers 5 * 3 = 15 horizontal and 4 * 4 = 16 vertical bits.
    int nrHEdges = (lastColumn + 2) * (lastRow + 1);
    int nrVEdges = (lastRow + 2) * (lastColumn + 1);
    horizontalEdges.set(0, nrHEdges, aValue);
    verticalEdges.set(0, nrVEdges, aValue);
  }

  private void clearEdges() {
    horizontalEdges = new BitSet();
    verticalEdges = new BitSet();
  }

  /**
   * Direction 0 is the edge toward column + 1, 1 the edge at row + 1, 2 the edge at column and 3
   * the edge at row; an edge shared by two neighbours maps to one bit, so direction 0 of cell 2
   * and direction 2 of cell 3 both read vertical index (lastColumn + 1) * (row + 1) + 3.
   */
  private boolean isEdgeSet(int aColumn, int aRow, int aDirection) {
    if (isWrapAroundX()) {
      // With wrapping, direction 0 becomes direction 2 of the next cell so the column is wrapped
      // once, and the edge toward column + 1 of cell lastColumn lands on the edge at column 0.
      if (aDirection == 0) {
        aDirection = 2;
        aColumn++;
      }
      aColumn = wrapIndex(aColumn, 0, lastColumn + 1);
    }

    if (aDirection == 0) {
      return verticalEdges.get((lastColumn + 1) * (aRow + 1) + aColumn + 1);
    } else if (aDirection == 1) {
      return horizontalEdges.get((lastColumn + 2) * (aRow + 1) + aColumn + 1);
    } else if (aDirection == 2) {
      return verticalEdges.get((lastColumn + 1) * (aRow + 1) + aColumn);
    } else if (aDirection == 3) {
      return horizontalEdges.get((lastColumn + 2) * aRow + aColumn + 1);
    }

    throw new IllegalStateException("Inconsistency encountered while finding contours");
  }

  /**
   * Writes the same bit isEdgeSet reads, with identical direction mapping and wrapping; the two
   * must stay in step.
   */
  private void setEdge(int aColumn, int aRow, int aDirection, boolean aValue) {
    if (isWrapAroundX()) {
      if (aDirection == 0) {
        aDirection = 2;
        aColumn++;
      }
      aColumn = wrapIndex(aColumn, 0, lastColumn + 1);
    }

    if (aDirection == 0) {
      verticalEdges.set((lastColumn + 1) * (aRow + 1) + aColumn + 1, aValue);
    } else if (aDirection == 1) {
      horizontalEdges.set((lastColumn + 2) * (aRow + 1) + aColumn + 1, aValue);
    } else if (aDirection == 2) {
      verticalEdges.set((lastColumn + 1) * (aRow + 1) + aColumn, aValue);
    } else if (aDirection == 3) {
      horizontalEdges.set((lastColumn + 2) * aRow + aColumn + 1, aValue);
    } else {
      throw new IllegalStateException("Inconsistency encountered while finding contours");
    }
  }

  /**
   * Indicates whether the returned contours will wrap around the x-axis
   *
   * @return {@code true} if wrap around the x-axis is active
   */
  public boolean isWrapAroundX() {
    return wrapAroundX;
  }

  /**
   * Can be used to indicate that contours need to wrap around the x-axis
   *
   * @param aWrapAroundX {@code true} to wrap around the x-axis
   */
  public void setWrapAroundX(boolean aWrapAroundX) {
    wrapAroundX = aWrapAroundX;
  }

  /**
   * Shifts an index lying within one period outside [min, aLimit) back inside, e.g. wrapIndex(-1,
   * 0, 5) gives 4 and wrapIndex(5, 0, 5) gives 0; indexes further out are not brought inside.
   */
  private static int wrapIndex(int aIndex, int min, int aLimit) {
    if (aIndex < min) {
      return aLimit + (aIndex - min);
    } else if (aIndex >= aLimit) {
      return (aIndex - (aLimit - min));
    } else {
      return aIndex;
    }
  }

  /**
   * Pins an index to [min, aLimit] inclusive, e.g. clampIndex(-1, 0, 4) gives 0.
   */
  private static int clampIndex(int aIndex, int min, int aLimit) {
    if (aIndex < min) {
      return min;
    } else if (aIndex > aLimit) {
      return aLimit;
    } else {
      return aIndex;
    }
  }

  /**
   * Padded cell indexes -1 and lastColumn + 1 take the coordinates of the nearest border sample,
   * or of the wrapped column when wrapping is on.
   */
  private double retrieveAssociatedPointX(int aCol, int aRow) {
    int col;
    int row;

    if (wrapAroundX) {
      col = wrapIndex(aCol, 0, lastColumn + 1);
      row = clampIndex(aRow, 0, lastRow);
    } else {
      col = clampIndex(aCol, 0, lastColumn);
      row = clampIndex(aRow, 0, lastRow);
    }

    return grid.retrieveAssociatedPointX(col, row);
  }

  private double retrieveAssociatedPointY(int aCol, int aRow) {
    int col;
    int row;

    if (wrapAroundX) {
      col = wrapIndex(aCol, 0, lastColumn + 1);
      row = clampIndex(aRow, 0, lastRow);
    } else {
      col = clampIndex(aCol, 0, lastColumn);
      row = clampIndex(aRow, 0, lastRow);
    }

    return grid.retrieveAssociatedPointY(col, row);
  }

  /**
   * Samples outside the grid read as NaN, which lets contours close along the border; with
   * wrapping only rows can fall outside.
   */
  private double sampleValue(int aCol, int aRow) {
    if (wrapAroundX) {
      if (aRow < 0 || aRow > lastRow) {
        return Double.NaN;
      }
      return grid.getValue(wrapIndex(aCol, 0, lastColumn + 1), aRow);
    } else {
      if (aCol < 0 || aRow < 0 || aCol > lastColumn || aRow > lastRow) {
        return Double.NaN;
      }
      return grid.getValue(aCol, aRow);
    }
  }

  /**
   * Must be called before computeContours, since the dimensions fix the bitset layout and every
   * loop bound.
   */
  void setGrid(ValueGrid aGrid) {
    grid = aGrid;
    lastColumn = grid.getColumnCount() - 1;
    lastRow = grid.getRowCount() - 1;
  }

  /**
   * Drops the edge bits only; point buffers are reset at the start of each computeContours call.
   */
  public void reset() {
    clearEdges();
  }

  private void releaseGrid() {
    grid = null;
  }

  /**
   * Value at the first endpoint of an edge, using the isEdgeSet direction numbering; findNextEdge
   * passes this and edgeEndValue to hitsLevel to orient an entry.
   */
  private double edgeStartValue(int aColumn, int aRow, int aDirection) {
    if (aDirection == 0) {
      return sampleValue(aColumn + 1, aRow);
    } else if (aDirection == 1) {
      return sampleValue(aColumn, aRow + 1);
    } else if (aDirection == 2) {
      return sampleValue(aColumn, aRow);
    } else {
      return sampleValue(aColumn, aRow);
    }
  }

  private double edgeEndValue(int aColumn, int aRow, int aDirection) {
    if (aDirection == 0) {
      return sampleValue(aColumn + 1, aRow + 1);
    } else if (aDirection == 1) {
      return sampleValue(aColumn + 1, aRow + 1);
    } else if (aDirection == 2) {
      return sampleValue(aColumn, aRow + 1);
    } else {
      return sampleValue(aColumn + 1, aRow);
    }
  }

  /**
   * Scans from the given edge for the next one whose bit is clear, first every vertical edge
   * column by column, then the horizontal edges row by row; the found edge and the direction to
   * enter it come back through the one-element arrays, and false means the scan ran out.
   */
  boolean findNextEdge(int aLastColumn, int aLastRow, int aDirection, ContourCallbacks aCallbacks,
                       int[] aEntryColumn, int[] aEntryRow, int[] aEntryDirection) {
    int column = aLastColumn;
    int row = aLastRow;
    int direction = aDirection;

    // Directions 2 and 3 are folded onto the same edge seen from the neighbouring cell, since the
    // scan walks directions 0 and 1 only.
    if (direction == 2) {
      direction = 0;
      column--;
    }

    if (direction == 3) {
      direction = 1;
      row--;
    }

    boolean success = false;

    for (; ; ) {
      if (!isEdgeSet(column, row, direction)) {
        success = true;
        break;
      }
      // The vertical scan covers rows -1..lastRow per column; once the column reaches lastColumn
      // it restarts with the horizontal edges.
      if (direction == 0) {
        row++;
        if (row > lastRow) {
          column++;
          row = -1;
        }
        if (column >= lastColumn) {
          direction = 1;
          column = isWrapAroundX() ? 0 : -1;
          row = -1;
        }
      } else {
        column++;
        if (column > lastColumn) {
          row++;
          column = isWrapAroundX() ? 0 : -1;
        }
        // The horizontal scan ends with failure once the row reaches lastRow; the arrays are still
        // written below with the final position.
        if (row >= lastRow) {
          break;
        }
      }
    }

    // A vertical edge whose start value hits the level is instead entered from cell column + 1
    // with direction 2.
    if (direction == 0 && aCallbacks.hitsLevel(edgeStartValue(column, row, direction), edgeEndValue(column, row, direction))) {
      direction = 2;
      column++;
    }
    // Likewise a horizontal edge whose start value misses the level is entered from cell row + 1
    // with direction 3.
    if (direction == 1 && !aCallbacks.hitsLevel(edgeStartValue(column, row, direction), edgeEndValue(column, row, direction))) {
      direction = 3;
      row++;
    }

    aEntryColumn[0] = column;
    aEntryRow[0] = row;
    aEntryDirection[0] = direction;

    return success;
  }

  /**
   * Builds the edge bits in one pass over rows -1..lastRow holding only two rows of samples: next
   * has the lower row and current is filled with row + 1, both indexed by column + 1 over columns
   * -1..lastColumn + 1.
   */
  private void traceAllEdges(ContourCallbacks aCallbacks) {
    double[] current = new double[lastColumn + 3];
    double[] next = new double[lastColumn + 3];

    // Row -1 lies outside the grid, so this first lower row reads all NaN.
    for (int i = 0; i < next.length; i++) {
      next[i] = sampleValue(i - 1, -1);
    }

    // With wrapping, cell -1 maps onto the same edges as cell lastColumn, so it is skipped.
    int first = isWrapAroundX() ? 0 : -1;

    for (int row = -1; row <= lastRow; row++) {
      for (int column = -1; column <= lastColumn + 1; column++) {
        current[column + 1] = sampleValue(column, row + 1);
      }
      for (int column = first; column <= lastColumn; column++) {
        // Vertical edge (column, row, 0) runs from sample (column + 1, row) to (column + 1, row +
        // 1); clearing it marks a crossing to trace.
        if (aCallbacks.differsAcrossLevel(next[column + 2], current[column + 2])) {
          setEdge(column, row, 0, false);
        }
      }
      for (int column = first; column <= lastColumn; column++) {
        // Horizontal edge (column, row, 1) runs from sample (column, row + 1) to (column + 1, row
        // + 1).
        if (aCallbacks.differsAcrossLevel(current[column + 1], current[column + 2])) {
          setEdge(column, row, 1, false);
        }
      }
      // This row's values become the lower row of the next pass, and the old array is overwritten.
      double[] temp = current;
      current = next;
      next = temp;
    }
  }

  /**
   * Consumers of these three types get ellipsoid interpolation in traceContour; all others get
   * linear interpolation of coordinates.
   */
  private boolean isSpecialType(ContourConsumer aCollector) {
    return aCollector instanceof FloatShapeBuilder ||
        aCollector instanceof ClosedContourCollector ||
        aCollector instanceof ClosedContourEmitter;
  }

  /**
   * Appends one point per crossed edge plus any extra points addCrossings requests; it stops on
   * reaching the entry cell again with the entry direction after at least one hop, or returns
   * false when classifyCell rejects a cell.
   */
  private boolean traceContour(ContourCallbacks aCallbacks, PointList aPoints, int aEntryColumn, int aEntryRow, int aEntryDirection, boolean aOptimize) {
    boolean closed = true;
    boolean firstHop = true;
    int entryC = aEntryColumn;
    int entryR = aEntryRow;
    int entryD = aEntryDirection;
    int column = aEntryColumn;
    int row = aEntryRow;
    int direction = aEntryDirection;

    // Marking the entry edge keeps findNextEdge from starting this contour again; isEdgeAllowed
    // can leave an edge unmarked.
    if (aCallbacks.isEdgeAllowed(column, row, direction)) {
      setEdge(column, row, direction, true);
    }

    for (; ; ) {
      double v00 = sampleValue(column, row);
      double v01 = sampleValue(column, row + 1);
      double v10 = sampleValue(column + 1, row);
      double v11 = sampleValue(column + 1, row + 1);
      int nextColumn;
      int nextRow;
      int fromColumn;
      int fromRow;
      int toColumn;
      int toRow;
      double fromV;
      double toV;

      // The entry cell keeps its given direction; every later cell asks the rule which edge to
      // leave by.
      if (!firstHop) {
        int[] newDirection = new int[1];
        if (!aCallbacks.classifyCell(v00, v01, v10, v11, column, row, direction, newDirection)) {
          return false;
        }
        direction = newDirection[0];
        if (aCallbacks.isEdgeAllowed(column, row, direction)) {
          setEdge(column, row, direction, true);
        }
      }

      // For the exit direction, pick the edge endpoints, their values for interpolation and the
      // neighbouring cell reached through that edge.
      if (direction == 0) {
        fromColumn = column + 1;
        fromRow = row;
        toColumn = column + 1;
        toRow = row + 1;
        fromV = v10;
        toV = v11;
        nextColumn = column + 1;
        nextRow = row;
      } else if (direction == 1) {
        fromColumn = column;
        fromRow = row + 1;
        toColumn = column + 1;
        toRow = row + 1;
        fromV = v01;
        toV = v11;
        nextColumn = column;
        nextRow = row + 1;
      } else if (direction == 2) {
        fromColumn = column;
        fromRow = row;
        toColumn = column;
        toRow = row + 1;
        fromV = v00;
        toV = v01;
        nextColumn = column - 1;
        nextRow = row;
      } else if (direction == 3) {
        fromColumn = column;
        fromRow = row;
        toColumn = column + 1;
        toRow = row;
        fromV = v00;
        toV = v10;
        nextColumn = column;
        nextRow = row - 1;
      } else {
        throw new IllegalStateException("Inconsistency encountered while finding contours");
      }

      // Only the column wraps; rows can reach the padded cells -1 and lastRow, which sampleValue
      // and the coordinate lookups handle.
      if (isWrapAroundX()) {
        nextColumn = wrapIndex(nextColumn, 0, lastColumn + 1);
      }

      // Each requested crossing adds the midpoint between corners (column, row) and (column + 1,
      // row + 1); only the list size is used.
      ArrayList x = new ArrayList(), y = new ArrayList();
      aCallbacks.addCrossings(v00, v01, v10, v11, column, row, direction, x, y);

      for (int i = 0; i < x.size(); i++) {
        double lastX = retrieveAssociatedPointX(column, row);
        double lastY = retrieveAssociatedPointY(column, row);
        double nextX = retrieveAssociatedPointX(column + 1, row + 1);
        double nextY = retrieveAssociatedPointY(column + 1, row + 1);
        if (aOptimize) {
          startPoint.move2D(lastX, lastY);
          endPoint.move2D(nextX, nextY);
          TLcdEllipsoid.DEFAULT.interpolate(startPoint, endPoint, 0.5, interpolatedPoint);
          aPoints.addPoint(interpolatedPoint.getX(), interpolatedPoint.getY());
        } else {
          aPoints.addPoint(0.5 * lastX + 0.5 * nextX, 0.5 * lastY + 0.5 * nextY);
        }
      }

      // The rule places the point along the exit edge, e.g. fraction 0.25 between (0, 0) and (0,
      // 4) gives (0, 1) on the linear path.
      double fraction = aCallbacks.edgeFraction(fromV, toV);

      double fromX = retrieveAssociatedPointX(fromColumn, fromRow);
      double fromY = retrieveAssociatedPointY(fromColumn, fromRow);
      double toX = retrieveAssociatedPointX(toColumn, toRow);
      double toY = retrieveAssociatedPointY(toColumn, toRow);

      if (aOptimize) {
        startPoint.move2D(fromX, fromY);
        endPoint.move2D(toX, toY);
        TLcdEllipsoid.DEFAULT.interpolate(startPoint, endPoint, fraction, interpolatedPoint);
        aPoints.addPoint(interpolatedPoint.getX(), interpolatedPoint.getY());
      } else {
        aPoints.addPoint(
            (1.0 - fraction) * fromX + fraction * toX,
            (1.0 - fraction) * fromY + fraction * toY
        );
      }
      // The test runs after the point is added, so a closed ring ends with the point of the entry
      // edge it started with.
      if (!firstHop && column == entryC && row == entryR && direction == entryD) {
        return closed;
      }
      firstHop = false;
      column = nextColumn;
      row = nextRow;
    }
  }

  /**
   * Reverses aTarget in place and then appends a; computeContours uses it to join two halves of an
   * open contour traced from the same edge in opposite directions.
   */
  private static void reverseInto(PointList a, PointList aTarget) {
    for (int i = 0; i < aTarget.getSize() / 2; i++) {
      int j = aTarget.getSize() - i - 1;
      double t = aTarget.getXs()[i];
      aTarget.getXs()[i] = aTarget.getXs()[j];
      aTarget.getXs()[j] = t;
      t = aTarget.getYs()[i];
      aTarget.getYs()[i] = aTarget.getYs()[j];
      aTarget.getYs()[j] = t;
    }
    for (int i = 0; i < a.getSize(); i++) {
      aTarget.addPoint(a.getXs()[i], a.getYs()[i]);
    }
  }

  /**
   * Runs one full pass over the grid set by setGrid, passing each contour with at least minPoints
   * points to aCollector.
   */
  void computeContours(ContourConsumer aCollector, ContourCallbacks aCallbacks) {
    // The backing arrays may grow and are handed to the consumer as they are, with the point count
    // alongside.
    if (currentPoints == null) {
      currentPoints = new PointList(initialCapacity);
      spareBuffer = new PointList(initialCapacity);
    } else {
      currentPoints.reset();
      spareBuffer.reset();
    }

    // Every edge is marked first, then traceAllEdges clears just the level crossings; the reverse
    // order would leave nothing to trace.
    fillEdges(true);
    traceAllEdges(aCallbacks);
    boolean special = isSpecialType(aCollector);

    // Scan position, updated by findNextEdge so each search resumes where the previous contour
    // started.
    int[] column = { isWrapAroundX() ? 0 : -1};
    int[] row = { -1};
    int[] direction = { 0};

    while (findNextEdge(column[0], row[0], direction[0], aCallbacks, column, row,
                        direction)) {
      int c = column[0];
      int r = row[0];
      int d = direction[0];
      aCallbacks.onEdgeVisit(c, r, d);
      boolean closed = traceContour(aCallbacks, currentPoints, c, r, d, special);

      if (!closed) {
        // The second trace starts from the same edge seen from the neighbouring cell and walks the
        // opposite way, e.g. d = 0 at cell (3, 2) restarts from cell (4, 2) with direction 2.
        int alternateDirection = d >= 2 ? d - 2 : d + 2;
        if (d == 0) {
          c++;
        } else if (d == 1) {
          r++;
        } else if (d == 2) {
          c--;
        } else if (d == 3) {
          r--;
        }
        aCallbacks.onEdgeVisit(c, r, d);
        // The reverse trace must also end open; its points go to spareBuffer.
        if (traceContour(aCallbacks, spareBuffer, c, r, alternateDirection, special)) {
          throw new IllegalStateException("a contour can't be open on one side but closed on the other");
        }
        // spareBuffer now holds the reverse trace reversed followed by the forward trace, so the
        // swap makes it the contour emitted below.
        reverseInto(currentPoints, spareBuffer);
        PointList temp = currentPoints;
        currentPoints = spareBuffer;
        spareBuffer = temp;
      }
      // Shorter runs are dropped; both buffers are then reset for the next contour.
      if (currentPoints.getSize() >= minPoints()) {
        aCollector.addContour(currentPoints.getXs(), currentPoints.getYs(), currentPoints.getSize(), closed);
      }
      currentPoints.reset();
      spareBuffer.reset();
    }
    // Only the grid reference is dropped; edge bits stay until reset or the next computeContours.
    releaseGrid();
  }

  /**
   * Minimum point count for emitting a contour; being package-private, subclasses in this package
   * can override it.
   */
  int minPoints() {
    return 3;
  }

  /**
   * Returns whether or not the given value has a special meaning
   *
   * @param value the value to check
   * @return {@code true} if the value is special
   */
  protected boolean isSpecialValue(double value) {
    return false;
  }


}
