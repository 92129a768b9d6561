/*
 * Provides static helpers: a geodesic distance in meters on an ellipsoid, a planar distance from a
 * point to the line through two points, and creation of a transformation by class, where null
 * signals failure.
 */
package com.luciad.view.gxy.editor;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * <p>Collection of utility functions to work with ModelXYTransformations</p>
 */
class TransformationUtil {

  private static Logger sLogger = LoggerFactory.getLogger(TransformationUtil.class.getName());

  public static double computeDistanceMeters(final ILcdPoint aResult, final ILcdPoint aPoint1, final ILcdPoint aPoint2, final Ellipsoid aEllipsoid) {
    double distanceGroundDegrees = aEllipsoid.distanceToGeodesicLine(aPoint1, aPoint2, aResult, 90);
    // Scales the ellipsoid result by a fixed factor; a NaN distance is reported as 0 instead of
    // being propagated.
    double distanceMeters = distanceGroundDegrees * 111196.67197381073;
    return Double.isNaN(distanceMeters) ? 0 : distanceMeters;
  }

  public static double pointToSegmentDistance(final ILcdPoint aPoint, final ILcdPoint aLinePoint1, final ILcdPoint aLinePoint2) {
    final double lineX1 = aLinePoint1.getX();
    final double lineX2 = aLinePoint2.getX();
    final double pX = aPoint.getX();
    // Equal x coordinates mean a vertical line, so only the horizontal gap counts; this also keeps
    // k finite, as the next check keeps 1/k finite.
    if (lineX2 == lineX1) {
      return Math.abs(pX - lineX1);
    }
    final double lineY1 = aLinePoint1.getY();
    final double lineY2 = aLinePoint2.getY();
    final double pY = aPoint.getY();
    if (lineY2 == lineY1) {
      return Math.abs(pY - lineY1);
    }

    // Intersects the line with its perpendicular through the point; e.g. line (0,0)-(2,2) and
    // point (2,0) give k = 1, foot (1,1) and distance about 1.414.
    final double k = (lineY2 - lineY1) / (lineX2 - lineX1);
    final double x = (pY - lineY1 + pX / k + lineX1 * k) / (k + 1 / k);
    final double y = (pX - lineX1 + pY * k + lineY1 / k) / (k + 1 / k);

    return Math.sqrt((y - pY) * (y - pY) + (x - pX) * (x - pX));
  }

  public static ModelXYTransformation copyTransformation(ModelXYTransformation aTransformation) {
    // Builds a fresh instance of the same class through its no-argument constructor, so no state
    // of the given transformation is carried over.
    return createTransformation(aTransformation.getClass());
  }

  public static ModelXYTransformation createTransformation(Class aClass) {
    try {
      ModelXYTransformation transformation = (ModelXYTransformation) aClass.newInstance();
      return transformation;
    } catch (InstantiationException e) {
      sLogger.error("Could not instantiate a" + aClass.getName() + " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a" + aClass.getName() + " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error("Could not instantiate a" + aClass.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e.getMessage() + ".");
    } catch (NullPointerException e) {
    }

    // Reached when instantiation or the cast fails, or when the class is null, the last case
    // without logging.
    return null;
  }
}
