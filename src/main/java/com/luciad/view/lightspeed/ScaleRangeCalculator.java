/*
 * Converts a scale range into a ring of ground distances around the eye point. For 2D views it
 * only checks whether the single view scale lies in the range. For 3D views, a grid of view pixels
 * is projected onto the ellipsoid or the z=0 plane, or onto the horizon when the ray misses, and
 * the view scale at each hit is stored in a table sorted by scale. The table is rebuilt only when
 * the view transformation's identifier changes. A requested scale becomes a distance by
 * interpolating between the ground distances of the two samples whose scales bracket it.
 * computeVisibleDistances is synchronized because it rebuilds and reads the single shared table.
 */
package com.luciad.view.lightspeed;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.camera.ViewLookAtState;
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
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Point;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Utility allowing to convert a scale range to a radius range around the eye point.
 */
class ScaleRangeCalculator {

  private static int sampleGridSize = 32;

  private SampledDistanceTable sampleTable;

  public ScaleRangeCalculator() {
    // The grid is 16 columns by 64 rows, so it yields at most 1024 samples.
    sampleTable = new SampledDistanceTable(sampleGridSize / 2, sampleGridSize * 2);
  }

  /**
   * Determines whether the given viewScales would be visible
   *
   * @param aContext  context
   * @param aMinimumScale minimum scale to be tested
   * @param aMaximumScale maximum scale to be tested
   *
   * @return <code>true</code> when there is an area which would be visible at the given scale range {@code <aMinimumScale, aMaximumScale>},
   * <code>false</code> otherwise.
   */
  public boolean isScaleRangeVisible(TLspContext aContext, double aMinimumScale, double aMaximumScale) {
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    // A 2D view has a single scale, so visibility is an inclusive range test on it.
    if (v2w instanceof TLspViewXYZWorldTransformation2D) {
      double viewScale = v2w.getScale();
      return (aMinimumScale <= viewScale && viewScale <= aMaximumScale);
    }
    return computeVisibleDistances(aContext, aMinimumScale, aMaximumScale, null);
  }

