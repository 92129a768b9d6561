/*
 * Reads fixed-width ARINC 424 fields and fills one geodetic bounds-indexed model per decode. The
 * calls must come in order: startDecoding creates the model, the subclass's handleRecord calls
 * addElement, and endDecoding runs finishDecoding and hands the model out. After endDecoding the
 * field is null until the next startDecoding. Numbers, angles and altitudes come back in degrees
 * or metres, with NaN for blank or unreadable fields.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdDistanceUnit;

import java.util.Enumeration;

/**
 * Base of the ARINC 424 record handlers: the model they fill, and the reading of the fixed-width
 * fields of a record. Column positions are 0-based (ARINC 424 column 1 is index 0).
 */
public abstract class ALcdARINCHandler implements ILcdARINCHandler {

  /**
   * Metres in a foot, for elevations and altitudes (ARINC 424 gives them in feet).
   */
  protected static final double FEET = TLcdDistanceUnit.FT_UNIT.getToMetreFactor();
  /**
   * Metres in a nautical mile, for distances.
   */
  protected static final double NM = TLcdDistanceUnit.NM_UNIT.getToMetreFactor();

  private TLcd2DBoundsIndexedModel fModel;

  @Override
  public void startDecoding(String aSourceName) {
    fModel = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), createModelDescriptor(aSourceName));
  }

  @Override
  public ILcdModel endDecoding() {
    finishDecoding();
    ILcdModel model = fModel;
    // The handler keeps no hold on the model once it is handed out.
    fModel = null;
    return model;
  }

  /**
   * Called before {@link #endDecoding} hands out the model, for handlers that build their objects
   * from several records.
   */
  protected void finishDecoding() {
  }

  protected abstract ILcdModelDescriptor createModelDescriptor(String aSourceName);

  protected void addElement(Object aElement) {
    fModel.addElement(aElement, ILcdModel.NO_EVENT);
  }

  /**
   * @return the section code of the record (column 5)
   */
  protected char readSectionCode(char[] aRecord) {
    return aRecord[4];
  }

  /**
   * @return whether aRecord is a primary record (continuation number 0 or 1 at aContinuationIndex)
   *         of section aSection with subsection aSubsection at aSubsectionIndex (5 for enroute
   *         sections, 12 for airport and heliport sections)
   */
  protected static boolean isPrimaryRecord(char[] aRecord, char aSection, int aSubsectionIndex, char aSubsection, int aContinuationIndex) {
    char continuation = aRecord[aContinuationIndex];
    // A blank continuation column also counts as primary.
    return aRecord[4] == aSection && aRecord[aSubsectionIndex] == aSubsection &&
           (continuation == '0' || continuation == '1' || continuation == ' ');
  }

  /**
   * @return the trimmed text of the field
   */
  protected String read(char[] aRecord, int aStart, int aLength) {
    return new String(aRecord, aStart, aLength).trim();
  }

  /**
   * @return the number in the field times aScale, with an optional sign or hemisphere letter
   *         (N, E positive; S, W negative) in front, or NaN when the field is blank or no number
   */
  protected double readNumber(char[] aRecord, int aStart, int aLength, double aScale) {
    // Fields are trimmed, so padding on either side is ignored.
    String text = read(aRecord, aStart, aLength);
    if (text.isEmpty()) {
      return Double.NaN;
    }
    double sign = 1;
    char first = text.charAt(0);
    if (first == '-' || first == 'S' || first == 'W') {
      sign = -1;
      text = text.substring(1);
    } else if (first == '+' || first == 'N' || first == 'E') {
      text = text.substring(1);
    }
    try {
      // Only whole numbers parse, and the scale turns them into units: "-0150" with scale 0.1
      // gives -15.0. Text such as "1.5" or "UNLTD" gives NaN.
      return sign * Long.parseLong(text.trim()) * aScale;
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }

  /**
   * @return the latitude in degrees of the 9-character field at aStart (N or S, 2 degree digits, 2
   *         minute digits and 4 digits of hundredths of seconds), or NaN when it is blank
   */
  protected double readLatitude(char[] aRecord, int aStart) {
    return readAngle(aRecord, aStart, 2);
  }

  /**
   * @return the longitude in degrees of the 10-character field at aStart (E or W, 3 degree digits, 2
   *         minute digits and 4 digits of hundredths of seconds), or NaN when it is blank
   */
  protected double readLongitude(char[] aRecord, int aStart) {
    return readAngle(aRecord, aStart, 3);
  }

  /**
   * "N50301234" reads as 50 degrees, 30 minutes and 1234 hundredths of a second (12.34 s). That is
   * 50 + 0.5 + 12.34 / 3600, about 50.5034 degrees.
   */
  private double readAngle(char[] aRecord, int aStart, int aDegreeDigits) {
    char hemisphere = aRecord[aStart];
    if (hemisphere != 'N' && hemisphere != 'S' && hemisphere != 'E' && hemisphere != 'W') {
      return Double.NaN;
    }
    double degrees = readNumber(aRecord, aStart + 1, aDegreeDigits, 1);
    double minutes = readNumber(aRecord, aStart + 1 + aDegreeDigits, 2, 1);
    double seconds = readNumber(aRecord, aStart + 3 + aDegreeDigits, 4, 0.01);
    double angle = degrees + minutes / 60 + seconds / 3600;
    return hemisphere == 'S' || hemisphere == 'W' ? -angle : angle;
  }

  /**
   * @return an altitude or flight level field in metres ("05000" feet, "FL245" flight level 245,
   *         "GND" 0), or NaN for another text such as "UNLTD"
   */
  protected double readAltitude(char[] aRecord, int aStart, int aLength) {
    String text = read(aRecord, aStart, aLength);
    if (text.equals("GND")) {
      return 0;
    }
    if (text.startsWith("FL")) {
      // "FL245" reads the digits after "FL" as hundreds of feet: 24500 ft, or 7467.6 m. "05000"
      // below gives 5000 ft, or 1524 m.
      return readNumber(aRecord, aStart + 2, aLength - 2, 100 * FEET);
    }
    return readNumber(aRecord, aStart, aLength, FEET);
  }

  /**
   * @return the first element of aModel whose first two features are aIdentifier and aICAOCode (the
   *         ICAO code is ignored when empty), or null
   */
  protected static Object findElement(ILcdModel aModel, String aIdentifier, String aICAOCode) {
    // The identifier and ICAO code must be non-null; a null model only yields null.
    if (aModel == null) {
      return null;
    }
    // This is a linear scan, so the first matching element wins when several match.
    for (Enumeration<?> elements = aModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      if (element instanceof ILcdFeatured featured && featured.getFeatureCount() > 1 &&
          aIdentifier.equals(featured.getFeature(0)) &&
          (aICAOCode.isEmpty() || aICAOCode.equals(featured.getFeature(1)))) {
        return element;
      }
    }
    return null;
  }
}
