package com.luciad.util;

import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.internal.shape.shape2D.TLinLonLatUtil;
import com.luciad.shape.ILcdPoint;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Contains utility methods for working with longitudes, latitudes and longitude-latitude coordinate points.
 */
public class TLcdLonLatCoord
    implements Serializable {

  // DEGREES/MINUTE/SECOND FORMAT

  /**
   * Returns a String representing a coordinate in degree-minutes-seconds format.
   *
   * @param aOrdinate coordinate, either latitude or longitude, positive or negative
   * @return coordinate in degree-minutes-seconds format
   */
  public static String toDegMinSec(double aOrdinate) {
    double value = aOrdinate >= 0.0 ? aOrdinate : -aOrdinate;
    int deg = (int) value;
    int min = (int) ((value - deg) * 60.0);
    int sec = (int) Math.round((((value - deg) * 60.0) - min) * 60.0);
    if (sec == 60) {
      // carry a second that was rounded up into the minutes and degrees
      sec = 0;
      min++;
      if (min == 60) {
        min = 0;
        deg++;
      }
    }

    String string_deg = (deg < 10 ? "0" : "") + deg;
    String string_min = (min < 10 ? "0" : "") + min;
    String string_sec = (sec < 10 ? "0" : "") + sec;

    return string_deg + string_min + string_sec;
  }

  /**
   * Returns latitude as a String in degree-minutes-seconds format.
   *
   * @param aOrdinate latitude, positive or negative
   * @return latitude as String in degree-minutes-seconds format
   */
  public static String toLatDegMinSec(double aOrdinate) {
    if (!Double.isNaN(aOrdinate)) {
      return toDegMinSec(aOrdinate) + (aOrdinate >= 0.0 ? "" : "");
    } else {
      return Double.toString(aOrdinate);
    }
  }

  /**
   * Returns longitude as a String in degree-minutes-seconds format.
   *
   * @param aOrdinate longitude, positive or negative
   * @return longitude as String in degree-minutes-seconds format
   */
  public static String toLonDegMinSec(double aOrdinate) {
    if (!Double.isNaN(aOrdinate)) {
      String string_value = (Math.abs(((int) aOrdinate)) < 100) ? "0" + toDegMinSec(aOrdinate) : toDegMinSec(aOrdinate);
      return string_value + (aOrdinate >= 0.0 ? "" : "");
    } else {
      return Double.toString(aOrdinate);
    }
  }

  /**
   * Parses a latitude in degree-minutes-seconds format and returns it as a <code>double</code> value.
   *
   * @param aString degree-minutes-seconds string
   * @return latitude as <code>double</code> value
   * @throws ParseException if an error occurs during parsing
   */
  public static double toDoubleLat(String aString) throws ParseException {
    try {
      int deg = Integer.parseInt(aString.substring(0, 2));
      int min = Integer.parseInt(aString.substring(2, 4));
      int sec = Integer.parseInt(aString.substring(4, 6));

      if (aString.charAt(6) == 'N') {
        return deg + (min * 60 + sec) / 3600.0;
      } else {
        return -(deg + (min * 60 + sec) / 3600.0);
      }
    } catch (Exception e) {
      throw new ParseException("Bad lat coordinate format<" + aString + ">", 0);
    }
  }

  /**
   * Parses a longitude in degree-minutes-seconds format and returns it as a <code>double</code> value.
   *
   * @param aString degree-minutes-seconds string
   * @return longitude as <code>double</code> value
   * @throws ParseException if an error occurs during parsing
   */
  public static double toDoubleLon(String aString) throws ParseException {
    try {
      int deg = Integer.parseInt(aString.substring(0, 3));
      int min = Integer.parseInt(aString.substring(3, 5));
      int sec = Integer.parseInt(aString.substring(5, 7));

      if (aString.charAt(7) == 'E') {
        return deg + (min * 60 + sec) / 3600.0;
      } else {
        return -(deg + (min * 60 + sec) / 3600.0);
      }
    } catch (Exception e) {
      throw new ParseException("Bad lon coordinate format<" + aString + ">", 0);
    }
  }

  /**
   * Normalizes a longitude so its range lies between -180 and 180 degrees.
   *
   * @param aLon a longitude
   * @return a normalized longitude
   */
  public static double normalizeLon(double aLon) {
    if (aLon > 180.0) {
      return (aLon + 180.0) % 360.0 - 180.0;
    } else if (aLon < -180.0) {
      return (aLon - 180.0) % 360.0 + 180.0;
    }
    return aLon;
  }

  /**
   * Normalizes a latitude so its range lies between -90 and 90 degrees.
   *
   * @param aLat a latitude
   * @return a normalized latitude
   */
  public static double normalizeLat(double aLat) {
    if (aLat < -90.0) {
      return -90.0;
    } else if (aLat > 90.0) {
      return 90.0;
    }
    return aLat;
  }

  /**
   * Subtracts a pair of geographic coordinates.
   * </p>
   * When the two longitudes have a different sign and lie more than 180 degrees apart, the negative one is shifted by 360 degrees before subtraction.
   * For example, subtracting 179 from -179 yields 2, because -179 is converted to +181 before subtraction.
   *
   * @param aLon1 (default: <B>min</B>) a geographic coordinate.
   * @param aLon2 (default: <B>max</B>) a geographic coordinate.
   * @return subtracted value, <code>aLon2 - aLon1</code>.
   */
  public static double subtractLon(double aLon1, double aLon2) {
    double lon1;
    double lon2;

    if (aLon1 > 0 && aLon2 < 0 && (aLon1 - aLon2) > 180) {
      lon1 = aLon1;
      lon2 = aLon2 + 360;
    } else if (aLon2 > 0 && aLon1 < 0 && (aLon2 - aLon1) > 180) {
      lon1 = aLon1 + 360;
      lon2 = aLon2;
    } else {
      lon1 = aLon1;
      lon2 = aLon2;
    }

    return lon2 - lon1;
  }

  /**
   * Returns the difference between two geographic coordinates, going from West to East.
   * </p>
   * When going from <code>aLon1</code> eastwards to <code>aLon2</code> crosses the 180 meridian, <code>aLon2</code> is shifted by 360 degrees before
   * subtraction.
   * <p>For example, for the coordinates 175 and -175 the result is 10: -175 becomes 185, and 185 - 175 = 10.</p>
   *
   * @param aLon1 A geographic coordinate, smaller than {@code aLon2}
   * @param aLon2 A geographic coordinate
   * @return A value that represents a difference.
   */
  public static double differenceLonWest2East(double aLon1, double aLon2) {
    double lon1;
    double lon2;

    if (aLon1 >= 0 && aLon2 < 0) {
      lon1 = aLon1;
      lon2 = aLon2 + 360;
    } else if (aLon2 > 0 && aLon1 <= 0) {
      lon1 = aLon1;
      lon2 = aLon2;
    } else if (aLon1 <= aLon2) {
      lon1 = aLon1;
      lon2 = aLon2;
    } else {
      lon1 = aLon1;
      lon2 = aLon2 + 360;
    }

    return lon2 - lon1;
  }

  /**
   * Returns the difference between two geographic coordinates, going from East to West.
   * <p/>
   * This method solves the case again going from W-E, but exchanges the {@code aLon1} and {@code aLon2} values, so that may be used in cases where the
   * calculation goes from East-West. See differenceLonWest2East for more details.
   *
   * @param aLon1 A geographic coordinate, bigger than aLon2.
   * @param aLon2 A geographic coordinate.
   * @return A value that represents a difference.
   */
  public static double differenceLonEast2West(double aLon1, double aLon2) {
    return differenceLonWest2East(aLon2, aLon1);
  }

  /**
   * Eliminates a pair of geographic coordinates from a problem on longitude=-180 or longitude=180.
   *
   * @param aLon1 (default: <B>min</B>) a geographic coordinate.
   * @param aLon2 (default: <B>max</B>) a geographic coordinate.
   * @return array containing eliminated coordinate.
   */
  public static double[] eliminateOnLon180(double aLon1, double aLon2) {
    double[] lon = new double[2];

    // If on -180 and 180 always is the min < 0 and the max > 0.
    if (aLon1 > 0 && aLon2 < 0) {
      // possible IDL problem
      if (aLon1 - aLon2 > 180) {
        // yes its a IDL problem
        lon[0] = aLon1;
        lon[1] = aLon2 + 360;
      } else {
        // no its a false alarm
        lon[0] = aLon1;
        lon[1] = aLon2;
      }

    } else if (aLon2 > 0 && aLon1 < 0) {
      // possible IDL problem
      if (aLon2 - aLon1 > 180) {
        // yes its a IDL problem
        lon[0] = aLon1 + 360;
        lon[1] = aLon2;
      } else {
        // no its a false alarm
        lon[0] = aLon1;
        lon[1] = aLon2;
      }
    } else {
      lon[0] = aLon1;
      lon[1] = aLon2;
    }

    return lon;
  }

  /**
   * Eliminates from a problem on longitude -180 or 180 on a given list with three coordinates.
   *
   * @param aLon1 (default: <B>min</B>) a geographic coordinate.
   * @param aLon2 a geographic coordinate.
   * @param aLon3 (default: <B>max</B>) a geographic coordinate.
   * @return array containing eliminated coordinates.
   */
  public static double[] eliminate3OnLon180(double aLon1, double aLon2, double aLon3) {
    double[] lon = new double[3];

    // If on -180 and 180 always is the min < 0 and the max > 0.
    if (aLon1 > 0 && aLon2 < 0 && aLon1 - aLon2 > 180) {
      // IDL problem between the first and the middle coordinate.
      lon[0] = aLon1;
      lon[1] = aLon2 + 360;

      if (aLon3 < 0) {
        lon[2] = aLon3 + 360;
      } else {
        lon[2] = aLon3;
      }

    } else if (aLon2 > 0 && aLon1 < 0 && aLon2 - aLon1 > 180) {
      // IDL problem between the first and the middle coordinate.
      lon[0] = aLon1 + 360;
      lon[1] = aLon2;

      if (aLon3 < 0) {
        lon[2] = aLon3 + 360;
      } else {
        lon[2] = aLon3;
      }

    } else if (aLon2 > 0 && aLon3 < 0 && aLon2 - aLon3 > 180) {
      // IDL problem between the middle and the last coordinate.
      lon[0] = aLon1;
      lon[1] = aLon2;
      lon[2] = aLon3 + 360;

    } else if (aLon2 < 0 && aLon3 > 0 && aLon3 - aLon2 > 180) {
      // IDL problem between the middle and the last coordinate.
      lon[0] = aLon1 + 360;
      lon[1] = aLon2 + 360;
      lon[2] = aLon3;

    } else {
      lon[0] = aLon1;
      lon[1] = aLon2;
      lon[2] = aLon3;
    }

    return lon;
  }

  /**
   * Eliminates from a problem on longitudes = -180 or longitudes = 180: when the longitudes span more than 180 degrees across 0, the negative ones are
   * shifted by 360 degrees.
   *
   * @param aLon The longitudes list to correct.
   */
  public static void eliminateNOnLon180SFCT(double[] aLon) {
    int npoints = aLon.length;
    if (npoints > 0) {
      double min_lon = aLon[0];
      double max_lon = aLon[0];

      for (int i = 1; i < npoints; i++) {
        // max
        if (aLon[i] > max_lon) {
          max_lon = aLon[i];
        } else // min
        {
          if (aLon[i] < min_lon) {
            min_lon = aLon[i];
          }
        }
      }

      // If on -180 and 180 always is the min < 0 and the max > 0.
      if ((min_lon < 0) && (max_lon > 0)) {
        // possible IDL problem.
        if (max_lon - min_lon > 180) {
          // yes its a IDL problem.
          for (int i = 0; i < npoints; i++) {
            if (aLon[i] < 0) {
              aLon[i] = aLon[i] + 360;
            }
          }
        }
      }
    }
  }

  /**
   * Indicates whether two boxes, representing an area between longitude-latitude coordinate points, interact with each other.
   *
   * @param aLon1    Longitude of the first rectangle.
   * @param aLat1    Latitude of the first rectangle.
   * @param aWidth1  Width of the first rectangle.
   * @param aHeight1 Height of the first rectangle.
   * @param aLon2    Longitude of the second rectangle.
   * @param aLat2    Latitude of the second rectangle.
   * @param aWidth2  Width of the second rectangle.
   * @param aHeight2 Height of the second rectangle.
   * @return <code>true</code> if both boxes interact.
   */
  public static boolean interacts2D(double aLon1,
                                    double aLat1,
                                    double aWidth1,
                                    double aHeight1,
                                    double aLon2,
                                    double aLat2,
                                    double aWidth2,
                                    double aHeight2) {
    return TLinLonLatBoundsUtil.interacts2D(aLon1, aLat1, aWidth1, aHeight1, aLon2, aLat2, aWidth2, aHeight2);
  }

  /**
   * Checks whether two longitude-latitude points are considered to be equal.
   *
   * @param aPoint1 the first point.
   * @param aPoint2 the second point.
   * @return {@code true} if both points are considered to be equal.
   */
  public static boolean equalLonLatPoint(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return TLinLonLatUtil.equalLonLatPoint(aPoint1, aPoint2);
  }

  /**
   * Checks whether two longitude-latitude points, given by their longitude, latitude and z ordinate, are considered to be equal.
   *
   * @param aLon1 the longitude of the first point.
   * @param aLat1 the latitude of the first point.
   * @param aZ1   the z ordinate of the first point.
   * @param aLon2 the longitude of the second point.
   * @param aLat2 the latitude of the second point.
   * @param aZ2   the z ordinate of the second point.
   * @return {@code true} if both points are considered to be equal.
   */
  public static boolean equalLonLatPoint(double aLon1, double aLat1, double aZ1, double aLon2, double aLat2, double aZ2) {
    return TLinLonLatUtil.equalLonLatPoint(aLon1, aLat1, aZ1, aLon2, aLat2, aZ2);
  }

}
