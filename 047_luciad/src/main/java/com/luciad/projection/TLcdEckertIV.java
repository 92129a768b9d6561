/*
 * Converts longitude/latitude to a pseudocylindrical plane and back on a sphere of radius aScale.
 * Going forward, an auxiliary angle is solved by Newton iteration; x scales the longitude by (1 +
 * its cosine) and y uses its sine. The inverse gets that angle back from y in closed form. The
 * static scale constants fix the outline shared by the inverse, inWorldBoundsOnSphere and
 * worldBoundsOnSphere. Every longitude/latitude is accepted, and only plane points outside the
 * outline are rejected.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * This class implements the Eckert IV projection.
 * <p/>
 * The only parameter of this projection is the central meridian.
 */
public class TLcdEckertIV extends ALcdCylindrical {

  /**
   * maxXIV is x at ±180 degrees on the equator (2·scaleXIV·π), and maxYIV is y at a pole, where
   * the sine of the auxiliary angle is 1.
   */
  private static final double scaleXIV = 2 / Math.sqrt(22.43597501544853);
  private static final double scaleYIV = 2 * Math.sqrt(0.43990084648844263);
  private static final double maxXIV = scaleXIV * Math.PI * 2.0;
  private static final double maxYIV = scaleYIV;

  /**
   * Creates an Eckert IV projection with central meridian 0.
   */
  public TLcdEckertIV() {
    this(0);
  }

  /**
   * Creates an Eckert IV projection with given central meridian.
   *
   * @param aCentralMeridian The central meridian of this projection
   */
  public TLcdEckertIV(double aCentralMeridian) {
    setCentralMeridian(aCentralMeridian);
  }

  @Override
  public boolean isAllInBounds() {
    return false;
  }

  @Override
  public void lonlatToWorldOnSphere(ILcdPoint aWorldLatLonPoint, double aScale, ILcd2DEditablePoint aOut2DPoint) throws TLcdOutOfBoundsException {
    // Normalizing the offset from the central meridian keeps it within ±180 degrees, so x never
    // exceeds maxXIV·aScale.
    double longitude = TLcdLonLatCoord.normalizeLon(aWorldLatLonPoint.getX() - getCentralMeridian()) * DEG_TO_RAD;
    double latitude = solveAuxiliaryAngle(aWorldLatLonPoint.getY() * DEG_TO_RAD);

    double x = scaleXIV * aScale * longitude * (1 + Math.cos(latitude));
    double y = scaleYIV * aScale * Math.sin(latitude);
    aOut2DPoint.move2D(x, y);
  }

  /**
   * Newton-Raphson in radians for θ in θ + sinθ·cosθ + 2·sinθ = constant·sin φ; the divisor
   * 2cosθ(1+cosθ) is the derivative of the left side. It starts at φ/2 and stops once a step is at
   * most 1e-10 or after 30 steps, returning the last estimate in either case.
   */
  private double solveAuxiliaryAngle(double aLatitude) {
    double sum = 3.5707963267948966 * Math.sin(aLatitude);
    double theta = aLatitude / 2.0;
    double tolerance = 1e-10;
    int maxIterations = 30;
    int iteration = 0;
    double delta;
    // Newton-Raphson iteration
    do {
      double sin = Math.sin(theta);
      double cos = Math.cos(theta);
      delta = -(theta + sin * cos + 2.0 * sin - sum) / (2.0 * cos * (1.0 + cos));
      theta += delta;
      iteration++;
    } while (Math.abs(delta) > tolerance && iteration < maxIterations);
    return theta;
  }

