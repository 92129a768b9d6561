/*
 * Converts between longitude/latitude and flat x/y in meters using a fixed 111120 meters per
 * degree, measured from the central meridian and standard parallel. Longitude distances are also
 * scaled by the cosine of the standard parallel. The forward and inverse methods use the same
 * scale, so one undoes the other.
 */
package com.luciad.internal.format.object3d.openflight;

import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

public class TLinFlatEarth extends TLcdEquidistantCylindrical {

  public TLinFlatEarth() {
  }

  public TLinFlatEarth(double aCentralMeridian, double aStandardParallel) {
    super(aCentralMeridian, aStandardParallel);
  }


  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    double lon = aLLP.getX() - getCentralMeridian();
    double lat = aLLP.getY() - getStandardParallel();

    double meters_per_degree = 111120.0;
    double y = lat * meters_per_degree;
    // At standard parallel 60 the cosine is 0.5, so a point one degree east of the central
    // meridian gets x = 55560. The radius argument does not enter the result.
    double x = lon * meters_per_degree * Math.cos(Math.toRadians(getStandardParallel()));
    aXYPointSFCT.move2D(x, y);
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    // Uses the default-locale NumberFormat, so separators follow the locale; in an English locale
    // a meridian of 4.123456 prints as 4.12346.
    return "FlatEarth_" + nf.format(getCentralMeridian()) + "_" + nf.format(getStandardParallel());
  }

  public boolean equals(Object aProjection) {
    boolean eq = false;
    if (aProjection instanceof TLinFlatEarth) {
      TLinFlatEarth p = (TLinFlatEarth) aProjection;
      // Exact double comparison, so parameters that differ only in the last bit are not equal.
      eq = p.getCentralMeridian() == getCentralMeridian() &&
           p.getStandardParallel() == getStandardParallel();
    }
    return eq;
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint cp, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    // Out-of-bounds points throw the shared exception instance rather than a new one.
    if (!inWorldBoundsOnSphere(cp, aRadius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    } else {
      double x = cp.getX();
      double y = cp.getY();

      double meters_per_degree = 111120.0;
      double lon = x / (meters_per_degree * Math.cos(Math.toRadians(getStandardParallel())));
      double lat = y / meters_per_degree;

      aLLPSFCT.move2D(lon + getCentralMeridian(), lat + getStandardParallel());
    }
  }
}
