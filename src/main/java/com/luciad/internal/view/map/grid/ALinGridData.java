package com.luciad.internal.view.map.grid;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>Core data class of the linear grid. It is meant to provide an abstract data structure
 * for all linear grid OLs.</p>
 *
 * @param <S> the grid line class
 * @param <T> the grid point class
 * @param <V> the grid area class
 * @param <U> the grid location class
 */
public abstract class ALinGridData<S extends TLcdXYPolyline, T extends TLcdXYPoint, V extends TLcdXYPolygon, U> implements ILcdBounded {

  /**
   * Keyed by the y of each horizontal line. Each set holds the x positions along that line and is
   * ordered by location only. verticalLinePoints is the same with x and y swapped. Double keys
   * tell -0.0 from 0.0, so those two values give separate lines.
   */
  private final Map<Double, TreeSet<GridLinePoint>> horizontalLinePoints = new HashMap<Double, TreeSet<GridLinePoint>>();
  private final Map<Double, TreeSet<GridLinePoint>> verticalLinePoints = new HashMap<Double, TreeSet<GridLinePoint>>();

  private int addedSegmentCount = 0;

  /**
   * When true, line collections are built once and the same instances are returned to every
   * caller, so callers must not modify them.
   */
  private final boolean cacheGeometry;
  private final List<S> cachedGridLines = new ArrayList<S>();
  private final Map<Object, Collection<S>> cachedGridLinesByKey = new HashMap<Object, Collection<S>>();

  /**
   * Stays null until the first segment is added, and getBounds returns it as it is.
   */
  private ILcd2DEditableBounds fBounds;

  protected ALinGridData(boolean aCacheGeometry) {
    cacheGeometry = aCacheGeometry;
  }

  /**
   * Creates a grid point.
   *
   * @param pX the x-coordinate.
   * @param pY the y-coordinate.
   * @param pGridLevel the grid location.
   *
   * @return the grid point.
   */
  protected abstract T createPoint(double pX, double pY, U pGridLevel);

  /**
   * Creates a grid line.
   *
   * @param aGridLevel the grid location.
   * @param aAxis the axis for which the line is located.
   * @param aCoordinate the coordinate on the axis where the line is located.
   *
   * @return the grid line.
   */
  protected abstract S createLine(U aGridLevel, ELinGridAxis aAxis, double aCoordinate);

  /**
   * Creates a grid area.
   *
   * @param points the outer points.
   * @param aMidPoint the mid point.
   * @param aGridLevel the grid level.
   *
   * @return the grid area.
   */
  protected abstract V createPolygon(ILcd2DEditablePoint[] points, ILcdPoint aMidPoint, U aGridLevel);

  /**
   * Returns whether the grid line can be shown at the specified grid level.
   *
   * @param aLineLevel the grid level possible to be show at.
   * @param aGridLevel the desired grid level.
   * @param aAxis the axis for which the line is located.
   * @param aOnlyGridLevel whether is only allowed to be shown at the desired grid level or higher.
   *
   * @return whether the grid line can be shown at the specified grid level.
   */
  protected abstract boolean isValidGridLineLevel(U aLineLevel, U aGridLevel, ELinGridAxis aAxis, boolean aOnlyGridLevel);

  /**
   * Returns the grid level at the given coordinate.
   *
   * @param aCoordinateValue the coordinate.
   * @param aAxis the axis on which the coordinate is located.
   *
   * @return the grid level at the given coordinate.
   */
  protected abstract U getGridLevel(double aCoordinateValue, ELinGridAxis aAxis);

  /**
   * Returns whether the specified point is a grid point.
   *
   * @param aCoordinate0 the first coordinate.
   * @param aCoordinate1 the second coordinate.
   * @param aAxis the axis on which the coordinates are located.
   * @param aGridLevel the grid level.
   *
   * @return whether the specified point is a grid point.
   */
  protected abstract boolean isGridPoint(double aCoordinate0, double aCoordinate1, ELinGridAxis aAxis, U aGridLevel);

  /**
   * Returns the useful coordinate value at the given grid level.
   *
   * @param aGridLevel the grid level.
   *
   * @return the coordinate value.
   */
  protected abstract double getGridLevelCoordinateValue(U aGridLevel);

  /**
   * Returns the amount of grid segments that were added via the addGridSegment method.
   *
   * @return the amount of grid segments.
   */
  public int getAddedGridSegmentCount() {
    return addedSegmentCount;
  }

