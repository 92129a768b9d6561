package com.luciad.projection;

import com.luciad.geometry.cartesian.TLcd3DMatrix;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.NumberFormat;

/**
 * Generalization of the Spherical Mercator projection, which is oriented in an
 * oblique way.
 *
 * Its reference surface is a sphere, whose radius is passed to the projection
 * methods.
 */
class TLcdSphericalObliqueMercator
    extends ALcdObliqueCylindrical {

  // sine of +89 and -89 degrees (1.5533430342749532 rad)
  private static final double sinUpperLat = Math.sin(1.5533430342749532);
  private static final double sinLowerLat = Math.sin(-1.5533430342749532);
  /**
   * Twice the Mercator y of latitude 89 degrees on a unit sphere, about 9.49. So the world y limit
   * is about 4.74 times the radius.
   */
  private static final double logYLimit = Math.log((1.0 + TLcdSphericalObliqueMercator.sinUpperLat) / (1.0 - TLcdSphericalObliqueMercator.sinUpperLat));

  /*
  * Members related to the rotated lon lat coordinates.
  */
  // Cached values, associated with the rotated lon lat.
  private double cosPolePhi;
  private double sinPolePhi;
  private double poleLonOffset;

  // Rotation matrix for this specific oblique mercator projection
  private transient TLcd3DMatrix rotationMatrix;

  public TLcdSphericalObliqueMercator() {
    this(0.0, 0.0, 0.0);
  }

  public TLcdSphericalObliqueMercator(double aCentralMeridian, double aStandardParallel, double aAzimuth) {
    // Created before calculateCachedValues, which only writes rows into an existing matrix.
    rotationMatrix = new TLcd3DMatrix(1.0, 0.0, 0.0,
                                      0.0, 1.0, 0.0,
                                      0.0, 0.0, 1.0);

    setCentralMeridian(aCentralMeridian);
    setStandardParallel(aStandardParallel);
    setAzimuth(aAzimuth);

    calculateCachedValues();
  }

  /**
   * Call this method to minimize time cost in the following methods :
   * lonlat2world(), world2lonlat(), boundaryLons(), boundaryLats().
   */
  protected void calculateCachedValues () {
    // Reads the current central meridian, standard parallel and azimuth. After any of them changes
    // this must run again, or projection and boundary methods keep using the old values.
    double cos_c = Math.cos(Math.PI / 180.0 * getStandardParallel());
    double sin_c = Math.sin(Math.PI / 180.0 * getStandardParallel());
    double cos_b = Math.cos(Math.PI / 180.0 * getAzimuth());
    double sin_b = Math.sin(Math.PI / 180.0 * getAzimuth());
    //compute the coordinates of the north pole of the rotated coordinate system,
    //i.e. the coordinates of the point (lon lat: 0,+90) of the normal coordinate
    //system in the rotated coordinate system.

    //This means that: lon lat: 0, 90  = transform(lon lat coordinate system pole coordinates)
    //                                 = phi lambda: phi_pole, lambda_pole
    double phi_pole = 180.0 / Math.PI * (Math.asin(cos_c * sin_b));
    double lambda_pole = TLcdLonLatCoord.normalizeLon(180.0 / Math.PI * (Math.atan2(-cos_b, -sin_c * sin_b)) + getCentralMeridian());

    // phi_pole is in degrees
    this.cosPolePhi = Math.cos(Math.toRadians(phi_pole));
    this.sinPolePhi = Math.sin(Math.toRadians(phi_pole));
    this.poleLonOffset = TLcdLonLatCoord.normalizeLon(lambda_pole + 90.0);

    //Calculate Rotation Matrix
    double alpha = -getAzimuth() * (Math.PI / 180.0);
    double beta = -getStandardParallel() * (Math.PI / 180.0);
    double gamma = getCentralMeridian() * (Math.PI / 180.0);

    //rotation matrix
    double cosAlpha = Math.cos(alpha);
    double sinAlpha = Math.sin(alpha);
    double cosBeta = Math.cos(beta);
    double sinBeta = Math.sin(beta);
    double cosGamma = Math.cos(gamma);
    double sinGamma = Math.sin(gamma);

    double m00 = cosBeta * cosGamma;
    double m01 = -cosBeta * sinGamma;
    double m02 = sinBeta;
    double m10 = cosAlpha * sinGamma + sinAlpha * sinBeta * cosGamma;
    double m11 = cosAlpha * cosGamma - sinAlpha * sinBeta * sinGamma;
    double m12 = -sinAlpha * cosBeta;
    double m20 = sinAlpha * sinGamma - cosAlpha * sinBeta * cosGamma;
    double m21 = sinAlpha * cosGamma + cosAlpha * sinBeta * sinGamma;
    double m22 = cosAlpha * cosBeta;

    rotationMatrix.setRow(0, m00, m01, m02);
    rotationMatrix.setRow(1, m10, m11, m12);
    rotationMatrix.setRow(2, m20, m21, m22);

  }

  /**
   * The height is ignored. The radius parameter is interpreted as the radius
   * of the sphere.
   */

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP,
                                             double aRadius,
                                             ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {
    // As implemented here inLonLatBounds accepts every point, so out-of-range input is caught only
    // by the world-bounds check after projecting.
    if (inLonLatBounds(aLLHP)) {
      // precompute commonly used values...
      double dlonrad = (aLLHP.getX() - poleLonOffset) * (Math.PI / 180.0);
      double sin_dlon = Math.sin(dlonrad);
      double cos_dlon = Math.cos(dlonrad);
      double sin_phi = aLLHP.getSinY();
      double cos_phi = aLLHP.getCosY();
      double tan_phi = aLLHP.getTanY();

      double x = aRadius * Math.atan2(tan_phi * cosPolePhi + sinPolePhi * sin_dlon, cos_dlon);
      double ySine = sinPolePhi * sin_phi - cosPolePhi * cos_phi * sin_dlon;
      // ySine of +1 or -1 gives an infinite y. The bounds check below rejects it, because infinity
      // and NaN fail its comparisons.
      double y = aRadius / 2.0 * Math.log((1.0 + ySine) / (1.0 - ySine));
      aXYPointSFCT.move2D(x, y);

      // On rejection the output point has already been moved to the out-of-range value.
      if (!inWorldBoundsOnSphere(aXYPointSFCT, aRadius)) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint,
                                       double aRadius,
                                       ILcd2DEditablePoint aLLPSFCT)
      throws TLcdOutOfBoundsException {

    if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      // Called only after the bounds check, so |y / aRadius| stays within about 4.74 and exp
      // cannot overflow.
      worldToLonLatUnchecked(aXYPoint, aRadius, aLLPSFCT);
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  private void worldToLonLatUnchecked(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) {
    double x = aXYPoint.getX();
    double y = aXYPoint.getY();

    double exp_yR = Math.exp(y / aRadius);
    // The following calculation handles negative y images correctly!
    double cosh_yR = (exp_yR + 1.0 / exp_yR) / 2.0;
    double sinh_yR = (exp_yR - 1.0 / exp_yR) / 2.0;
    double tanh_yR = sinh_yR / cosh_yR;

    double x_over_r = x / aRadius;
    double sin_xR = Math.sin(x_over_r);
    double cos_xR = Math.cos(x_over_r);

    double phi = Math.asin(sinPolePhi * tanh_yR + cosPolePhi * sin_xR / cosh_yR);
    double lambda = Math.atan2(sinPolePhi * sin_xR - cosPolePhi * sinh_yR, cos_xR);

    // phi and lambda are relative to the rotated pole, so they are converted
    // back to geographical coordinates using the pole longitude offset

    double lat = phi * (180.0 / Math.PI);
    double lon = TLcdLonLatCoord.normalizeLon(poleLonOffset + lambda * (180.0 / Math.PI));
    aLLPSFCT.move2D(lon, lat);
  }

  public boolean inLonLatBounds(ILcdPoint aLLP) {
    return true;
  }

  public double[][] boundaryLons(double lat) {
    ILcd2DEditablePoint tempLLP = new TLcdLonLatPoint();
    tempLLP.move2D(getCentralMeridian(), lat);

    if (!inLonLatBounds(tempLLP)) {
      return new double[0][0];
    }
    TLcd3DMatrix matrix = rotationMatrix;
    double cos_lat = Math.cos(Math.PI / 180.0 * lat);
    double sin_lat = Math.sin(Math.PI / 180.0 * lat);

    double yTerm = matrix.m21 * cos_lat;
    double xTerm = matrix.m20 * cos_lat;

    double deltalon;
    double lon11;
    double lon21;
    double lon12;
    double lon22;// lon2x: upper latitude limit, lon1x: lower latitude limit
    {// localscope for this code
      // Solves xTerm*cos(lon) + yTerm*sin(lon) = cUpper, written as m*cos(lon - alpha) = cUpper.
      // The solutions are alpha plus or minus acos(cUpper / m).
      double cUpper = sinUpperLat - matrix.m22 * sin_lat;
      double m = Math.sqrt(yTerm * yTerm + xTerm * xTerm);

      // acos needs a ratio below 1. A zero m gives an infinite or NaN ratio and falls to the else
      // branch.
      if (Math.abs(cUpper / m) < 1.0) {
        // The 0.00001 degree margin keeps the returned longitudes just inside the 89 degree limit.
        deltalon = 180.0 / Math.PI * Math.acos(cUpper / m) - 0.00001;
        double alpha = 180.0 / Math.PI * Math.atan2(yTerm, xTerm);
        lon21 = TLcdLonLatCoord.normalizeLon(alpha - deltalon);
        lon22 = TLcdLonLatCoord.normalizeLon(alpha + deltalon);
      }
      else { // no solution: the boundary degenerates to a single longitude
        lon21 = lon22 = TLcdLonLatCoord.normalizeLon(getCentralMeridian() + 180.0 - 0.00001);
      }
    }

    {// localscope for this code:
      double cLower = sinLowerLat - matrix.m22 * sin_lat;
      double n = Math.sqrt(yTerm * yTerm + xTerm * xTerm);

      if (Math.abs(cLower / n) < 1.0) {
        deltalon = 180.0 / Math.PI * Math.acos(cLower / n) - 0.00001;
        double alpha = 180.0 / Math.PI * Math.atan2(yTerm, xTerm);
        lon11 = TLcdLonLatCoord.normalizeLon(alpha - deltalon);
        lon12 = TLcdLonLatCoord.normalizeLon(alpha + deltalon);
      }
      else { // no solution: the boundary degenerates to a single longitude
        lon11 = lon12 = TLcdLonLatCoord.normalizeLon(getCentralMeridian() - 180.0 + 0.00001);
      }
    }
    // Returns two longitude ranges: {lon11, lon21} and {lon22, lon12}.
    return new double[][]{{lon11, lon21}, {lon22, lon12}};
  }

  public double[][] boundaryLats(double lon) {
    TLcd3DMatrix matrix = rotationMatrix;
    double cos_lon = Math.cos(Math.PI / 180.0 * lon);
    double sin_lon = Math.sin(Math.PI / 180.0 * lon);

    double zTerm = matrix.m22;
    double horizontal = matrix.m20 * cos_lon + matrix.m21 * sin_lon;
    double cUpper = sinUpperLat;
    double cLower = sinLowerLat;

    double nominator1 = cUpper;
    double nominator2 = cLower;
    double denominator = Math.sqrt(zTerm * zTerm + horizontal * horizontal);

    // skip if no solution to In(ellipsoidnormal)=cUpper

    if (Math.abs(nominator1 / denominator) < 1.0) {
      double lat11, lat12, lat21, lat22;

      // first range of latitudes
      double delta_lat = 180.0 / Math.PI * Math.acos(nominator1 / denominator) - 0.000001;
      double alpha = 180.0 / Math.PI * Math.asin(zTerm / denominator);
      if (delta_lat < 0) {
        lat11 = alpha + delta_lat;
        lat12 = alpha - delta_lat;
      }
      else {
        lat11 = alpha - delta_lat;
        lat12 = alpha + delta_lat;
      }

      // second interval between latitudes
      delta_lat = 180.0 / Math.PI * Math.acos(nominator2 / denominator) - 0.000001;
      if (delta_lat < 0) {
        lat21 = alpha + delta_lat;
        lat22 = alpha - delta_lat;
      }
      else {
        lat21 = alpha - delta_lat;
        lat22 = alpha + delta_lat;
      }

      //if one of the interval cannot be defined, then ignore all the latitude(s) with invalid values
      if (lat12 - lat11 >= 180.0) {//intervall too large,
        lat11 = -100;
        lat12 = -100;
      }
      if (lat22 - lat21 >= 180.0) {//intervall too large,
        lat21 = -100;
        lat22 = -100;
      }

      //ensures correct order
      if (lat21 < lat11) {
        double temp;
        temp = lat11;
        lat11 = lat21;
        lat21 = temp;
        temp = lat12;
        lat12 = lat22;
        lat22 = temp;
      }

      // intervals1 holds the gaps around the two excluded bands, and intervals2 the clip range.
      // The loop intersects these sorted lists into intervals3. Example: bands -70..-60 and 50..60
      // give [-89,-70], [-60,50], [60,89].
      double[] intervals1 = {-Double.MAX_VALUE, lat11, lat12, lat21, lat22, Double.MAX_VALUE};
      double[] intervals2 = {-89.0, 89.0};
      double[] intervals3 = new double[6];

      int i1 = 0;
      int i2 = 0;
      int i3 = 0;// intervals3 output index

      do {
        if (intervals1[i1] > intervals2[i2]) {//include part of interval 1
          if (intervals2[i2 + 1] < intervals1[i1]) {//interval2 lies before interval 1
            i2 = i2 + 2; //checks next interval2
          }
          else {
            if (intervals2[i2 + 1] < intervals1[i1 + 1]) {//interval2 partially overlaps interval1
              intervals3[i3++] = intervals1[i1];
              intervals3[i3++] = intervals2[i2 + 1];
              i2 = i2 + 2; //checks next interval2
            }
            else {//interval1 smaller than interval2
              intervals3[i3++] = intervals1[i1];
              intervals3[i3++] = intervals1[i1 + 1];
              i1 = i1 + 2; //checks next interval1
            }
          }
        }
        else {//include part of interval 2 (start of interval 2 >= start of interval 1)
          if (intervals2[i2] < intervals1[i1 + 1]) {//start of interval 2 inside interval 1
            if (intervals2[i2 + 1] < intervals1[i1 + 1]) {//interval2 smaller than interval1
              intervals3[i3++] = intervals2[i2];
              intervals3[i3++] = intervals2[i2 + 1];
              i2 = i2 + 2; //checks next interval2
            }
            else {//interval1 smaller than interval2
              intervals3[i3++] = intervals2[i2];
              intervals3[i3++] = intervals1[i1 + 1];
              i1 = i1 + 2; //checks next interval1
            }
          }
          else {//start of interval 2 behind interval 1
            i1 = i1 + 2; //checks next interval1
          }
        }
      } while ((i1 < intervals1.length) && (i2 < intervals2.length));

      // i3 is even, with one pair per output interval.
      double[][] lats = new double[i3 / 2][];
      for (int i = 0; i < i3 / 2; i++) {
        lats[i] = new double[2];
        lats[i][0] = intervals3[i * 2];
        lats[i][1] = intervals3[i * 2 + 1];
      }
      return lats;
    }
    // Fallback when the rotated limit is never reached along this meridian.
    return new double[][]{{-89.0, -0.0001}, {0.0001, 89.0}};
  }

  /**
   * The rectangle is x within plus or minus pi*R and y within plus or minus the y of rotated
   * latitude 89 degrees.
   */
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double x_lim = aRadius * Math.PI;
    double y_lim = Math.abs(aRadius * 0.5 * logYLimit);
    return aXYPoint.getX() <= x_lim && aXYPoint.getX() >= -x_lim &&
           aXYPoint.getY() <= y_lim && aXYPoint.getY() >= -y_lim;
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
    double x_lim = aRadius * Math.PI;
    double y_lim = Math.abs(aRadius * 0.5 * logYLimit);
    aWorldBound.move2D(-x_lim, -y_lim);
    aWorldBound.setWidth(2.0 * x_lim);
    aWorldBound.setHeight(2.0 * y_lim);
  }

  public Object clone() {
    TLcdSphericalObliqueMercator clone = (TLcdSphericalObliqueMercator) super.clone();
    // The clone gets its own matrix. Otherwise recalculating cached values on one object would
    // change the other's matrix.
    clone.rotationMatrix = new TLcd3DMatrix(clone.rotationMatrix.m00, clone.rotationMatrix.m01, clone.rotationMatrix.m02,
                                            clone.rotationMatrix.m10, clone.rotationMatrix.m11, clone.rotationMatrix.m12,
                                            clone.rotationMatrix.m20, clone.rotationMatrix.m21, clone.rotationMatrix.m22);
    return clone;
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    // NumberFormat uses the default locale, so the decimal separator in the name depends on it.
    return "Spherical_Oblique_Mercator_" +
           nf.format(getCentralMeridian()) +
           "_" +
           nf.format(getStandardParallel()) +
           "_" +
           nf.format(getAzimuth());
  }

  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {

    // Read non-static, non-transient fields of the current class
    in.defaultReadObject();

    // The matrix is transient and not restored by defaultReadObject. It must exist before
    // calculateCachedValues fills its rows.
    this.rotationMatrix = new TLcd3DMatrix(1.0, 0.0, 0.0,
                                           0.0, 1.0, 0.0,
                                           0.0, 0.0, 1.0);

    this.calculateCachedValues();
  }
}
