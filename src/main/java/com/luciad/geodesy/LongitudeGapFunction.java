/*
 * Function that takes the point reached from startPoint at azimuth with argument tx normalized as
 * degrees, and compares the azimuths from that point back to startPoint and to fPoint.
 */
package com.luciad.geodesy;

import com.luciad.internal.circle.AngleMath;
import com.luciad.internal.circle.DoubleFunction;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.util.TLcdConstant;

class LongitudeGapFunction implements DoubleFunction {

  GeodesicPoint workspace = new GeodesicPoint();

  Ellipsoid geodesic;
  ILcdPoint startPoint;
  double azimuth;
  ILcdPoint fPoint;

  double lastArgument = Double.NaN;
  double lastResult = Double.NaN;

  @Override
  public double eval(double tx) {
    // workspace is overwritten on every call.
    geodesic.pointAt(startPoint, azimuth, AngleMath.normalizeDegrees(tx), workspace);
    // Difference of the two azimuths (converted to degrees), measured against 180 and shifted by 90
    double result = Math.abs(
        AngleMath.normalizeDegrees(
            geodesic.forwardAzimuth(workspace, startPoint) * TLcdConstant.RAD2DEG
                - geodesic.forwardAzimuth(workspace, fPoint) * TLcdConstant.RAD2DEG) - 180) - 90;
    // The last argument and result are kept for callers to read after eval.
    lastArgument = tx;
    lastResult = result;
    return result;
  }
}
