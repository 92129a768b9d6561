/*
 * Turns each primary VHF navaid record whose class marks a DME into a point at the DME position
 * and elevation. The navaid class letter is tested by one package-private hook, and the element is
 * created by another. A subclass in this package can change which classes are accepted and what
 * element is built, while keeping the column decoding.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.TLcdAISPoint;
import com.luciad.ais.model.navaid.TLcdFeaturedDME;
import com.luciad.format.arinc.model.navaid.TLcdARINCDMEModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the DME navaids (navaid class D, or I for an ILS DME) of the VHF navaid records (section D, subsection blank): DME identifier
 * (columns 52-55, else the VOR identifier of 14-17), ICAO code (20-21), frequency in MHz (23-27),
 * class (28-32), DME position (56-74), DME elevation in feet (80-84) and name (94-123).
 */
public class TLcdARINCDMEHandler extends ALcdARINCHandler {

  static final String[] FEATURE_NAMES = {"Identifier", "ICAO Code", "Name", "Frequency", "Navaid Class"};
  static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, Double.class, String.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCDMEModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    // Subsection blank is read at index 5 (column 6). The navaid class letter is read at index 28
    // (column 29).
    if (!isPrimaryRecord(aRecord, 'D', 5, ' ', 21) || !acceptsNavaidClass(aRecord[28])) {
      return;
    }
    // The DME position in columns 56-74 is used, not the VOR position. A record without a readable
    // DME position is dropped.
    double lat = readLatitude(aRecord, 55);
    double lon = readLongitude(aRecord, 64);
    if (Double.isNaN(lat) || Double.isNaN(lon)) {
      return;
    }
    double elevation = readNumber(aRecord, 79, 5, FEET);
    TLcdAISPoint navaid = createNavaid();
    // A blank elevation gives height 0.
    navaid.move3D(lon, lat, Double.isNaN(elevation) ? 0 : elevation);
    String identifier = read(aRecord, 51, 4);
    // A blank DME identifier reads as empty, and the navaid then takes the VOR identifier.
    navaid.setFeature(0, identifier.isEmpty() ? read(aRecord, 13, 4) : identifier);
    navaid.setFeature(1, read(aRecord, 19, 2));
    navaid.setFeature(2, read(aRecord, 93, 30));
    // The five digits are scaled by 0.01, so 11370 gives 113.7 MHz.
    navaid.setFeature(3, readNumber(aRecord, 22, 5, 0.01));
    navaid.setFeature(4, read(aRecord, 27, 5));
    addElement(navaid);
  }

  /**
   * @param aClassLetter the second letter of the navaid class (column 29)
   */
  boolean acceptsNavaidClass(char aClassLetter) {
    return aClassLetter == 'D' || aClassLetter == 'I';
  }

  TLcdAISPoint createNavaid() {
    return new TLcdFeaturedDME(FEATURE_NAMES.length);
  }
}