  /**
   * Adds a grid segment.
   * The points must form a horizontal or vertical line.
   *
   * @param aX1 the x-coordinate of the first point.
   * @param aY1 the y-coordinate of the first point.
   * @param aX2 the x-coordinate of the second point.
   * @param aY2 the y-coordinate of the second point.
   */
  public void addGridSegment(double aX1, double aY1, double aX2, double aY2) {
    // Count and bounds change before the axis check, so a segment rejected below still counts and
    // still widens the bounds.
    addedSegmentCount++;
    if (fBounds == null) {
      fBounds = new TLcdXYBounds();
      // Moving the new bounds to the first point before growing them keeps the default origin out
      // of the result.
      fBounds.move2D(aX1, aY1);
      fBounds.setToIncludePoint2D(aX2, aY2);
    } else {
      fBounds.setToIncludePoint2D(aX1, aY1);
      fBounds.setToIncludePoint2D(aX2, aY2);
    }

    // Exact comparison, so coordinates must match exactly apart from the sign of zero. A
    // zero-length segment takes this branch and is stored as a single point on a vertical line.
    if (equals(aX1, aX2)) { // vertical line
      TreeSet<GridLinePoint> linePoints = verticalLinePoints.get(aX1);
      if (linePoints == null) {
        linePoints = new TreeSet<GridLinePoint>();
        verticalLinePoints.put(aX1, linePoints);
      }

      double value1 = Math.min(aY1, aY2);
      double value2 = Math.max(aY1, aY2);
      // A segment becomes two points: its low end, connected to its high end, and its high end,
      // connected only to itself. Example: y from 10 down to 0 on x = 3 gives points 0→10 and
      // 10→10 under key 3.
      GridLinePoint newPoint1 = new GridLinePoint(value1, value2);
      // A lone point is added plainly. If that location already exists, the TreeSet keeps the
      // existing point and its connection.
      if (equals(value1, value2)) {
        linePoints.add(newPoint1);
      } else {
        GridLinePoint newPoint2 = new GridLinePoint(value2, value2);
        addLinePoint(linePoints, newPoint1);
        addLinePoint(linePoints, newPoint2);
      }
    } else if (equals(aY1, aY2)) { // horizontal line
      TreeSet<GridLinePoint> linePoints = horizontalLinePoints.get(aY1);
      if (linePoints == null) {
        linePoints = new TreeSet<GridLinePoint>();
        horizontalLinePoints.put(aY1, linePoints);
      }

      double value1 = Math.min(aX1, aX2);
      double value2 = Math.max(aX1, aX2);
      GridLinePoint newPoint1 = new GridLinePoint(value1, value2);
      if (equals(value1, value2)) {
        linePoints.add(newPoint1);
      } else {
        GridLinePoint newPoint2 = new GridLinePoint(value2, value2);
        addLinePoint(linePoints, newPoint1);
        addLinePoint(linePoints, newPoint2);
      }
    } else {
      throw new IllegalArgumentException("Line should be horizontal or vertical");
    }
  }

  /**
   * Merges a point into a line. The set orders and deduplicates by location only, so an existing
   * point at the same location is kept and its reach is extended to the farther connection.
   * Example: adding 0→10 and then 0→20 leaves one point 0→20.
   */
  private void addLinePoint(NavigableSet<GridLinePoint> aLinePoints, GridLinePoint aNewPoint) {
    GridLinePoint ceiling = aLinePoints.ceiling(aNewPoint);

    // ceiling returns the smallest point at or above the new location, so an equal location means
    // that point is already in the set.
    if (ceiling != null && ceiling.compareLocation(aNewPoint) == 0) {
      ceiling.setConnectedTo(Math.max(ceiling.getConnectedTo(), aNewPoint.getConnectedTo()));
    } else {
      aLinePoints.add(aNewPoint);
    }
  }

  /**
   * Returns a collection of all grid lines from all grid locations.
   *
   * @return a collection of all grid lines from all grid locations.
   */
  public Collection<S> getGridLines() {
    // An empty cache list counts as not yet built, so with no segments the lines are rebuilt, to
    // nothing, on every call.
    if (cacheGeometry && !cachedGridLines.isEmpty()) {
      return cachedGridLines;
    }
    List<S> gridLines = cacheGeometry ? cachedGridLines : new ArrayList<S>();

    // A null grid level with aOnlyGridLevel true is passed to isValidGridLineLevel, which decides
    // what it accepts.
    collectGridLines(horizontalLinePoints, ELinGridAxis.Y, null, true, gridLines);
    collectGridLines(verticalLinePoints, ELinGridAxis.X, null, true, gridLines);
    return gridLines;
  }

