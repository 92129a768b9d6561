package com.luciad.view.lightspeed;

import com.luciad.geodesy.EllipsoidModel;
import com.luciad.internal.reference.format.ReferenceChecks;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.view.RayIntersections;
import com.luciad.internal.view.render.geometry.PickDistances;
import com.luciad.math.vector.Vectors;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.LonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Point;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * A grid of distance samples over the view window, sorted by distance.
 *
 */
class DistanceGrid {
  private final int gridWidth, gridHeight;
  /**
   * Samples are ordered only by distance, so two samples with equal distance count as duplicates
   * and only the first is kept.
   */
  private final TreeSet<TLcdPair<TLcdXYZPoint, Double>> samples = new TreeSet<>(Comparator.comparingDouble(TLcdPair::getValue));
  private Object sourceKey;
  private ILcd3DEditablePoint probePoint;

  /**
   * Constructs a new grid with the given number of samples.
   *
   * @param aWidth  The number of horizontal samples in the grid.
   * @param aHeight The number of vertical samples in the grid.
   */
  DistanceGrid(int aWidth, int aHeight) {
    gridWidth = aWidth;
    gridHeight = aHeight;
    probePoint = new TLcdXYZPoint();
  }

  /**
   * Updates the internal samples representation, whenever the view is considered to have changed.
   *
   * @param aView The view to update the representation for.
   */
  public void updateGrid(TLspContext aView) {
    // Compare the state keys to detect view changes
    TLspViewXYZWorldTransformation3D v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();

    // Samples are reused as long as the view's state key stays equal.
    if ((sourceKey != null) && sourceKey.equals(v.getStateKey())) {
      return;  // Skip the sample update
    }

    // Clear the grid, and store the current key for future reference
    samples.clear();
    sourceKey = v.getStateKey();

    int aViewWidth = v.getWidth();
    int aViewHeight = v.getHeight();

    // There are gridWidth-1 steps, so the first and last samples fall on both view edges, e.g. a
    // width of 800 with 16 columns gives steps of about 53.3.
    double increaseX = aViewWidth / (double) (gridWidth - 1);
    double increaseY = aViewHeight / (double) (gridHeight - 1);
    double currentX, currentY;

    Point samplePoint = new Point();
    TLcdXYZPoint pickedPoint;
    double pickedDistance;

    // Now write samples to the grid
    for (int j = 0; j < gridHeight; ++j) {
      for (int i = 0; i < gridWidth; ++i) {
        currentX = i * increaseX;
        currentY = j * increaseY;

        // Find a valid 3D coordinate here
        samplePoint.setLocation(currentX, currentY);
        pickedPoint = new TLcdXYZPoint();

        // A missed ray falls back to a point at mean Earth radius, so every sample still gets a
        // distance.
        if (!pickPoint(aView, samplePoint, pickedPoint)) {
          // No hit: fall back to a point derived from the eye and a radius of 6371.1 km
          RayIntersections.pointAtRadius(v.getEyePoint(), 6.3711E6, pickedPoint);
        }
        // Measure the 3D distance
        pickedDistance = PickDistances.eyeDistance(
            pickedPoint, v.getEyePoint(), v.getViewAngle(), aViewHeight);
        assert (!Double.isNaN(pickedDistance));

        // Transform the distance to reflect its source scale
        double scale = v.getWorldScale();
        // The distance is divided by the world scale and by the view scale, so it is comparable
        // with the pick bounds.
        pickedDistance /= scale;
        pickedDistance /= aView.getViewXYZWorldTransformation().getScale();

        // Store the hit
        samples.add(new TLcdPair<TLcdXYZPoint, Double>(pickedPoint, pickedDistance));
      }
    }
  }

