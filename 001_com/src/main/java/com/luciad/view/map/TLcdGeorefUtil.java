package com.luciad.view.map;

import com.luciad.util.TLcdLonLatCoord;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * <p>
 * Utility class to convert longitude/latitude coordinates to Georef strings.
 * <p/>
 */
public class TLcdGeorefUtil implements Serializable {

  /**
   * Index 24 repeats 'A' and is reached only when a longitude carry lands exactly on 360. It wraps
   * that value back to the first zone letter.
   */
  private static final char[] georefLetters =
      {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
       'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'A'};

  /**
   * These are the subdivisions of one degree per digit setting. For example, digits 0 gives whole
   * minutes (60), and digits 2 gives hundredths of a minute (6000).
   */
  private static final int[] digitScales = {60, 600, 6000, 60000, 600000};

  /**
   * Creates a Georef string for the specified coordinates with the specified number of digits.
   * The precision of the computed minutes is limited to 4 digits; larger values only widen
   * the formatted output.
   * <p/>
   * The longitude is normalized before conversion and west is negative. The latitude has range [-90, 90]
   * and south is negative.
   * <p/>
   *
   * @param aLongitude       the longitude, in degrees
   * @param aLatitude        the latitude, in degrees
   * @param aNumberOfDigits  the number of digits to use
   * @return the Georef string for the given coordinates
   * @exception IllegalArgumentException      if <code>aLatitude</code> is not within the range [-90, 90]
   */
  public static String lonLat2Georef(double aLongitude, double aLatitude, int aNumberOfDigits)
      throws IllegalArgumentException {
    // Check latitude !
    if ((aLatitude < -90) || (aLatitude > 90)) {
      throw new IllegalArgumentException("Latitude should lie between -90 and 90 degrees, but is " + aLatitude);
    }
    else {
      if (aLatitude == 90) {
        // Exactly 90 is nudged just below so the latitude integer stays under 180 and its zone
        // letter stays in range.
        aLatitude -= 0.00000000000004;
      }

      // The shift makes both values non-negative before they are truncated to degree indices. For
      // example, latitude 45.5 becomes 135.5, and longitude -180 becomes 0.
      aLatitude += 90;
      aLongitude = TLcdLonLatCoord.normalizeLon(aLongitude) + 180; // shift longitude to be non-negative

      int lat = (int) aLatitude;
      int lon = (int) aLongitude;

      double dm1 = aLatitude - lat; // fraction of one degree for latitude
      double dm2 = aLongitude - lon; // fraction of one degree for longitude

      // Requests above 4 digits are clamped for the scale; a negative request has no matching
      // scale entry and throws.
      int digits = Math.min(aNumberOfDigits, 4);

      dm1 *= digitScales[digits]; // scaled minutes for latitude
      dm2 *= digitScales[digits]; // scaled minutes for longitude

      // Carry over into the degree when the scaled fraction reaches a full degree
      int m1 = (int) dm1;
      int m2 = (int) dm2;
      // Rounding can make the scaled fraction equal a whole degree. For example, 59.99999 minutes
      // truncates to 60 at digits 0, so it carries into the degree and resets to 0.
      if (m1 == digitScales[digits]) {
        m1 = 0;

        lat++;
      }
      if (m2 == digitScales[digits]) {
        m2 = 0;

        lon++;
      }

      char[] c = new char[4];

      // 15-degree zone letter and degree-within-zone letter
      int p1 = lon / 15;
      int p2 = lon - p1 * 15;
      c[0] = georefLetters[p1];
      c[2] = georefLetters[p2];
      p1 = lat / 15;
      p2 = lat - p1 * 15;
      c[1] = georefLetters[p1];
      c[3] = georefLetters[p2];

      DecimalFormat df;

      // The width follows the unclamped aNumberOfDigits. Requests of 4 or more all share six
      // digits; longitude minutes come before latitude minutes.
      if (aNumberOfDigits == 0) {
        df = new DecimalFormat("00");
      }
      else if (aNumberOfDigits == 1) {
        df = new DecimalFormat("000");
      }
      else if (aNumberOfDigits == 2) {
        df = new DecimalFormat("0000");
      }
      else if (aNumberOfDigits == 3) {
        df = new DecimalFormat("00000");
      }
      else {
        df = new DecimalFormat("000000");
      }
      return new String(c) + df.format(m2) + df.format(m1);
    }
  }

}