  /**
   * Returns a collection of all grid lines from the specified grid locations.
   *
   * @param aGridLevel a grid level.
   * @param aOnlyGridLevel true if only lines at this grid level should be returned, false
   *                       if lines at this grid level and higher grid levels can be returned.
   *
   * @return a collection of grid lines for a given grid location.
   */
  public Collection<S> getGridLines(U aGridLevel, boolean aOnlyGridLevel) {
    return getGridLines(aGridLevel, aOnlyGridLevel, null);
  }

  /**
   * Returns a collection of all grid lines that are located on the specified axis and that
   * are from the specified grid level.
   *
   * @param aGridLevel a grid level.
   * @param aOnlyGridLevel true if only lines at this grid level should be returned, false
   *                       if lines at this grid level and higher grid levels can be returned.
   * @param aAxis the axis on which the grid lines need to be located.
   *
   * @return a collection of grid lines.
   */
  public Collection<S> getGridLines(U aGridLevel, boolean aOnlyGridLevel, ELinGridAxis aAxis) {
    if (cacheGeometry) {
      // A null axis is part of the key, so a request for both axes is cached apart from per-axis
      // requests. The key relies on the equals and hashCode of U.
      GridCacheKey key = new GridCacheKey(aGridLevel, aOnlyGridLevel, aAxis);
      Collection<S> gridLines = cachedGridLinesByKey.get(key);
      if (gridLines == null) {
        gridLines = buildGridLines(aGridLevel, aOnlyGridLevel, aAxis);
        cachedGridLinesByKey.put(key, gridLines);
      }
      return gridLines;
    } else {
      return buildGridLines(aGridLevel, aOnlyGridLevel, aAxis);
    }
  }

  /**
   * Builds a new collection of all grid lines that are located on the specified axis and that
   * are from the specified grid level.
   *
   * @param aGridLevel a grid level.
   * @param aOnlyGridLevel true if only lines at this grid level should be returned, false
   *                       if lines at this grid level and higher grid levels can be returned.
   * @param aAxis the axis on which the grid lines need to be located.
   *
   * @return a collection of grid lines.
   */
  private Collection<S> buildGridLines(U aGridLevel, boolean aOnlyGridLevel, ELinGridAxis aAxis) {
    List<S> gridLines = new ArrayList<S>();
    // A null axis means both axes: horizontal lines (axis Y, keyed by y) first, then vertical
    // ones.
    if (aAxis == null || aAxis == ELinGridAxis.Y) {
      collectGridLines(horizontalLinePoints, ELinGridAxis.Y, aGridLevel, aOnlyGridLevel, gridLines);
    }
    if (aAxis == null || aAxis == ELinGridAxis.X) {
      collectGridLines(verticalLinePoints, ELinGridAxis.X, aGridLevel, aOnlyGridLevel, gridLines);
    }
    return gridLines;
  }

  /**
   * Collects grid lines from a given map of line data by splitting them up into
   * subsections if needed.
   *
   * @param aLineData the line data.
   * @param aAxis axis for which the lines must be located.
   * @param aGridLevel the grid level.
   * @param aOnlyGridLevel true if only lines at this grid level should be returned, false
   *                       if lines at this grid level and higher grid levels can be returned.
   * @param aLinesSFCT all the resulting grid lines.
   */
  private void collectGridLines(Map<Double, TreeSet<GridLinePoint>> aLineData, ELinGridAxis aAxis, U aGridLevel, boolean aOnlyGridLevel, Collection<S> aLinesSFCT) {
    // Walks each line's points in ascending location and cuts the line wherever the next point
    // lies beyond the farthest reach seen so far. Example: points 0→10, 10→10, 15→20, 20→20 give
    // lines 0–10 and 15–20. With 5→20 instead of 15→20 they join into one line 0–20.
    for (Map.Entry<Double, TreeSet<GridLinePoint>> entry : aLineData.entrySet()) {
      double key = entry.getKey();
      U gridLevel = getGridLevel(key, aAxis);
      if (!isValidGridLineLevel(gridLevel, aGridLevel, aAxis, aOnlyGridLevel)) {
        continue;
      }
      S gridLine = null;
      int nextPointIndex = 0;
      double lineConnectedTo = 0.0d;
      TreeSet<GridLinePoint> linePoints = entry.getValue();
      for (GridLinePoint linePoint : linePoints) {
        double location = linePoint.getLocation();
        double connectedTo = linePoint.getConnectedTo();
        if (gridLine == null) {
          if (equals(location, connectedTo)) {
            // There must be at least two points to draw a line. This branch handles singular points.
            continue;
          }
          // Initialize the first line.
          gridLine = createLine(gridLevel, aAxis, key);
          nextPointIndex = 0;
          lineConnectedTo = connectedTo;
          // For axis Y the key is the line's y and the location its x. For axis X the roles swap.
          gridLine.insert2DPoint(nextPointIndex++, aAxis == ELinGridAxis.Y ? location : key, aAxis == ELinGridAxis.Y ? key : location);
          aLinesSFCT.add(gridLine);
        } else if (location <= lineConnectedTo) {
          // Add points to a line that does not yet have a gap up until now.
          gridLine.insert2DPoint(nextPointIndex++, aAxis == ELinGridAxis.Y ? location : key, aAxis == ELinGridAxis.Y ? key : location);
          // Reach only grows, so a short segment inside a longer one cannot end the line early.
          lineConnectedTo = Math.max(lineConnectedTo, connectedTo);
        } else {
          // Start a new subsection line there is now a gap between two lines.
          gridLine = createLine(gridLevel, aAxis, key);
          nextPointIndex = 0;
          lineConnectedTo = connectedTo;
          gridLine.insert2DPoint(nextPointIndex++, aAxis == ELinGridAxis.Y ? location : key, aAxis == ELinGridAxis.Y ? key : location);
          aLinesSFCT.add(gridLine);
        }
      }
    }
  }

