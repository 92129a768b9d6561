/*
 * Turns each primary localizer and glide slope record into one ILS feature and adds it to the
 * model. The ILS holds an optional localizer point and an optional glide path point. The ILS and
 * both of its parts get the same nine features from setFeatures, and only the component type
 * differs: LOC, GP or ILS. A record in which neither position can be read adds nothing.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.navaid.TLcdFeaturedGlidePath;
import com.luciad.ais.model.navaid.TLcdFeaturedILS;
import com.luciad.ais.model.navaid.TLcdFeaturedLocalizer;
import com.luciad.format.arinc.model.navaid.TLcdARINCILSModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the localizer and glide slope records (section P, subsection I in column 13) into
 * instrument landing systems: airport (columns 7-10), localizer identifier (14-17), category (18),
 * frequency in MHz (23-27), runway (28-32), localizer position (33-51), localizer bearing in tenths
 * of degrees (52-55), glide slope position (56-74), localizer width in hundredths of degrees
 * (84-87), glide slope angle in hundredths of degrees (88-90) and glide slope elevation in feet
 * (98-102).
 */
public class TLcdARINCLocalizerGlideSlopeHandler extends ALcdARINCHandler {

  /**
   * A value that setFeatures stores at index i fills the name at position i here, and it must be
   * of the class at position i of FEATURE_CLASSES.
   */
  private static final String[] FEATURE_NAMES = {"Identifier", "Airport Identifier", "Name", "Component Type", "Frequency", "Category",
                                                 "Localizer Bearing", "Width", "Glide path Angle"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, String.class, Double.class, String.class,
                                                  Double.class, Double.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCILSModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    if (!isPrimaryRecord(aRecord, 'P', 12, 'I', 21)) {
      return;
    }
    TLcdFeaturedILS ils = new TLcdFeaturedILS(FEATURE_NAMES.length);
    // Offsets are zero-based: within the 33-51 position field, the latitude starts at column 33
    // and the longitude at column 42.
    double lat = readLatitude(aRecord, 32);
    double lon = readLongitude(aRecord, 41);
    // The localizer is attached only when both coordinates read as numbers; a NaN in either one
    // leaves the ILS without a localizer.
    if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
      TLcdFeaturedLocalizer localizer = new TLcdFeaturedLocalizer(FEATURE_NAMES.length);
      localizer.move3D(lon, lat, 0);
      setFeatures(localizer, aRecord, "LOC");
      ils.setLocalizer(localizer);
    }
    double glideLat = readLatitude(aRecord, 55);
    double glideLon = readLongitude(aRecord, 64);
    if (!Double.isNaN(glideLat) && !Double.isNaN(glideLon)) {
      // Elevation is read only for the glide path. A blank elevation that reads as NaN gives
      // height 0, and the position is still kept.
      double elevation = readNumber(aRecord, 97, 5, FEET);
      TLcdFeaturedGlidePath glidePath = new TLcdFeaturedGlidePath(FEATURE_NAMES.length);
      glidePath.move3D(glideLon, glideLat, Double.isNaN(elevation) ? 0 : elevation);
      setFeatures(glidePath, aRecord, "GP");
      ils.setGlidePath(glidePath);
    }
    // When neither component was set, nothing is added, so a record with both positions blank
    // never produces an empty ILS.
    if (ils.getLocalizer() == null && ils.getGlidePath() == null) {
      return;
    }
    setFeatures(ils, aRecord, "ILS");
    addElement(ils);
  }

  private void setFeatures(com.luciad.ais.model.TLcdAISPoint aPoint, char[] aRecord, String aComponentType) {
    aPoint.setFeature(0, read(aRecord, 13, 4));
    aPoint.setFeature(1, read(aRecord, 6, 4));
    aPoint.setFeature(2, read(aRecord, 27, 5));
    aPoint.setFeature(3, aComponentType);
    // Each scale factor turns fixed-point digits into units: a frequency of 11030 times 0.01 is
    // 110.30, a bearing of 2735 times 0.1 is 273.5, a width of 0550 times 0.01 is 5.50, and an
    // angle of 300 times 0.01 is 3.00.
    aPoint.setFeature(4, readNumber(aRecord, 22, 5, 0.01));
    aPoint.setFeature(5, read(aRecord, 17, 1));
    aPoint.setFeature(6, readNumber(aRecord, 51, 4, 0.1));
    aPoint.setFeature(7, readNumber(aRecord, 83, 4, 0.01));
    aPoint.setFeature(8, readNumber(aRecord, 87, 3, 0.01));
  }
}