  @Override
  public void worldToLonlatOnSphere(ILcdPoint aSrc2DPoint, double aScale, ILcd2DEditablePoint aDestLat) throws TLcdOutOfBoundsException {
    double x = aSrc2DPoint.getX() / aScale;
    double y = aSrc2DPoint.getY() / aScale;
    double testx = Math.abs(x);
    double testy = Math.abs(y);
    if (testx > maxXIV + 1e-15 || testy > maxYIV + 1e-15) {
      // error
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Clamping keeps values inside the 1e-15 margin from making asin return NaN; the angle is the
    // auxiliary angle θ.
    y = Math.min(Math.max(y / scaleYIV, -1.0), 1.0);
    double angle = Math.asin(y);
    double cosAngle = Math.cos(angle);
    double xLim = (1 + cosAngle) * scaleXIV;
    // At this θ the outline lies at |x| = xLim·π, and the 1e-7 margin lets points on the outline
    // pass.
    if (testx > xLim * Math.PI + 1e-07) {
      // error
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Rebuilds θ + sinθ(cosθ+2), which is the left side of the auxiliary equation, then divides by
    // the same constant to get sin φ. The longitude is added to the central meridian without
    // normalization.
    angle += y * (cosAngle + 2);
    angle /= 3.5707963267948966;
    double lat = Math.asin(angle) * RAD_TO_DEG;
    double lon = getCentralMeridian() + (x / xLim) * RAD_TO_DEG;

    aDestLat.move2D(lon, lat);
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aPoint) {
    return true;
  }

  /**
   * Repeats both checks from worldToLonlatOnSphere with the same margins but returns false instead
   * of throwing; the two must stay in step.
   */
  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aSrc2DPoint, double aScale) {
    double x = aSrc2DPoint.getX() / aScale;
    double y = aSrc2DPoint.getY() / aScale;
    double testx = Math.abs(x);
    double testy = Math.abs(y);
    if (testx > maxXIV + 1e-15 || testy > maxYIV + 1e-15) {
      // error
      return false;
    }

    y = Math.min(Math.max(y / scaleYIV, -1.0), 1.0);
    y = Math.asin(y);
    y = Math.cos(y);
    double xLim = (1 + y) * scaleXIV;
    return testx <= xLim * Math.PI + 1e-07;
  }

  /**
   * The 1e-15 margin matches the margin the rectangle check allows.
   */
  @Override
  public void worldBoundsOnSphere(double aScale, ILcd2DEditableBounds aSrc2DBounds) {
    // the x coordinate has a value between -maxXIV and maxXIV
    // the y coordinate has a value between -maxYIV and maxYIV
    double slimX = (maxXIV + 1e-15) * aScale;
    double slimY = (maxYIV + 1e-15) * aScale;

    aSrc2DBounds.move2D(-slimX, -slimY);
    aSrc2DBounds.setWidth(slimX * 2);
    aSrc2DBounds.setHeight(slimY * 2);
  }

  @Override
  public double[][] boundaryLons(double aLatitude) {
    double[][] lon_cut = new double[1][2];
    // Both ends move 1e-5 degrees inward from the meridian opposite the central one and are then
    // normalized. For example, central meridian 90 gives a start of −89.99999 and an end of
    // −90.00001, so the start exceeds the end and the range wraps across the dateline.
    lon_cut[0][0] = -180.0 + getCentralMeridian() + 1e-05;
    lon_cut[0][0] = TLcdLonLatCoord.normalizeLon(lon_cut[0][0]);
    lon_cut[0][1] = 180.0 + getCentralMeridian() - 1e-05;
    lon_cut[0][1] = TLcdLonLatCoord.normalizeLon(lon_cut[0][1]);
    return lon_cut;
  }

  @Override
  public double[][] boundaryLats(double aLongitude) {
    // Every meridian is visible from pole to pole.
    double[] lat_cut = new double[2];
    lat_cut[0] = -90.0;
    lat_cut[1] = 90.0;
    double[][] latlon_cut = new double[1][2];
    latlon_cut[0][0] = lat_cut[0];
    latlon_cut[0][1] = lat_cut[1];
    return latlon_cut;
  }

  @Override
  public String toString() {
    // Builds a label with the central meridian at most five decimals in the default locale.
    NumberFormat format = NumberFormat.getInstance();
    format.setMaximumFractionDigits(5);
    return "EckertIV_" + format.format(getCentralMeridian());
  }
}