  /**
   * Returns a collection of grid points. Only points which are above and without the given grid location will
   * be returned.
   *
   * @return a collection of grid points.
   */
  public Collection<T> getGridPoints(U aGridLevel) {
    // Points found on both a horizontal and a vertical line are merged only if the equals and
    // hashCode of T treat them as equal.
    Set<T> points = new HashSet<T>();
    collectGridPoints(aGridLevel, horizontalLinePoints, ELinGridAxis.Y, points);
    collectGridPoints(aGridLevel, verticalLinePoints, ELinGridAxis.X, points);
    return points;
  }

  /**
   * Collects grid points from a given map of line data by checking all the relevant locations.
   *
   * @param aGridLevel the grid level.
   * @param aLineData  the line data.
   * @param aAxis      axis for which the lines must be located.
   * @param aPointsSFCT the resulting grid points.
   */
  private void collectGridPoints(U aGridLevel, Map<Double, TreeSet<GridLinePoint>> aLineData, ELinGridAxis aAxis, Collection<T> aPointsSFCT) {
    for (Map.Entry<Double, TreeSet<GridLinePoint>> entry : aLineData.entrySet()) {
      double key = entry.getKey();
      // The line's level is checked with aOnlyGridLevel false, so lines of this level and above
      // contribute. isGridPoint then filters each point.
      if (isValidGridLineLevel(getGridLevel(key, aAxis), aGridLevel, aAxis, false)) {
        TreeSet<GridLinePoint> linePoints = entry.getValue();
        for (GridLinePoint linePoint : linePoints) {
          double location = linePoint.getLocation();
          // Arguments are passed as (line key, location), not as (x, y).
          if (isGridPoint(key, location, aAxis, aGridLevel)) {
            aPointsSFCT.add(aAxis == ELinGridAxis.Y ? createPoint(location, key, aGridLevel) :
                            createPoint(key, location, aGridLevel));
          }
        }

      }
    }
  }

  /**
   * Returns a collection of grid square points. Only points which are above and without the given grid location will
   * be returned.
   *
   * @return a collection of points.
   */
  public Collection<T> getGridSquareMidPoints(U aGridLevel) {
    // Areas are rebuilt on every call. Only areas with at least three known corners yield a point.
    Map<GridArea, GridArea> gridAreas = getGridAreas(aGridLevel);

    Collection<T> result = new ArrayList<T>();
    for (GridArea gridArea : gridAreas.keySet()) {
      T resultMidPoint = gridArea.getMidPoint(aGridLevel);
      if (resultMidPoint != null) {
        result.add(resultMidPoint);
      }
    }

    return result;
  }

  /**
   * Returns a collection of grid square areas. Only squares which are above and without the given grid location will
   * be returned.
   *
   * @return a collection of areas.
   */
  public Collection<V> getGridSquareAreas(U aGridLevel) {
    Map<GridArea, GridArea> gridAreas = getGridAreas(aGridLevel);

    Collection<V> result = new ArrayList<V>();
    for (GridArea gridArea : gridAreas.keySet()) {
      V resultArea = gridArea.getPolygon(aGridLevel);
      if (resultArea != null) {
        result.add(resultArea);
      }
    }

    return result;
  }

