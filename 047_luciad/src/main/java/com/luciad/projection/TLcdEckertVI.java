/*
 * Converts longitude/latitude to a pseudocylindrical plane and back on a sphere of radius aScale.
 * Going forward, an auxiliary angle θ is found by Newton iteration; x scales the longitude by (1 +
 * cos θ) and y is proportional to θ itself, so the inverse reads θ straight from y. The scale
 * constants set the outline shared by the inverse, inWorldBoundsOnSphere and worldBoundsOnSphere.
 * Every longitude/latitude is accepted, and only plane points outside the outline are rejected.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * This class implements the Eckert VI projection.
 * <p/>
 * The only parameter of this projection is the central meridian.
 */
public class TLcdEckertVI extends ALcdCylindrical {

  /**
   * scaleYVI is twice scaleXVI. maxXVI is x at ±180 degrees on the equator, and maxYVI =
   * scaleXVI·π equals scaleYVI·π/2, the y value at a pole where θ = π/2.
   */
  private static final double scaleXVI = 1 / Math.sqrt(5.141592653589793);
  private static final double scaleYVI = 2 / Math.sqrt(5.141592653589793);
  private static final double maxXVI = scaleXVI * Math.PI * 2.0;
  private static final double maxYVI = scaleXVI * Math.PI;

  /**
   * Creates an Eckert VI projection with central meridian 0.
   */
  public TLcdEckertVI() {
    this(0);
  }

  /**
   * Creates an Eckert VI projection with given central meridian.
   *
   * @param aCentralMeridian The central meridian of this projection
   */
  public TLcdEckertVI(double aCentralMeridian) {
    setCentralMeridian(aCentralMeridian);
  }

  @Override
  public boolean isAllInBounds() {
    return false;
  }

  @Override
  public void lonlatToWorldOnSphere(ILcdPoint aWorldLatLonPoint, double aScale, ILcd2DEditablePoint aOut2DPoint) throws TLcdOutOfBoundsException {
    // Normalizing the offset from the central meridian keeps it within ±180 degrees, so x stays
    // within maxXVI·aScale.
    double longitude = TLcdLonLatCoord.normalizeLon(aWorldLatLonPoint.getX() - getCentralMeridian()) * DEG_TO_RAD;
    double latitude = solveAuxiliaryAngle(aWorldLatLonPoint.getY() * DEG_TO_RAD);

    double x = scaleXVI * aScale * longitude * (1 + Math.cos(latitude));
    double y = scaleYVI * aScale * latitude;
    aOut2DPoint.move2D(x, y);
  }

  /**
   * Newton-Raphson in radians for θ in θ + sin θ = constant·sin φ, with derivative 1 + cos θ. It
   * starts at φ and stops once a step is at most 1e-10 or after 30 steps. At φ = 0 the first step
   * is zero, so θ is 0.
   */
  private double solveAuxiliaryAngle(double aLatitude) {
    double sum = 2.5707963267948966 * Math.sin(aLatitude);
    double theta = aLatitude;
    double tolerance = 1e-10;
    int maxIterations = 30;
    int iteration = 0;
    double delta;
    // Newton-Raphson iteration
    do {
      delta = -(theta + Math.sin(theta) - sum) / (1 + Math.cos(theta));
      theta += delta;
      iteration++;
    }
    while (Math.abs(delta) > tolerance && iteration < maxIterations);
    return theta;
  }

  @Override
  public void worldToLonlatOnSphere(ILcdPoint aSrc2DPoint, double aScale, ILcd2DEditablePoint aDestLat) throws TLcdOutOfBoundsException {
    double x = aSrc2DPoint.getX() / aScale;
    double y = aSrc2DPoint.getY() / aScale;
    double testx = Math.abs(x);
    double testy = Math.abs(y);
    // Passing this box check keeps |θ| below within about π/2, so no clamp is needed before taking
    // the cosine.
    if (testx > maxXVI + 1e-15 || testy > maxYVI + 1e-15) {
      // error
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // θ is read directly from y, and at this θ the outline lies at |x| = xLim·π.
    double angle = y / scaleYVI;
    double cosAngle = Math.cos(angle);
    double xLim = (1 + cosAngle) * scaleXVI;
    if (testx > xLim * Math.PI + 1e-15) {
      // error
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // sin(phi) = (p + sin p) / (1 + PI / 2)
    angle += Math.sin(angle);
    angle /= 2.5707963267948966;
    double lat;
    if (Math.abs(angle) <= 1.0) {
      lat = Math.asin(angle) * RAD_TO_DEG;
    } else {
      // value should be (very close to) 1 at the poles, so cap it if roundoff errors occur to avoid getting NaN
      lat = angle >= 0 ? 90 : -90;
    }
    // x is divided by the width factor for this θ and added to the central meridian without
    // normalization. For example, on the equator xLim = 2·scaleXVI, so x = maxXVI gives π radians,
    // which is central meridian + 180.
    double lon = getCentralMeridian() + (x / xLim) * RAD_TO_DEG;

    aDestLat.move2D(lon, lat);
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aPoint) {
    return true;
  }

  /**
   * Repeats both checks and 1e-15 margins from worldToLonlatOnSphere but returns false instead of
   * throwing; the two must stay in step.
   */
  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aSrc2DPoint, double aScale) {
    double x = aSrc2DPoint.getX() / aScale;
    double y = aSrc2DPoint.getY() / aScale;
    double testx = Math.abs(x);
    double testy = Math.abs(y);
    if (testx > maxXVI + 1e-15 || testy > maxYVI + 1e-15) {
      // error
      return false;
    }

    double angle = y / scaleYVI;
    angle = Math.cos(angle);
    double xLim = (1 + angle) * scaleXVI;
    return testx <= xLim * Math.PI + 1e-15;
  }

  /**
   * The 1e-15 margin matches the margin the rectangle check allows.
   */
  @Override
  public void worldBoundsOnSphere(double aScale, ILcd2DEditableBounds aSrc2DBounds) {
    // the x coordinate has a value between -maxXVI and maxXVI
    // the y coordinate has a value between -maxYVI and maxYVI
    double slimX = (maxXVI + 1e-15) * aScale;
    double slimY = (maxYVI + 1e-15) * aScale;

    aSrc2DBounds.move2D(-slimX, -slimY);
    aSrc2DBounds.setWidth(slimX * 2);
    aSrc2DBounds.setHeight(slimY * 2);
  }

  @Override
  public double[][] boundaryLons(double aLatitude) {
    double[][] lon_cut = new double[1][2];
    // Both ends move 1e-5 degrees inward and are normalized. For example, central meridian 0 gives
    // [−179.99999, 179.99999], while other meridians can produce a start greater than the end,
    // which is a range that wraps across the dateline.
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
    return "EckertVI_" + format.format(getCentralMeridian());
  }
}
