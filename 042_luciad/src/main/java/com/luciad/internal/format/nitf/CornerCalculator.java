/*
 * Splits a geographic-location text field into four corner points, each decoded from its own fixed
 * 15-character slot according to a one-letter format code. parseFields pads the field, cuts out
 * the slots and hands each to parseField, which picks the decoder: grid coordinates run through
 * the grid reference ('N', 'S'), plain decimal values ('D'), a GridPointFormat parse ('U') or
 * AngleFormat text ('G', 'C'). Errors in the grid and GridPointFormat paths are rethrown as
 * IllegalArgumentException, and an unknown code throws one directly.
 */
package com.luciad.internal.format.nitf;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.GridTransformation;
import com.luciad.util.AngleFormat;
import com.luciad.view.map.GridPointFormat;

import java.text.ParseException;

class CornerCalculator {

  /**
   * Parses the border corner coordinates from the text fields for geographic location.
   * @param aField            The field
   * @param aReference        The model reference, used for grid coordinate corners
   * @param aGeographicFormat The format of the coordinates
   * @return The four corner points
   */
  public ILcdPoint[] parseFields(String aField, ILcdModelReference aReference, char aGeographicFormat) {
    ILcdPoint[] point = new ILcdPoint[4];
    // Padding to 60 characters (4 × 15) keeps the substring calls below in range for short input;
    // e.g. a 45-character field gets 15 spaces, so its fourth slot is all blanks. Longer input is
    // not trimmed, and characters past 60 are ignored.
    while (aField.length() < 60) {
      aField += " ";
    }
    for (int j = 0; j < 4; j++) {
      // Slot j covers characters [15j, 15j + 15), so the third corner (j = 2) reads characters 30
      // to 44.
      String substring = aField.substring(j * 15, (j + 1) * 15);
      point[j] = parseField(substring, aReference, aGeographicFormat);
    }
    return point;
  }

  private ILcdPoint parseField(String aSubstring, ILcdModelReference aReference, char aGeographicFormat) {
    switch (aGeographicFormat) {
      case 'N':
        return parseGeoPoint(aSubstring, aReference, true);
      case 'D':
        return parseDecimalPoint(aSubstring);
      case 'S':
        return parseGeoPoint(aSubstring, aReference, false);
      case 'U':
        return parseDate(aSubstring);
      case 'G':
      case 'C':
        return parseDmsPoint(aSubstring);
      default:
        String msg = "Unsupported pattern [" + aGeographicFormat + "]";
        throw new IllegalArgumentException(msg);
    }
  }

  private ILcdPoint parseGeoPoint(String aField, ILcdModelReference aReference, boolean mgrs) {
    // The cast happens outside the try, so a reference that is not an ILcdGridReference fails with
    // ClassCastException rather than IllegalArgumentException.
    GridTransformation transformation = new GridTransformation(((ILcdGridReference) aReference));
    try {
      // Characters 0–1 of the slot are skipped; u comes from characters 2–7 (six characters) and v
      // from 8–14 (seven), and both are trimmed and parsed as doubles before the transformation
      // fills xy.
      String uString = aField.substring(2, 8);
      String vString = aField.substring(8, 15);
      TLcdXYPoint xy = new TLcdXYPoint();
      // The parsed string are grid coordinates
      transformation.transform(parseNumber(uString), parseNumber(vString), xy);
      return xy;
    } catch (Exception e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  private ILcdPoint parseDate(String aField) {
    GridPointFormat format = new GridPointFormat();
    try {
      return format.parsePoint(aField);
    } catch (ParseException aCause) {
      throw new IllegalArgumentException(aCause.getMessage(), aCause);
    }
  }

  private ILcdPoint parseDmsPoint(String aField) {
    AngleFormat format = new AngleFormat();

    // Latitude takes the first 7 characters and longitude the last 8, and the point is built as
    // (lon, lat) so that x holds the longitude.
    double lat = format.parseAngle(aField.substring(0, 7));
    double lon = format.parseAngle(aField.substring(7, 15));
    return new TLcdXYPoint(lon, lat);
  }

  private ILcdPoint parseDecimalPoint(String aField) {
    // Uses the same 7 + 8 character split as the angle format, with x again holding the longitude.
    double lat = parseNumber(aField.substring(0, 7));
    double lon = parseNumber(aField.substring(7, 15));
    return new TLcdXYPoint(lon, lat);
  }


  private static double parseNumber(String aNumber) {
    // Trimming lets space-padded values parse; a blank or non-numeric slot throws
    // NumberFormatException.
    return Double.parseDouble(aNumber.trim());
  }
}