  /**
   * Returns the grid areas. Only areas which are above and without the given grid location will
   * be returned.
   *
   * @return a map of grid areas, each mapped to itself.
   */
  private Map<GridArea, GridArea> getGridAreas(U aGridLevel) {
    // Each area is mapped to itself, so a lookup by mid point returns the stored instance whose
    // corners can then be updated.
    Map<GridArea, GridArea> gridAreas = new HashMap<GridArea, GridArea>();

    // One reusable lookup probe. addCorner overwrites its mid point on every call, so it must
    // never be put into the map itself.
    GridArea gridAreaKey = new GridArea(0.d, 0.d);
    // Used as the cell spacing of this level, with mids half a spacing from the lines. Zero gives
    // infinite or NaN mids.
    double levelCoordinate = getGridLevelCoordinateValue(aGridLevel);
    double offset = levelCoordinate / 2;

    for (Map.Entry<Double, TreeSet<GridLinePoint>> entry : verticalLinePoints.entrySet()) {
      double x = entry.getKey();
      if (isValidGridLineLevel(getGridLevel(x, ELinGridAxis.X), aGridLevel, ELinGridAxis.X, false)) {
        TreeSet<GridLinePoint> linePoints = entry.getValue();
        int pointCount = linePoints.size();
        int index = 0;
        for (GridLinePoint linePoint : linePoints) {
          double y = linePoint.getLocation();
          // A point whose y lies on a line of this level is a crossing and a corner of the four
          // cells around it.
          boolean onGridLevel = isValidGridLineLevel(getGridLevel(y, ELinGridAxis.Y), aGridLevel, ELinGridAxis.Y, false);

          int oldIndex = index++;
          // An end point that is not a crossing is where the line stops inside a cell. Its y is
          // snapped down to the cell's lower boundary to find that cell's mid. Example: spacing 10
          // and point (20, 3) give cornerY 0, so the point becomes the lower-left corner of the
          // cell at (25, 5) and the lower-right corner of the cell at (15, 5).
          if (oldIndex == 0 && !onGridLevel) { // first point
            double cornerY = Math.floor(y / levelCoordinate) * levelCoordinate;
            addCorner(gridAreaKey, Corner.LOWER_LEFT, x + offset, cornerY + offset, x, y, gridAreas);
            addCorner(gridAreaKey, Corner.LOWER_RIGHT, x - offset, cornerY + offset, x, y, gridAreas);
          } else if (oldIndex == pointCount - 1 && !onGridLevel) { // last point
            double cornerY = Math.floor(y / levelCoordinate) * levelCoordinate;
            addCorner(gridAreaKey, Corner.UPPER_LEFT, x + offset, cornerY + offset, x, y, gridAreas);
            addCorner(gridAreaKey, Corner.UPPER_RIGHT, x - offset, cornerY + offset, x, y, gridAreas);
          } else if (onGridLevel) { // middle point
            // The crossing is the lower-left corner of the cell to its upper right, and likewise
            // for the other three cells around it.
            addCorner(gridAreaKey, Corner.LOWER_LEFT, x + offset, y + offset, x, y, gridAreas);
            addCorner(gridAreaKey, Corner.LOWER_RIGHT, x - offset, y + offset, x, y, gridAreas);
            addCorner(gridAreaKey, Corner.UPPER_LEFT, x + offset, y - offset, x, y, gridAreas);
            addCorner(gridAreaKey, Corner.UPPER_RIGHT, x - offset, y - offset, x, y, gridAreas);
          }
        }
      }
    }

    // Same as above with the roles swapped: first points give left corners and last points give
    // right corners. Crossings already seen on vertical lines are set again with the same
    // coordinates.
    for (Map.Entry<Double, TreeSet<GridLinePoint>> entry : horizontalLinePoints.entrySet()) {
      double y = entry.getKey();

      if (isValidGridLineLevel(getGridLevel(y, ELinGridAxis.Y), aGridLevel, ELinGridAxis.Y, false)) {
        TreeSet<GridLinePoint> linePoints = entry.getValue();
        int pointCount = linePoints.size();
        int index = 0;
        for (GridLinePoint linePoint : linePoints) {
          double x = linePoint.getLocation();
          boolean onGridLevel = isValidGridLineLevel(getGridLevel(x, ELinGridAxis.X), aGridLevel, ELinGridAxis.X, false);

          int oldIndex = index++;

          if (oldIndex == 0 && !onGridLevel) { // first point
            double cornerX = Math.floor(x / levelCoordinate) * levelCoordinate;
            addCorner(gridAreaKey, Corner.LOWER_LEFT, cornerX + offset, y + offset, x, y, gridAreas);
            addCorner(gridAreaKey, Corner.UPPER_LEFT, cornerX + offset, y - offset, x, y, gridAreas);
          } else if (oldIndex == pointCount - 1 && !onGridLevel) { // last point
            double cornerX = Math.floor(x / levelCoordinate) * levelCoordinate;
            addCorner(gridAreaKey, Corner.LOWER_RIGHT, cornerX + offset, y + offset, x, y, gridAreas);
            addCorner(gridAreaKey, Corner.UPPER_RIGHT, cornerX + offset, y - offset, x, y, gridAreas);
          } else if (onGridLevel) { // middle point
            addCorner(gridAreaKey, Corner.LOWER_LEFT, x + offset, y + offset, x, y, gridAreas);
            addCorner(gridAreaKey, Corner.LOWER_RIGHT, x - offset, y + offset, x, y, gridAreas);
            addCorner(gridAreaKey, Corner.UPPER_LEFT, x + offset, y - offset, x, y, gridAreas);
            addCorner(gridAreaKey, Corner.UPPER_RIGHT, x - offset, y - offset, x, y, gridAreas);
          }
        }
      }
    }

    return gridAreas;
  }

