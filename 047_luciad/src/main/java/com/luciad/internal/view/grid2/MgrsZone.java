package com.luciad.internal.view.grid2;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.view.ForwardSampleMapper;
import com.luciad.internal.view.mgrs.MgrsGrid;
import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.MutableLonLatPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.map.UTMZone;

import java.util.ArrayList;
import java.util.List;

/**
 * One hemisphere of a UTM zone in the MGRS grid, providing its zone lines, band lines,
 * zone polygons and grid lines.
 */
public class MgrsZone {

  private static final Logger LOGGER = LoggerFactory.getLogger(MgrsZone.class);
  // the height of bands letters
  private static final double BAND_HEIGHT = 8;
  // the width of zones, NOTE: this is not the projected with around the CM (- 3 || +3)
  private static final double ZONE_WIDTH = 6;

  /**
   * The lower bound of the southernmost band (band C)
   */
  private static final double MIN_LATITUDE = -80.0;

  /**
   * The upper bound of the northernmost band (band X)
   */
  private static final double MAX_LATITUDE = 84.0;

  private final TLcdUTMGrid grid;
  private final UTMZone zone;
  private final int boundsIndex;

  private double[] verticalBounds;

  /**
   * Create the zones of both hemispheres for all 60 UTM zones of the given ellipsoid.
   *
   * @param ellipsoid the ellipsoid defining the shape of the regions
   * @return the zones for the given ellipsoid
   */
  public static ArrayList<MgrsZone> createZones(Ellipsoid ellipsoid) {
    TLcdGeodeticDatum datum = new TLcdGeodeticDatum(ellipsoid, "MGRS grid datum");

    ArrayList<MgrsZone> zones = new ArrayList<MgrsZone>();

    // add all 60 horizontal zones
    for (int zoneNumber = 0; zoneNumber < 60; zoneNumber++) {
      UTMZone zone = new UTMZone(zoneNumber + 1, datum);
      zones.add(new MgrsZone(zone.getHemisphereGrid(0)));
      zones.add(new MgrsZone(zone.getHemisphereGrid(1)));
    }

    return zones;
  }

  public MgrsZone(TLcdUTMGrid grid) {
    this.grid = grid;
    this.zone = new UTMZone(grid.getZoneNumber(), grid.getGeodeticDatum());
    this.boundsIndex = (this.grid.isNorthernHemisphere()) ? 0 : 1;

    this.verticalBounds = new double[2];
    computeVerticalBounds(this.verticalBounds);
  }

  public TLcdUTMGrid getGrid() {
    return grid;
  }

  public UTMZone getZone() {
    return zone;
  }

  /**
   * Return the bounds of this zone.
   */
  public ILcdBounds getBounds() {
    return zone.getHemisphereBounds(boundsIndex);
  }

  /**
   * Fill the vertical boundary lines of this zone.
   *
   * @param lines the list to add the lines to
   */
  public void addGridLines(List<MgrsGridLine> lines, boolean adornmentVisible) {
    Ellipsoid ellipsoid = grid.getGeodeticDatum().getEllipsoid();

    double lowerX = grid.getCentralMeridian() - 3;

    if (grid.isNorthernHemisphere()) {
      int zoneNumber = grid.getZoneNumber();

      //High and low point vs. low and high point
      GeodesicPoint[] overlapHigh = getOverlapPointsHigh(true);
      GeodesicPoint[] overlapLow = getOverlapPointsLow(true);

      MgrsGridLine line = new MgrsGridLine(ellipsoid, GridType.UTM_ZONE, Axis.X);
      line.insert2DPoint(0, lowerX, 0);

      for (int i = 0; overlapHigh != null && i < overlapHigh.length; i++) {
        appendPoints(overlapHigh[i].getY(), line);
        if (adornmentVisible) {
          // Points are inserted at index 0, so the line runs from high to low latitude; this adds
          // the offset corner so the drawn edge follows the shifted border.
          line.insert2DPoint(0, overlapLow[i].getX(), overlapLow[i].getY());
        }
        lines.add(line);

        line = new MgrsGridLine(ellipsoid, GridType.UTM_ZONE, Axis.X);
        // The next piece continues from the shifted position, the low point of this overlap.
        line.insert2DPoint(0, overlapLow[i].getX(), overlapLow[i].getY());
      }

      //now adding the highest part of the line
      if (zoneNumber == 32 || zoneNumber == 34 || zoneNumber == 36) {
        appendPoints(72, line);
        if (adornmentVisible) {
          line.insert2DPoint(0, grid.getCentralMeridian(), 72);
        }
      } else {
        appendPoints(MAX_LATITUDE, line);
      }

      lines.add(line);

    } else {
      // S-zones
      MgrsGridLine line = new MgrsGridLine(ellipsoid, GridType.UTM_ZONE, Axis.X);
      line.insert2DPoint(0, lowerX, MIN_LATITUDE);

      fillToEquator(MIN_LATITUDE, line);
      lines.add(line);
    }
  }

