package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Azimuthal equal area projection.
 */
public class TLcdLambertAzimuthalEqualArea extends ALcdAzimuthal {
  // Precalculated projection parameters
  private double sin0Lat;
  private double sin0Lon;
  private double cos0Lat;
  private double cos0Lon;

  /**
   * Constructs an equal area projection with a center at 0.0, 0.0.
   */
  public TLcdLambertAzimuthalEqualArea() {
    this(0.0, 0.0);
  }

  /**
   * Construct an azimuthal equal area projection with the given center.
   * @param pLon the longitude of the center of this projection.
   * @param pLat the latitude of the center of this projection.
   */
  public TLcdLambertAzimuthalEqualArea(double pLon, double pLat) {
    setOriginLat(pLat);
    setOriginLon(pLon);
    // Recomputed after both setters so the cached sines and cosines describe the final origin.
    onParameterChanged();
  }

  /**
   * Construct an azimuthal equal area projection with the given center.
   * @param pCenter the longitude and latitude of the center of this projection.
   */
  public TLcdLambertAzimuthalEqualArea(ILcdPoint pCenter) {
    this(pCenter.getX(), pCenter.getY());
  }

  /**
   * Precalculates the sines and cosines of the origin.
   */
  @Override
  protected void onParameterChanged() {
    // The origin is kept in degrees; 0.017453292519943295 is π/180. Caching these four values
    // spares projectOnSphere trig calls per point, so they must be refreshed whenever the origin
    // changes.
    sin0Lat = Math.sin(getOriginLat() * 0.017453292519943295);
    sin0Lon = Math.sin(getOriginLon() * 0.017453292519943295);
    cos0Lat = Math.cos(getOriginLat() * 0.017453292519943295);
    cos0Lon = Math.cos(getOriginLon() * 0.017453292519943295);
  }

  /**
   * The antipode of the origin can't be projected.
   * @return <code>false</code>.
   */
  @Override
  public boolean isAllInBounds() {
    return false;
  }