  /**
   * Adds a corner to the retrieved grid area. If it does not yet exists, it will be added.
   *
   * @param aGridAreaKey the grid area used for retrieving and possible storing the the original coordinates.
   * @param aCorner the corner.
   * @param aMidX the x-coordinate of the mid point.
   * @param aMidY the y-coordinate of the mid point.
   * @param aX the x-coordinate of the original point.
   * @param aY the y-coordinate of the original point.
   * @param aGridAreas the resulting grid areas.
   */
  private void addCorner(GridArea aGridAreaKey, Corner aCorner, double aMidX, double aMidY, double aX, double aY, Map<GridArea, GridArea> aGridAreas) {
    // Corners from different passes land in one area only when their computed mid values are
    // exactly equal under Double.compare.
    aGridAreaKey.setX(aMidX);
    aGridAreaKey.setY(aMidY);

    GridArea gridArea = aGridAreas.get(aGridAreaKey);
    if (gridArea == null) {
      gridArea = new GridArea(aMidX, aMidY);
      aGridAreas.put(gridArea, gridArea);
    }
    // Setting a corner that is already present overwrites it.
    gridArea.setCorner(aCorner, aX, aY);
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Returns whether two doubles are equals.
   *
   * @param aValue1 the first value.
   * @param aValue2 the second value.
   *
   * @return true if they are equal, false otherwise.
   */
  private static boolean equals(double aValue1, double aValue2) {
    // Exact comparison. Here -0.0 and 0.0 are equal, unlike in the Double map keys.
    return aValue1 == aValue2;
  }

  /**
   * A line point is a point on a horizontal or vertical line, where the x- or y-value signifies the location.
   * This point also contains the infromation about a point that the line is connected to.
   * <p/>
   * This information is needed to determine were the line must have a gap. In the following example,
   * the < and > characters signals the connection information:
   * (1)        ------------>
   * (2) ---------->
   * (3)                <---------
   * (4)                <-------------
   * <p/>
   * In this example, the second point from the first line has no connection. This implies that
   * this point is just there to signal the end of the line. At the third line, the x-value of
   * the left point is bigger than the connection of point from line 2. This means we need to
   * split the line here.
   */
  private static class GridLinePoint implements Comparable {
    /**
     * Ordering, equals and hashCode use location only, so connectedTo can change while the point
     * sits in a TreeSet.
     */
    private final double location;
    private double connectedTo;

    /**
     * Creates a new line point.
     *
     * @param aLocation the location, which is the x- or y-value, depending on the line.
     * @param aConnectedTo the location on the same line to which this point is connected.
     */
    public GridLinePoint(double aLocation, double aConnectedTo) {
      location = aLocation;
      connectedTo = aConnectedTo;
    }

    /**
     * Compares the location of two points on the same line.
     * This is the comparing mechanism for a sorted set.
     * @param o the other point.
     * @return the value 0 if this point has the same location as o;
     * a value less than 0 if this point's value is less than o; and
     * a value greater than 0 if this point's value is greater than o.
     */
    public int compareLocation(GridLinePoint o) {
      return Double.compare(location, o.location);
    }

    public double getLocation() {
      return location;
    }

    public double getConnectedTo() {
      return connectedTo;
    }

    public void setConnectedTo(double aConnectedTo) {
      connectedTo = aConnectedTo;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      GridLinePoint linePoint = (GridLinePoint) o;
      return Double.compare(linePoint.location,location) == 0;
    }

    @Override
    public int hashCode() {
      // -0.0 and 0.0 both hash to 0 while Double.compare keeps them unequal, which the hash
      // contract allows.
      long temp = location != +0.0d ? Double.doubleToLongBits(location) : 0L;
      return (int) (temp ^ (temp >>> 32));
    }

    @Override
    public int compareTo(Object o) {
      return compareLocation((GridLinePoint) o);
    }
  }

  public enum Corner {
    UPPER_LEFT,
    UPPER_RIGHT,
    LOWER_LEFT,
    LOWER_RIGHT
  }

  /**
   * Small class for keeping track of the four outer corners of an area.
   * The mid X and mid Y values are used as the unique identifier.
   */
  private class GridArea {
    /**
     * Non-static so it can call createPoint and createPolygon of the enclosing data. The mid
     * values are the identity used by equals and hashCode, so they must not change while the area
     * is in a map. Only the lookup probe is moved.
     */
    private double midX;
    private double midY;

    private boolean hasUpperLeft = false;
    private double upperLeftX;
    private double upperLeftY;

    private boolean hasLowerLeft = false;
    private double lowerLeftX;
    private double lowerLeftY;

    private boolean hasUpperRight = false;
    private double upperRightX;
    private double upperRightY;

    private boolean hasLowerRight = false;
    private double lowerRightX;
    private double lowerRightY;

    public GridArea(double aX, double aY) {
      midX = aX;
      midY = aY;
    }

    public void setX(double aX) {
      midX = aX;
    }

    public void setY(double aY) {
      midY = aY;
    }

    public void setCorner(Corner aCorner, double aX, double aY) {
      switch (aCorner) {
        case UPPER_LEFT:
          hasUpperLeft = true;
          upperLeftX = aX;
          upperLeftY = aY;
          break;
        case UPPER_RIGHT:
          hasUpperRight = true;
          upperRightX = aX;
          upperRightY = aY;
          break;
        case LOWER_LEFT:
          hasLowerLeft = true;
          lowerLeftX = aX;
          lowerLeftY = aY;
          break;
        case LOWER_RIGHT:
          hasLowerRight = true;
          lowerRightX = aX;
          lowerRightY = aY;
          break;
      }
    }

    public T getMidPoint(U aGridLevel) {
      int pointCount = 0;
      // NaN marks a side that has no corner yet.
      double minUpperX = Double.NaN;
      double maxUpperX = Double.NaN;

      double minLowerX = Double.NaN;
      double maxLowerX = Double.NaN;

      double minLeftY = Double.NaN;
      double maxLeftY = Double.NaN;

      double minRightY = Double.NaN;
      double maxRightY = Double.NaN;

      if (hasUpperRight) {
        pointCount++;

        minUpperX = Double.isNaN(minUpperX) ? upperRightX : Math.min(minUpperX, upperRightX);
        maxUpperX = Double.isNaN(maxUpperX) ? upperRightX : Math.max(maxUpperX, upperRightX);

        minRightY = Double.isNaN(minRightY) ? upperRightY : Math.min(minRightY, upperRightY);
        maxRightY = Double.isNaN(maxRightY) ? upperRightY : Math.max(maxRightY, upperRightY);
      }

      if (hasUpperLeft) {
        pointCount++;

        minUpperX = Double.isNaN(minUpperX) ? upperLeftX : Math.min(minUpperX, upperLeftX);
        maxUpperX = Double.isNaN(maxUpperX) ? upperLeftX : Math.max(maxUpperX, upperLeftX);

        minLeftY = Double.isNaN(minLeftY) ? upperLeftY : Math.min(minLeftY, upperLeftY);
        maxLeftY = Double.isNaN(maxLeftY) ? upperLeftY : Math.max(maxLeftY, upperLeftY);
      }

      if (hasLowerRight) {
        pointCount++;

        minLowerX = Double.isNaN(minLowerX) ? lowerRightX : Math.min(minLowerX, lowerRightX);
        maxLowerX = Double.isNaN(maxLowerX) ? lowerRightX : Math.max(maxLowerX, lowerRightX);

        minRightY = Double.isNaN(minRightY) ? lowerRightY : Math.min(minRightY, lowerRightY);
        maxRightY = Double.isNaN(maxRightY) ? lowerRightY : Math.max(maxRightY, lowerRightY);
      }

      if (hasLowerLeft) {
        pointCount++;

        minLowerX = Double.isNaN(minLowerX) ? lowerLeftX : Math.min(minLowerX, lowerLeftX);
        maxLowerX = Double.isNaN(maxLowerX) ? lowerLeftX : Math.max(maxLowerX, lowerLeftX);

        minLeftY = Double.isNaN(minLeftY) ? lowerLeftY : Math.min(minLeftY, lowerLeftY);
        maxLeftY = Double.isNaN(maxLeftY) ? lowerLeftY : Math.max(maxLeftY, lowerLeftY);
      }

      // With three or four corners every side has at least one corner, so no NaN reaches the
      // averages below.
      if (pointCount < 3) {
        return null;
      }

      // Average
      double upperX = (minUpperX + maxUpperX) * 0.5;
      // Example: corners lower-left (0,0), upper-left (0,10) and upper-right (10,10) give an upper
      // x of 5 and a lower x of 0, so x is 2.5. The left y is 5 and the right y is 10, so y is
      // 7.5.
      double lowerX = (minLowerX + maxLowerX) * 0.5;
      double x = (lowerX + upperX) * 0.5;

      double leftY = (minLeftY + maxLeftY) * 0.5;
      double rightY = (minRightY + maxRightY) * 0.5;
      double y = (leftY + rightY) * 0.5;

      return createPoint(x, y, aGridLevel);
    }

    public V getPolygon(U aGridLevel) {
      int pointCount = 0;
      if (hasUpperRight) {
        pointCount++;
      }
      if (hasUpperLeft) {
        pointCount++;
      }
      if (hasLowerRight) {
        pointCount++;
      }
      if (hasLowerLeft) {
        pointCount++;
      }

      if (pointCount < 3) {
        return null;
      }

      // Never null here, since at least three corners are set.
      T midPoint = getMidPoint(aGridLevel);

      // One slot per known corner, so three corners give a triangle.
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[pointCount];

      int currentIndex = 0;
      // Corners are added lower-left, upper-left, upper-right, lower-right, a ring that runs
      // clockwise when y grows upward.
      if (hasLowerLeft) {
        points[currentIndex++] = new TLcdXYPoint(lowerLeftX, lowerLeftY);
      }
      if (hasUpperLeft) {
        points[currentIndex++] = new TLcdXYPoint(upperLeftX, upperLeftY);
      }
      if (hasUpperRight) {
        points[currentIndex++] = new TLcdXYPoint(upperRightX, upperRightY);
      }
      if (hasLowerRight) {
        // Last slot, so the index is not advanced.
        points[currentIndex] = new TLcdXYPoint(lowerRightX, lowerRightY);
      }

      return createPolygon(points, midPoint, aGridLevel);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      GridArea gridArea = (GridArea) o;

      if (Double.compare(gridArea.midX,midX) != 0) return false;
      if (Double.compare(gridArea.midY,midY) != 0) return false;

      return true;
    }

    @Override
    public int hashCode() {
      long temp = midX != +0.0d ? Double.doubleToLongBits(midX) : 0L;
      int result = (int) (temp ^ (temp >>> 32));
      temp = midY != +0.0d ? Double.doubleToLongBits(midY) : 0L;
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      return result;
    }
  }

  /**
   * Variables that are used for retrieving a line or area collection from the internal cache.
   */
  private static class GridCacheKey<U> {
    /**
     * gridLevel and axis may be null and are compared null-safely.
     */
    private final U gridLevel;
    private final boolean onlyGridLevel;
    private final ELinGridAxis axis;

    public GridCacheKey(U aGridLevel, boolean aOnlyGridLevel, ELinGridAxis aAxis) {
      gridLevel = aGridLevel;
      onlyGridLevel = aOnlyGridLevel;
      axis = aAxis;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      GridCacheKey<?> that = (GridCacheKey<?>) o;
      if (onlyGridLevel != that.onlyGridLevel) return false;
      if (gridLevel != null ? !gridLevel.equals(that.gridLevel) : that.gridLevel != null) return false;
      return axis == that.axis;
    }

    @Override
    public int hashCode() {
      int result = gridLevel != null ? gridLevel.hashCode() : 0;
      result = 31 * result + (onlyGridLevel ? 1 : 0);
      result = 31 * result + (axis != null ? axis.hashCode() : 0);
      return result;
    }
  }
}
