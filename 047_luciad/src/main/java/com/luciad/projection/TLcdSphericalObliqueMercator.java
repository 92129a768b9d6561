/*
 * Projects longitude and latitude through a sphere whose equator is tilted by the central
 * meridian, center latitude and azimuth, then applies a Mercator mapping in that tilted frame.
 * onParameterChanged derives the pole-rotation sine and cosine and the origin longitude that
 * toProjected and inverseProject use. It also fills a 3x3 rotation matrix, which getXRange and
 * getYRange read to find where the tilted latitude reaches ±89 degrees. The constructor and
 * readObject both call onParameterChanged, so these derived fields match the current parameters.
 * clone gives the copy its own matrix object.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.contour.isoline.Matrix3x3;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.NumberFormat;

/**
spherical oblique mercator projection
 */

class TLcdSphericalObliqueMercator extends ALcdObliqueCylindrical {
  /**
   * Cosine and sine of newNP, the latitude of the tilted frame's pole, as computed in
   * onParameterChanged. The forward and inverse formulas both read them.
   */
  private double cosRotation;
  private double sinRotation;
  /**
   * Longitude in degrees that toProjected subtracts and inverseProject adds back. It is newSP +
   * 90, wrapped with normalizeLon.
   */
  private double originLongitude;

  private static final double UNIT_VALUE = 1.0;
  private static final double MAX_LATITUDE = 89.0;
  private static final double MIN_LATITUDE = -89.0;

  // sine of +/- 89 degrees (in radians)
  private static final double SIN_MAX_LATITUDE = Math.sin(1.5533430342749532);
  private static final double SIN_MIN_LATITUDE = Math.sin(-1.5533430342749532);
  /**
   * Natural log of (1 + sin 89°)/(1 − sin 89°). Half of it times the radius is the Mercator y at a
   * tilted latitude of 89°, and isInverseDefined and fillSphereBounds use that value as their y
   * limit.
   */
  private static final double LOG_SIN_RANGE = Math.log((UNIT_VALUE + SIN_MAX_LATITUDE) / (UNIT_VALUE - SIN_MAX_LATITUDE));

  /**
   * The field is transient and starts as the identity. readObject recreates it, and
   * onParameterChanged overwrites all nine entries.
   */
  private transient Matrix3x3 rotationMatrix = new Matrix3x3(UNIT_VALUE, 0.0, 0.0, 0.0, UNIT_VALUE, 0.0, 0.0, 0.0, UNIT_VALUE);

  /**
   * Creates a Spherical Oblique Mercator projection with central meridian, center latitude and azimuth all zero.
   */
  public TLcdSphericalObliqueMercator() {
    this(0, 0, 0);
  }

  /**
   * Creates a Spherical Oblique Mercator projection with the given parameters.
   *
   * @param cmer      the central meridian in degrees
   * @param cenlat    the center latitude in degrees
   * @param azimuth   the azimuth in degrees
   */
  public TLcdSphericalObliqueMercator(double cmer, double cenlat, double azimuth) {
    setCentralMeridian(cmer);
    setCenterLatitude(cenlat);
    setAzimuth(azimuth);
    onParameterChanged();
  }

  @Override
  protected void onParameterChanged() {
    // CL and SL are the cosine and sine of the center latitude; CZ and SZ are those of the
    // azimuth. All are converted from degrees first.
    double CL = Math.cos(getCenterLatitude()*0.017453292519943295);
    double SL = Math.sin(getCenterLatitude()*0.017453292519943295);
    
    double CZ = Math.cos(getAzimuth()*0.017453292519943295);
    double SZ = Math.sin(getAzimuth()*0.017453292519943295);

    // newNP is asin(cos(center latitude)·sin(azimuth)) in degrees. Example: center latitude 0 and
    // azimuth 90 give asin(1) = 90, so cosRotation becomes 0 and sinRotation becomes 1.
    double newNP = 57.29577951308232 * Math.asin(CL * SZ);
    double newSP = TLcdLonLatCoord.normalizeLon(getCentralMeridian() + 57.29577951308232 * Math.atan2(-CZ, -SL * SZ));

    cosRotation = Math.cos(newNP*0.017453292519943295);
    sinRotation = Math.sin(newNP*0.017453292519943295);
    originLongitude = TLcdLonLatCoord.normalizeLon(newSP + 90.0);

    // The nine entries below form the rotation composed from angle a (the negated azimuth), b1
    // (the negated center latitude) and b2 (the central meridian), written out term by term.
    double a = -getAzimuth()*0.017453292519943295;
    double b1 = -getCenterLatitude()*0.017453292519943295;
    double b2 = getCentralMeridian()*0.017453292519943295;

    double cosa = Math.cos(a);
    double sina = Math.sin(a);
    double cosb1 = Math.cos(b1);
    double sinb1 = Math.sin(b1);
    double cosb2 = Math.cos(b2);
    double sinb2 = Math.sin(b2);

    double m00 = cosb1 * cosb2;
    double m01 = -cosb1 * sinb2;
    double m02 = sinb1;
    double m10 = cosa * sinb2 + sina * sinb1 * cosb2;
    double m11 = cosa * cosb2 - sina * sinb1 * sinb2;
    double m12 = -sina * cosb1;
    double m20 = sina * sinb2 - cosa * sinb1 * cosb2;
    double m21 = sina * cosb2 + cosa * sinb1 * sinb2;
    double m22 = cosa * cosb1;
    
    rotationMatrix.setRow(0, m00, m01, m02);
    rotationMatrix.setRow(1, m10, m11, m12);
    rotationMatrix.setRow(2, m20, m21, m22);
  }

