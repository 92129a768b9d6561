/*
 * Finds the ring around the camera eye, in model coordinates, where a 3D view's scale lies within
 * a requested range. It samples a grid of view pixels, projects each onto the globe or the ground
 * plane, and stores the scale there in a table sorted by scale. The table is rebuilt only when the
 * view transformation's identifier changes. A requested scale range is turned into minimum and
 * maximum distances by interpolating between the nearest sampled scales, and these become the
 * radii of a full 360-degree arc band centred on the eye.
 */
package com.luciad.view.lightspeed;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.camera.CameraScaleUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.shape.shape2D.TLcdLonLatArcBand;
import com.luciad.shape.shape2D.TLcdXYArcBand;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Point;
import java.util.Comparator;
import java.util.TreeSet;

class ScaleRangeRegionCalculator {

  /**
   * Number of samples over which the distance is tabulated.
   */
  private static int gridSize = 32;

  /**
   * With gridSize 32 the table samples 16 columns by 64 rows, so a rebuild makes up to 1024
   * samples.
   */
  private ScaleDistanceTable distanceCache = new ScaleDistanceTable(gridSize / 2, gridSize * 2);

  /**
   * Returns the visible region for the given scale range.
   * @return the visible region for the given scale range, or null if there is none
   */
  public ILcdArcBand getRegionInScaleRange(TLspContext aContext, double aMinimumScale, double aMaximumScale) {
    // Only 3D views have an eye and field of view to sample from, so 2D views return null.
    if (!(aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      return null;
    }
    double[] minMaxDistance = new double[2];
    boolean visible = computeDistanceRange(aContext, aMinimumScale, aMaximumScale, minMaxDistance);
    if (!visible) {
      return null;
    }
    ILcdModelXYZWorldTransformation transf = aContext.getModelXYZWorldTransformation();
    TLspViewXYZWorldTransformation3D v2w3D = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
    // The eye point is cloned because worldPoint2modelSFCT writes its result into the given point,
    // which must not be the camera's own eye.
    ILcd3DEditablePoint eyePoint = v2w3D.getEyePoint().cloneAs3DEditablePoint();
    ILcd2DEditableArcBand arcBand;
    // A geodetic model reference gives a lon/lat band; every other reference, null included, gives
    // an XY band.
    if (aContext.getModelReference() != null && aContext.getModelReference() instanceof ILcdGeodeticReference) {
      arcBand = new TLcdLonLatArcBand();
    } else {
      arcBand = new TLcdXYArcBand();
    }

    try {
      // If the eye cannot be expressed in the model reference, the catch below returns null
      // instead of a band.
      transf.worldPoint2modelSFCT(eyePoint, eyePoint);
      arcBand.move2D(eyePoint);
      arcBand.setMinRadius(minMaxDistance[0]);
      arcBand.setMaxRadius(minMaxDistance[1]);
      // A 360-degree arc makes the band a full ring around the eye.
      arcBand.setArcAngle(360);
      return arcBand;
    } catch (TLcdOutOfBoundsException aE) {
      return null;
    }
  }


  /**
   * Computes the minimum and maximum distance around the eye in which the scale lies within the given range.
   * @param aContext        the current layer context
   * @param aMinimumScale   the minimum scale
   * @param aMaximumScale   the maximum scale
   * @param aResultSFCT     [out] The 2 element result array
   * @return false if the scale range is not visible
   */
  private synchronized boolean computeDistanceRange(TLspContext aContext, double aMinimumScale, double aMaximumScale, double[] aResultSFCT) {
    // Synchronized because update, contains and the interpolation all read or rebuild the one
    // shared table.
    TLspViewXYZWorldTransformation3D v2w3D = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
    distanceCache.update(aContext);

    // If the sampled scales do not overlap the requested range, nothing in the view falls within
    // it.
    if (!distanceCache.contains(aMinimumScale, aMaximumScale)) {
      return false;
    }

    double minDistance = 0.0;
    // When the requested maximum is at least the largest sampled scale, the ring starts at the eye
    // with an inner radius of 0.
    if (distanceCache.getLargestScale() > aMaximumScale) {
      minDistance = distanceCache.interpolateDistance(v2w3D, aMaximumScale, aContext);
    }
    double maxDistance;
    try {
      // The outer radius comes from the minimum scale, and the inner radius from the maximum
      // scale.
      maxDistance = distanceCache.interpolateDistance(v2w3D, aMinimumScale, aContext);
    } catch (IllegalArgumentException e) {
      return false;
    }

    if (Double.isNaN(maxDistance)) {
      return false;
    }

    if (Double.isNaN(minDistance)) {
      minDistance = 0.0;
    }

    // Interpolation can give an inner radius past the outer one; it is clamped so the band never
    // inverts.
    if (minDistance >= maxDistance) {
      minDistance = maxDistance;
    }

    if (aResultSFCT != null) {
      aResultSFCT[0] = minDistance;
      aResultSFCT[1] = maxDistance;
    }

    return true;
  }

  /**
   * Table of sampled world points keyed by scale; update must run before the other members,
   * because first and last throw on an empty set.
   */
  private static class ScaleDistanceTable {
    private final int fWidth;
    private final int fHeight;
    /**
     * Ordered only by scale, so a sample whose scale equals one already stored is not added.
     */
    private final TreeSet<TLcdPair<TLcdXYZPoint, Double>> sortedSamples = new TreeSet<>(Comparator.comparingDouble(TLcdPair::getValue));
    /**
     * Identifier of the view transformation last sampled; a repeat update with the same identifier
     * keeps the table.
     */
    private Object lastIdentifier;

    private ILcd3DEditablePoint scratchPoint;

    ScaleDistanceTable(int aWidth, int aHeight) {
      fWidth = aWidth;
      fHeight = aHeight;
      this.scratchPoint = new TLcdXYZPoint();
    }

    public void update(TLspContext aContext) {
      TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
      if (lastIdentifier != null && lastIdentifier.equals(v2w.getIdentifier())) {
        return;
      }
      sortedSamples.clear();
      lastIdentifier = v2w.getIdentifier();

      int w = v2w.getWidth();
      int h = v2w.getHeight();
      // Steps place the first and last samples on the view edges: a width of 1500 with 16 columns
      // gives a step of 100, covering x from 0 to 1500.
      double stepx = w / (double) (fWidth - 1);
      double stepy = h / (double) (fHeight - 1);
      Point p = new Point();

      for (int y = 0; y < fHeight; y++) {
        for (int x = 0; x < fWidth; x++) {
          p.setLocation(x * stepx, y * stepy);

          TLcdXYZPoint worldPoint = new TLcdXYZPoint();
          // Pixels whose ray misses the globe or ground plane, such as sky above the horizon, are
          // moved to a point on the horizon so they still yield a scale.
          boolean worldPointFound = findWorldPoint(aContext, p, worldPoint);
          if (!worldPointFound) {
            TLinIntersectionUtil.moveToHorizon(v2w.getEyePoint(), 6.3711E06, worldPoint);
          }

          double scale = CameraScaleUtil.computeScale(worldPoint, v2w.getEyePoint(), v2w.getFieldOfView(), h);
          assert !Double.isNaN(scale);
          // Dividing by the feature scale makes the stored value comparable with layer scale
          // ranges at that feature scale.
          scale /= v2w.getFeatureScale();
          sortedSamples.add(new TLcdPair<>(worldPoint, scale));
        }
      }
    }

    private boolean findWorldPoint(TLspContext aContext, Point aViewPoint, ILcd3DEditablePoint aWorldPointSFCT) {
      TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
      ILcdPoint eye = v2w.getEyePoint();
      // A view point at depth 0.5 gives a second point along the pixel's ray; the intersection
      // below writes the hit point over it.
      scratchPoint.move3D(aViewPoint.x, aViewPoint.y, 0.5);
      v2w.viewPoint2WorldSFCT(scratchPoint, aWorldPointSFCT);

      // A geocentric world intersects the ray with the datum's ellipsoid; any other world uses the
      // horizontal plane at height 0.
      if (aContext.getXYZWorldReference() instanceof ILcdGeocentricReference) {
        if (!TLinIntersectionUtil.rayEllipsoidIntersection(eye, aWorldPointSFCT, ((ILcdGeocentricReference) aContext.getXYZWorldReference()).getGeodeticDatum().getEllipsoid(), 1.0, Double.MAX_VALUE, aWorldPointSFCT)) {
          return false;
        }
      } else if (!TLinIntersectionUtil.rayHorizontalPlaneIntersection(eye, aWorldPointSFCT, 0.0, aWorldPointSFCT)) {
        return false;
      }
      return true;

    }

    public double interpolateDistance(TLspViewXYZWorldTransformation3D v2w, double scale, TLspContext aContext) {

      TLcdLonLatHeightPoint llhEye = new TLcdLonLatHeightPoint();
      TLcdEllipsoid.DEFAULT.geoc2llhSFCT(v2w.getEyePoint(), llhEye);
      // The eye is dropped to height 0 so distances are measured along the surface and not from
      // the camera's altitude.
      llhEye.move3D(llhEye.getLon(), llhEye.getLat(), 0.0);


      // floor gives the sample with the largest scale not above the requested one; below every
      // sample it falls back to the smallest scale.
      TLcdPair<TLcdXYZPoint, Double> pointJustBeyond = sortedSamples.floor(new TLcdPair<TLcdXYZPoint, Double>(null, scale));
      if (pointJustBeyond == null) {
        pointJustBeyond = sortedSamples.first();
      }

      // ceiling gives the sample with the smallest scale not below the requested one; above every
      // sample it falls back to the largest scale.
      TLcdPair<TLcdXYZPoint, Double> pointJustCloser = sortedSamples.ceiling(new TLcdPair<TLcdXYZPoint, Double>(null, scale));
      if (pointJustCloser == null) {
        pointJustCloser = sortedSamples.last();
      }

      double distanceJustBeyond = distanceToPoint(llhEye, pointJustBeyond, aContext);
      double distanceJustCloser = distanceToPoint(llhEye, pointJustCloser, aContext);

      if (Double.isNaN(distanceJustCloser)) {
        return distanceJustBeyond;
      }
      if (Double.isNaN(distanceJustBeyond)) {
        return distanceJustCloser;
      }
      // When the scale matches a sample or lies outside the table, both neighbours are the same
      // sample and no interpolation is needed.
      if (pointJustBeyond == pointJustCloser) {
        return distanceJustBeyond;
      }
      // Interpolation weight. Example: closer sample at 4, beyond sample at 2, requested 3 gives 1
      // + (3-4)/(4-2) = 0.5.
      double mix = 1.0 + (scale - pointJustCloser.getValue()) / (pointJustCloser.getValue() - pointJustBeyond.getValue());
      // The weight is clamped to the 0 to 1 range, so scales outside the sampled span never
      // extrapolate past the end samples' distances.
      return TLinMath.mix(distanceJustBeyond, distanceJustCloser, TLinMath.clamp(mix, 0.0, 1.0));
    }

    private double distanceToPoint(TLcdLonLatHeightPoint aLLHEye, TLcdPair<TLcdXYZPoint, Double> aPoint, TLspContext aContext) {
      if (aPoint == null) {
        return Double.NaN;
      }

      TLcdLonLatHeightPoint pointLLH = new TLcdLonLatHeightPoint();
      TLcdEllipsoid.DEFAULT.geoc2llhSFCT(aPoint.getKey(), pointLLH);

      // Sample points are converted with the default ellipsoid, so the transformation starts from
      // a default geodetic reference.
      TLcdDefaultModelModelTransformation toModelTransformation = new TLcdDefaultModelModelTransformation(new TLcdGeodeticReference(), aContext.getModelReference());
      try {
        return computeDistance(aContext, aLLHEye, pointLLH, toModelTransformation);
      } catch (TLcdOutOfBoundsException aE) {
        return Double.NaN;
      }
    }

    private double computeDistance(TLspContext aContext, ILcdPoint aEyePoint, ILcdPoint aPoint, TLcdDefaultModelModelTransformation aToModelTransformation) throws TLcdOutOfBoundsException {

      // Compute projected point in order to be able to map the actual distance with respect to the projection.
      double maxDistance;
      // Geodetic models measure the geodesic distance on the default ellipsoid; other models
      // measure 2D distance after projecting both points into the model reference.
      if (TLinReferenceUtil.isGeodeticReference(aContext.getModelReference())) {
        maxDistance = TLcdEllipsoid.DEFAULT.geodesicDistance(aPoint, aEyePoint);
      } else {
        ILcd3DEditablePoint fartest = new TLcdXYZPoint();
        ILcd3DEditablePoint eye = new TLcdXYZPoint();
        aToModelTransformation.sourcePoint2destinationSFCT(aPoint, fartest);
        aToModelTransformation.sourcePoint2destinationSFCT(aEyePoint, eye);
        maxDistance = TLcdCartesian.distance2D(eye, fartest);
      }
      return maxDistance;
    }

    public double getLargestScale() {
      // The set is sorted by scale, so its last entry holds the largest one.
      return sortedSamples.last().getValue();
    }

    public boolean contains(double aMinimumScale, double aMaximumScale) {
      // True when the sampled scale span and the requested range overlap: samples from 0.001 to
      // 0.1 against a request of 0.2 to 1 give false.
      return sortedSamples.first().getValue() <= aMaximumScale &&
             sortedSamples.last().getValue() >= aMinimumScale;
    }

  }
}
