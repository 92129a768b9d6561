package com.luciad.internal.circle;

import com.luciad.util.TLcdLonLatCoord;

public class LongitudeRange {

  /**
   * Method to test if value lo is between refLo and refHi along the shorter longitude range
   *
   * @param lo     longitude to test
   * @param refLo  start longitude
   * @param refHi  end longitude
   * @param margin value of a margin used for evaluation, use 0 for a strict test
   * @return true if lo is situated between refLo and refHi.
   */
  public static boolean isWithinRange(double lo, double refLo, double refHi, double margin) {

    // -180 (within 1e-14) is mapped to 180, so both sides of the antimeridian compare as equal.
    lo = normalizedLongitude(lo, true);
    refLo = normalizedLongitude(refLo, true);
    refHi = normalizedLongitude(refHi, true);
    // For example, refLo = 170 and refHi = -170: refHi becomes 190, and lo = -175 becomes 185,
    // which lies inside (170, 190).
    if (refHi - refLo > 180) {
      // The range crosses the antimeridian: shift to a continuous range
      refLo += 360;
      if (lo < 0) {
        lo += 360;
      }
    } else if (refLo - refHi > 180) {
      // Same shift, other order
      refHi += 360;
      if (lo < 0) {
        lo += 360;
      }
    }
    double minLon = refLo;
    double maxLon = refHi;
    if (refLo > refHi) {
      minLon = refHi;
      maxLon = refLo;
    }
    // The bounds are open, so with margin 0 the endpoints themselves are excluded.
    return lo > minLon - margin && lo < maxLon + margin;
  }

  private static double normalizedLongitude(double value, boolean cast180) {
    double lon = TLcdLonLatCoord.normalizeLon(value);
    if (cast180 && Math.abs(lon - (-180)) < 1e-14) {
      lon = 180;
    }
    return lon;
  }

  /**
   * To check whether a value falls in an interval.
   *
   * @param value      value
   * @param minValue   minValue
   * @param maxValue   maxValue
   * @param toleration tolerance
   * @return true if 'value' is between 'minvalue' and 'maxvalue'
   */

  public static boolean inInterval(double value, double minValue, double maxValue, double toleration) {
    // The bounds may come in either order. Equal bounds take the second branch, so only the
    // tolerance widens the interval.
    return minValue < maxValue ? value > minValue - toleration && value < maxValue + toleration :
           value > maxValue - toleration && value < minValue + toleration;
  }

  /**
   * Test if two intervals IA=[A, A+Da] and IB=[B, B+Db] have a intersection, even a partial one.
   *
   * @param a start of interval IA
   * @param aa end of interval IA
   * @param b start of interval IB
   * @param bb end of interval IB
   * @param margin tolerance in degree
   * @return true if IA or IB are intersecting
   */
  public static boolean intervalsOverlap(double a, double aa, double b, double bb, double margin) {
    // Each interval is reduced to a wrapped start and a non-negative width, so its ends may be
    // given in either order.
    double da = TLcdLonLatCoord.normalizeLon(aa - a);
    double ainf = a;
    if (da < 0) {
      da = -da;
      ainf = aa;
    }
    ainf = TLcdLonLatCoord.normalizeLon(ainf);
    double db = TLcdLonLatCoord.normalizeLon(bb - b);
    double binf = b;
    if (db < 0) {
      db = -db;
      binf = bb;
    }
    binf = TLcdLonLatCoord.normalizeLon(binf);

    return !(binf > ainf + da + margin || binf + db < ainf - margin) ||
           !(binf > ainf + da + margin - 360) || !(binf + db < ainf - margin + 360);
  }
}
