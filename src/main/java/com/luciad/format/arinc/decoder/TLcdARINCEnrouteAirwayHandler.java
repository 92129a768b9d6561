/*
 * Collects the primary enroute airway records per route identifier while the file is read. It
 * builds the routes only in finishDecoding, once all records are in and the fix models can be
 * searched. Each route's records are sorted by sequence number. Consecutive resolved fixes are
 * joined by segments that carry the leg data of the earlier record. Routes left without any
 * segment are not added.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.route.TLcdFeaturedATSRoute;
import com.luciad.ais.model.route.TLcdRouteSegment;
import com.luciad.format.arinc.model.route.TLcdARINCEnrouteAirwayModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes the enroute airway records (section E, subsection R) into routes, one per route
 * identifier, with a segment between each two fixes that follow each other: route identifier
 * (columns 14-18), sequence number (26-29), fix identifier (30-34), fix ICAO code (35-36), fix
 * section and subsection (37-38), route type (46), outbound course in tenths of degrees (71-74),
 * distance in tenths of NM (75-78), minimum altitude (84-88) and maximum altitude (94-98). The fixes
 * resolve against the models set; a fix that is not found ends the route part before it.
 */
public class TLcdARINCEnrouteAirwayHandler extends ALcdARINCReferencingHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "ICAO Code", "Route Type"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class};
  private static final String[] SEGMENT_FEATURE_NAMES = {"Sequence Number", "Outbound Course", "Distance", "Minimum Altitude", "Maximum Altitude"};
  private static final Class[] SEGMENT_FEATURE_CLASSES = {Integer.class, Double.class, Double.class, Double.class, Double.class};

  /**
   * Keyed by route identifier in first-seen order. It holds copies of the records, because the
   * decoder reuses its buffer for every line.
   */
  private final Map<String, List<char[]>> fRoutes = new LinkedHashMap<>();

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    // Cleared when a model starts, so records left from an earlier decoding never join the new
    // one.
    fRoutes.clear();
    return new TLcdARINCEnrouteAirwayModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES,
                                                     new TLcdFeaturedModelDescriptor(aSourceName, "ARINC", "Route segments", SEGMENT_FEATURE_NAMES, SEGMENT_FEATURE_CLASSES));
  }

  @Override
  public void handleRecord(char[] aRecord) {
    if (isPrimaryRecord(aRecord, 'E', 5, 'R', 38)) {
      // The clone is needed: without it every stored entry would show the last line read.
      fRoutes.computeIfAbsent(read(aRecord, 13, 5), k -> new ArrayList<>()).add(aRecord.clone());
    }
  }

  @Override
  protected void finishDecoding() {
    for (Map.Entry<String, List<char[]>> entry : fRoutes.entrySet()) {
      List<char[]> records = entry.getValue();
      // Records are sorted numerically on columns 26-29, so file order does not matter.
      records.sort((r1, r2) -> Double.compare(readNumber(r1, 25, 4, 1), readNumber(r2, 25, 4, 1)));
      TLcdFeaturedATSRoute route = new TLcdFeaturedATSRoute(FEATURE_NAMES.length);
      route.setFeature(0, entry.getKey());
      // The ICAO code and route type come from the record with the lowest sequence number.
      route.setFeature(1, read(records.get(0), 34, 2));
      route.setFeature(2, read(records.get(0), 45, 1));
      ILcdPoint previous = null;
      char[] previousRecord = null;
      for (char[] record : records) {
        ILcdPoint fix = findPoint(record[36], record[37], read(record, 29, 5), read(record, 34, 2), "");
        // An unresolved fix sets previous to null, so no segment bridges it. Fixes A, B, C, D with
        // B missing yield only C-D, because A-B and B-C both lack an end.
        if (previous != null && fix != null) {
          TLcdRouteSegment segment = new TLcdRouteSegment(previous, fix, SEGMENT_FEATURE_NAMES.length);
          // Course, distance and altitudes belong to the leg leaving the earlier fix, so they come
          // from previousRecord.
          segment.setFeature(0, (int) readNumber(previousRecord, 25, 4, 1));
          segment.setFeature(1, readNumber(previousRecord, 70, 4, 0.1));
          // Tenths of NM times NM, so 0125 gives 12.5 NM in the unit that NM converts to.
          segment.setFeature(2, readNumber(previousRecord, 74, 4, 0.1 * NM));
          segment.setFeature(3, readAltitude(previousRecord, 83, 5));
          segment.setFeature(4, readAltitude(previousRecord, 93, 5));
          route.addSegment(segment);
        }
        previous = fix;
        previousRecord = record;
      }
      if (route.getSegmentCount() > 0) {
        addElement(route);
      }
    }
    // Clearing the map releases the stored records once the routes are built.
    fRoutes.clear();
  }
}
