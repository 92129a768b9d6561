/*
 * Builds closed airspace polygons from ARINC 424 section U records. handleRecord collects copies
 * of the primary records, grouped by the identity that the subclass reads. When endDecoding runs,
 * finishDecoding sorts each group by sequence number and walks it, adding each point. Arcs and
 * circles are expanded into intermediate points on the default ellipsoid. A polygon with at least
 * three points is stored with its features and limits. Subclasses supply the column positions, the
 * identity and the features.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.airspace.TLcdFeaturedAirspace;
import com.luciad.ais.model.airspace.type.TLcdAirspaceClass;
import com.luciad.ais.model.airspace.type.TLcdAirspaceType;
import com.luciad.ais.model.util.TLcdAltitudeReference;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the airspace handlers: the records of one airspace (same identity, in sequence order)
 * describe its boundary, one point a record, with the way to the next point in the boundary via
 * field: G great circle or H rhumb line (straight), L counter-clockwise or R clockwise arc around
 * the arc origin, C a circle of the arc distance around the arc origin; E as second letter ends the
 * boundary.
 */
public abstract class ALcdARINCAirspaceHandler extends ALcdARINCHandler {

  /**
   * FEATURE_NAMES and FEATURE_CLASSES line up by index. finishDecoding reads the limits at indexes
   * 5 and 7.
   */
  static final String[] FEATURE_NAMES = {"Identifier", "ICAO Code", "Type", "Class", "Name",
                                         "Lower Limit", "Lower Limit Reference", "Upper Limit", "Upper Limit Reference"};
  static final Class[] FEATURE_CLASSES = {String.class, String.class, TLcdAirspaceType.class, TLcdAirspaceClass.class, String.class,
                                          Double.class, TLcdAltitudeReference.class, Double.class, TLcdAltitudeReference.class};
  /**
   * A circle becomes 36 points, one every 10 degrees.
   */
  private static final int CIRCLE_POINTS = 36;

  /**
   * LinkedHashMap keeps airspaces in the order first seen, so the model follows the file order.
   */
  private final Map<String, List<char[]>> fAirspaces = new LinkedHashMap<>();
  private final char fSubsection;
  private final int fSequenceStart;
  private final int fContinuationIndex;
  private final int fViaStart;

  /**
   * @param aSubsection      the subsection code of section U of the records
   * @param aSequenceStart   the column index of the 4-digit sequence number
   * @param aContinuationIndex the column index of the continuation number
   * @param aViaStart        the column index of the boundary via; the point (19 columns), arc origin
   *                         (19 columns), arc distance (4, tenths of NM) follow it at 2, 21 and 40
   */
  protected ALcdARINCAirspaceHandler(char aSubsection, int aSequenceStart, int aContinuationIndex, int aViaStart) {
    fSubsection = aSubsection;
    fSequenceStart = aSequenceStart;
    fContinuationIndex = aContinuationIndex;
    fViaStart = aViaStart;
  }

  /**
   * @return the text that is the same in all records of one airspace
   */
  protected abstract String readIdentity(char[] aRecord);

  /**
   * Sets the features of an airspace from its first record.
   */
  protected abstract void setFeatures(TLcdFeaturedAirspace aAirspace, char[] aFirstRecord);

  @Override
  public void startDecoding(String aSourceName) {
    // Clearing here drops records left over from an earlier decode that never reached endDecoding.
    fAirspaces.clear();
    super.startDecoding(aSourceName);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    if (isPrimaryRecord(aRecord, 'U', 5, fSubsection, fContinuationIndex)) {
      // A copy is stored so that later changes to the passed array don't alter the kept record.
      fAirspaces.computeIfAbsent(readIdentity(aRecord), k -> new ArrayList<>()).add(aRecord.clone());
    }
  }

