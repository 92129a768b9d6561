/*
 * Converts between longitude/latitude in degrees and GEOREF strings. A string is four letters,
 * giving 15-degree zones and 1-degree cells for longitude and latitude, followed by two
 * equal-length digit groups for the position inside the degree. parseGeoRef reads the letters by
 * searching GEOREF_LETTERS and divides the digit groups by the matching SUBDIVISIONS entry;
 * formatGeoRef runs the same tables in reverse. For a precision p from 0 to 4 the output has 8 +
 * 2p characters, the same length rule parseGeoRef checks.
 */
package com.luciad.view.map;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;

public class GeoRefCoder
  implements Serializable {
  /**
   * A tiny amount added to parsed values and subtracted at latitude 90, which keeps points just
   * inside a cell rather than on its edge.
   */
  private static final double OFFSET = 4.0E-14;
  // GEOREF letters; I and O are not used
  private static final char[] GEOREF_LETTERS = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'A'};
  /**
   * The number of steps per degree for each precision. Index k allows 2+k digits per coordinate,
   * so 60 steps fit 2 digits and 600000 fit 6.
   */
  private static final int[] SUBDIVISIONS = new int[]{60, 600, 6000, 60000, 600000};
  /**
   * Rounding steps used by formatGeoRef, one per precision, at the same indexes as SUBDIVISIONS.
   */
  private static final double[] TOLERANCES = new double[]{1.0E-10, 1.0E-9, 1.0E-8, 1.0E-7, 0.000001};

  public static ILcd2DEditablePoint parseGeoRef(String string) throws ParseException {
    int subdivisions;
    if (string == null) {
      throw new ParseException("Cannot parse a null string.", -1);
    }
    if (string.length() < 8) {
      throw new ParseException("[" + string + "] is not a valid GEORef coordinate, it is too short.", 7);
    }
    int subdivisionNumber = string.length();
    if (subdivisionNumber < 8 || subdivisionNumber > 16 || subdivisionNumber % 2 != 0) {
      throw new ParseException("bad GEOREF format<" + string + ">", 0);
    }
    char lonZoneLetter = Character.toUpperCase(string.charAt(0));
    char latZoneLetter = Character.toUpperCase(string.charAt(1));
    char lonDegreeLetter = Character.toUpperCase(string.charAt(2));
    char latDegreeLetter = Character.toUpperCase(string.charAt(3));
    int lonSubdivision;
    int latSubdivision;
    try {
      // The digits after the four letters split in half. For a 10-character string, longitude
      // takes indices 4 to 6 and latitude takes indices 7 to 9.
      lonSubdivision = Integer.parseInt(string.substring(4, 2 + subdivisionNumber / 2));
      latSubdivision = Integer.parseInt(string.substring(2 + subdivisionNumber / 2, subdivisionNumber));
    } catch (NumberFormatException e) {
      throw new ParseException("bad GEOREF format<" + string + ">", 4);
    }
    // The subdivision count comes from the string length: 8 characters use 60, 10 use 600, and so
    // on up to 16, which uses 600000. Each digit group must be below that count.
    if (lonSubdivision >= (subdivisions = GeoRefCoder.SUBDIVISIONS[subdivisionNumber / 2 - 4]) || latSubdivision >= subdivisions) {
      throw new ParseException("bad GEOREF format<" + string + ">", 4);
    }
    double lonFraction = (double) lonSubdivision / (double) subdivisions;
    double latFraction = (double) latSubdivision / (double) subdivisions;
    double lon = 0.0;
    double lat = 0.0;
    boolean found = false;
    // Each search stops at its first match. For MKPG3015, M at index 11 gives lon -15, K at index
    // 9 gives lat 45, P adds 13 and G adds 6, and 30/60 and 15/60 add 0.5 and 0.25. The result is
    // lon -1.5 and lat 51.25 before OFFSET is added.
    for (int index = 0; !found && index <= 23; ++index) {
      if (lonZoneLetter != GeoRefCoder.GEOREF_LETTERS[index]) continue;
      lon = -180.0 + (double) index * 15.0;
      found = true;
    }
    if (!found) {
      throw new ParseException("bad GEOREF format<" + string + ">", 0);
    }
    found = false;
    // Degree letters are limited to the first 15 entries, indices 0 to 14, one per degree within a
    // zone.
    for (int index = 0; !found && index <= 14; ++index) {
      if (lonDegreeLetter != GeoRefCoder.GEOREF_LETTERS[index]) continue;
      lon += (double) index;
      found = true;
    }
      if (!found) {
          throw new ParseException("bad GEOREF format<" + string + ">", 0);
      }
    found = false;
    // 12 latitude bands are accepted, indices 0 to 11, each 15 degrees starting at -90.
    for (int index = 0; !found && index <= 11; ++index) {
      if (latZoneLetter != GeoRefCoder.GEOREF_LETTERS[index]) continue;
      lat = -90.0 + (double) index * 15.0;
      found = true;
    }
      if (!found) {
          throw new ParseException("bad GEOREF format<" + string + ">", 0);
      }
    found = false;
    for (int index = 0; !found && index <= 14; ++index) {
      if (latDegreeLetter != GeoRefCoder.GEOREF_LETTERS[index]) continue;
      lat += (double) index;
      found = true;
    }
      if (!found) {
          throw new ParseException("bad GEOREF format<" + string + ">", 0);
      }
    ILcd2DEditablePoint geodeticPoint2D = new GeodesicPoint(lon + lonFraction + OFFSET, lat + latFraction + OFFSET);
    return geodeticPoint2D;
  }

  public static String formatGeoRef(double lon, double lat, int precision) {
    char[] georefchar;
    int subDivisions;
    double dLatProp;
    double dLonProp;
    if (lat < -90.0 || lat > 90.0) {
      throw new IllegalArgumentException("Latitude should lie between -90 and 90 degrees, but is " + lat);
    }
    // keep the north pole inside the last latitude band
    if (lat == 90.0) {
      lat -= OFFSET;
    }
    lat += 90.0;
    // Both values are shifted to be non-negative, so integer truncation gives the whole degrees
    // counted from -180 and -90.
    lon = TLcdLonLatCoord.normalizeLon(lon) + 180.0;
    int iLatDegree = (int) lat;
    int iLonDegree = (int) lon;
    double dLatPropRest = lat - (double) iLatDegree;
    double dLonPropRest = lon - (double) iLonDegree;
    // Precisions above 4 are treated as 4. Precision must not be negative, since it indexes
    // SUBDIVISIONS and TOLERANCES.
    subDivisions = precision <= 4 ? precision : 4;
    double dLat = dLatPropRest * (double) GeoRefCoder.SUBDIVISIONS[subDivisions];
    double dLon = dLonPropRest * (double) GeoRefCoder.SUBDIVISIONS[subDivisions];
    // Rounding to the tolerance step before truncation stops floating-point error from losing a
    // step: 29.9999999999 steps rounds to 30 instead of truncating to 29.
    int iLat = (int) roundToStep(dLat, TOLERANCES[subDivisions]);
    int iLon = (int) roundToStep(dLon, TOLERANCES[subDivisions]);
    // A value that rounds up to a full degree carries into the next degree with the minutes reset
    // to 0; at the north pole it stays in the last cell instead.
    if (iLat == GeoRefCoder.SUBDIVISIONS[subDivisions]) {
      iLat = 0;
      ++iLatDegree;
    }
    if (iLatDegree == 180) {
      iLatDegree = 179;
      iLat = GeoRefCoder.SUBDIVISIONS[subDivisions] - 1;
    }
    if (iLon == GeoRefCoder.SUBDIVISIONS[subDivisions]) {
      iLon = 0;
      ++iLonDegree;
    }
    georefchar = new char[4];
    // Integer division splits the degree count into a zone letter and a degree letter: 178 gives
    // zone 11 (M) and remainder 13 (P). Index 24 of the letter table is A again, so a longitude
    // that carries to 360 encodes the same as 0.
    dLonProp = iLonDegree / 15;
    dLonPropRest = iLonDegree - (int) dLonProp * 15;
    georefchar[0] = GeoRefCoder.GEOREF_LETTERS[(int) dLonProp];
    georefchar[2] = GeoRefCoder.GEOREF_LETTERS[(int) dLonPropRest];
    dLatProp = iLatDegree / 15;
    dLatPropRest = iLatDegree - (int) dLatProp * 15;
    georefchar[1] = GeoRefCoder.GEOREF_LETTERS[(int) dLatProp];
    georefchar[3] = GeoRefCoder.GEOREF_LETTERS[(int) dLatPropRest];
    DecimalFormat format = null;
    // The digit width is 2 + precision, wide enough for the largest value each subdivision count
    // allows. Precisions above 4 still get 6 digits.
    if (precision == 0) {
      format = new DecimalFormat("00");
    } else if (precision == 1) {
      format = new DecimalFormat("000");
    } else if (precision == 2) {
      format = new DecimalFormat("0000");
    } else if (precision == 3) {
      format = new DecimalFormat("00000");
    } else {
      format = new DecimalFormat("000000");
    }
    String gdrString = new String(georefchar);
    return gdrString + format.format(iLon) + format.format(iLat);
  }

  /**
   * Rounds value to the nearest multiple of step.
   */
  private static double roundToStep(double value, double step) {
    return Math.round(value / step) * step;
  }
}
