package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Transforms Shapes that lie on the surface of a sphere,
 * and that are given in longitude, latitude, and height,
 * to Shapes that lie on a plane,
 * and which are given in x and y.
 *
 * This class transforms world coordinates on a spherical surface to view coordinates
 * on a plane, using the transverse cylindrical Cassini projection.
 */
public class TLcdCassini extends ALcdTransverseCylindrical {

  /**
   * Constructs a new <code>TLcdCassini</code> projection.
   * The origin is at 0,0, which is the origin of the longitude/latitude system.
   */
  public TLcdCassini() {
    this(0.0, 0.0);
  }

  /**
   * Constructs a new <code>TLcdCassini</code> projection with an arbitrary origin.
   * @param aCentralMeridian the central meridian of the cylinder of the cylindrical projection.
   * @param aOriginLatitude the latitude of the base of the origin.
   */
  public TLcdCassini(final double aCentralMeridian,
                     final double aOriginLatitude) {
    // No explicit calculateCachedValues call is made here; a subclass override that relies on it
    // gets its cache through its own lazy logic.
    setCentralMeridian(aCentralMeridian);
    setOriginLat(aOriginLatitude);
  }

  public void lonlatheight2worldOnSphereSFCT(final ILcdPoint aLLP,
                                             final double aRadius,
                                             final ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    if (!inLonLatBounds(aLLP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double x = sphereEasting(aLLP.getX(), aLLP.getCosY(), aRadius);
    double y = sphereNorthing(aLLP.getX(), aLLP.getTanY(), aRadius);

    aXYPointSFCT.move2D(x, y);
  }

  private double sphereEasting(final double aLon,
                               final double aCosLat,
                               final double aRadius) {
    // x = R*asin(cos(lat)*sin(dlon)); at dlon 90 and lat 0 this gives R*pi/2, which is the edge
    // checked in inWorldBoundsOnSphere.
    double b = aCosLat*Math.sin((aLon - getCentralMeridian())*0.017453292519943295);
    return aRadius*Math.asin(b);
  }

  private double sphereNorthing(final double aLon,
                                final double aTanLat,
                                final double aRadius) {
    double a = Math.cos((aLon - getCentralMeridian())*0.017453292519943295);
    // The northing is measured from the origin latitude, so the origin itself maps to y = 0.
    return aRadius*(Math.atan2(aTanLat, a) - getOriginLat()*0.017453292519943295);
  }

  /**
   * <p>Converts a point on a sphere that is given in world (x,y) coordinates
   * to (lon,lat) coordinates.</p>
   * <p>This method will throw a <code>TLcdOutOfBoundsException</code> if the
   * point (x,y) lies outside the cylindrical projection.</p>
   * <p>The spherical surface is given by the radius, a <code>double</code>
   * value.</p>
   * @param aXYPoint        the point (x,y) that is to be transformed
   * @param aRadius         the radius of the spherical surface
   * @param aLLPSFCT       the point where (x,y) is transformed to: (lon,lat)
   * @exception TLcdOutOfBoundsException if the point (x,y) lies
   *            outside the projection.
   */
  public void world2lonlatOnSphereSFCT(final ILcdPoint aXYPoint,
                                       final double aRadius,
                                       final ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {

    if (!inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double lon, lat;
    // d is the angular northing, counted from the equator, that is, with the origin latitude
    // offset added back.
    double d = (aXYPoint.getY()/aRadius + getOriginLat()*0.017453292519943295);

    double xdr = aXYPoint.getX()/aRadius;
    // Clamped to plus or minus pi/2 so tan(xdr) stays finite, and so that rounding at the bounds
    // edge does not flip the sign.
    xdr = Math.max(xdr, -Math.PI/2);
    xdr = Math.min(xdr, Math.PI/2);
    double a, b;
    a = Math.cos(d);
    b = Math.tan(xdr);

    // atan2 keeps the correct quadrant when cos(d) is negative, meaning beyond a pole along the
    // central meridian.
    lon = TLcdLonLatCoord.normalizeLon(Math.atan2(b, a)*57.29577951308232 + getCentralMeridian());
    lat = Math.asin(Math.sin(d)*Math.cos(xdr))*57.29577951308232;
    aLLPSFCT.move2D(lon, lat);
  }

  public boolean inLonLatBounds(final ILcdPoint aLLP) {
    return true;
  }

  public double[][] boundaryLons(final double aLat) {
    return new double[][]{{-180., 180.}};
  }

  public double[][] boundaryLats(final double aLon) {
    // Latitudes within 1e-5 of the poles are excluded. The equator is a cut only more than 90
    // degrees from the central meridian, where y jumps from R*pi to -R*pi; only there the result
    // is two ranges.
    if (Math.cos((aLon - getCentralMeridian())*0.017453292519943295) > 0.) {
      return new double[][]{{-90. + 1e-5, 90. - 1e-5}};
    }
    return new double[][]{{-90. + 1e-5, -1e-5}, {1e-5, 90. - 1e-5}};
  }

  public void world2DEditableBoundsOnSphereSFCT(final double aRadius,
                                                final ILcd2DEditableBounds aWorldBounds) {
    // x spans plus or minus R*pi/2; y spans plus or minus R*pi around the equator, shifted down by
    // the origin northing, matching inWorldBoundsOnSphere.
    aWorldBounds.move2D(-aRadius*Math.PI/2.,
                        -aRadius*getOriginLat()*0.017453292519943295 - aRadius*Math.PI);
    aWorldBounds.setWidth(aRadius*Math.PI);
    aWorldBounds.setHeight(2.*aRadius*Math.PI);
  }

  public boolean inWorldBoundsOnSphere(final ILcdPoint aXYPoint,
                                       final double aRadius) {
    double y = aXYPoint.getY() + getOriginLat()*aRadius*0.017453292519943295;
    return y <= aRadius*Math.PI &&
           y >= -aRadius*Math.PI &&
           aXYPoint.getX() <= aRadius*Math.PI/2. &&
           aXYPoint.getX() >= -aRadius*Math.PI/2.;
  }

  /**
   * Returns a string representation for this projection.
   * @return a <code>String</code> representation.
   */
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);

    return "Cassini" + "_" +
           nf.format(getCentralMeridian()) + "_" +
           nf.format(getOriginLat());
  }

}
// end of file
