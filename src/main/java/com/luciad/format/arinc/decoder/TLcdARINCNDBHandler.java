/*
 * Turns each primary enroute or terminal NDB record that has a readable position into one NDB
 * point at height 0 with five features, and adds it to the model. Both record types use the same
 * column layout, so a single parsing path serves both.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.navaid.TLcdFeaturedNDB;
import com.luciad.format.arinc.model.navaid.TLcdARINCNDBModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the enroute NDB records (section D, subsection B) and the terminal NDB records (section P,
 * subsection N): identifier (columns 14-17), ICAO code (20-21), frequency in kHz (23-27), class
 * (28-32), position (33-51) and name (94-123).
 */
public class TLcdARINCNDBHandler extends ALcdARINCHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "ICAO Code", "Name", "Frequency", "Navaid Class"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, Double.class, String.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCNDBModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    // A record passes if it is an enroute NDB (section D) or a terminal NDB (section P); every
    // other record is skipped.
    if (!isPrimaryRecord(aRecord, 'D', 5, 'B', 21) && !isPrimaryRecord(aRecord, 'P', 12, 'N', 21)) {
      return;
    }
    double lat = readLatitude(aRecord, 32);
    double lon = readLongitude(aRecord, 41);
    if (Double.isNaN(lat) || Double.isNaN(lon)) {
      return;
    }
    TLcdFeaturedNDB ndb = new TLcdFeaturedNDB(FEATURE_NAMES.length);
    ndb.move3D(lon, lat, 0);
    ndb.setFeature(0, read(aRecord, 13, 4));
    ndb.setFeature(1, read(aRecord, 19, 2));
    ndb.setFeature(2, read(aRecord, 93, 30));
    // The frequency is in tenths of a kHz: 03620 times 0.1 gives 362.0.
    ndb.setFeature(3, readNumber(aRecord, 22, 5, 0.1));
    // The class is kept as its raw five characters, starting at column 28.
    ndb.setFeature(4, read(aRecord, 27, 5));
    addElement(ndb);
  }
}