  /**
   * Returns the region, in model coordinates, which is currently visible
   * in the given viewScales.
   *
   * @param aContext  context
   * @param aMinimumScale minimum scale to be tested
   * @param aMaximumScale  maximum scale to be tested
   *
   * @return area visible at the given scale range {@code <aMinimumScale, aMaximumScale>}.
   */
  public ILcdArcBand getRegionInScaleRange(TLspContext aContext, double aMinimumScale, double aMaximumScale) {
    // Only 3D views yield a region; every other transformation gives null.
    if (!(aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      return null;
    }
    double[] minMaxDistance = new double[2];
    boolean visible = computeVisibleDistances(aContext, aMinimumScale, aMaximumScale, minMaxDistance);
    if (!visible) {
      return null;
    }

    ILcdModelXYZWorldTransformation transf = aContext.getModelXYZWorldTransformation();
    TLspViewXYZWorldTransformation3D v2w3D = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();

    ILcd3DEditablePoint eyePoint = v2w3D.getEyePoint().cloneAs3DEditablePoint();
    ILcd2DEditableArcBand arcBand;

    // A lon/lat band is used for geodetic model references, matching computeDistance, which
    // returns geodesic distances there and planar model distances otherwise.
    if (aContext.getModelReference() != null && aContext.getModelReference() instanceof ILcdGeodeticReference) {
      arcBand = new TLcdLonLatArcBand();
    } else {
      arcBand = new TLcdXYArcBand();
    }
    try {
      // The eye is converted to model coordinates and becomes the center of a full 360-degree
      // band; if that conversion fails, null is returned.
      transf.worldPoint2modelSFCT(eyePoint, eyePoint);
      arcBand.move2D(eyePoint);
      arcBand.setMinRadius(minMaxDistance[0]);
      arcBand.setMaxRadius(minMaxDistance[1]);
      arcBand.setArcAngle(360);
      return arcBand;
    } catch (TLcdOutOfBoundsException aE) {
      // the eye point cannot be expressed in model coordinates
    }
    return null;
  }

  private synchronized boolean computeVisibleDistances(TLspContext aContext,
                                                       double aMinimumScale,
                                                       double aMaximumScale,
                                                       double[] aResultSFCT) {
    TLspViewXYZWorldTransformation3D v2w3D = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
    // update the samples table
    sampleTable.update(aContext);
    // If the requested range lies entirely above or below the sampled scales, it is visible
    // nowhere.
    if (!sampleTable.contains(aMinimumScale, aMaximumScale)) {
      return false;
    }

    double minDistance = Double.NaN;
    // The maximum scale gives the inner radius; if no sample exceeds it, or the lookup yields NaN,
    // the band starts at the eye with radius 0.
    if (sampleTable.getMaxScale() > aMaximumScale) {
      minDistance = sampleTable.distanceForScale(v2w3D, aMaximumScale, aContext);
    }
    if (Double.isNaN(minDistance)) {
      minDistance = 0.0;
    }
    double maxDistance;
    try {
      // The minimum scale gives the outer radius; an IllegalArgumentException or a NaN result
      // counts as not visible.
      maxDistance = sampleTable.distanceForScale(v2w3D, aMinimumScale, aContext);
    } catch (IllegalArgumentException e) {
      return false;
    }
    if (Double.isNaN(maxDistance)) {
      return false;
    }
    // Clamping keeps the inner radius at or below the outer one.
    if (minDistance >= maxDistance) {
      minDistance = maxDistance;
    }

    if (aResultSFCT != null) {
      aResultSFCT[0] = minDistance;
      aResultSFCT[1] = maxDistance;
    }
    return true;
  }

  private static class SampledDistanceTable {

    // width of the distance table
    private final int fWidth;
    // height of the distance table
    private final int fHeight;

    /**
     * Samples are ordered only by scale, so TreeSet drops any sample whose scale equals one
     * already stored; the table can therefore hold fewer than width × height entries.
     */
    private final TreeSet<TLcdPair<TLcdXYZPoint, Double>> sortedSamples =
        new TreeSet<TLcdPair<TLcdXYZPoint, Double>>(Comparator.comparingDouble(TLcdPair::getValue));
    private Object identifier;
    private ILcd3DEditablePoint tempWorldPoint;


    SampledDistanceTable(int aWidth, int aHeight) {
      fWidth = aWidth;
      fHeight = aHeight;
      tempWorldPoint = new TLcdXYZPoint();
    }

    public void update(TLspContext aContext) {
      TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
      // An unchanged identifier means the camera is unchanged, so the existing samples are reused.
      if (identifier != null && identifier.equals(v2w.getIdentifier())) {
        return;
      }
      sortedSamples.clear();

      identifier = v2w.getIdentifier();

      int w = v2w.getWidth();
      int h = v2w.getHeight();
      // Dividing by the count minus one puts the first and last samples on the view edges; for
      // example, a 1000-pixel width with 16 columns gives steps of about 66.7 and columns at 0 and
      // 1000.
      double stepx = (double) w / (fWidth - 1);
      double stepy = (double) h / (fHeight - 1);

      Point p = new Point();
      for (int y = 0; y < fHeight; y++) {
        for (int x = 0; x < fWidth; x++) {
          // Point stores integers, so the sample coordinates are truncated.
          p.setLocation(x * stepx, y * stepy);
          TLcdXYZPoint worldPoint = new TLcdXYZPoint();

          // When the ray through the pixel hits neither the ellipsoid nor the plane, the horizon
          // point seen from the eye is used instead.
          boolean worldPointFound = pickWorldPoint(aContext, p, worldPoint);
          if (!worldPointFound) {
            // there was no world point for this view point, just use point on horizon
            TLinIntersectionUtil.moveToHorizon(v2w.getEyePoint(),
                                               6.3711E06,
                                               worldPoint);
          }

          double scale = ViewLookAtState.computeViewScale(worldPoint,
                                                           v2w.getEyePoint(),
                                                           v2w.getFieldOfView(), h);
          assert !Double.isNaN(scale);
          scale /= v2w.getFeatureScale();
          sortedSamples.add(new TLcdPair<TLcdXYZPoint, Double>(worldPoint, scale));
        }
      }
    }

    private boolean pickWorldPoint(TLspContext aContext, Point aViewPoint, ILcd3DEditablePoint aWorldPointSFCT) {
      TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
      ILcdPoint eye = v2w.getEyePoint();
      // Unprojecting at depth 0.5 gives a point on the eye ray through the pixel; that ray is
      // intersected with the datum's ellipsoid for geocentric world references, or with the z=0
      // plane otherwise, and the hit overwrites the output point.
      tempWorldPoint.move3D(aViewPoint.x, aViewPoint.y, 0.5);
      v2w.viewPoint2WorldSFCT(tempWorldPoint, aWorldPointSFCT);
      if (aContext.getXYZWorldReference() instanceof ILcdGeocentricReference) {
        if (!TLinIntersectionUtil.rayEllipsoidIntersection(eye, aWorldPointSFCT,
                                                           ((ILcdGeocentricReference) aContext.getXYZWorldReference()).getGeodeticDatum().getEllipsoid(),
                                                           1.0, Double.MAX_VALUE,
                                                           aWorldPointSFCT)) {
          return false;
        }
      } else {
        if (!TLinIntersectionUtil.rayHorizontalPlaneIntersection(eye, aWorldPointSFCT, 0.0, aWorldPointSFCT)) {
          return false;
        }
      }
      return true;
    }

    public double distanceForScale(TLspViewXYZWorldTransformation3D v2w, double scale, TLspContext aContext) {
      TLcdLonLatHeightPoint llhEye = new TLcdLonLatHeightPoint();
      // The eye is converted with the default ellipsoid and dropped to height 0, so distances are
      // measured along the ground.
      TLcdEllipsoid.DEFAULT.geoc2llhSFCT(v2w.getEyePoint(), llhEye);
      llhEye.move3D(llhEye.getLon(), llhEye.getLat(), 0);

      // floor finds the largest sampled scale at or below the request, and ceiling the smallest at
      // or above it; beyond either end, the extreme sample is used. The lookup pairs have a null
      // key because only their values are compared.
      TLcdPair<TLcdXYZPoint, Double> pointJustBeyond = sortedSamples.floor(new TLcdPair<TLcdXYZPoint, Double>(null, scale));
      if (pointJustBeyond == null) {
        pointJustBeyond = sortedSamples.first();
      }
      TLcdPair<TLcdXYZPoint, Double> pointJustCloser = sortedSamples.ceiling(new TLcdPair<TLcdXYZPoint, Double>(null, scale));
      if (pointJustCloser == null) {
        pointJustCloser = sortedSamples.last();
      }

      double distanceJustBeyond = distanceToSample(llhEye, pointJustBeyond, aContext);
      double distanceJustCloser = distanceToSample(llhEye, pointJustCloser, aContext);

      // If only one neighbour gives a distance, that distance is returned; when both lookups hit
      // the same sample, its distance is returned without interpolation.
      if (Double.isNaN(distanceJustCloser)) {
        return distanceJustBeyond;
      }
      if (Double.isNaN(distanceJustBeyond)) {
        return distanceJustCloser;
      }
      if (pointJustBeyond == pointJustCloser) {
        return distanceJustBeyond;
      }
      // Weight 1 + (scale - closer) / (closer - beyond) is 1 at the closer sample and 0 at the
      // beyond sample; with samples at 2 and 4 and scale 3 it gives 0.5.
      return TLinMath.mix(distanceJustBeyond,
                          distanceJustCloser,
                          TLinMath.clamp(1.0 + (scale - pointJustCloser.getValue()) / (pointJustCloser.getValue() - pointJustBeyond.getValue()),
                                         0.0,
                                         1.0));
    }

    /**
     * Returns NaN for a null sample or when the sample cannot be transformed into the model
     * reference.
     */
    private double distanceToSample(TLcdLonLatHeightPoint aLLHEye, TLcdPair<TLcdXYZPoint, Double> aPoint, TLspContext aContext) {
      if (aPoint == null) {
        return Double.NaN;
      }
      TLcdLonLatHeightPoint pointLLH = new TLcdLonLatHeightPoint();
      TLcdEllipsoid.DEFAULT.geoc2llhSFCT(aPoint.getKey(), pointLLH);
      TLcdDefaultModelModelTransformation toModelTransformation =
          new TLcdDefaultModelModelTransformation(new TLcdGeodeticReference(), aContext.getModelReference());
      try {
        return computeDistance(aContext, aLLHEye, pointLLH, toModelTransformation);
      } catch (TLcdOutOfBoundsException aE) {
        return Double.NaN;
      }
    }

    private double computeDistance(TLspContext aContext,
                                   ILcdPoint aEyePoint,
                                   ILcdPoint aPoint,
                                   TLcdDefaultModelModelTransformation aToModelTransformation) throws TLcdOutOfBoundsException {
      double maxDistance;
      // Geodetic model references get the ellipsoid geodesic distance; otherwise both points are
      // transformed into the model reference and their planar 2D distance is used.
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

    /**
     * Relies on update having stored at least one sample; with the 16 by 64 grid, every update
     * adds points.
     */
    public double getMaxScale() {
      return sortedSamples.last().getValue();
    }

    /**
     * True when the sampled scale interval overlaps the requested range, inclusive at both ends;
     * for example, samples from 0.001 to 0.01 overlap a request from 0.005 to 1.
     */
    public boolean contains(double aMinimumScale, double aMaximumScale) {
      return sortedSamples.first().getValue() <= aMaximumScale &&
             sortedSamples.last().getValue() >= aMinimumScale;
    }
  }
}
