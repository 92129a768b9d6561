/*
 * Converts between longitude/latitude on a sphere and x/y on a Miller cylindrical grid. x is
 * linear in the longitude offset from the central meridian. y applies a Mercator-style log to 0.8
 * times the latitude, which stays finite at the poles, so the world bounds are a fixed rectangle:
 * the unit-radius pole value scaled by the radius. Only the inverse conversion checks bounds,
 * throwing the shared out-of-bounds exception; forward conversion accepts every latitude.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

public class TLcdMillerCylindrical extends ALcdCylindrical {

  private final double PI = 3.14159265358979323846;
  // Northern y limit for a unit radius
  private final double unitRadiusExtremeY = millerY(PI / 2, 1.0);

  public TLcdMillerCylindrical() {
    this(0);
  }

  public TLcdMillerCylindrical(double aCentralMeridian) {
    setCentralMeridian(aCentralMeridian);
  }

  public boolean isAllInBounds() {
    return false;
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius,
                                             ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {

    double dlon = TLcdLonLatCoord.normalizeLon(aLLHP.getX() - getCentralMeridian());
    double x = aRadius * dlon * TLcdConstant.DEG2RAD;
    double y = millerY(aLLHP.getY() * TLcdConstant.DEG2RAD, aRadius);

    aXYPointSFCT.move2D(x, y);
  }

  /**
   * Computes R/1.6 * ln((1+sin(0.8φ))/(1-sin(0.8φ))). At φ = π/2, sin(72°) ≈ 0.951, so the log is
   * about 3.69 and y ≈ 2.30 for unit radius; this is the finite value held in unitRadiusExtremeY.
   */
  private double millerY(double aLatitudeRadians, double aRadius) {
    final double xi = 0.80;
    final double c = aRadius / (2 * xi);

    double t = Math.sin(xi * aLatitudeRadians);
    return c * Math.log((1 + t) / (1 - t));
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius,
                                       ILcd2DEditablePoint aLLPointSFCT)
      throws TLcdOutOfBoundsException {

    if (!inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Inverts millerY: at y = 0, atan(1) = π/4 and 2.5·π/4 equals 5π/8, giving latitude 0.
    double lat = (2.5 * Math.atan(Math.exp(0.8 * aXYPoint.getY() / aRadius)) - (5.0 * PI / 8.0)) *
                 TLcdConstant.RAD2DEG;
    // The longitude is not normalized here; the bounds check keeps |x| ≤ πR, so the result lies
    // within 180 degrees of the central meridian.
    double lon = getCentralMeridian() + aXYPoint.getX() / aRadius * TLcdConstant.RAD2DEG;

    aLLPointSFCT.move2D(lon, lat);
  }

  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    return true;
  }

  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double xtest = aXYPoint.getX();
    double ytest = aXYPoint.getY();
    double extremum_x = aRadius * PI;
    double extremum_y = aRadius * unitRadiusExtremeY;
    return (xtest >= -extremum_x && xtest <= extremum_x &&
            ytest >= -extremum_y && ytest <= extremum_y);
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    double extreme_x = PI * aRadius;
    double extreme_y = unitRadiusExtremeY * aRadius;

    aWorldBounds.move2D(-extreme_x, -extreme_y);
    aWorldBounds.setWidth(2 * extreme_x);
    aWorldBounds.setHeight(2 * extreme_y);
  }

  public double[][] boundaryLons(double aLatitude) {
    // Keeps the edges 1e-5 degrees inside the opposite meridian, e.g. central meridian 0 gives
    // -179.99999 and 179.99999.
    double left = TLcdLonLatCoord.normalizeLon(-180 + getCentralMeridian() + 1.e-5);
    double right = TLcdLonLatCoord.normalizeLon(180 + getCentralMeridian() - 1.e-5);

    return new double[][]{{left, right}};
  }

  public double[][] boundaryLats(double aLongitude) {
    return new double[][]{{-90., 90.}};
  }

  public String toString() {
    java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "MillerCylindrical_" + nf.format(getCentralMeridian());
  }

}