  @Override
  protected void finishDecoding() {
    for (List<char[]> records : fAirspaces.values()) {
      // List.sort is stable, so records with equal sequence numbers keep their file order. A blank
      // number reads as NaN, which Double.compare puts last.
      records.sort((r1, r2) -> Double.compare(readNumber(r1, fSequenceStart, 4, 1), readNumber(r2, fSequenceStart, 4, 1)));
      TLcdFeaturedAirspace airspace = new TLcdFeaturedAirspace(FEATURE_NAMES.length);
      for (int i = 0; i < records.size(); i++) {
        char[] record = records.get(i);
        char via = record[fViaStart];
        ILcdPoint origin = point(record, fViaStart + 21);
        // The field is in tenths of a nautical mile: "0150" is 15.0 NM, or 27780 m.
        double radius = readNumber(record, fViaStart + 40, 4, 0.1 * NM);
        // A circle replaces the rest of the boundary. Its points are appended after any points
        // already added, and the walk stops.
        if (via == 'C' && origin != null && !Double.isNaN(radius)) {
          for (int j = 0; j < CIRCLE_POINTS; j++) {
            add(airspace, offset(origin, radius, 360.0 * j / CIRCLE_POINTS));
          }
          break;
        }
        ILcdPoint point = point(record, fViaStart + 2);
        if (point == null) {
          // A record without a readable point adds nothing, and its arc is skipped as well.
          continue;
        }
        add(airspace, point);
        // The boundary ends at an E in the second via column or at the last record. Either way the
        // arc target wraps to the first record's point, which closes the ring.
        boolean last = record[fViaStart + 1] == 'E' || i == records.size() - 1;
        ILcdPoint next = point(records.get(last ? 0 : i + 1), fViaStart + 2);
        if ((via == 'L' || via == 'R') && origin != null && next != null && !Double.isNaN(radius)) {
          addArc(airspace, origin, radius, point, next, via == 'R');
        }
        if (last) {
          break;
        }
      }
      // Fewer than three points enclose no area, so such an airspace is dropped and its features
      // are never read.
      if (airspace.getPointCount() > 2) {
        setFeatures(airspace, records.get(0));
        // Limits above the ground are taken as heights above mean sea level.
        airspace.setLimits(limit(airspace.getFeature(5)), limit(airspace.getFeature(7)));
        addElement(airspace);
      }
    }
    // Releases the collected records once the model holds the airspaces.
    fAirspaces.clear();
  }

  /**
   * @return the lower (or upper) limit in metres of the 5-character field at aStart, whose unit
   *         indicator (M above mean sea level, A above ground) follows it; FL gives a flight level
   */
  protected double readLimit(char[] aRecord, int aStart) {
    return readAltitude(aRecord, aStart, 5);
  }

  protected TLcdAltitudeReference readLimitReference(char[] aRecord, int aStart, char aUnitIndicator) {
    String text = read(aRecord, aStart, 5);
    if (text.startsWith("FL")) {
      return TLcdAltitudeReference.STD;
    }
    // GND is a height even without an A indicator; everything that is neither FL, A nor GND counts
    // as an altitude.
    return aUnitIndicator == 'A' || text.equals("GND") ? TLcdAltitudeReference.HEI : TLcdAltitudeReference.ALT;
  }

  private static double limit(Object aFeature) {
    // A limit that setFeatures left unset or stored as another type becomes NaN.
    return aFeature instanceof Double limit ? limit : Double.NaN;
  }

  /**
   * The 9-column latitude is followed directly by the 10-column longitude, which gives the 19
   * columns per position.
   */
  private ILcdPoint point(char[] aRecord, int aStart) {
    double lat = readLatitude(aRecord, aStart);
    double lon = readLongitude(aRecord, aStart + 9);
    return Double.isNaN(lat) || Double.isNaN(lon) ? null : new TLcdLonLatPoint(lon, lat);
  }

  private static void add(TLcdFeaturedAirspace aAirspace, ILcdPoint aPoint) {
    aAirspace.insert3DPoint(aAirspace.getPointCount(), aPoint.getX(), aPoint.getY(), 0);
  }

  /**
   * Only the points strictly between the ends are added: aFrom is already in the polygon and aTo
   * is added by the next record.
   */
  private static void addArc(TLcdFeaturedAirspace aAirspace, ILcdPoint aOrigin, double aRadius, ILcdPoint aFrom, ILcdPoint aTo, boolean aClockwise) {
    double start = Math.toDegrees(TLcdEllipsoid.DEFAULT.forwardAzimuth2D(aOrigin, aFrom));
    double end = Math.toDegrees(TLcdEllipsoid.DEFAULT.forwardAzimuth2D(aOrigin, aTo));
    // Clockwise from azimuth 350 to 20 gives -330, which the modulo turns into 30. That gives 3
    // steps and adds points at 0 and 10 degrees. Equal azimuths give a sweep of 0 and add nothing.
    double sweep = aClockwise ? end - start : start - end;
    sweep = ((sweep % 360) + 360) % 360;
    int steps = Math.max(1, (int) Math.ceil(sweep / 10));
    for (int i = 1; i < steps; i++) {
      double angle = start + (aClockwise ? 1 : -1) * sweep * i / steps;
      add(aAirspace, offset(aOrigin, aRadius, angle));
    }
  }

  private static ILcdPoint offset(ILcdPoint aOrigin, double aDistance, double aAzimuth) {
    TLcdLonLatPoint point = new TLcdLonLatPoint();
    TLcdEllipsoid.DEFAULT.geodesicPointSFCT(aOrigin, aDistance, aAzimuth, point);
    return point;
  }
}