  private void appendPoints(double end, MgrsGridLine line) {
    // Starts one band above the line's current top point; with end 72, a line at 56 gets 64 and 72
    // only.
    for (double v = line.getY(line.getPointCount() - 1) + BAND_HEIGHT; v <= end; v += BAND_HEIGHT) {
      // Repeated adding of 8 can drift; snapping to end keeps the last point exactly on the limit
      // instead of just past it.
      if (Math.abs(v - end) < 1e-8) { // floating point fix
        v = end;
      }
      // 80 is jumped straight to 84 because the last band spans 72 to 84, so no point is ever
      // placed at 80.
      if (Math.abs(v - 80) < 1e-8) { // band X is 12 degrees high, so skip to its upper bound
        v = MAX_LATITUDE;
      }
      line.insert2DPoint(0, line.getX(0), v);
    }
  }

  private void fillToEquator(double startHeight, MgrsGridLine line) {
    // Points go from -80 up to 0 every 8 degrees, appended at the end, so the southern line runs
    // south to north.
    for (double i = startHeight; i <= 0; i += BAND_HEIGHT) {
      if (Math.abs(i) < 1e-8) { // floating point fix
        i = 0;
      }
      line.insert2DPoint(line.getPointCount(), line.getX(0), i);
    }
  }

  /**
   * Fill the horizontal band lines of this zone.
   *
   * @param lines the list to add the lines to
   */
  public void addBandLines(List<MgrsGridLine> lines) {
    Ellipsoid ellipsoid = grid.getGeodeticDatum().getEllipsoid();

    boolean north = grid.isNorthernHemisphere();
    double lowerX = grid.getCentralMeridian() - 3;
    double higherX = grid.getCentralMeridian() + 3;

    double startLatitude = north ? 0 : MIN_LATITUDE;
    double stopLatitude = north ? MAX_LATITUDE : 0;

    for (double y = startLatitude; y <= stopLatitude; y += BAND_HEIGHT) {
      // The last northern line is at 84 instead of 80, since band X spans 12 degrees; y then
      // becomes 88 and the loop ends.
      if (y == 80) { // Special case, the band height is 12 and not 8
        y += 4;
      }

      MgrsGridLine rightLine = new MgrsGridLine(ellipsoid, GridType.UTM_BAND, Axis.Y);
      lines.add(rightLine);
      rightLine.insert2DPoint(0, higherX, y);
      rightLine.insert2DPoint(1, lowerX, y);
    }
  }

