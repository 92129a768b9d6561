/*
 * Turns each primary airport marker record that has a readable position into one marker point at
 * height 0 with five features, and adds it to the model. Records of other types, or with a blank
 * position, are dropped.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.navaid.TLcdFeaturedMarker;
import com.luciad.format.arinc.model.navaid.TLcdARINCMarkerModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the airport marker records (section P, subsection M in column 13): airport (columns
 * 7-10), localizer identifier (14-17), marker type such as OM, MM or IM (18-20), locator frequency
 * in kHz (23-27), runway (28-32) and position (33-51).
 */
public class TLcdARINCMarkerHandler extends ALcdARINCHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "Airport Identifier", "Name", "Component Type", "Frequency"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, String.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCMarkerModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    if (!isPrimaryRecord(aRecord, 'P', 12, 'M', 21)) {
      return;
    }
    double lat = readLatitude(aRecord, 32);
    double lon = readLongitude(aRecord, 41);
    if (Double.isNaN(lat) || Double.isNaN(lon)) {
      return;
    }
    TLcdFeaturedMarker marker = new TLcdFeaturedMarker(FEATURE_NAMES.length);
    marker.move3D(lon, lat, 0);
    marker.setFeature(0, read(aRecord, 13, 4));
    marker.setFeature(1, read(aRecord, 6, 4));
    // Columns 28-32 hold the runway, which is stored as the Name feature.
    marker.setFeature(2, read(aRecord, 27, 5));
    // The three characters from column 18 hold the marker type, and feature 3 stores them as raw
    // text.
    marker.setFeature(3, read(aRecord, 17, 3));
    // The frequency digits are tenths of a kHz: 03260 times 0.1 gives 326.0.
    marker.setFeature(4, readNumber(aRecord, 22, 5, 0.1));
    addElement(marker);
  }
}
