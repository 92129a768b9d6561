/*
 * Converts between geodetic degrees and flat x/y meters measured from an origin at the central
 * meridian and standard parallel. Both axes use a fixed 111120 meters per degree, and x is also
 * scaled by the cosine of the standard parallel. The forward and inverse methods mirror each
 * other, so a round trip returns the input up to rounding. toString and equals both depend on
 * those same two parameters.
 */
package com.luciad.internal.format.object3d.openflight;

import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Flat Earth map projection based on {@link
 * com.luciad.projection.TLcdEquidistantCylindrical Equidistant Cylindrical} projections.
 */
public class TLinFlatEarth
    extends TLcdEquidistantCylindrical {

  /**
   * Default constructor
   */
  public TLinFlatEarth() {
  }

  /**
   * Creates a FlatEarth reference point for the given central meridian and standard parallel.
   * @param aCentralMeridian the central meridian for the projection.
   * @param aStandardParallel the standard parallel for the projection.
   */
  public TLinFlatEarth(double aCentralMeridian, double aStandardParallel) {
    super(aCentralMeridian, aStandardParallel);
  }

  @Override
  public void geodeticToWorld(ILcdPoint aSrcPnt, double layerZ, ILcd2DEditablePoint aDstPnt) throws TLcdOutOfBoundsException {
    double tmpX = aSrcPnt.getX() - getCentralMeridian();
    double tmpY = aSrcPnt.getY() - getStandardParallel();

    double metersPerDeg = 111120.0;
    // The cosine uses the standard parallel, not the point's latitude, so the x scale is the same
    // everywhere. For example, central meridian 4, parallel 50 and point (5, 51) give x ≈ 111120 ×
    // 0.6428 ≈ 71427 m and y = 111120 m.
    double x = tmpX * metersPerDeg * Math.cos(Math.toRadians(getStandardParallel()));
    double y = (tmpY) * metersPerDeg;

    aDstPnt.move2D(x, y);
  }

  @Override
  public void worldToGeodetic(ILcdPoint aSrcPnt, double layerZ, ILcd2DEditablePoint aDstPnt) throws TLcdOutOfBoundsException {
    // Points outside the inherited world bounds raise the shared out-of-bounds exception instead
    // of producing a location.
    if (inWorldBounds(aSrcPnt, layerZ)) {
      double lon;
      double lat;

      double x = aSrcPnt.getX();
      double y = aSrcPnt.getY();
      double metersPerDeg = 111120.0;

      lon = x / (metersPerDeg * Math.cos(Math.toRadians(getStandardParallel())));
      lat = y / metersPerDeg;
      aDstPnt.move2D(lon + getCentralMeridian(), lat + getStandardParallel());
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public String toString() {
    // Output follows the default locale with at most five fraction digits, e.g. "FlatEarth_4_50"
    // for 4.0 and 50.0 in an English locale.
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "FlatEarth_" +  nf.format(getCentralMeridian()) + "_"+ nf.format(getStandardParallel());
  }

  @Override
  public boolean equals(Object aProjection) {
    boolean equ = false;
    if (aProjection instanceof TLinFlatEarth) {
      TLinFlatEarth fe = (TLinFlatEarth) aProjection;
      equ = (fe.getCentralMeridian() == getCentralMeridian() && fe.getStandardParallel() == getStandardParallel());
    }
    return equ;
  }
}