  public void addZonePolygons(List<MgrsZonePolygon> polygons) {
    Ellipsoid ellipsoid = grid.getGeodeticDatum().getEllipsoid();

    boolean north = grid.isNorthernHemisphere();
    double lowerX = grid.getCentralMeridian() - 3;
    double higherX = grid.getCentralMeridian() + 3;

    double startLatitude = north ? 0 : MIN_LATITUDE;
    double stopLatitude = north ? MAX_LATITUDE : 0;

    int zoneNumber = zone.getZoneNumber();
    if (north && (zoneNumber == 32 || zoneNumber == 34 || zoneNumber == 36)) {
      stopLatitude = 72;
    }

    final double epsilon = 0.00001;
    double bandHeight;
    // The epsilon keeps drift from adding a band past stopLatitude; the loop covers [start, stop)
    // one band at a time.
    for (double y = startLatitude; y < stopLatitude - epsilon; y += bandHeight) {
      bandHeight = BAND_HEIGHT;
      if (Math.abs(y - 72) < epsilon) { // the height of the 'X' band = 12
        bandHeight += 4;
      }

      double xMin = lowerX;
      double xMax = higherX;

      // Bands starting at 72 get extra width of half a zone (3 degrees) on the west in 33, 35 and
      // 37 and on the east in 31, 33 and 35.
      if ((Math.abs(y - 72) < epsilon)) { // band X is wider in zones 31 to 37
        if (zoneNumber == 33 || zoneNumber == 35 || zoneNumber == 37) {
          xMin -= ZONE_WIDTH / 2;
        }
        if (zoneNumber == 31 || zoneNumber == 33 || zoneNumber == 35) {
          xMax += ZONE_WIDTH / 2;
        }
      }

      if (Math.abs(y - 56) < epsilon) { // band V is narrower in zone 31 and wider in zone 32
        if (zoneNumber == 31) {
          xMax -= 3;
        }
        if (zoneNumber == 32) {
          xMin -= 3;
        }
      }

      double yMax = y + bandHeight;

      char bandLetter;
      try {
        // The band letter is taken at the band's mid latitude, so a point on a band border never
        // picks the neighbouring letter.
        bandLetter = MgrsGrid.getBandLetter(MgrsGrid.getLatitudeBandIndex(y + bandHeight * 0.5));
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(e);
      }

      MgrsZonePolygon polygon = new MgrsZonePolygon(ellipsoid, ForwardSampleMapper.UTM, grid.getZoneNumber(), bandLetter);
      polygon.insert2DPoint(0, xMin, y);
      polygon.insert2DPoint(1, xMax, y);
      polygon.insert2DPoint(2, xMax, yMax);
      polygon.insert2DPoint(3, xMin, yMax);

      polygons.add(polygon);
    }
  }

  /**
   * Returns null when the zone has no offset border. With drawOverlapLine true the points lie on
   * the western edge of zones 32, 33, 35 and 37; otherwise on the eastern edge of zones 31, 33 and
   * 35. Indices pair with getOverlapPointsHigh.
   */
  public GeodesicPoint[] getOverlapPointsLow(boolean drawOverlapLine) {
    GeodesicPoint[] overlap = null;

    if (grid.isNorthernHemisphere()) {
      if (drawOverlapLine) {
        if (grid.getZoneNumber() == 33 || grid.getZoneNumber() == 35 || grid.getZoneNumber() == 37) {
          overlap = new GeodesicPoint[]{
              new GeodesicPoint(grid.getCentralMeridian() - ZONE_WIDTH, 72)
          };
        } else if (grid.getZoneNumber() == 32) {
          overlap = new GeodesicPoint[]{
              // overlap low vs. high
              new GeodesicPoint(grid.getCentralMeridian() - ZONE_WIDTH, 56),
              new GeodesicPoint(grid.getCentralMeridian() - ZONE_WIDTH / 2, 64)
          };
        }
      } else {
        if (grid.getZoneNumber() == 33 || grid.getZoneNumber() == 35) {
          overlap = new GeodesicPoint[]{
              new GeodesicPoint(grid.getCentralMeridian() + ZONE_WIDTH, 72)
          };
        } else if (grid.getZoneNumber() == 31) {
          overlap = new GeodesicPoint[]{
              // overlap low vs. high
              new GeodesicPoint(grid.getCentralMeridian(), 56),
              new GeodesicPoint(grid.getCentralMeridian() + ZONE_WIDTH / 2, 64),
              new GeodesicPoint(grid.getCentralMeridian() + ZONE_WIDTH, 72),
          };
        }
      }
    }

    return overlap;
  }

