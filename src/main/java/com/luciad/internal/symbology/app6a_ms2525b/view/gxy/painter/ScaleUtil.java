package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;

/**
 * Static helpers only. The private constructor keeps the class from being instantiated.
 */
class ScaleUtil {
  private ScaleUtil() {
  }

  /**
   * Converts a length into an angular width for geodetic references.
   * For other references the length is returned unchanged.
   *
   * @param aWidth a length.
   * @return the equivalent angle in degrees.
   */
  public static double toAngularWidth(double aWidth, ILcdModelReference aModelReference) {
    if (aModelReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodeticReference = (ILcdGeodeticReference) aModelReference;
      ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
      // One degree of arc on a circle with the ellipsoid's semi-major axis A is A*pi/180 units
      // long, so dividing by that gives degrees. For example, with A = 6378137 m, 111319.49 m
      // gives about 1 degree. The same ratio is used at every latitude.
      return aWidth / (ellipsoid.getA() * (Math.PI / 180d));
    } else {
      return aWidth;
    }
  }
}
