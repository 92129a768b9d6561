/*
 * Turns each primary airport reference record into a featured aerodrome at its position and
 * elevation, and adds it to the handler's model. The feature arrays define the model descriptor,
 * and their indices are the slots filled per record. The section code and aerodrome type come from
 * two package-private hooks, so the heliport handler reuses the whole decoding.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.aerodrome.TLcdFeaturedAerodrome;
import com.luciad.ais.model.aerodrome.type.TLcdAerodromeType;
import com.luciad.format.arinc.model.aerodrome.TLcdARINCAerodromeModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the airport reference point records (section P, subsection A in column 13): identifier
 * (columns 7-10), ICAO code (11-12), IATA code (14-16), position (33-51), elevation in feet (57-61),
 * transition altitude in feet (71-75) and name (94-123).
 */
public class TLcdARINCAerodromeHandler extends ALcdARINCHandler {

  /**
   * Names and classes are parallel by index, and each setFeature index below refers to the same
   * slot.
   */
  static final String[] FEATURE_NAMES = {"Identification", "ICAO Code", "Name", "IATA Code", "Elevation", "Transition Altitude"};
  static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, String.class, Double.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCAerodromeModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    // Records of another section, another subsection at index 12 (column 13), or records that are
    // not primary, are skipped.
    if (!isPrimaryRecord(aRecord, getSectionCode(), 12, 'A', 21)) {
      return;
    }
    // Offsets are zero-based, so index 32 is column 33. A record whose latitude or longitude
    // cannot be read is dropped.
    double lat = readLatitude(aRecord, 32);
    double lon = readLongitude(aRecord, 41);
    if (Double.isNaN(lat) || Double.isNaN(lon)) {
      return;
    }
    double elevation = readNumber(aRecord, 56, 5, FEET);
    TLcdFeaturedAerodrome aerodrome = new TLcdFeaturedAerodrome(FEATURE_NAMES.length, getAerodromeType());
    // A blank elevation places the aerodrome at height 0, while the elevation feature keeps the
    // NaN.
    aerodrome.move3D(lon, lat, Double.isNaN(elevation) ? 0 : elevation);
    aerodrome.setFeature(0, read(aRecord, 6, 4));
    aerodrome.setFeature(1, read(aRecord, 10, 2));
    aerodrome.setFeature(2, read(aRecord, 93, 30));
    // The IATA code sits before the name in the record but after it in the feature order.
    aerodrome.setFeature(3, read(aRecord, 13, 3));
    aerodrome.setFeature(4, elevation);
    aerodrome.setFeature(5, readNumber(aRecord, 70, 5, FEET));
    addElement(aerodrome);
  }

  char getSectionCode() {
    return 'P';
  }

  TLcdAerodromeType getAerodromeType() {
    return TLcdAerodromeType.AIRPORT;
  }
}