  /**
   * Same zones and array length as getOverlapPointsLow; element i is the other end of the same
   * horizontal step in the border.
   */
  public GeodesicPoint[] getOverlapPointsHigh(boolean drawOverlapLine) {
    GeodesicPoint[] overlap = null;

    if (grid.isNorthernHemisphere()) {
      if (drawOverlapLine) {
        if (grid.getZoneNumber() == 33 || grid.getZoneNumber() == 35 || grid.getZoneNumber() == 37) {
          overlap = new GeodesicPoint[]{
              new GeodesicPoint(grid.getCentralMeridian() - ZONE_WIDTH / 2, 72)
          };
        } else if (grid.getZoneNumber() == 32) {
          overlap = new GeodesicPoint[]{
              // overlap high vs low
              new GeodesicPoint(grid.getCentralMeridian() - ZONE_WIDTH / 2, 56),
              new GeodesicPoint(grid.getCentralMeridian() - ZONE_WIDTH, 64)
          };
        }
      } else {
        if (grid.getZoneNumber() == 33 || grid.getZoneNumber() == 35) {
          overlap = new GeodesicPoint[]{
              new GeodesicPoint(grid.getCentralMeridian() + ZONE_WIDTH / 2, 72)
          };
        } else if (grid.getZoneNumber() == 31) {
          overlap = new GeodesicPoint[]{
              // overlap high vs. low
              new GeodesicPoint(grid.getCentralMeridian() + ZONE_WIDTH / 2, 56),
              new GeodesicPoint(grid.getCentralMeridian(), 64),
              new GeodesicPoint(grid.getCentralMeridian() + ZONE_WIDTH / 2, 72),
          };
        }
      }
    }

    return overlap;
  }

