package com.luciad.internal.view.path;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Convenience class that contains all information about a sample point:
 * its model location, its location in world coordinates, its parameter in the curve, and its validity.
 */
class SamplePoint {
  private final Point3D startPoint;
  private final Point3D endPoint;
  private final boolean valid;
  private final double parameter;

  /**
   * Copy constructor.
   *
   * @param aSamplePoint the existing sample.
   */
  public SamplePoint(SamplePoint aSamplePoint) {
    // Keeps the validity flag of the source, so an invalid sample stays invalid.
    this(aSamplePoint.startPoint,
         aSamplePoint.endPoint,
         aSamplePoint.parameter,
         aSamplePoint.valid);
  }

  /**
   * Constructor.
   *
   * @param aStartPoint     the model location.
   * @param aEndPoint       the location in world coordinates.
   * @param aParameter      the parameter in the curve.
   * @param aIsInsideBounds whether or not this sample point is valid.
   */
  public SamplePoint(ILcdPoint aStartPoint,
                     ILcdPoint aEndPoint,
                     double aParameter,
                     boolean aIsInsideBounds) {
    startPoint = new Point3D(aStartPoint);
    endPoint = new Point3D(aEndPoint);

    valid = aIsInsideBounds;

    parameter = aParameter;
  }

  /**
   * Constructor, which creates a sample from a point sampler.
   *
   * @param aCurve          the sampler to sample from.
   * @param aT              the parameter of the sample in [0, 1].
   * @param aTransformation the model to world transformation.
   * @param aFillEnabled    whether the tolerance replaces the Z coordinate of the sampled point.
   * @param aTolerance      the Z coordinate to use, if aFillEnabled is true;
   *                        otherwise ignored.
   */
  public SamplePoint(PointSampler aCurve,
                     double aT,
                     ModelXYZWorldTransformation aTransformation,
                     boolean aFillEnabled,
                     double aTolerance) {
    startPoint = new Point3D();
    endPoint = new Point3D();

    parameter = aT;
    // The model point is computed first. With fill enabled, its Z is replaced by the tolerance
    // before transforming, so the world point reflects that Z.
    aCurve.computePoint(parameter, startPoint);

    if (aFillEnabled) {
      startPoint.move3D(startPoint.getX(), startPoint.getY(), aTolerance);
    }

    // The sample is invalid if it cannot be transformed.
    boolean isInBounds;
    // A ConversionException is not propagated. It only marks the sample invalid, and subdivide
    // uses that flag to trim or drop spans.
    try {
      aTransformation.transformPoint3D(startPoint, endPoint);
      isInBounds = true;
    } catch (TLcdOutOfBoundsException e) {
      isInBounds = false;
    }
    valid = isInBounds;
  }

  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  public ILcdPoint getEndPoint() {
    return endPoint;
  }

  public double getParameter() {
    return parameter;
  }

  public boolean isValid() {
    return valid;
  }
}
