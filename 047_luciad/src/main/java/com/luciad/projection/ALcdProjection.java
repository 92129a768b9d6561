package com.luciad.projection;

import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * Base for projections. It provides listener bookkeeping, spherical fallbacks for the ellipsoid
 * methods, and a bisection search over isInDomain that finds domain ranges along a parallel or a
 * meridian.
 */
public abstract class ALcdProjection implements ProjectionModel, Cloneable {

  protected com.luciad.beanedit.ChangeSupport changeSupport;

  private static final double RESOLUTION = 1e-05;

  public ALcdProjection() {
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // The change support is created on the first listener. Until then, removing and firing do
    // nothing.
    if (changeSupport == null) {
      changeSupport = new com.luciad.beanedit.ChangeSupport();
    }
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(listener);
    }
  }

  /**
   * Transforms <code>geographicPoint</code> to the projected coordinates. The default implementation calls the <code>toProjected()</code> method
   * for spheres. Subclasses should override this method if they can compute the exact ellipsoidal transformation.
   *
   * @param geographicPoint the geographic point to transform, expressed in longitude/latitude values.
   * @param ellipsoid       the ellipsoid to use in the transformation.
   * @param result          the projected point.
   * @throws ConversionException when <code>geographicPoint</code> can not be transformed to projected coordinates.
   */
  @Override
  public void toProjectedEllipsoid(com.luciad.shape.ILcdPoint geographicPoint, com.luciad.geodesy.Ellipsoid ellipsoid, com.luciad.shape.shape2D.ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
    // Interpret the ellipsoid as a sphere.
    toProjected(geographicPoint, ellipsoid.toSphere(), result);
  }

  /**
   * Transforms <code>projectedPoint</code> to the geographic coordinates. The default implementation calls the <code>toGeodetic()</code> method for
   * spheres. Subclasses should override this method if they can compute the exact ellipsoidal transformation.
   *
   * @param projectedPoint the projected point to transform.
   * @param ellipsoid      the ellipsoid to use in the transformation.
   * @param result         the geographic point, expressed in longitude/latitude values.
   * @throws ConversionException when <code>projectedPoint</code> can not be transformed to geographic coordinates.
   */
  @Override
  public void toGeodeticEllipsoid(com.luciad.shape.ILcdPoint projectedPoint, com.luciad.geodesy.Ellipsoid ellipsoid, com.luciad.shape.shape2D.ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
    // Interpret the ellipsoid as a sphere.
    toGeodetic(projectedPoint, ellipsoid.toSphere(), result);
  }

  /**
   * Computes the output bounds in projected coordinates, where the current projection maps the given <code>ellipsoid</code>.
   *
   * @param ellipsoid the ellipsoid to map to projected coordinates.
   * @param result    the bounds of the projected <code>ellipsoid</code>.
   */
  @Override
  public void fillEllipsoidBounds(com.luciad.geodesy.Ellipsoid ellipsoid, com.luciad.shape.shape2D.ILcd2DEditableBounds result) {
    // Interpret the ellipsoid as a sphere.
    fillSphereBounds(ellipsoid.toSphere(), result);
  }

  /**
   * Checks if the given <code>geographicPoint</code> can be projected.
   *
   * @param geographicPoint the point to check.
   * @param ellipsoid       the ellipsoid which will be used to project the geographic point.
   * @return <code>true</code> if <code>geographicPoint</code> can be projected at all, <code>false</code> otherwise.
   */
  @Override
  public boolean isInverseDefinedEllipsoid(com.luciad.shape.ILcdPoint geographicPoint, com.luciad.geodesy.Ellipsoid ellipsoid) {
    // Interpret the ellipsoid as a sphere.
    return isInverseDefined(geographicPoint, ellipsoid.toSphere());
  }

  /**
   * Returns the longitude ranges in which points at the given latitude lie in the domain of this projection.
   */
  @Override
  public double[][] getXRange(double latitude) {
    boolean lowerInclusive;
    boolean upperInclusive;

    // These flags record whether each end of the full longitude span lies in the domain.
    lowerInclusive = isInDomain(new GeodesicPoint(-180, latitude));
    upperInclusive = isInDomain(new GeodesicPoint(180, latitude));

    ProjectionRange initialRange = new ProjectionRange(-180, 180, lowerInclusive, upperInclusive);

    double[][] ranges;
    // The two ends differ, so the span already brackets a crossing and is refined directly. At
    // 1e-5 degrees, the 360-degree span needs 26 halvings (360 / 2^26 ≈ 5.4e-6).
    if (lowerInclusive != upperInclusive) {
      double[] result = findBoundaryLongitude(latitude, initialRange, 0.00001);
      ranges = new double[1][2];
      ranges[0][0] = result[0];
      ranges[0][1] = result[1];
    } else {
      // Both ends share the same state, so a subrange whose ends differ is searched for before
      // refining.
      Vector<ProjectionRange> rangesVector = new Vector<ProjectionRange>();
      rangesVector.addElement(initialRange);
      ProjectionRange[] results = bisectLongitudes(latitude, rangesVector, 1.0);
      ranges = new double[results.length][2];
      for (int n = 0; n < results.length; n++) {
        double[] result = findBoundaryLongitude(latitude, results[n], 0.00001);
        ranges[n][0] = result[0];
        ranges[n][1] = result[1];
      }
    }

    return ranges;
  }

  /**
   * Returns the latitude ranges in which points at the given longitude lie in the domain of this projection.
   */
  @Override
  public double[][] getYRange(double longitude) {
    boolean lowerInclusive;
    boolean upperInclusive;
    lowerInclusive = isInDomain(new GeodesicPoint(longitude, -90));
    upperInclusive = isInDomain(new GeodesicPoint(longitude, 90));

    ProjectionRange initialRange = new ProjectionRange(-90, 90, lowerInclusive, upperInclusive);
    double[][] ranges;
    // For latitudes the span is 180 degrees, so refining to 1e-5 takes 25 halvings (180 / 2^25 ≈
    // 5.4e-6).
    if (lowerInclusive != upperInclusive) {
      double[] result = findBoundaryLatitude(longitude, initialRange, 0.00001);
      ranges = new double[1][2];
      ranges[0][0] = result[0];
      ranges[0][1] = result[1];
    } else {
      Vector<ProjectionRange> rangesVector = new Vector<ProjectionRange>();
      rangesVector.addElement(initialRange);
      ProjectionRange[] results = bisectLatitudes(longitude, rangesVector, 1.0);
      ranges = new double[results.length][2];
      for (int n = 0; n < results.length; n++) {
        double[] result = findBoundaryLatitude(longitude, results[n], 0.00001);
        ranges[n][0] = result[0];
        ranges[n][1] = result[1];
      }
    }
    return ranges;
  }

  /**
   * This returns a clone of the ALcdProjection instance. The clone keeps the same properties.
   *
   * @return A clone of this projection.
   */
  @Override
  public Object clone() {
    //Initial clone
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // should never happen:
      throw new InternalError(e.toString());
    }
  }

  /**
   * Fire a PropertyChangeEvent to all the listeners that are subscribed.
   */
  protected void firePropertyChangeEvent(PropertyChangeEvent e) {
    // Without any listeners this call does nothing.
    if (changeSupport != null) {
      changeSupport.firePropertyChange(e);
    }
  }

  /**
   * Equally divide the longitude value(from -180 to 180(exclusive)) into sub-ranges, and determines, for a set of given latitude, which sub-ranges are
   * within the valid domain of this projection.
   *
   * @param latitude   A latitude value over which the bisection will be performed.
   * @param ranges     A vector of ProjectionRange instances of valid ranges over which the bisection will be performed.
   * @param resolution The factor describing the precision of the search for valid ranges: a ranges is considered to be valid longitude range if its length
   *                   is greater than <I>resolution</I>.
   * @return The array of longitude ranges where <I>latitude</I> is within the valid domain of this projection.
   */
  private ProjectionRange[] bisectLongitudes(double latitude, Vector<ProjectionRange> ranges, double resolution) {
    ProjectionRange range = ranges.firstElement();
    ranges.removeElementAt(0);
    // Subranges narrower than the resolution are dropped. The search treats them as holding no
    // crossing.
    while ((range.upperBound - range.lowerBound) < resolution && !ranges.isEmpty()) {
      range = ranges.firstElement();
      ranges.removeElementAt(0);
    }
    if ((range.upperBound - range.lowerBound) < resolution) {
      return new ProjectionRange[0];
    }

    double mid = (range.upperBound + range.lowerBound) / 2f;
    boolean isInDomain = isInDomain(new GeodesicPoint(mid, latitude));

    ProjectionRange rangeLower = new ProjectionRange(range.lowerBound, mid, range.lowerInclusive, isInDomain);
    ProjectionRange rangeUpper = new ProjectionRange(mid, range.upperBound, isInDomain, range.upperInclusive);

    // The midpoint matches the lower end, so no change is seen in the lower half. Both halves are
    // queued, breadth first. Otherwise the lower half brackets a change, and both halves are
    // returned.
    if (isInDomain == range.lowerInclusive) {
      ranges.addElement(rangeLower);
      ranges.addElement(rangeUpper);
      return bisectLongitudes(latitude, ranges, resolution);
    } else {
      ProjectionRange[] rangeArray = new ProjectionRange[2];
      rangeArray[0] = rangeLower;
      rangeArray[1] = rangeUpper;
      return rangeArray;
    }
  }

  /**
   * Equally divide the latitude value(from -90 to 90) into sub-ranges, and determines, for a set of given longitude, which sub-ranges are within the valid
   * domain of this projection.
   *
   * @param longitude  A longitude value over which the bisection will be performed.
   * @param ranges     A vector of ProjectionRange instances of valid ranges over which the bisection will be performed.
   * @param resolution The factor describing the precision of the search for valid ranges: a ranges is considered to be valid latitude range if its length
   *                   is greater than <I>resolution</I>.
   * @return The array of latitude ranges where <I>longitude</I> is within the valid domain of this projection.
   */
  private ProjectionRange[] bisectLatitudes(double longitude, Vector<ProjectionRange> ranges, double resolution) {
    ProjectionRange range = ranges.firstElement();
    ranges.removeElementAt(0);
    while ((range.upperBound - range.lowerBound) < resolution && !ranges.isEmpty()) {
      range = ranges.firstElement();
      ranges.removeElementAt(0);
    }
    if ((range.upperBound - range.lowerBound) < resolution) {
      return new ProjectionRange[0];
    }

    double mid = (range.upperBound + range.lowerBound) / 2f;
    boolean isInDomain = isInDomain(new GeodesicPoint(longitude, mid));

    ProjectionRange rangeLower = new ProjectionRange(range.lowerBound, mid, range.lowerInclusive, isInDomain);
    ProjectionRange rangeUpper = new ProjectionRange(mid, range.upperBound, isInDomain, range.upperInclusive);
    // Same rule as the longitude search: queue both halves while the midpoint matches the lower
    // end.
    if (isInDomain == range.lowerInclusive) {
      ranges.addElement(rangeLower);
      ranges.addElement(rangeUpper);
      return bisectLatitudes(longitude, ranges, resolution);
    } else {
      ProjectionRange[] rangeArray = new ProjectionRange[2];
      rangeArray[0] = rangeLower;
      rangeArray[1] = rangeUpper;
      return rangeArray;
    }
  }

  /**
   * findingLongitude is true here, so the bisected value is the longitude and the latitude stays
   * fixed.
   */
  private double[] findBoundaryLongitude(double latitude, ProjectionRange range, double resolution) {
    return findBoundary(latitude, range, resolution, true);
  }

  private double[] findBoundaryLatitude(double longitude, ProjectionRange range, double resolution) {
    return findBoundary(longitude, range, resolution, false);
  }

  /**
   * Narrows the range by bisection until it is smaller than the resolution.
   */
  private double[] findBoundary(double valueOfOtherCoordinate, ProjectionRange range, double resolution, boolean findingLongitude) {
    // Stops once the bracket is narrower than the resolution. The end flagged as lying in the
    // domain gives the returned bound.
    if ((range.upperBound - range.lowerBound) < resolution) {
      double[] values = new double[2];
      if (range.lowerInclusive) {
        values[0] = range.lowerBound;
        values[1] = (range.upperBound + range.lowerBound) / 2;
        return values;
      } else {
        values[1] = range.upperBound;
        values[0] = (range.upperBound + range.lowerBound) / 2;
        return values;
      }
    }

    // Invariant: the two ends of range differ in domain state, so the crossing always stays inside
    // the bracket.
    double mid = (range.upperBound + range.lowerBound) / 2;
    boolean isInDomain = isInDomain(findingLongitude ? new GeodesicPoint(mid, valueOfOtherCoordinate) : new GeodesicPoint(valueOfOtherCoordinate, mid));
    // The midpoint matches the upper end, so the crossing lies in the lower half. Otherwise it
    // lies in the upper half.
    if (isInDomain == range.upperInclusive) {
      return findBoundary(valueOfOtherCoordinate, new ProjectionRange(range.lowerBound, mid, range.lowerInclusive, isInDomain), resolution, findingLongitude);
    } else {
      return findBoundary(valueOfOtherCoordinate, new ProjectionRange(mid, range.upperBound, isInDomain, range.upperInclusive), resolution, findingLongitude);
    }
  }

  /**
   * Hash code of a double value, following the contract of java.lang.Object#hashCode().
   *
   * @see java.lang.Object#hashCode()
   */
  static int hashDouble(double value) {
    // Same fold as Double.hashCode: the high and low 32 bits are XORed. For example, 1.0 has bits
    // 0x3FF0000000000000, giving 0x3FF00000.
    long longValue = Double.doubleToLongBits(value);
    return (int) (longValue ^ (longValue >>> 32));
  }

}
