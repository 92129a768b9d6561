package com.luciad.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Internal class that offers some utilities on the geometry level.
 *
 */
class GeometryUtil
{
  /**
   * Shared logger for instantiation failures in newTransformation.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GeometryUtil.class.getName());

  /**
   * Returns the shortest distance in meters in geodesic coordinates between a point and a segment.
   *
   *
   * @param aPoint an ILcdPoint
   * @param aSegmentPoint1 an ILcdPoint
   * @param aSegmentPoint2 an ILcdPoint
   * @param aEllipsoid an ILcdEllipsoid
   * @return the geodesic distance between a point and a segment in meters, 0 if it could not be computed
   */
  public static double geodesicDistance(ILcdPoint aPoint, ILcdPoint aSegmentPoint1, ILcdPoint aSegmentPoint2,
                                        ILcdEllipsoid aEllipsoid)
  {
    // Multiplies the ellipsoid result by a constant factor to express it in meters. A NaN result
    // is mapped to 0, so callers cannot tell an uncomputable distance from a point on the segment.
    double distance = 111196.67197381073 * aEllipsoid.distanceToGeodesic(aSegmentPoint1, aSegmentPoint2, aPoint, 90);
    return Double.isNaN(distance) ? 0 : distance;
  }

  /**
   * Returns the shortest distance in cartesian coordinates between a point and a segment.
   *
   * @param aPoint an ILcdPoint
   * @param aSegmentPoint1 an ILcdPoint
   * @param aSegmentPoint2 an ILcdPoint
   * @return the distance between a point and a segment
   */
  public static double segmentDistance(ILcdPoint aPoint, ILcdPoint aSegmentPoint1, ILcdPoint aSegmentPoint2)
  {
    // Computes the distance to the infinite line through the two points, not to the bounded
    // segment, so points beyond an end are not measured to that end.
    double x1 = aSegmentPoint1.getX();
    double x2 = aSegmentPoint2.getX();
    double xp = aPoint.getX();
    // Vertical line: the distance is the horizontal offset. This check also avoids a division by
    // zero in the slope.
    if (x2 == x1) {
      return Math.abs(xp - x1);
    }
    double y1 = aSegmentPoint1.getY();
    double y2 = aSegmentPoint2.getY();
    double yp = aPoint.getY();
    // Horizontal line: the distance is the vertical offset, which avoids m = 0 and a division by
    // zero in 1/m.
    if (y2 == y1) {
      return Math.abs(yp - y1);
    }

    double m = (y2 - y1) / (x2 - x1);

    // Foot of the perpendicular, found by intersecting with a line of slope -1/m through the
    // point. For example, segment (0,0)-(1,1) and point (0,2) give m = 1, xc = 1, yc = 1 and
    // distance sqrt(2).
    double xc = (yp - y1 + xp / m + x1 * m) / (m + 1 / m);
    double yc = (xp - x1 + yp * m + y1 / m) / (m + 1 / m);

    return Math.sqrt((yc - yp) * (yc - yp) + (xc - xp) * (xc - xp));
  }

  /**
   * Creates a new instance of the class of the given ILcdModelModelTransformation.
   *
   * @param aTransformation an ILcdModelModelTransformation
   * @return a new instance of the class of aTransformation; null if it could not be instantiated.
   */
  public static ILcdModelModelTransformation cloneTransformation( ILcdModelModelTransformation aTransformation )
  {
    // Makes a fresh instance of the same class through its no-argument constructor. No state is
    // copied from aTransformation.
    return newTransformation(aTransformation.getClass());
  }

  /**
   * Instantiates a new ILcdModelModelTransformation.
   *
   * @param aTransformationClass class of the transformation to instantiate
   * @return an ILcdModelModelTransformation of the given class, or null if it could not be instantiated
   */
  public static ILcdModelModelTransformation newTransformation(Class aTransformationClass)
  {
    try
    {
      // Requires a public no-argument constructor. A null class ends in the silent
      // NullPointerException branch and returns null.
      return (ILcdModelModelTransformation) aTransformationClass.newInstance();
    }
    catch (InstantiationException e1)
    {
      sLogger.error("Could not instantiate a" + aTransformationClass.getName() + " as a model to model transformation. "
              + "Instantiation exception:" + e1.getMessage() + ".");
    }
    catch (IllegalAccessException e1)
    {
      sLogger.error("Could not instantiate a" + aTransformationClass.getName() + " as a model to model transformation. "
              + "Illegal access exception:" + e1.getMessage() + ".");
    }
    catch (ClassCastException e1)
    {
      sLogger.error("Could not instantiate a" + aTransformationClass.getName() + " as a model to model transformation. "
              + "The class does not implement ILcdModelModelTransformation:" + e1.getMessage() + ".");
    }
    catch (NullPointerException e1)
    {
      // Ignore
    }
    // Every failure path ends here, so callers must handle a null result.
    return null;
  }




}
