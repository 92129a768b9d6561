/*
 * Tests whether a longitude lies within the shorter span between two longitudes, widened by an
 * epsilon on both sides, so that spans across the antimeridian are handled.
 */
package com.luciad.internal.geodesy;

import com.luciad.util.TLcdLonLatCoord;

public class TLinEllipsoidUtil {

  public static boolean isInsideInterval(double aLon, double aL0, double aL1, double aEpsilon) {
    aLon = TLcdLonLatCoord.normalizeLon(aLon);
    aL0 = TLcdLonLatCoord.normalizeLon(aL0);
    aL1 = TLcdLonLatCoord.normalizeLon(aL1);

    if (aL1 - aL0 > 180.0) {
      aL0 = aL0 + 360.0;
      if (aLon < 0.0) {
        aLon = aLon + 360.0;
      }
    } else if (aL0 - aL1 > 180.0) {
      aL1 = aL1 + 360.0;
      if (aLon < 0.0) {
        aLon = aLon + 360.0;
      }

    }

    double lMin = aL0;
    double lMax = aL1;
    if (aL0 > aL1) {
      lMax = aL0;
      lMin = aL1;
    }
    return (aLon > (lMin - aEpsilon)) && (aLon < (lMax + aEpsilon));
  }

}
