/*
 * Turns each primary enroute or terminal waypoint record that has a readable position into one
 * waypoint point at height 0 with four features, and adds it to the model. Records that fail
 * either test are dropped.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.navaid.TLcdFeaturedWayPoint;
import com.luciad.format.arinc.model.navaid.TLcdARINCWayPointModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the enroute waypoint records (section E, subsection A) and the terminal waypoint records
 * (section P, subsection C): identifier (columns 14-18), ICAO code (20-21), type (27-29), position
 * (33-51) and name (99-123).
 */
public class TLcdARINCWaypointHandler extends ALcdARINCHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "ICAO Code", "Name", "Type"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, String.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCWayPointModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    // A record passes if it is an enroute waypoint (section E, subsection A) or a terminal
    // waypoint (section P, subsection C in column 13).
    if (!isPrimaryRecord(aRecord, 'E', 5, 'A', 21) && !isPrimaryRecord(aRecord, 'P', 12, 'C', 21)) {
      return;
    }
    double lat = readLatitude(aRecord, 32);
    double lon = readLongitude(aRecord, 41);
    if (Double.isNaN(lat) || Double.isNaN(lon)) {
      return;
    }
    TLcdFeaturedWayPoint waypoint = new TLcdFeaturedWayPoint(FEATURE_NAMES.length);
    waypoint.move3D(lon, lat, 0);
    // The identifier is five characters long, one more than the navaid identifiers use.
    waypoint.setFeature(0, read(aRecord, 13, 5));
    waypoint.setFeature(1, read(aRecord, 19, 2));
    // The name here is 25 characters, starting at column 99.
    waypoint.setFeature(2, read(aRecord, 98, 25));
    // The type is kept as the raw three characters of columns 27-29.
    waypoint.setFeature(3, read(aRecord, 26, 3));
    addElement(waypoint);
  }
}
