package com.luciad.util;

import java.io.Serializable;

/**
 * This class contains a set of static utility methods used by several shapes and shape factories.
 */
public class TLcdLonLatCoord
    implements Serializable {

  /**
   * Converts the given double to a String in the form DDMMSS, eg. 512030.
   *
   * @param aOrdinate    The input lonlat, in degrees.
   * @return The correctly formatted String.
   */
  public static String toDegMinSec(double aOrdinate) {
    //all calculations are done on the absolute value
    double value = aOrdinate >= 0 ? aOrdinate : -aOrdinate;

    int deg = (int) value;
    // For example, 51.5 gives degrees 51, minutes 30 and seconds 0, which produces "513000".
    int min = (int) ( (value - deg) * 60);
    int sec = (int) Math.round( ( (value - deg) * 60 - min) * 60);
    if (sec >= 60) {
      sec -= 60;
      min++;
    }
    if (min >= 60) {
      min -= 60;
      deg++;
    }

    // Each part is padded to at least two digits. The sign is dropped, and the callers append the
    // hemisphere instead.
    String string_deg = (deg < 10 ? "0" : "") + deg;
    String string_min = (min < 10 ? "0" : "") + min;
    String string_sec = (sec < 10 ? "0" : "") + sec;

    return string_deg + string_min + string_sec;
  }

  /**
   * Converts the given latitude to a String in the form DDMMSSN, eg. 512030N
   *
   * @param aOrdinate The latitude, in degrees.
   * @return The correctly formatted String.
   */
  public static String toLatDegMinSec(double aOrdinate) {
    //handle the NaN case
    if (Double.isNaN(aOrdinate)) {
      return Double.toString(aOrdinate);
    } else {
      return toDegMinSec(aOrdinate)
             + (aOrdinate >= 0 ? "N" : "S");
    }
  }

  /**
   * Converts the given longitude to a String in the form DDDMMSSE, eg. 0512030E
   *
   * @param aOrdinate The longitude, in degrees.
   * @return The correctly formatted String.
   */
  public static String toLonDegMinSec(double aOrdinate) {
    //handle the NaN case
    if (Double.isNaN(aOrdinate)) {
      return Double.toString(aOrdinate);
    } else {
      // Longitude degrees are padded to three digits, so 51.5 gives "0513000E".
      String string_value = (Math.abs( (int) aOrdinate) < 100 ? "0" + toDegMinSec(aOrdinate)
          : toDegMinSec(aOrdinate));
      return string_value
             + (aOrdinate >= 0 ? "E" : "W");
    }
  }

  /**
   * Transform longitude to the range [-180..180]
   * For example: 190 becomes -170
   *              -20 remains unchanged (-20))
   *              -200 becomes 160
   * @param aLon longitude
   * @return normalized longitude
   */
  public static double normalizeLon(double aLon) {
    if (aLon > 180) {
      // Java's % keeps the sign of the dividend. For example, 190 becomes 370 % 360 - 180 = -170.
      return (aLon + 180) % 360 - 180;
    } else if (aLon < -180) {
      // For example, -200 becomes -380 % 360 + 180 = -20 + 180 = 160.
      return (aLon - 180) % 360 + 180;
    }
    else
    {
      return aLon;
    }
  }

  /**
   * Clip the given latitude to the range [-90,90].
   *
   * @param aLat the input angle (degrees)
   * @return the clipped angle
   */
  public static double normalizeLat(double aLat) {
    // Latitude is clamped rather than wrapped, so 95 becomes 90.
    if (aLat < -90.0) {
      return -90.0;
    }
    if (aLat > 90.0) {
      return 90.0;
    }
    return aLat;
  }

  /**
   * This methods subtracts the two (possibly normalized) longitudes.
   * This operation is not possible on a sphere since  the dateline
   * presents a discontinuity.  In some cases (mainly conversions to planar
   * points) it is nonetheless useful to do the operation, just to eliminate
   * the worst numerical problems near the dateline.
   * <p/>
   * When the longitudes have opposite signs and differ by more than 180 degrees,
   * 360 is added to the negative one before subtracting.
   */
  public static double subtractLon(double aLon1, double aLon2) {
    double lon1, lon2;
    //When one value is +value and another is -value, then differences may be weird
    //Define the closest difference as difference.
    if (aLon1 > 0 && aLon2 < 0 && (aLon1 - aLon2) > 180.0) {
      lon1 = aLon1;
      lon2 = aLon2 + 360;
    } else if (aLon2 > 0 && aLon1 < 0 && (aLon2 - aLon1) > 180.0) {
      lon1 = aLon1 + 360;
      lon2 = aLon2;
    } else {
      lon1 = aLon1;
      lon2 = aLon2;
    }
    // The result is the second longitude minus the first.
    return lon2 - lon1;
  }

  /**
   * This method returns differences on a dateline.
   * If two +- longitudes are used, then they are converted to their _nearest_ multiple of 360
   * difference value so that e.g. 180 -> -180 may become  180 -> 180
   *
   * @param aLon1 the first longitude
   * @param aLon2 the second longitude
   * @return the shortest equivalent using normalization by a factor of 360 of two longitudes.
   */
  public static double[] eliminateOnLon180(double aLon1, double aLon2) {
    double[] lon = new double[2];
    // This uses the same shifting rule as subtractLon, but returns the adjusted pair instead of
    // their difference.
    if (aLon1 > 0 &&
        aLon2 < 0 &&
        (aLon1 - aLon2) > 180.0) {
      // both on the left and right range of dateline, need to modify
      // the negative one takes a value >180
      lon[0] = aLon1;
      lon[1] = aLon2 + 360;
    } else if (aLon2 > 0 &&
               aLon1 < 0 &&
               (aLon2 - aLon1) > 180.0) {
      lon[0] = aLon1 + 360;
      lon[1] = aLon2;
    } else {
      // return simple coordinates
      lon[0] = aLon1;
      lon[1] = aLon2;
    }
    return lon;
  }

}
