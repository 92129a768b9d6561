/*
 * Builds the MGRS/UTM geometry of one UTM zone in one hemisphere: the zone's western edge, its
 * latitude-band lines, labelled zone-band polygons, and easting/northing grid lines clipped to the
 * zone's real shape. createGridSupports makes 120 instances, two per zone number, and each
 * instance wraps a grid plus a TLcdUTMZone built from it and computes its northing limits once in
 * the constructor. The lon/lat builders work from the central meridian with fixed exceptions for
 * northern zones 31 to 37. appendGridLines walks rows of northings, finds the eastings inside the
 * zone per row by bisection on zone.contains, and feeds horizontal and vertical pieces into the
 * given grid data.
 */
package com.luciad.internal.view;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.view.map.MgrsBands;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridData;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.map.TLcdUTMZone;

import java.util.ArrayList;
import java.util.List;

public class TLinMGRSUTMGridSupport {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinMGRSUTMGridSupport.class);

  /**
   * Latitude span of a regular band and longitude span of a regular zone, in degrees; the only
   * 12-degree band in the code below is the topmost one, from 72 to 84.
   */
  private static final double BAND_HEIGHT = 8.0;
  private static final double ZONE_WIDTH = 6.0;
  private static final double SOUTH_LIMIT = -80.0;
  private static final double NORTH_LIMIT = 84.0;


  /**
   * zone has the same zone number and datum as grid and is always queried with hemisphereIndex, 0
   * for a northern grid and 1 for a southern one.
   */
  private final TLcdUTMGrid grid;
  private final TLcdUTMZone zone;
  private final int hemisphereIndex;
  /**
   * Northings [lower, upper] filled by computeZoneLimits; computeXIntervals treats rows outside
   * this span as rows that may need splitting.
   */
  private double[] zoneYLimits;

  /**
   * All 120 supports share one datum built on the given ellipsoid; the list runs zone by zone,
   * reference 0 before reference 1.
   */
  public static ArrayList<TLinMGRSUTMGridSupport> createGridSupports(ILcdEllipsoid aEllipsoid) {
    ILcdGeodeticDatum datum = new TLcdGeodeticDatum(aEllipsoid, "MGRS grid datum");
    ArrayList<TLinMGRSUTMGridSupport> gridZones = new ArrayList<TLinMGRSUTMGridSupport>();
    //grids for all possible UTM Zones
    for (int i = 0 ; i < 60; i++) {
      // Zone numbers are 1-based, so i + 1 runs from 1 to 60.
      TLcdUTMZone utmZone = new TLcdUTMZone(i+1, datum);
      gridZones.add(new TLinMGRSUTMGridSupport(utmZone.getUTMGridReference(0)));
      gridZones.add(new TLinMGRSUTMGridSupport(utmZone.getUTMGridReference(1)));
    }
    return gridZones;
  }

  /**
   * zoneYLimits must exist before computeZoneLimits fills it; that call throws a RuntimeException
   * if the grid conversions fail.
   */
  public TLinMGRSUTMGridSupport(TLcdUTMGrid aZone) {
    grid = aZone;
    zone = new TLcdUTMZone(aZone.getZoneID(), aZone.getGeodeticDatum());
    hemisphereIndex = grid.isNorthernHemisphere() ? 0 : 1;
    zoneYLimits = new double[2];
    computeZoneLimits(zoneYLimits);
  }

  public TLcdUTMGrid getGrid() {
    return grid;
  }

  public TLcdUTMZone getZone() {
    return zone;
  }

  /**
   * Maximum easting/northing extent for this hemisphere; appendGridLines clips the requested
   * bounds against it.
   */
  public ILcdBounds getBounds() {
    return zone.getMaxXYBounds(hemisphereIndex);
  }

  /**
   * Adds only this zone's western meridian edge, using the left-side exceptional points. In the
   * south it is one line from -80 to 0. In the north a piece climbs from the equator; at each
   * exceptional latitude the piece ends, optionally gets the horizontal jump point, and a new
   * piece starts at the matching resume point. aIncludeParallels also adds a closing point on the
   * central meridian for zones stopping at 72.
   */
  public void appendZoneBoundaries(List<TLinMGRSZoneLine> aLines, boolean aIncludeParallels) {
    ILcdEllipsoid ellipsoid = grid.getGeodeticDatum().getEllipsoid();
    double regularLon = grid.getCentralMeridian() - ZONE_WIDTH / 2.0;
    if (grid.isNorthernHemisphere()) {
      int zone = grid.getZoneID();
      // Example, zone 32 (central meridian 9): leave points (6,56),(3,64), resume points
      // (3,56),(6,64), giving pieces along 6E from 0 to 56, along 3E from 56 to 64, and along 6E
      // from 64 to 72. Both methods test the same zones, so tos is non-null whenever froms is.
      TLcdLonLatPoint[] froms = retrieveExceptionalMeridianPointsFrom(true);
      TLcdLonLatPoint[] tos = retrieveExceptionalMeridianPointsTo(true);
      TLinMGRSZoneLine current = new TLinMGRSZoneLine(ellipsoid, TLinMGRSZoneLine.Type.UTM_ZONE);
      // Points are inserted at index 0, so a northern piece is stored north to south;
      // appendUpperMeridianPoints reads the starting latitude from the last index and the
      // longitude from index 0 for that reason.
      current.insert2DPoint(0, regularLon, 0.0);
      // handle the irregular zone boundaries
      for (int i = 0; froms != null && i < froms.length; i++) {
        appendUpperMeridianPoints(froms[i].getY(), current);
        if (aIncludeParallels) {
          current.insert2DPoint(0, tos[i].getX(), tos[i].getY());
        }
        aLines.add(current);
        current = new TLinMGRSZoneLine(ellipsoid, TLinMGRSZoneLine.Type.UTM_ZONE);
        current.insert2DPoint(0, tos[i].getX(), tos[i].getY());
      }
      // zones 32, 34 and 36 end at 72 degrees north
      if (zone == 32 || zone == 34 || zone == 36) {
        appendUpperMeridianPoints(72.0, current);
        if (aIncludeParallels) {
          current.insert2DPoint(0, grid.getCentralMeridian(), 72.0);
        }
      } else {
        // With the bound at 84 the step to 80 is turned into 84, so the last segment covers the
        // 12-degree top band.
        appendUpperMeridianPoints(NORTH_LIMIT, current);
      }
      aLines.add(current);
    } else {
      // The southern edge is one piece stored south to north, since later points are appended at
      // the end.
      TLinMGRSZoneLine piece = new TLinMGRSZoneLine(ellipsoid, TLinMGRSZoneLine.Type.UTM_ZONE);
      piece.insert2DPoint(0, regularLon, SOUTH_LIMIT);
      appendLowerMeridianPoints(SOUTH_LIMIT, piece);
      aLines.add(piece);
    }
  }

  /**
   * Adds one point per band boundary above the piece's starting latitude, up to aUpperBound
   * inclusive. Example, start 0 and bound 84: 8, 16, ..., 72, then 80 becomes 84 and the next
   * step, 92, ends the loop.
   */
  private void appendUpperMeridianPoints(double aUpperBound, TLinMGRSZoneLine zoneLine) {
    double currentLat = zoneLine.getY(zoneLine.getPointCount() - 1);
    for (double lat = currentLat + BAND_HEIGHT; lat <= aUpperBound; lat += BAND_HEIGHT) {
      // Snaps a latitude within 1e-8 of the bound to the bound itself.
      if (Math.abs(lat - aUpperBound) < 1e-8) {
        lat = aUpperBound;
      }
      // the last band (X) is 12 degrees high
      if (Math.abs(lat - 80.0) < 1e-8) {
        lat = NORTH_LIMIT;
      }
      // Index 0 is the newest point, so every point added here keeps the piece's longitude.
      zoneLine.insert2DPoint(0, zoneLine.getX(0), lat);
    }
  }

  /**
   * Walks from aLowerBound up to the equator in 8-degree steps at the first point's longitude,
   * snapping a value within 1e-8 of zero to 0.
   */
  private void appendLowerMeridianPoints(double aLowerBound, TLinMGRSZoneLine zoneLine) {
    for (double lat = aLowerBound; lat <= 0.0; lat += BAND_HEIGHT) {
      if (Math.abs(lat) < 1e-8) {
        lat = 0.0;
      }
      zoneLine.insert2DPoint(zoneLine.getPointCount(), zoneLine.getX(0), lat);
    }
  }

  /**
   * Adds one two-point line, east edge to west edge of the regular 6-degree zone, per band
   * boundary; irregular widths are not applied here. North gives 0, 8, ..., 72, then 84, since 80
   * is raised by 4; south gives -80, -72, ..., 0; 11 lines each.
   */
  public void appendLatitudeBands(List<TLinMGRSZoneLine> lines) {
    ILcdEllipsoid ellipsoid = grid.getGeodeticDatum().getEllipsoid();
    boolean isNorth = grid.isNorthernHemisphere();
    double lonWestBound = grid.getCentralMeridian() - ZONE_WIDTH / 2.0;
    double lonEastBound = grid.getCentralMeridian() + ZONE_WIDTH / 2.0;
    double minLat = isNorth ? 0.0 : SOUTH_LIMIT;
    double maxLat = isNorth ? NORTH_LIMIT : 0.0;
    for (double lat = minLat; lat <= maxLat; lat += BAND_HEIGHT) {
      // Exact comparison works because lat only takes integer-valued doubles here.
      if (lat == 80) {
        lat += 4;
      }
      TLinMGRSZoneLine bandLine = new TLinMGRSZoneLine(ellipsoid, TLinMGRSZoneLine.Type.UTM_BAND);
      lines.add(bandLine);
      bandLine.insert2DPoint(0, lonEastBound, lat);
      bandLine.insert2DPoint(1, lonWestBound, lat);
    }
  }

  /**
   * Adds one lettered quadrilateral per band with irregular widths applied; corners go southwest,
   * southeast, northeast, northwest. The loop increment uses the bandHeight set inside the body.
   */
  public void appendZoneBands(List<TLinMGRSZoneBandPolygon> bands) {
    ILcdEllipsoid ellipsoid = grid.getGeodeticDatum().getEllipsoid();
    boolean isNorth = grid.isNorthernHemisphere();
    double lonWestBound = grid.getCentralMeridian() - ZONE_WIDTH / 2.0;
    double lonEastBound = grid.getCentralMeridian() + ZONE_WIDTH / 2.0;
    double minLat = isNorth ? 0.0 : SOUTH_LIMIT;
    double maxLat = isNorth ? NORTH_LIMIT : 0.0;

    int zoneID = zone.getZoneID();
    if (isNorth) {
      if (zoneID == 32 || zoneID == 34 || zoneID == 36) { //these zones end at 72 degrees north
        maxLat = 72;
      }
    }

    double lat0, lat1, lon0, lon1, bandHeight;
    double epsilon = 1.0E-5;
    // Example, north, zone 33: bands start at 0, 8, ..., 64 with height 8, then at 72 with height
    // 12; lat0 then reaches 84 and the loop ends. The epsilon keeps a band from starting at
    // maxLat.
    for (lat0 = minLat; lat0 < maxLat - epsilon; lat0 += bandHeight) {
      bandHeight = BAND_HEIGHT;
      if (Math.abs(lat0 - 72) < epsilon) {
        bandHeight += 4;
      }
      lat1 = lat0 + bandHeight;
      lon0 = lonWestBound;
      lon1 = lonEastBound;
      //handle the irregular zone widths
      if (Math.abs(lat0 - 72) < epsilon) {
        // At 72, zones 33, 35 and 37 widen 3 degrees west and zones 31, 33 and 35 widen 3 degrees
        // east; zone 33 (central meridian 15) then spans 9 to 21.
        if (zoneID == 33 || zoneID == 35 || zoneID == 37) {
          lon0 -= ZONE_WIDTH / 2.0;
        }
        if (zoneID == 31 || zoneID == 33 || zoneID == 35) {
          lon1 += ZONE_WIDTH / 2.0;
        }
      }
      // In the 56–64 band zone 31 loses its eastern half and zone 32 widens 3 degrees west, so
      // both meet at 3 degrees east.
      if (Math.abs(lat0 - 56) < epsilon) {
        if (zoneID == 31) {
          lon1 -= ZONE_WIDTH / 2.0;
        }
        if (zoneID == 32) {
          lon0 -= ZONE_WIDTH / 2.0;
        }
      }
      char bandChar;
      try {
        // The letter is looked up at the band's middle latitude, clear of its edges; an
        // out-of-range failure is rethrown unchecked.
        int bandIndex = MgrsBands.getBandIndex(lat0 + bandHeight*0.5);
        bandChar = MgrsBands.getBandLetter(bandIndex);
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(e);
      }
      TLinMGRSZoneBandPolygon band = new TLinMGRSZoneBandPolygon(ellipsoid, ELinMGRSType.UTM, grid.getZoneID(), bandChar);
      band.insert2DPoint(0, lon0, lat0);
      band.insert2DPoint(1, lon1, lat0);
      band.insert2DPoint(2, lon1, lat1);
      band.insert2DPoint(3, lon0, lat1);
      bands.add(band);
    }
  }

  /**
   * Returns the points where a northern exceptional edge resumes after a jump, paired by index
   * with retrieveExceptionalMeridianPointsFrom; aLeft picks the western edge, otherwise the
   * eastern. Null for the south and for every other zone. Example, zone 31 east (central meridian
   * 3): (3,56), (6,64), (9,72).
   */
  public TLcdLonLatPoint[] retrieveExceptionalMeridianPointsTo(boolean aLeft) {
    TLcdLonLatPoint[] result = null;
    if (grid.isNorthernHemisphere()) {
      if (aLeft) {
        if (grid.getZoneID() == 33 ||
            grid.getZoneID() == 35 ||
            grid.getZoneID() == 37) {
          result = new TLcdLonLatPoint[] {
              new TLcdLonLatPoint(grid.getCentralMeridian() - ZONE_WIDTH,
                  72.0),
          };
        } else if (grid.getZoneID() == 32) {
          result = new TLcdLonLatPoint[] {
              new TLcdLonLatPoint(grid.getCentralMeridian() - ZONE_WIDTH,
                  56.0),
                  new TLcdLonLatPoint(grid.getCentralMeridian() - ZONE_WIDTH / 2.0,
                      64.0),
          };
        }
      } else {
        if (grid.getZoneID() == 33 ||
            grid.getZoneID() == 35) {
          result = new TLcdLonLatPoint[] {
              new TLcdLonLatPoint(grid.getCentralMeridian() + ZONE_WIDTH,
                  72.0),
          };
        } else if (grid.getZoneID() == 31) {
          result = new TLcdLonLatPoint[] {
              new TLcdLonLatPoint(grid.getCentralMeridian(),
                  56.0),
                  new TLcdLonLatPoint(grid.getCentralMeridian() + ZONE_WIDTH / 2.0,
                      64.0),
                      new TLcdLonLatPoint(grid.getCentralMeridian() + ZONE_WIDTH,
                          72.0),
          };
        }
      }
    }
    return result;
  }

  /**
   * Returns the points where the edge leaves its straight course, with the same null cases.
   * Example, zone 31 east: (6,56), (3,64), (6,72), so the edge jumps west to 3 at 56, back to 6 at
   * 64 and east to 9 at 72.
   */
  public TLcdLonLatPoint[] retrieveExceptionalMeridianPointsFrom(boolean aLeft) {
    TLcdLonLatPoint[] result = null;
    if (grid.isNorthernHemisphere()) {
      if (aLeft) {
        if (grid.getZoneID() == 33 ||
            grid.getZoneID() == 35 ||
            grid.getZoneID() == 37) {
          result = new TLcdLonLatPoint[] {
              new TLcdLonLatPoint(grid.getCentralMeridian() - ZONE_WIDTH / 2.0,
                  72.0),
          };
        } else if (grid.getZoneID() == 32) {
          result = new TLcdLonLatPoint[] {
              new TLcdLonLatPoint(grid.getCentralMeridian() - ZONE_WIDTH / 2.0,
                  56.0),
                  new TLcdLonLatPoint(grid.getCentralMeridian() - ZONE_WIDTH,
                      64.0),
          };
        }
      } else {
        if (grid.getZoneID() == 33 ||
            grid.getZoneID() == 35) {
          result = new TLcdLonLatPoint[] {
              new TLcdLonLatPoint(grid.getCentralMeridian() + ZONE_WIDTH / 2.0,
                  72.0),
          };
        } else if (grid.getZoneID() == 31) {
          result = new TLcdLonLatPoint[] {
              new TLcdLonLatPoint(grid.getCentralMeridian() + ZONE_WIDTH / 2.0,
                  56.0),
                  new TLcdLonLatPoint(grid.getCentralMeridian(),
                      64.0),
                      new TLcdLonLatPoint(grid.getCentralMeridian() + ZONE_WIDTH / 2.0,
                          72.0),
          };
        }
      }
    }
    return result;
  }

  /**
   * Draws lines every aStepSize grid units inside the part of aUTMBounds within this zone,
   * following its non-rectangular shape. Rows start at the first step multiple at or above the
   * bottom; each row's inside eastings become intervals, and segments between the previous and
   * current row come from comparing both rows' intervals. Returns at once if the bounds miss the
   * zone.
   */
  public void appendGridLines(TLinMGRSGridData gridData, ILcdBounds aUTMBounds, final int aStepSize, boolean aOnlyGivenStepSize) {

    ILcdBounds zoneBounds = getBounds();
    if (!zoneBounds.interacts2D(aUTMBounds)) {
      return;
    }
    ILcd2DEditableBounds clippedZoneBounds = aUTMBounds.cloneAs2DEditableBounds();
    clippedZoneBounds.setTo2DIntersection(zoneBounds);

    // Extents are rounded outwards to whole units.
    final int minX = (int) Math.floor(clippedZoneBounds.getLocation().getX());
    final int maxX = (int) Math.ceil(clippedZoneBounds.getLocation().getX() + clippedZoneBounds.getWidth());
    final int minY = (int) Math.floor(clippedZoneBounds.getLocation().getY());
    final int maxY = (int) Math.ceil(clippedZoneBounds.getLocation().getY() + clippedZoneBounds.getHeight());

    // Boundary searches stop when their step falls to a twentieth of the grid step, e.g. 50 for a
    // step of 1000.
    final int accuracy = aStepSize / 20;

    // x is rounded outwards to step multiples so every crossing line is covered; negative values
    // that are not multiples throw in these helpers.
    final int minSteppedX = floorToMultipleOfBase(minX, aStepSize);
    final int minSteppedY = ceilToMultipleOfBase(minY, aStepSize);
    final int maxSteppedX = ceilToMultipleOfBase(maxX, aStepSize);

    ArrayList<ILcdInterval> currentXIntervals = new ArrayList<ILcdInterval>();
    ArrayList<ILcdInterval> previousXIntervals = new ArrayList<ILcdInterval>();

    // One extra row past maxY has no intervals, so it only ends the verticals rising from the last
    // real row.
    for (int y = minSteppedY; y <= maxY + aStepSize; y += aStepSize) {
      // Reuses both lists: the cleared one receives this row, and the one filled last row becomes
      // previousXIntervals.
      ArrayList<ILcdInterval> swap = currentXIntervals;
      currentXIntervals = previousXIntervals;
      currentXIntervals.clear();

      if (y <= maxY) {
        computeXIntervals(y, minSteppedX, maxSteppedX, currentXIntervals, accuracy);
      }
      previousXIntervals = swap;

      // This pass draws full verticals where a step line is inside both rows, so the current-row
      // pass only draws verticals for steps outside the previous row.
      addPreviousIntervalSegments(
          gridData, aStepSize, aOnlyGivenStepSize, maxY, currentXIntervals,
          previousXIntervals, y, accuracy
      );
      addCurrentIntervalSegments(
          gridData, aStepSize, aOnlyGivenStepSize, minY, currentXIntervals,
          previousXIntervals, y, accuracy
      );
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace(grid + " steps-x: " + (maxX-minX) / aStepSize +
                    " steps-y: " + (maxY - minSteppedY) / aStepSize +
                    " pieces: " + gridData.getAddedGridSegmentCount());
    }
  }

  /**
   * For each current interval, draws the horizontal line at aY split at step multiples, and
   * downward verticals for steps not inside the previous row, cut where the zone ends and never
   * below aMinY. Example, interval [1250, 3700] and step 1000: pieces 1250–2000, 2000–3000,
   * 3000–3700.
   */
  private void addCurrentIntervalSegments(TLinMGRSGridData gridData, int aRequestedStepSize,
                                          boolean aRequestedStepSizeOnly, int aMinY,
                                          ArrayList<ILcdInterval> aCurrentXIntervals,
                                          ArrayList<ILcdInterval> aPreviousXIntervals, int aY,
                                          int aAccuracy) {
    for (int current = 0; current < aCurrentXIntervals.size(); current++) {
      ILcdInterval interval = aCurrentXIntervals.get(current);
      int startStepX = ceilToMultipleOfBase(interval.getMin(), aRequestedStepSize);
      int stopStepX = floorToMultipleOfBase(interval.getMax(), aRequestedStepSize);

      int stepSizeVertical = findStepSize(aY, aRequestedStepSize);

      // Math.min keeps this leading piece empty when no multiple lies inside the interval.
      addHorizontalSegment(stepSizeVertical, aRequestedStepSize, aRequestedStepSizeOnly,
                           aY, interval.getMin(), Math.min(startStepX, interval.getMax()), gridData);

      for (int step = startStepX; step <= stopStepX; step += aRequestedStepSize) {
        if (step < stopStepX) {
          addHorizontalSegment(stepSizeVertical, aRequestedStepSize, aRequestedStepSizeOnly,
                               aY, step, Math.min(interval.getMax(), step + aRequestedStepSize), gridData);
        }

        if (!isValueInsideIntervals(aPreviousXIntervals, step)) {
          double endY = findContainedY(step, aY, aY - aRequestedStepSize, aAccuracy);
          int stepSizeHorizontal = findStepSize(step, aRequestedStepSize);
          addVerticalSegment(stepSizeHorizontal, aRequestedStepSize, aRequestedStepSizeOnly,
                             step, aY, Math.max(aMinY, endY), gridData);
        }
      }

      addHorizontalSegment(stepSizeVertical, aRequestedStepSize, aRequestedStepSizeOnly,
                           aY, Math.max(stopStepX, interval.getMin()), interval.getMax(), gridData);
    }
  }

  /**
   * For each step line inside the previous row, draws its vertical upward: whole if it is also
   * inside a current interval, otherwise up to the last northing found inside the zone, capped at
   * aMaxY.
   */
  private void addPreviousIntervalSegments(TLinMGRSGridData gridData, int aRequestedStepSize,
                                           boolean aRequestedStepSizeOnly, int aMaxY,
                                           ArrayList<ILcdInterval> aCurrentXIntervals,
                                           ArrayList<ILcdInterval> aPreviousXIntervals, int aY,
                                           int aAccuracy) {
    for (int previous = 0; previous < aPreviousXIntervals.size(); previous++) {
      ILcdInterval interval = aPreviousXIntervals.get(previous);

      int startStepX = ceilToMultipleOfBase(interval.getMin(), aRequestedStepSize);
      int stopStepX = floorToMultipleOfBase(interval.getMax(), aRequestedStepSize);

      for (int step = startStepX; step <= stopStepX; step += aRequestedStepSize) {
        int stepSizeHorizontal = findStepSize(step, aRequestedStepSize);

        if (isValueInsideIntervals(aCurrentXIntervals, step)) {
          addVerticalSegment(stepSizeHorizontal, aRequestedStepSize, aRequestedStepSizeOnly,
                             step, aY, aY - aRequestedStepSize, gridData);
        } else {
          double endY = findContainedY(step, aY - aRequestedStepSize, aY, aAccuracy);

          addVerticalSegment(stepSizeHorizontal, aRequestedStepSize, aRequestedStepSizeOnly,
                             step, aY - aRequestedStepSize, Math.min(aMaxY, endY), gridData);
        }
      }
    }
  }

  private void addHorizontalSegment(int aActualStepSize, int aRequestedStepSize, boolean aOnlyPaintRequestedStepSize,
                                    int aY, double aStartX, double aStopX, TLinMGRSGridData gridData) {
    if (isStepVisible(aActualStepSize, aOnlyPaintRequestedStepSize, aRequestedStepSize)) {
      gridData.addGridSegment(aStartX, aY, aStopX, aY);
    }
  }

  private void addVerticalSegment(int aActualStepSize, int aRequestedStepSize, boolean aOnlyPaintRequestedStepSize,
                                  int aX, double aStartY, double aStopY, TLinMGRSGridData gridData) {
    if (isStepVisible(aActualStepSize, aOnlyPaintRequestedStepSize, aRequestedStepSize)) {
      gridData.addGridSegment(aX, aStartY, aX, aStopY);
    }
  }

  /**
   * True unless filtering is on and the sizes differ; equality is symmetric, so argument order
   * cannot change the result. Example, step 1000 with filtering: easting 4,300,000 has size 100000
   * and is hidden, 4,301,000 has 1000 and is shown.
   */
  private boolean isStepVisible(int aRequestedStepSize, boolean aOnlyPaintRequestedStepSize, int aActualStepSize) {
    return !aOnlyPaintRequestedStepSize || aRequestedStepSize == aActualStepSize;
  }

  /**
   * Bounds are strict, so a value at an interval end counts as outside.
   */
  private boolean isValueInsideIntervals(ArrayList<ILcdInterval> aPreviousXIntervals, int aValue) {
    boolean pieceBelow = false;
    for (ILcdInterval previous : aPreviousXIntervals) {
      if ( previous.getMin() < aValue && aValue < previous.getMax()) {
        pieceBelow = true;
      }
    }
    return pieceBelow;
  }

  /**
   * Returns the largest of 1000000, 100000, ..., 10 dividing aStep, else aDefault; 0 gives
   * 1000000, 4,350,000 gives 10000.
   */
  private int findStepSize(int aStep, int aDefault) {
    for (int i = 1000000; i != 1; i /= 10) {
      if (aStep % i == 0) {
        return i;
      }
    }
    return aDefault;
  }

  /**
   * Gives no interval if the row is outside the zone or the clip is empty, one normally, and up to
   * two when a split point applies, one on each side of it.
   */
  private void computeXIntervals(int aY, int aGridMinX, int aGridMaxX, List<ILcdInterval> aIntervals, int aAccuracy) {
    double[] xBoundsAtY = new double[2];
    try {
      zone.calculateXBoundsSFCT(aY, xBoundsAtY, hemisphereIndex);
    } catch (TLcdOutOfBoundsException e) {
      return;
    }
    double clippedFrom = Math.max(aGridMinX, xBoundsAtY[0]);
    double clippedTo = Math.min(aGridMaxX, xBoundsAtY[1]);
    if (clippedFrom < clippedTo) {
      double split = -1;
      // Outside the computeZoneLimits span the row is split at the middle of its x bounds.
      if (aY > zoneYLimits[1] || aY < zoneYLimits[0]) {
        split = xBoundsAtY[0] + (xBoundsAtY[1] - xBoundsAtY[0]) / 2.0;
      }
      if (hemisphereIndex == 0) {
        // Fixed split easting for a northing range of zone 31
        if (zone.getZoneID() == 31 && aY > 6206079 && aY < 6250000) {
          split = 500000;
        }
        // Fixed split easting for a northing range of zone 32
        if (zone.getZoneID() == 32 && aY < 7110830 && aY > 7100000) {
          split = 353304;
        }
      }

      // from searches westward from clippedTo, to searches eastward from clippedFrom; either is
      // NaN if no probe hit the zone.
      double from = findContainedX(clippedTo, clippedFrom, aY, aAccuracy);
      double to = findContainedX(clippedFrom, clippedTo, aY, aAccuracy);

      if (split >= 0) {
        if (!Double.isNaN(from)) {
          // The left part ends where the inside region stops when searched from the western bound
          // toward the split; the right part mirrors this from the eastern bound.
          double leftTo = findContainedX(xBoundsAtY[0], split, aY, aAccuracy);
          if (!Double.isNaN(leftTo) && from < leftTo) {
            aIntervals.add(new TLcdInterval(from, Math.min(leftTo, to)));
          }
        }
        if (!Double.isNaN(to)) {
          double rightFrom = findContainedX(xBoundsAtY[1], split, aY, aAccuracy);
          if (!Double.isNaN(rightFrom) && to > rightFrom) {
            aIntervals.add(new TLcdInterval(Math.max(rightFrom, from), to));
          }
        }
      } else {
        if (!Double.isNaN(from) && !Double.isNaN(to)) {
          aIntervals.add(new TLcdInterval(from, to));
        }
      }
    }
  }

  /**
   * Returns the farthest x from aStartX toward aEndX found inside the zone. If the point one unit
   * short of aEndX is inside, aEndX is returned. Otherwise it bisects: delta halves per probe, x
   * moves toward aEndX after a hit and back after a miss, until delta is at most aAccuracy.
   * Example, 0 to 100, accuracy 5, inside up to 70: probes 50 in, 75 out, 62.5 in, 68.75 in, then
   * returns 71.875.
   */
  private double findContainedX(double aStartX, double aEndX, double y, int aAccuracy) {
    try {
      if (zone.contains(aEndX - Math.signum(aEndX - aStartX) , y, hemisphereIndex)) {
        return aEndX;
      }
    } catch (TLcdOutOfBoundsException e) {
      // do nothing - we don't care we continue
    }

    double delta = (aEndX - aStartX) / 2.0;
    double x = aStartX + delta;

    double containedX = Double.NaN;
    boolean contains = false;
    // A conversion failure counts as a miss; NaN stays if nothing hits.
    while (Math.abs(delta) > aAccuracy) {
      try {
        contains = zone.contains(x, y, hemisphereIndex);
      } catch (TLcdOutOfBoundsException e) {
        contains = false;
      }
      delta /= 2;
      if (contains) {
              containedX = x;
      }
      //move out of contained area if not contained, move in if contained
      x = contains ? x + delta : x - delta;
    }
    return contains ? x : containedX;
  }

  /**
   * Same bisection on a vertical line at x; the quick check probes one unit beyond aEndY in the
   * direction of travel.
   */
  private double findContainedY(double x, double aStartY, double aEndY, int aAccuracy) {
    try {
      if (zone.contains(x, aEndY + Math.signum(aEndY - aStartY), hemisphereIndex)) {
        return aEndY;
      }
    } catch (TLcdOutOfBoundsException e) {
      // do nothing - we don't care we continue
    }

    double delta = (aEndY - aStartY) / 2.0;
    double y = aStartY + delta;

    double containedY = Double.NaN;
    boolean contains = false;
    while (Math.abs(delta) > aAccuracy) {
      try {
        contains = zone.contains(x, y, hemisphereIndex);
      } catch (TLcdOutOfBoundsException e) {
        contains = false;
      }
      delta /= 2;
      if (contains) {
        containedY = y;
      }
      //move out of contained area if not contained, move in if contained
      y = contains ? y + delta : y - delta;
    }
    return contains ? y : containedY;
  }

  /**
   * Example: 1234.5 with base 1000 gives 1000; exact multiples, negative ones included, are
   * returned unchanged.
   */
  public static int floorToMultipleOfBase(double aNumber, int aBaseNumber) {
    if (aNumber % aBaseNumber == 0) {
      return (int) aNumber;
    } else {
      if (aNumber >= 0) {
        return (int) (aNumber / aBaseNumber) * aBaseNumber;
      } else {
        throw new IllegalArgumentException("easting or northing can never be negative: " + aNumber);
      }
    }
  }

  /**
   * Example: 1234.5 gives (int)(1.2345 + 1) * 1000 = 2000.
   */
  public static int ceilToMultipleOfBase(double aNumber, int aBaseNumber) {
    if (aNumber % aBaseNumber == 0) {
      return (int) aNumber;
    } else {
      if (aNumber >= 0) {
        return (int) (aNumber / aBaseNumber + 1) * aBaseNumber;
      } else {
        throw new IllegalArgumentException("easting or northing can never be negative: " + aNumber);
      }
    }
  }

  /**
   * Fills limits with the northings of the lower and upper latitude of the zone's extent, along
   * the longitude where easting 500000 meets the equator northing (0 north, 10,000,000 south).
   * Latitudes default to 0–84 north or -80–0 south and are narrowed by zone rules in the north.
   */
  void computeZoneLimits(double[] limits) {
    try {
      double centerEasting = 500000.0;

      double equatorNorthing = hemisphereIndex == 0 ? 0.0 : 10000000.0 ;

      TLcdXYPoint gridPoint = new TLcdXYPoint();
      TLcdLonLatHeightPoint lonLatPoint = new TLcdLonLatHeightPoint();
      int id = zone.getZoneID();

      double lowerLatitude = hemisphereIndex == 0 ? 0.0 : SOUTH_LIMIT;
      double upperLatitude = hemisphereIndex == 0 ? NORTH_LIMIT : 0.0;

      zone.grid2lonlatSFCT(centerEasting, equatorNorthing, hemisphereIndex, lonLatPoint);

      double lon = lonLatPoint.getX();
      double lat = lonLatPoint.getY();
      if (hemisphereIndex == 0) {
        // Zones 32, 34 and 36 end at 72 degrees north
        if (id == 32 || id == 34 || id == 36) {
          upperLatitude = 72;
        }

        // Western widening above 72 degrees north
        if ((id == 33 || id == 35 || id == 37) && lon < zone.getCentralMeridian() - ZONE_WIDTH / 2.0) {
          lowerLatitude = 72;
        }

        // Eastern widening above 72 degrees north
        if ((id == 31 || id == 33 || id == 35) && lon > zone.getCentralMeridian() + ZONE_WIDTH / 2.0) {
          lowerLatitude = 72;
        }

        // Irregular boundary of zone 31 between 56 and 64 degrees north
        if (id == 31 && lon > zone.getCentralMeridian()) {
          if (lat > 64) {
            lowerLatitude = 64;
          } else if (lat < 56) {
            upperLatitude = 56;
          }
        }
        // Irregular boundary of zone 32 between 56 and 64 degrees north
        if (id == 32 && lon < zone.getCentralMeridian() - ZONE_WIDTH / 2.0) {
          upperLatitude = 64;
          lowerLatitude = 56;
        }
      }

      // Both conversions use one longitude, so both limits lie on one meridian.
      zone.lonlat2gridSFCT(lon, lowerLatitude, hemisphereIndex, gridPoint);
      limits[0] = gridPoint.getY();

      zone.lonlat2gridSFCT(lon, upperLatitude, hemisphereIndex, gridPoint);
      limits[1] = gridPoint.getY();
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException("Could not calculate vertical zone bounds", e);
    }
  }

}
