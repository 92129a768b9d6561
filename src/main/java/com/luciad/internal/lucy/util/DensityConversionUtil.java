/*
 * Static helpers convert a step size in meters into pixels per square unit of a reference, and
 * back again. In a geodetic reference, the code measures how many degrees of latitude and
 * longitude one step spans at the point, using the reference's ellipsoid; other references treat
 * their units as meters. The two-reference form first transforms the point and then calls the
 * one-reference form. The inverse takes the density of a one-meter step, d1, and returns sqrt(d1 /
 * density); in a non-geodetic reference, a density of 0.01 gives sqrt(1 / 0.01) = 10 meters.
 */
package com.luciad.internal.lucy.util;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Converts the step size (in meters) of a terrain analysis into a pixel density (pixels per
 * square unit of a reference), written from what the terrain analysis back-end calls.
 */
public final class DensityConversionUtil {

  /**
   * How a step size is turned into a density.
   */
  public enum Mode {
    /** One pixel a step, along both axes. */
    DEFAULT
  }

  /**
   * A private constructor keeps callers from creating instances of a class that offers static
   * methods only.
   */
  private DensityConversionUtil() {
  }

  /**
   * Returns the pixel density at the point of the reference for which neighbouring pixels lie the
   * step size apart. In a geodetic reference the step is measured along the meridian and the
   * parallel through the point; in another reference its units are taken as meters.
   *
   * @param aPoint     the point, in the reference
   * @param aReference the reference of the density
   * @param aMode      the conversion mode
   * @param aStepSize  the step size in meters
   * @return the number of pixels per square unit of the reference
   */
  public static double stepSizeToPixelDensity(ILcdPoint aPoint, ILcdGeoReference aReference, Mode aMode, double aStepSize) {
    if (!(aReference instanceof ILcdGeodeticReference)) {
      // Outside geodetic references, a step of s meters is one s by s cell: s = 10 gives 1 / 100 =
      // 0.01 pixels per square unit. A step of 0 divides by zero and gives positive infinity.
      return 1.0 / (aStepSize * aStepSize);
    }
    // A geodetic reference without a datum falls back to the default ellipsoid instead of failing.
    ILcdEllipsoid ellipsoid = aReference.getGeodeticDatum() != null ? aReference.getGeodeticDatum().getEllipsoid() : TLcdEllipsoid.DEFAULT;
    TLcdLonLatPoint north = new TLcdLonLatPoint();
    TLcdLonLatPoint east = new TLcdLonLatPoint();
    // Moves the step distance from the point at azimuth 0, which is north, and at azimuth 90,
    // which is east, writing the results into the two scratch points.
    ellipsoid.geodesicPointSFCT(aPoint, aStepSize, 0, north);
    ellipsoid.geodesicPointSFCT(aPoint, aStepSize, 90, east);
    // abs keeps the spans positive whatever the sign of the difference; closer to the poles, one
    // step east spans more degrees of longitude, so the density falls.
    double delta_lat = Math.abs(north.getY() - aPoint.getY());
    double delta_lon = Math.abs(east.getX() - aPoint.getX());
    // Worked example: if one step spans 0.0001 degrees of latitude and 0.0002 degrees of
    // longitude, the density is 1 / (0.0001 × 0.0002) = 50,000,000 pixels per square degree.
    return 1.0 / (delta_lat * delta_lon);
  }

  /**
   * Returns the pixel density in the target reference, at the given point, for which neighbouring
   * pixels lie the step size apart.
   *
   * @param aPoint           the point, in the point reference
   * @param aPointReference  the reference of the point
   * @param aMode            the conversion mode
   * @param aStepSize        the step size in meters
   * @param aTargetReference the reference of the density
   * @return the number of pixels per square unit of the target reference
   * @throws IllegalArgumentException when the point cannot be expressed in the target reference
   */
  public static double stepSizeToPixelDensity(ILcdPoint aPoint, ILcdGeoReference aPointReference, Mode aMode, double aStepSize,
                                              ILcdGeoReference aTargetReference) {
    TLcdXYZPoint point = new TLcdXYZPoint();
    try {
      // The point is first expressed in the target reference so that the ellipsoid measure runs
      // where the density applies; the result goes into a new XYZ point.
      new TLcdGeoReference2GeoReference(aPointReference, aTargetReference).sourcePoint2destinationSFCT(aPoint, point);
    } catch (TLcdOutOfBoundsException e) {
      // An out-of-bounds failure of the transformation becomes an unchecked
      // IllegalArgumentException that carries the original exception as its cause.
      throw new IllegalArgumentException("The point cannot be expressed in the target reference.", e);
    }
    return stepSizeToPixelDensity(point, aTargetReference, aMode, aStepSize);
  }

  /**
   * Returns the step size for which neighbouring pixels of the pixel density lie a step apart:
   * the inverse of {@link #stepSizeToPixelDensity(ILcdPoint, ILcdGeoReference, Mode, double)}.
   *
   * @param aPoint        the point, in the reference
   * @param aReference    the reference of the density
   * @param aMode         the conversion mode
   * @param aPixelDensity the number of pixels per square unit of the reference
   * @return the step size in meters
   */
  public static double pixelDensityToStepSize(ILcdPoint aPoint, ILcdGeoReference aReference, Mode aMode, double aPixelDensity) {
    // The density of square pixels falls with the square of their size.
    return Math.sqrt(stepSizeToPixelDensity(aPoint, aReference, aMode, 1.0) / aPixelDensity);
  }
}