  @Override
  public void toProjected(ILcdPoint aGeo, double aScale, ILcd2DEditablePoint aProjectedContainer) throws TLcdOutOfBoundsException {
    if (isInDomain(aGeo)) {
      // The longitude difference is taken from originLongitude, not from the central meridian.
      // aGeo supplies the sine, cosine and tangent of the latitude directly.
      double longDiff = (aGeo.getX() - originLongitude)*0.017453292519943295;
      double sinLong = Math.sin(longDiff);
      double cosLong = Math.cos(longDiff);
      double sinLat = aGeo.getSinY();
      double cosLat = aGeo.getCosY();
      // sx is the longitude in the tilted frame, in radians, times the scale. sy is the sine of
      // the tilted latitude.
      double sx = aScale * Math.atan2(aGeo.getTanY() * cosRotation + sinLong * sinRotation, cosLong);
      double sy = sinRotation * sinLat - cosRotation * cosLat * sinLong;
      // Mercator y is scale/2·ln((1 + s)/(1 − s)). Example: s = 0 gives y = 0. As s nears 1 the
      // value grows without bound, so the following check rejects anything beyond the ±89° limit.
      double sy1 = aScale / 2 * Math.log((UNIT_VALUE + sy) / (UNIT_VALUE - sy));
      aProjectedContainer.move2D(sx, sy1);
      // The container has already been moved when this throws, so its coordinates change even when
      // the call fails.
      if (isInverseDefined(aProjectedContainer, aScale) == false) { 
        throw TLcdOutOfBoundsException.getSharedInstance(); 
      } 
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void toGeodetic(ILcdPoint aProjected, double aScale, ILcd2DEditablePoint aGeodeticContainer) throws TLcdOutOfBoundsException {
    if (isInverseDefined(aProjected, aScale)) inverseProject(aProjected, aScale, aGeodeticContainer);
    else throw TLcdOutOfBoundsException.getSharedInstance();
  }

  /**
   * With e = exp(y/scale), s1 and s2 are cosh and sinh of y/scale and s3 is tanh. s3 equals the
   * sine of the tilted latitude, and 1/s1 is its cosine, which undoes the Mercator step.
   */
  private void inverseProject(ILcdPoint aProjected, double aScale, ILcd2DEditablePoint aGeodeticContainer) {
    double sx = aProjected.getX();
    double sy = Math.exp(aProjected.getY() / aScale);
    double s1 = (sy + UNIT_VALUE / sy) / 2;
    double s2 = (sy - UNIT_VALUE / sy) / 2;
    double s3 = s2 / s1;
    
    double sx1 = sx / aScale;
    double cosx = Math.cos(sx1);
    double sinx = Math.sin(sx1);

    // s4 is the sine of the geographic latitude, obtained by rotating the tilted latitude and
    // longitude back through the pole angle.
    double s4 = cosRotation * sinx / s1 + sinRotation * s3;

    double latitude = Math.asin(s4);
    double longitude = Math.atan2(sinRotation * sinx - cosRotation * s2, cosx);
    // Longitude is shifted back by originLongitude and wrapped. Latitude is converted from radians
    // and not wrapped.
    aGeodeticContainer.move2D(TLcdLonLatCoord.normalizeLon(originLongitude + 57.29577951308232 * longitude), 57.29577951308232 * latitude);
  }

  @Override
  public boolean isEqualArea() {
    return false;
  }

  @Override
  public boolean isConformal() {
    return true;
  }

  @Override
  public boolean isInDomain(ILcdPoint aGeo) {
    return true;
  }

  @Override
  public double[][] getXRange(double aLongitude) {
    // aLongitude is used as a latitude both in the probe point and in the angle below. At that
    // latitude, the method solves for the longitudes where the tilted latitude equals +89° and
    // −89°.
    GeodesicPoint geo = new GeodesicPoint();
    geo.move2D(getCentralMeridian(), aLongitude);
    if (isInDomain(geo)) {
      Matrix3x3 m = rotationMatrix;

      double a = 0.017453292519943295 * aLongitude;
      double cosa = Math.cos(a);
      double sina = Math.sin(a);

      // The third matrix row applied to a point at this latitude reads b1·cos(lon) + b·sin(lon) +
      // m22·sin(lat). Setting it equal to sin 89° gives sqrt·cos(lon − atan2(b, b1)) = c.
      double b = m.m21*cosa;
      double b1 = m.m20*cosa;
      double c = SIN_MAX_LATITUDE - m.m22*sina;

      double long1, long2;
      double sqrt = Math.sqrt(b*b+b1*b1);
      double r1, r2;

      // A solution exists only when |c/sqrt| < 1. The two crossings are then atan2(b, b1) ±
      // acos(c/sqrt), with the half-width reduced by 0.00001 degrees. Otherwise both ends collapse
      // to the meridian opposite the central meridian.
      if (Math.abs(c/sqrt) < UNIT_VALUE) {
        r1 = 57.29577951308232 * Math.acos(c/sqrt) - .00001;
        r2 = 57.29577951308232 * Math.atan2(b, b1);
        long1 = TLcdLonLatCoord.normalizeLon(r2 - r1);
        long2 = TLcdLonLatCoord.normalizeLon(r2 + r1);
      } else {
        long2 = long1 = TLcdLonLatCoord.normalizeLon(180 + getCentralMeridian() - .00001);
      }
      
      // Repeats the solution for the −89° boundary. long3 and long4 take the crossings in the
      // opposite order, so the intervals returned are {long3, long1} and {long2, long4}.
      c = SIN_MIN_LATITUDE - m.m22*sina;
      
      double long3, long4;
      
      if (Math.abs(c/sqrt) < UNIT_VALUE) {
        r1 = 57.29577951308232 * Math.acos(c/sqrt) - .00001;
        r2 = 57.29577951308232 * Math.atan2(b, b1);
        long3 = TLcdLonLatCoord.normalizeLon(r2 + r1);
        long4 = TLcdLonLatCoord.normalizeLon(r2 - r1);
      } else {
        long4 = long3 = TLcdLonLatCoord.normalizeLon(-180 + getCentralMeridian() + .00001);
      }
      return new double[][] {{long3, long1}, {long2, long4}};
    } else {
      return new double[0][0];
    }
  }

  @Override
  public double[][] getYRange(double aLongitude) {
    // For the longitude given, the third matrix row becomes s6·cos(lat) + s5·sin(lat), with
    // magnitude s7. Its crossings of sin ±89° are taken as g2 ± g1 for the +89° band [aa, bb] and
    // g2 ± g3 for the −89° band [s9, s10].
    Matrix3x3 m = rotationMatrix;
    double s1 = UNIT_VALUE;
    double s3 = SIN_MAX_LATITUDE;
    double s4 = SIN_MIN_LATITUDE;
    double s9 = 0;
    double s10 = 0;
    double aa = 0;
    double bb = 0;

    double a = 0.017453292519943295 * aLongitude;
    double cosa = Math.cos(a);
    double sina = Math.sin(a);

    double s5 = m.m22;
    double s6 = m.m20*cosa + m.m21*sina;

    double s7 = Math.sqrt(s5 * s5 + s6 * s6);
    
    // When sin 89°/s7 is not below 1 there is no crossing, and a fixed split into two intervals
    // around the equator is returned.
    if (Math.abs(s3 / s7) < s1) {
      double g1 = 57.29577951308232 * Math.acos(s3 / s7) - .000001;
      double g2 = 57.29577951308232 * Math.asin(s5 / s7);

      if (g1 < 0) {
        aa = g2 + g1;
        bb = g2 - g1;
      } else {
        aa = g2 - g1;
        bb = g2 + g1;
      }
      double g3 = 57.29577951308232 * Math.acos(s4 / s7) - .000001;

      if (g3 < 0) {
        s9 = g2 + g3;
        s10 = g2 - g3;
      } else {
        s9 = g2 - g3;
        s10 = g2 + g3;
      }
      // A band 180 degrees or wider is replaced by the pair (−100, −100), which lies below −89.
      if (bb - aa >= 180) { aa = -100; bb = -100; }
      if (s10 - s9 >= 180) { s9 = -100; s10 = -100; }
      // Swaps the bands so that [aa, bb] is the lower one, which the gap layout of range below
      // needs.
      if (s9 < aa) {
        double t1 = aa;
        double t2 = bb;
        aa = s9;
        bb = s10;
        s9 = t1;
        s10 = t2;
      }
    } else {
      return new double[][] {{MIN_LATITUDE, -.0001}, {.0001, MAX_LATITUDE}};
    }

    // range holds three intervals: up to aa, from bb to s9, and from s10 upward. These are the
    // gaps around the two bands, and they are intersected with [−89, 89]. Example: aa = −95, bb =
    // −85, s9 = 80, s10 = 95 gives only {−85, 80}.
    double[] range = new double[]{-Double.MAX_VALUE, aa, bb, s9, s10, Double.MAX_VALUE};
    double[] valid = new double[]{MIN_LATITUDE, MAX_LATITUDE};
    double[] result = new double[6];

    // i walks the pairs of range and j the pairs of valid. Each overlap appends two entries, so n
    // stays even, and whichever interval ends first is advanced.
    int i = 0, j = 0, n = 0;
    do {
      if (range[i] > valid[j]) {
        if (valid[j + 1] < range[i]) {
          // Not overlapping: skip to next pair
          j += 2;
        } else {
          // Overlapping
          if (valid[j + 1] < range[i + 1]) {
            // Take the start of the range and the end of valid
            result[n++] = range[i];
            result[n++] = valid[j + 1];
            j += 2;
          } else {
            // Take the entire range
            result[n++] = range[i];
            result[n++] = range[i + 1];
            i += 2;
          }
        }
      } else {
        if (valid[j] < range[i + 1]) {
          // Overlapping
          if (valid[j + 1] < range[i + 1]) {
            // Take the entire valid
            result[n++] = valid[j];
            result[n++] = valid[j + 1];
            j += 2;
          } else {
            // Take the start of valid and the end of the range
            result[n++] = valid[j];
            result[n++] = range[i + 1];
            i += 2;
          }
        } else {
          // Not overlapping: skip to the next pair
          i += 2;
        }
      }
    } while (i < range.length && j < valid.length);

    // Shrink the array to the relevant size
    double m1[][] = new double[n / 2][];
    for (int k = 0; k < n / 2; k++) {
      m1[k] = new double[2];
      m1[k][0] = result[k * 2];
      m1[k][1] = result[k * 2 + 1];
    }
    return m1;
  }

  @Override
  public boolean isInverseDefined(ILcdPoint aProjected, double aRadius) {
    // The x limit is half a turn of tilted longitude. The y limit is the Mercator y at 89°, the
    // same one fillSphereBounds uses.
    double x = aRadius * Math.PI;
    double y = Math.abs(aRadius * .5 * LOG_SIN_RANGE);
    return (aProjected.getX() <= x) && (aProjected.getX() >= -x) &&
           (aProjected.getY() <= y) && (aProjected.getY() >= -y);
  }

  @Override
  public void fillSphereBounds(double aRadius, ILcd2DEditableBounds aContainer) {
    double x = aRadius * Math.PI;
    double y = Math.abs(aRadius * .5 * LOG_SIN_RANGE);
    aContainer.move2D(-x, -y);
    aContainer.setWidth(2 * x);
    aContainer.setHeight(2 * y);
  }

  @Override
  public Object clone() {
    // A new Matrix3x3 is built from the copied entries, so the clone holds its own matrix rather
    // than the reference left by super.clone.
    TLcdSphericalObliqueMercator clone = (TLcdSphericalObliqueMercator) super.clone();
    clone.rotationMatrix = new Matrix3x3(clone.rotationMatrix.m00,  clone.rotationMatrix.m01,  clone.rotationMatrix.m02, 
                                         clone.rotationMatrix.m10,  clone.rotationMatrix.m11,  clone.rotationMatrix.m12, 
                                         clone.rotationMatrix.m20,  clone.rotationMatrix.m21,  clone.rotationMatrix.m22);
    return clone;
  }

  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Spherical_Oblique_Mercator_" +
                nf.format(getCentralMeridian()) + "_" +
                nf.format(getCenterLatitude()) + "_" +
                nf.format(getAzimuth());
  }

  /**
   * The matrix is transient, so after default deserialisation it is recreated and then refilled
   * from the restored parameters, along with the other derived fields.
   */
  private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
    aInputStream.defaultReadObject();
    rotationMatrix = new Matrix3x3(UNIT_VALUE, 0.0, 0.0, 0.0, UNIT_VALUE, 0.0, 0.0, 0.0, UNIT_VALUE);
    onParameterChanged();
  }
}