  /**
   * Computes the 3D world point under the given view point, on the ellipsoid of a geocentric world reference or else on the Z=0 plane.
   */
  private boolean pickPoint(TLspContext aView, Point aPoint, ILcd3DEditablePoint aOutPoint) {
    TLspViewXYZWorldTransformation3D v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();

    ILcdPoint eye = v.getEyePoint();
    // A view point at depth 0.5 gives a second point on the ray from the eye through that pixel.
    probePoint.move3D(aPoint.x, aPoint.y, 0.5);

    v.viewPoint2WorldSFCT(probePoint, aOutPoint);

    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      // Compute the 3D location on the ellipsoid
      if (!RayIntersections.intersectEllipsoid(
          eye, aOutPoint, ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid(), 1.0, Double.MAX_VALUE, aOutPoint)) {
        return false;
      }
    } else {
      // Compute the 3D location on the Cartesian Z=0 plane
      if (!RayIntersections.intersectPlane(
          eye, aOutPoint, 0.0, aOutPoint)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Interpolates the distance between the two nearest samples given a certain distance and camera state.
   *
   * @param c         The camera to interpolate the distance of an eye position for.
   * @param aDistance The distance to interpolate between samples for.
   * @param aView     The view the samples belong to.
   * @return The interpolated distance value between samples for the given distance.
   */
  public double interpolateDistance(TLspViewXYZWorldTransformation3D c, double aDistance, TLspContext aView) {
    // The eye position projected to zero height
    LonLatPoint reference = new LonLatPoint();
    EllipsoidModel.DEFAULT.toLonLatHeight(c.getEyePoint(), reference);
    reference.move3D(reference.getLon(), reference.getLat(), 0);

    // Find the nearest matches
    TLcdPair<TLcdXYZPoint, Double> floor = samples.floor(new TLcdPair<>(null, aDistance));
    // Below the smallest sample, or above the largest, the first or last sample is used instead.
    if (floor == null) {
      floor = samples.first();
    }
    TLcdPair<TLcdXYZPoint, Double> ceiling = samples.ceiling(new TLcdPair<>(null, aDistance));
    if (ceiling == null) {
      ceiling = samples.last();
    }

    double fromResult = sampleDistance(reference, floor, aView);
    double toResult = sampleDistance(reference, ceiling, aView);
    if (Double.isNaN(toResult)) {
      return fromResult;
    }
    if (Double.isNaN(fromResult)) {
      return toResult;
    }

    if (floor == ceiling) {
      return fromResult;
    }

    // Interpolate the two existing values
    double lambda = 1.0 + ((aDistance - ceiling.getValue()) / (ceiling.getValue() - floor.getValue()));
    return MathUtil.lerp(fromResult, toResult, MathUtil.clamp(lambda, 0.0, 1.0));
  }

  /**
   * A null sample, or a failed transformation, yields NaN so the caller can fall back to the other
   * side.
   */
  private double sampleDistance(LonLatPoint aReference, TLcdPair<TLcdXYZPoint, Double> aSample, TLspContext aView) {
    if (aSample == null) {
      return Double.NaN;
    }

    LonLatPoint sample = new LonLatPoint();
    EllipsoidModel.DEFAULT.toLonLatHeight(aSample.getKey(), sample);

    // Converts from geodetic to the view's model reference; only the non-geodetic branch uses it.
    ReferenceTransformation transformation = new ReferenceTransformation(
        new TLcdGeodeticReference(), aView.getModelReference());

    try {
      return computeDistance(aView, aReference, sample, transformation);
    } catch (TLcdOutOfBoundsException e) {
      return Double.NaN;
    }
  }

  private double computeDistance(TLspContext aView, ILcdPoint aA, ILcdPoint aB, ReferenceTransformation aTransformation) throws TLcdOutOfBoundsException {
    double result;
    if (ReferenceChecks.isGeodeticReference(aView.getModelReference())) {
      result = EllipsoidModel.DEFAULT.geodesicDistance(aB, aA);
    } else {
      TLcdXYZPoint xyzA = new TLcdXYZPoint();
      TLcdXYZPoint xyzB = new TLcdXYZPoint();
      aTransformation.transformPoint(aB, xyzA);
      // The geodetic lon/lat points are compared in model space by straight-line distance.
      aTransformation.transformPoint(aA, xyzB);

      result = Vectors.distance(xyzB, xyzA);
    }
    return result;
  }

  /**
   * The maximum distance stored in the grid.
   *
   * @return Maximum distance.
   */
  public double getMaxDistance() {
    // Throws if the grid is empty, so updateGrid must have run first.
    return samples.last().getValue();
  }

  /**
   * Indicates whether the distances in the grid intersect the given distance range.
   *
   * @param aMin The minimum distance to contain.
   * @param aMax The maximum distance to contain.
   * @return <code>true</code> if the grid intersects with the given range, <code>false</code> otherwise.
   */
  public boolean contains(double aMin, double aMax) {
    // True when [aMin, aMax] overlaps the sampled distances at all, not only when the grid covers
    // it fully.
    return (samples.first().getValue() <= aMax) && (samples.last().getValue() >= aMin);
  }
}