  /* (non-Javadoc)
   * @see com.luciad.projection.ALcdAzimuthal#projectOnSphere(com.luciad.shape.Point2, double, com.luciad.shape.shape2D.MutablePoint2D2)
   */
  @Override
  public void projectOnSphere(ILcdPoint pLonLat, double pRadius, ILcd2DEditablePoint rProjected) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(pLonLat)) {
      double cLat = pLonLat.getCosY();
      double sLat = pLonLat.getSinY();
      double cLon = pLonLat.getCosX();
      double sLon = pLonLat.getSinX();
      // Angle-difference identities give the cosine and sine of (lon − originLon) from the point's
      // own sine and cosine, with no further trig call.
      double cosLon = cLon * cos0Lon + sLon * sin0Lon;
      double sinLon = sLon * cos0Lon - cLon * sin0Lon;
      double dx = sinLon * cLat;
      double dy = cos0Lat * sLat - sin0Lat * cLat * cosLon;
      // The denominator is 1 + cos c, where c is the angular distance from the origin. It is 2 at
      // the origin (k = pRadius), 1 at 90° (k = pRadius·√2) and 0 at the antipode, which
      // inLonLatBounds rejects.
      double k = pRadius * Math.sqrt(2. / (1 + sin0Lat * sLat + cos0Lat * cLat * cosLon));
      rProjected.move2D(dx * k, dy * k);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.projection.ALcdAzimuthal#inverseProjectOnSphere(com.luciad.shape.Point2, double, com.luciad.shape.shape2D.MutablePoint2D2)
   */
  @Override
  public void inverseProjectOnSphere(ILcdPoint pXY, double pRadius, ILcd2DEditablePoint rLonLat) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(pXY, pRadius)) {
      double x = pXY.getX();
      double y = pXY.getY();
      double p = Math.sqrt(x * x + y * y);
      // At the origin p is zero: it would divide in the latitude formula and leave atan2 with no
      // direction, so the origin is returned directly.
      if (p < 1.e-10) {
        rLonLat.move2D(getOriginLon(), getOriginLat());
        return;
      }
      // inWorldBoundsOnSphere keeps p strictly below 2·pRadius, so the asin argument stays below
      // 1.
      double c = 2 * Math.asin(p / (2 * pRadius));
      double sinC = Math.sin(c);
      double cosC = Math.cos(c);
      double lat = Math.asin(cosC * sin0Lat + y * sinC * cos0Lat / p) * 57.29577951308232;
      double lon = Math.atan2(x * sinC, p * cos0Lat * cosC - y * sin0Lat * sinC) * 57.29577951308232;
      rLonLat.move2D(TLcdLonLatCoord.normalizeLon(getOriginLon() + lon), lat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.projection.ALcdAzimuthal#inLonLatBounds(com.luciad.shape.Point2)
   */
  @Override
  public boolean inLonLatBounds(ILcdPoint pPoint) {
    // The antipode of the center can't be projected
    double dLon = TLcdLonLatCoord.normalizeLon(pPoint.getX() - getOriginLon());
    // The antipode has latitude −originLat and lies 180° of longitude away. Both tests use a
    // tolerance of 1e-5 degrees.
    if (Math.abs(pPoint.getY() + getOriginLat()) < 1.e-5 && Math.abs(dLon) > 179.99999) {
      return false;
    }
    // This also rejects the opposite pole when the origin is a pole, where the longitude test
    // above can't apply: an origin at 90 and a latitude of −90 differ by 180.
    return Math.abs(pPoint.getY() - getOriginLat()) < 179.99999;
  }

  /* (non-Javadoc)
   * @see com.luciad.projection.ALcdAzimuthal#getValidLongitudeRanges(double)
   */
  @Override
  public double[][] getValidLongitudeRanges(double pLat) {
    //opposite pole, plus and minus 1.e-5 to avoid rounding situations:
    return new double[][]{{
      TLcdLonLatCoord.normalizeLon(-180 + getOriginLon() + 1.e-5),
      TLcdLonLatCoord.normalizeLon(+180 + getOriginLon() - 1.e-5)
    }};
  }

  /* (non-Javadoc)
   * @see com.luciad.projection.ALcdAzimuthal#getValidLatitudeRanges(double)
   */
  @Override
  public double[][] getValidLatitudeRanges(double pLon) {
    double sLat = sin0Lat;
    double cLat = cos0Lat * Math.cos((pLon - getOriginLon()) * 0.017453292519943295);
    double tang = -1. / Math.sqrt(sLat * sLat + cLat * cLat);
    if (Math.abs(tang) < 1) {
      double tdPe = 1.e-5;
      double angC = (57.29577951308232 * Math.acos(tang)) - tdPe;
      double anth = 57.29577951308232 * Math.atan2(sLat, cLat);
      double lowerLatitude = Math.max(anth - angC, -90);
      double upperLatitude = Math.min(anth + angC, 90);
      return new double[][]{{lowerLatitude, upperLatitude}};
    } else {
      double lowerLatitude = -90;
      double upperLatitude = 90;
      // Origin at the south pole: the north pole is its antipode. The shift of 1.0000001e-5 is
      // just over the 1e-5 tolerance, so the returned endpoint still passes inLonLatBounds.
      if (Math.abs(90 - getOriginLat()) > 179.99999) {
        upperLatitude -= 1.0000001e-5;
      }
      // Origin at the north pole: the south pole is its antipode.
      if (Math.abs(90 - getOriginLat()) < 1.e-5) {
        lowerLatitude += 1.0000001e-5;
      }
      return new double[][]{{lowerLatitude, upperLatitude}};
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.projection.ALcdAzimuthal#getCartesianBoundsOnSphere(double, com.luciad.shape.shape2D.MutableBounds2D)
   */
  @Override
  public void getCartesianBoundsOnSphere(double pRadius, ILcd2DEditableBounds rBounds) {
    // The antipode maps to distance 2·pRadius from the center, so the world is a disc of that
    // radius and these bounds are its enclosing square.
    rBounds.move2D(-2 * pRadius, -2 * pRadius);
    rBounds.setWidth(4 * pRadius);
    rBounds.setHeight(4 * pRadius);
  }

  /* (non-Javadoc)
   * @see com.luciad.projection.ALcdAzimuthal#inWorldBoundsOnSphere(com.luciad.shape.Point2, double)
   */
  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint pPoint, double pRadius) {
    double x = pPoint.getX() / pRadius;
    double y = pPoint.getY() / pRadius;
    // Strictly inside: the circle of radius 2·pRadius holds only the antipode, which can't be
    // projected.
    return (x * x + y * y < 4);
  }

  /**
   * Returns the name of the projection.
   * @return a nicely formatted String.
   */
  @Override
  public String toString() {
    NumberFormat numberFormat = NumberFormat.getInstance();
    numberFormat.setMaximumFractionDigits(5);
    return "LambertAzimuthalEqualArea_" + numberFormat.format(getOriginLat()) + "_" + numberFormat.format(getOriginLon());
  }
}
