/*
 * Maps longitude/latitude on a sphere to planar x/y by scaling the longitude offset from the
 * central meridian and the latitude, both in radians, by the radius, and inverts that mapping. The
 * world is the rectangle 2πR wide and πR high centred on the origin. The inverse checks points
 * against it and throws the shared out-of-bounds instance for points outside.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <p>Simple Rectangular projection (also called Plate Carree).</p>
 */
public class TLcdSimpleRectangular extends ALcdCylindrical {

  /**
   * Creates a rectangular projection with a central meridian of 0.
   */
  public TLcdSimpleRectangular() {
    this(0.0);
  }

  /**
   * Creates a rectangular projection with a central meridian of
   * <code>aCentralMeridian</code>
   *
   * @param aCentralMeridian The central meridian, in degrees.
   */
  public TLcdSimpleRectangular(double aCentralMeridian) {
    setCentralMeridian(aCentralMeridian);
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    double dlon = TLcdLonLatCoord.normalizeLon(aLLP.getX() - getCentralMeridian());
    // Degrees to radians, scaled by the sphere radius
    double x = aRadius * dlon * 0.017453292519943295;
    // Latitude is used directly, so ±90 degrees gives y = ±πR/2; e.g. R = 1 and latitude 90 gives
    // about 1.5708.
    double y = aRadius * aLLP.getY() * 0.017453292519943295;

    aXYPointSFCT.move2D(x, y);
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aWorldPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(aWorldPoint, aRadius)) {
      // Multiplying by degrees per radian and dividing by the radius undoes the forward scaling;
      // the bounds check above already limits y to ±πR/2, that is ±90 degrees.
      double lat = aWorldPoint.getY() * 57.29577951308232 / aRadius;
      double dlon = aWorldPoint.getX() * 57.29577951308232 / aRadius;
      double lon =  TLcdLonLatCoord.normalizeLon(dlon + getCentralMeridian());
      
      aLLPSFCT.move2D(lon, lat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public boolean inLonLatBounds(ILcdPoint aLLP) {
    // Every longitude/latitude can be projected.
    return true;
  }

  public double[][] boundaryLons(double aLatitude) {
    // The west edge is nudged 0.000005 degrees east of the meridian opposite the central meridian,
    // while the east edge sits exactly on it.
    double lon1 = TLcdLonLatCoord.normalizeLon(-180 + getCentralMeridian() + 0.000005);
    double lon2 = TLcdLonLatCoord.normalizeLon(180 + getCentralMeridian());
    return new double[][]{
        new double[]{lon1, lon2}
    };
  }

  public double[][] boundaryLats(double aLongitude) {
    return new double[][]{
        new double[]{-90, 90}
    };
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
    // With R = 1 the bounds run from (-π, -π/2) with width 2π and height π, the same inclusive
    // limits inWorldBoundsOnSphere tests.
    double piR = aRadius * Math.PI;
    aWorldBound.move2D(-piR, -piR/2);
    aWorldBound.setWidth(2*piR);
    aWorldBound.setHeight(piR);
  }

    public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    return aXYPoint.getX() >= -aRadius * Math.PI &&
            aXYPoint.getX() <= aRadius * Math.PI &&
            aXYPoint.getY() >= -aRadius * Math.PI/2 &&
            aXYPoint.getY() <= aRadius * Math.PI/2;
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    // The number uses the default locale's format and follows the label with no separator, e.g.
    // "Rectangular12.5".
    return "Rectangular" + nf.format(getCentralMeridian());
  }
}