  /**
   * Generate lines for the given zone on the given area.
   *
   * @param factory the factory to build the lines with
   * @param area    the bounds to build lines for
   * @param step    the step to use
   */
  public void generateLines(GridShapeFactory factory, ILcdBounds area, int step, boolean omitInvisible) {
    ILcdBounds bounds = getBounds();

    if (!bounds.interacts2D(area)) {
      return;
    }

    // Works in this zone's grid coordinates (easting, northing); the area is cut to the zone
    // bounds before stepping.
    ILcd2DEditableBounds intersection = area.cloneAs2DEditableBounds();
    intersection.setTo2DIntersection(bounds);

    int xMin = (int) Math.floor(intersection.getLocation().getX());
    int xMax = (int) Math.ceil(intersection.getLocation().getX() + intersection.getWidth());
    int yMin = (int) Math.floor(intersection.getLocation().getY());
    int yMax = (int) Math.ceil(intersection.getLocation().getY() + intersection.getHeight());

    int xStart = floorToStep(xMin, step);
    int yStart = ceilToStep(yMin, step);

    int xStop = ceilToStep(xMax, step);

    // for every row of squares (y), collect the easting ranges of that row that lie inside the zone,
    // then draw the edges between that row and the previous row
    ArrayList<ILcdInterval> previousRow = new ArrayList<ILcdInterval>();
    ArrayList<ILcdInterval> currentRow = new ArrayList<ILcdInterval>();
    // Runs one step past yMax so the last row of squares still gets its top edges closed.
    for (int y = yStart; y <= yMax + step; y += step) {
      // The two lists are swapped instead of reallocated; after this, previousRow holds the row
      // collected at y - step.
      ArrayList<ILcdInterval> temp = currentRow;
      currentRow = previousRow;
      currentRow.clear();

      // tolerance used when searching for points on the edges of the zone
      int precision = step / 20;

      // rows beyond yMax only close the squares of the previous row
      if (y <= yMax) {
        collectRanges(y, xStart, xStop, currentRow, precision);
      }
      previousRow = temp;

      // vertical edges of the squares of the previous row (between y-step and y)
      addHorizontalEdges(factory, step, omitInvisible, yMax, currentRow, previousRow, y, precision);
      // horizontal edges of the current row and the vertical edges below it
      addVerticalEdges(factory, step, omitInvisible, yMin, currentRow, previousRow, y, precision);
    }

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace(grid + " steps-x: " + (xMax - xMin) / step + " steps-y: " + (yMax - yStart) / step + " pieces: " + factory.getLineCount());
    }
  }

  private void addVerticalEdges(GridShapeFactory factory, int step, boolean omitInvisible, int yMin, ArrayList<ILcdInterval> currentRow, ArrayList<ILcdInterval> previousRow, int y, int precision) {
    // draw the horizontal line at y for every range of the current row,
    // and the vertical edges below the current row that the previous row does not draw
    for (int j = 0; j < currentRow.size(); j++) {
      ILcdInterval range = currentRow.get(j);

      int xStartPart = ceilToStep(range.getMin(), step);
      int xStopPart = floorToStep(range.getMax(), step);

      // left piece of this part
      int editableLeft = largestDivisor(y, step);
      // Segments clipped by the zone border can start or end off the step grid, so the left and
      // right pieces are drawn separately.
      addSegmentX(editableLeft, step, omitInvisible, y, range.getMin(), Math.min(xStartPart, range.getMax()), factory);

      for (int x = xStartPart; x <= xStopPart; x += step) {
        if (x < xStopPart) {
          // draw the top-edge of this square
          addSegmentX(editableLeft, step, omitInvisible, y, x, Math.min(range.getMax(), x + step), factory);
        }

        // draw the vertical edge at x when the previous row does not cover it
        if (!containsStep(previousRow, x)) {
          // The edge runs down from y to where the zone border is crossed, but never below yMin.
          double SampleLocation = searchEasting(x, y, y - step, precision);
          addSegmentY(largestDivisor(x, step), step, omitInvisible, x, y, Math.max(yMin, SampleLocation), factory);
        }
      }
      // right piece of this part
      addSegmentX(editableLeft, step, omitInvisible, y, Math.max(xStopPart, range.getMin()), range.getMax(), factory);
    }
  }

  private void addHorizontalEdges(GridShapeFactory factory, int step, boolean omitInvisible, int yMax, ArrayList<ILcdInterval> currentRow, ArrayList<ILcdInterval> previousRow, int y, int precision) {
    // draw the vertical edges at every step x of every range in the previous row.
    // if x is not covered by the current row, the edge stops where it leaves the zone
    for (int j = 0; j < previousRow.size(); j++) {
      ILcdInterval range = previousRow.get(j);
      int xStartPart = ceilToStep(range.getMin(), step);
      int xStopPart = floorToStep(range.getMax(), step);

      for (int x = xStartPart; x <= xStopPart; x += step) {
        int xEditLevel = largestDivisor(x, step);
        if (containsStep(currentRow, x)) {
          addSegmentY(xEditLevel, step, omitInvisible, x, y, y - step, factory);
        } else {
          double sampleLocation = searchEasting(x, y - step, y, precision);
          addSegmentY(xEditLevel, step, omitInvisible, x, y - step, Math.min(yMax, sampleLocation), factory);
        }
      }
    }
  }

  private void addSegmentX(int editLevel, int step, boolean omitInvisible, int y, double minX, double maxX, GridShapeFactory factory) {
    if (isVisible(editLevel, omitInvisible, step)) {
      factory.addSegment(minX, y, maxX, y);
    }
  }

  private void addSegmentY(int hdfLevel, int step, boolean omitInvisible, int x, double minY, double maxY, GridShapeFactory factory) {
    if (isVisible(hdfLevel, omitInvisible, step)) {
      factory.addSegment(x, minY, x, maxY);
    }
  }

  private boolean isVisible(int hdfLevel, boolean omitInvisible, int step) {
    // With omitInvisible, only lines whose coordinate's largest power of ten equals step are
    // drawn, so coarser levels are not drawn again at finer steps.
    return !omitInvisible || hdfLevel == step;
  }

  private boolean containsStep(ArrayList<ILcdInterval> row, int step) {
    boolean overlapping = false;
    for (ILcdInterval range : row) {
      // Strict bounds: a step lying exactly on a range end counts as not covered.
      if (range.getMin() < step && step < range.getMax()) {
        overlapping = true;
      }
    }
    return overlapping;
  }

  /**
   * Largest power of ten up to 1000000 that divides value, e.g. 300000 gives 100000 and 0 gives
   * 1000000. Returns step when only 1 divides, not 1.
   */
  private int largestDivisor(int value, int step) {
    int check = 1000000;
    while (check != 1) {
      if (value % check == 0) {
        return check;
      }
      check /= 10;
    }
    return step;
  }

  private void collectRanges(int y, int xStart, int xStop, List<ILcdInterval> ranges, int precision) {
    double[] r = new double[2];
    try {
      zone.computeEastingRange(y, r, boundsIndex);
    } catch (TLcdOutOfBoundsException e) {
      return;
    }

    double rangeXStart = Math.max(xStart, r[0]);
    double rangeXStop = Math.min(xStop, r[1]);
    if (!(rangeXStart < rangeXStop)) {
      return;
    }
    double zero = -1;
    //if the y value is inside top/bottom zone bounds, there is only one part
    if (y > verticalBounds[1] || y < verticalBounds[0]) {
      zero = r[0] + ((r[1] - r[0]) / 2);
    }
    if (boundsIndex == 0) {
      // Rows in this northing band near the irregular borders of zones 31 and 32 use a fixed split
      // easting.
      if (zone.getZoneNumber() == 31 && y > 6206079 && y < 6250000) {
        zero = 500000;
      }
      if (zone.getZoneNumber() == 32 && y < 7110830 && y > 7100000) {
        zero = 353304;
      }
    }

    // Searches inward from each end of the clipped range for the last easting still inside the
    // zone; NaN means none was found.
    double leftMargin = searchNorthing(rangeXStop, rangeXStart, y, precision);
    double rightMargin = searchNorthing(rangeXStart, rangeXStop, y, precision);

    if (zero >= 0) {

      if (!Double.isNaN(leftMargin)) {
        double betweenLeft = searchNorthing(r[0], zero, y, precision);
        if (!Double.isNaN(betweenLeft) && leftMargin < betweenLeft) {
          //left range has to be close to the 0 meridian gap
          ranges.add(new TLcdInterval(leftMargin, Math.min(betweenLeft, rightMargin)));
        }
      }

      if (!Double.isNaN(rightMargin)) {
        double betweenRight = searchNorthing(r[1], zero, y, precision);
        if (!Double.isNaN(betweenRight) && rightMargin > betweenRight) {
          //right range has to be close to the 0 meridian gap
          ranges.add(new TLcdInterval(Math.max(betweenRight, leftMargin), rightMargin));
        }
      }

    } else {
      if (!Double.isNaN(leftMargin) && !Double.isNaN(rightMargin)) {
        ranges.add(new TLcdInterval(leftMargin, rightMargin));
      }
    }
  }

  private double searchNorthing(double start, double stop, double location, int precision) {
    // shortcut: if the point just before 'stop' is inside the zone, 'stop' is the answer
    try {
      // The point one unit short of stop, towards start, is tested first; if it is inside, stop is
      // returned without searching.
      if (zone.isInside(
          stop - Math.signum(stop - start),
          location, boundsIndex)) {
        return stop;
      }
    } catch (TLcdOutOfBoundsException ignore) {
      // Our 'stop' may be outside "the boundary of the boundary"... Just fall through.
    }
    double halfStep = (stop - start) / 2;
    double binarySearchIndex = start + halfStep;
    double visibleBinarySearch = Double.NaN;

    boolean visible = false;
    while (Math.abs(halfStep) > precision) {
      try {
        visible = zone.isInside(binarySearchIndex, location, boundsIndex);
      } catch (TLcdOutOfBoundsException ce) {
        visible = false;
      }
      halfStep /= 2;
      if (visible) {
        visibleBinarySearch = binarySearchIndex;
      }
      binarySearchIndex = (visible) ? binarySearchIndex + halfStep : binarySearchIndex - halfStep;
    }

    // if the search ended outside the zone, fall back to the last point found inside
    return (visible) ? binarySearchIndex : visibleBinarySearch;
  }

  private double searchEasting(double location, double start, double stop, int precision) {
    // shortcut: if the point just beyond 'stop' is inside the zone, 'stop' is the answer
    try {
      if (zone.isInside(
          location,
          stop + Math.signum(stop - start), boundsIndex)) {
        return stop;
      }
    } catch (TLcdOutOfBoundsException ignore) {
      // Our 'stop' may be outside "the boundary of the boundary"... Just fall through.
    }
    double halfStep = (stop - start) / 2;
    double binarySearchIndex = start + halfStep;
    double visibleBinarySearch = Double.NaN;

    boolean visible = false;
    while (Math.abs(halfStep) > precision) {
      try {
        visible = zone.isInside(location, binarySearchIndex, boundsIndex);
      } catch (TLcdOutOfBoundsException ce) {
        visible = false;
      }
      halfStep /= 2;
      if (visible) {
        visibleBinarySearch = binarySearchIndex;
      }
      binarySearchIndex = (visible) ? binarySearchIndex + halfStep : binarySearchIndex - halfStep;
    }

    // if the search ended outside the zone, fall back to the last point found inside
    return (visible) ? binarySearchIndex : visibleBinarySearch;
  }

  /**
   * Exact multiples are returned as they are; NaN and negative values are rejected, e.g.
   * floorToStep(2500, 1000) is 2000.
   */
  public static int floorToStep(double v, int step) {
    if (v % step == 0) {
      return (int) v;
    }

    if (!(v >= 0)) { // easting or northing can never be negative (intentionally a negated >= to fail on NaN too)
      throw new IllegalArgumentException("easting or northing can never be negative: " + v);
    }

    return ((int) (v / step)) * step;
  }

  public static int ceilToStep(double v, int step) {
    if (v % step == 0) {
      return (int) v;
    }

    if (!(v >= 0)) { // easting or northing can never be negative (intentionally a negated >= to fail on NaN too)
      throw new IllegalArgumentException("easting or northing can never be negative: " + v);
    }

    // ceilToStep(2500, 1000) is 3000; non-multiples always round up a full step.
    return ((int) ((v / step) + 1)) * step;
  }


  /**
   * Fills bound with the northings at latUpper and latLower on the longitude of easting 500000;
   * bound[0] is the lower limit used by collectRanges.
   */
  void computeVerticalBounds(double[] bound) {
    //In the middle of the zone you have the largest possible part.
    try {


      double easting = 500000;
      // The reference point is on the equator in the north and at northing 10000000, the southern
      // false northing, in the south.
      double northing = (boundsIndex == 0) ? 0 : 10000000;
      MutablePoint2D result2D = new MutablePoint2D();
      MutableLonLatPoint resultWGS84 = new MutableLonLatPoint();
      int zonenumber = zone.getZoneNumber();
      double latUpper = (boundsIndex == 0) ? 0 : -80;
      double latLower = (boundsIndex == 0) ? 84 : 0;

      zone.gridToLonLat(easting, northing, boundsIndex, resultWGS84);
      double equCm = resultWGS84.getX();
      double mLatitude = resultWGS84.getY();
      if (boundsIndex == 0) {

        if (zonenumber == 32 || zonenumber == 34 || zonenumber == 36) {
          latLower = 72;
        }

        if ((zonenumber == 33 || zonenumber == 35 || zonenumber == 37) && equCm < zone.getCentralMeridian() - 3) {
          latUpper = 72;
        }
        if ((zonenumber == 31 || zonenumber == 33 || zonenumber == 35) && equCm > zone.getCentralMeridian() + 3) {
          latUpper = 72;
        }

        if (zonenumber == 31 && equCm > zone.getCentralMeridian()) {
          if (mLatitude > 64) {
            latUpper = 64;
          } else if (mLatitude < 56) {
            latLower = 56;
          }
        }

        if (zonenumber == 32 && equCm < zone.getCentralMeridian() - ZONE_WIDTH / 2) {
          latLower = 64;
          latUpper = 56;
        }
      }
      zone.lonLatToGrid(equCm, latUpper, boundsIndex, result2D);
      bound[0] = result2D.getY();
      zone.lonLatToGrid(equCm, latLower, boundsIndex, result2D);
      bound[1] = result2D.getY();
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException("Could not calculate vertical zone bounds", e);
    }
  }
}
