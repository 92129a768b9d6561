/*
 * Turns each primary VHF navaid record that has a class starting with V and a readable position
 * into one VOR point at height 0 with six features, and adds it to the model.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.navaid.TLcdFeaturedVOR;
import com.luciad.format.arinc.model.navaid.TLcdARINCVORModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the VORs of the VHF navaid records (section D, subsection blank, navaid class V): identifier
 * (columns 14-17), ICAO code (20-21), frequency in MHz (23-27), class (28-32), VOR position (33-51),
 * magnetic variation (75-79) and name (94-123).
 */
public class TLcdARINCVORHandler extends ALcdARINCHandler {

  /**
   * This array is visible to the whole package. A feature set at index i must match the class at
   * index i of FEATURE_CLASSES.
   */
  static final String[] FEATURE_NAMES = {"Identifier", "ICAO Code", "Name", "Frequency", "Navaid Class", "Magnetic Variation"};
  static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, Double.class, String.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCVORModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    // Column 28 is the first character of the navaid class. Only V passes, so records with any
    // other first class letter are skipped.
    if (!isPrimaryRecord(aRecord, 'D', 5, ' ', 21) || aRecord[27] != 'V') {
      return;
    }
    double lat = readLatitude(aRecord, 32);
    double lon = readLongitude(aRecord, 41);
    if (Double.isNaN(lat) || Double.isNaN(lon)) {
      return;
    }
    TLcdFeaturedVOR vor = new TLcdFeaturedVOR(FEATURE_NAMES.length);
    vor.move3D(lon, lat, 0);
    vor.setFeature(0, read(aRecord, 13, 4));
    vor.setFeature(1, read(aRecord, 19, 2));
    vor.setFeature(2, read(aRecord, 93, 30));
    // The frequency is in hundredths of a MHz: 11370 times 0.01 gives 113.70.
    vor.setFeature(3, readNumber(aRecord, 22, 5, 0.01));
    vor.setFeature(4, read(aRecord, 27, 5));
    // The magnetic variation comes from columns 75-79, scaled by 0.1 to degrees.
    vor.setFeature(5, readNumber(aRecord, 74, 5, 0.1));
    addElement(vor);
  }
}
