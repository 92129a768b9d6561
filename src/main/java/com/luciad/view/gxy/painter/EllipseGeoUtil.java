package com.luciad.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Utility class containing methods to calculate the geodesic and planar
 * distance between a point and a line, and methods for instantiating model to model
 * transformations.
 */
class EllipseGeoUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( EllipseGeoUtil.class.getName() );

  /**
   * Returns the geodesic distance in meters of a point to a line (defined by the two points) in geographic coordinates, taking into account the curvature of the Earth.
   *
   * @param aPoint     The point to be compared.
   * @param aLinePoint1 The start point of the line.
   * @param aLinePoint2 The end point of the line.
   * @return The geodesic distance, or 0 if it could not be computed.
   */
  public static double geodesicDistance( ILcdPoint aPoint, ILcdPoint aLinePoint1, ILcdPoint aLinePoint2, ILcdEllipsoid aEllipsoid ) {
    double distance = 111196.67197381073 * aEllipsoid.distanceToGeodesic( aLinePoint1, aLinePoint2, aPoint, 90 );
    // NaN from the ellipsoid call is reported as 0, so 0 means either that the point is on the
    // line or that the distance could not be computed.
    return Double.isNaN( distance ) ? 0 : distance;
  }

  /**
   * Returns the planar distance of a point to a line (defined by the two points), in the units of the
   * coordinates, without taking into account the curvature of the Earth.
   *
   * @param aPoint     The point to be compared.
   * @param aLinePoint1 The start point of the line.
   * @param aLinePoint2 The end point of the line.
   * @return The planar distance.
   */
  public static double planarDistance( ILcdPoint aPoint, ILcdPoint aLinePoint1, ILcdPoint aLinePoint2 ) {
    double x1 = aLinePoint1.getX();
    double x2 = aLinePoint2.getX();
    double xp = aPoint.getX();
    // Vertical line: the distance is the horizontal offset. This also keeps the slope below from
    // dividing by zero; two equal end points land here as well.
    if ( x2 == x1 ) {
      return Math.abs( xp - x1 );
    }
    double y1 = aLinePoint1.getY();
    double y2 = aLinePoint2.getY();
    double yp = aPoint.getY();
    // Horizontal line: the distance is the vertical offset, and returning here avoids 1 / m with a
    // zero slope below.
    if ( y2 == y1 ) {
      return Math.abs( yp - y1 );
    }
    double m = ( y2 - y1 ) / ( x2 - x1 );

    // (xc, yc) is the foot of the perpendicular onto the infinite line, so the result is not
    // clamped to the segment. Example: line through (0,0) and (1,1), point (2,0): m = 1, foot
    // (1,1), distance sqrt(2) ≈ 1.414.
    double xc = ( yp - y1 + xp / m + m * x1 ) / ( m + 1 / m );
    double yc = ( xp - x1 + m * yp + y1 / m ) / ( m + 1 / m );

    return Math.sqrt( ( yc - yp ) * ( yc - yp ) + ( xc - xp ) * ( xc - xp ) );
  }

  /**
   * Instantiate a concrete class of the given model to model transformation.
   *
   * @param aTransformation the model to model transformation to be 'cloned'.
   * @return An instance of the model to model transformation class or null if the instantiation fails.
   */
  public static ILcdModelModelTransformation newInstanceOf( ILcdModelModelTransformation aTransformation ) {
    // Only the runtime class is reused. A fresh no-argument instance is made, and no state of
    // aTransformation is carried over.
    return instantiateTransformation( aTransformation.getClass() );
  }

  /**
   * Instantiates the given transformation class. It's expected here
   * that it is an ILcdModelModelTransformation.
   * In case of a failed instantiation, null will be returned.
   *
   * @param aTransformationClass the transformation class to be instantiated.
   * @return Null in case something went wrong, otherwise the instantiated transformation.
   */
  public static ILcdModelModelTransformation instantiateTransformation( Class aTransformationClass ) {
    try {
      // Needs an accessible no-argument constructor. Each failure below is logged and ends in
      // null; a null class reaches the NullPointerException branch without a log entry.
      return (ILcdModelModelTransformation) aTransformationClass.newInstance();
    } catch ( InstantiationException e1 ) {
      sLogger.error( "Could not instantiate a" + aTransformationClass.getName() + " as a model to model transformation. Instantiation exception:" + e1.getMessage() + "." );
    } catch ( IllegalAccessException e1 ) {
      sLogger.error( "Could not instantiate a" + aTransformationClass.getName() + " as a model to model transformation. Illegal access exception:" + e1.getMessage() + "." );
    } catch ( ClassCastException e1 ) {
      sLogger.error( "Could not instantiate a" + aTransformationClass.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e1.getMessage() + "." );
    } catch ( NullPointerException e1 ) {
      // We can land here by trying to instantiate a null class.
    }
    return null;
  }

}
