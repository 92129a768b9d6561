/*
 * Computes axis-aligned bounding boxes for bounds carried from one geodetic model reference to
 * another by a point transformation, by transforming sample points of the source bounds and
 * growing a running box around the results. transformBoundsByReference maps samples with the
 * forward transform, and transformBoundsFallback maps them mostly with the inverse transform; each
 * picks a strategy from the pair of reference types. transformShape and transformBounds wrap an
 * InverseSampleMapper in a DelegatingTransformation and hand it to one of these two.
 * Cartesian-to-Cartesian and geographic-to-geographic pairs use corner walks or coarse grids.
 * Pairs involving a projection use dense edge sampling, and when folds, failed points or
 * distortion appear they add samples along the projection's parallels and meridians and at the
 * poles. Every accumulator uses a NaN width to mean empty, and a box still empty at the end raises
 * TLcdNoBoundsException.
 */
package com.luciad.internal.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.CartesianModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.LocalCartesianModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.SphericalModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.geodesic.EditableGeodesicPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Holds no instance fields: every method allocates its own scratch points and accumulator boxes,
 * and results reach the caller only through the result bounds it passes in.
 */
public class BoundsTransformer {
  /**
   * Moves the first and last samples of a restricted sampling span just inside the source edges
   * instead of onto them; callers use zero instead when the span itself has zero extent.
   */
  private static final double TINY_OFFSET = 1e-10;
  private static final double MIN_LONGITUDE = -180.0;
  private static final double MIN_LATITUDE = -90.0;
  private static final double STEP_DEGREES = 10.0;
  /**
   * With MIN_LATITUDE and STEP_DEGREES, the 18 latitude steps give 19 parallels from -90 to 90
   * inclusive, and the 36 longitude steps below give 37 meridians from -180 to 180.
   */
  private static final int LATITUDE_STEPS = 18;
  private static final int LONGITUDE_STEPS = 36;
  /**
   * Sets the step count when sampling is limited to the source bounds: a height of 80 gives 8
   * steps, while any span under 50 falls back to the minimum of 5.
   */
  private static final double SAMPLE_STEP_DEGREES = 10.0;
  private static final double EPSILON = 1.0E-6;
  /**
   * A result whose aspect ratio reaches five times the source's aspect ratio is taken as a sign
   * that edge sampling missed part of the result.
   */
  private static final double ASPECT_RATIO_LIMIT = 5.0;

  /**
   * Forward-direction entry for a 2D result: the mapper is wrapped as a PointTransform, bounds are
   * computed into a 3D copy, and the 2D result receives location, width and height.
   */
  public void transformShape(InverseSampleMapper aMapper, GeodeticModelReference aFromModelReference,
                             GeodeticModelReference aToModelReference, boolean aTransformParameters, int aSampleSize,
                             ILcdBounds aBounds, ILcd2DEditableBounds aResultShape) throws TLcdNoBoundsException {
    // The shared routine needs an EditableBounds, so it works on a 3D clone; the depth it computes
    // is never copied back into aResultShape.
    EditableBounds result = aResultShape.cloneAs3DEditableBounds();
    DelegatingTransformation inverseSampledTransformation = new DelegatingTransformation();
    inverseSampledTransformation.setDelegate(aMapper);
    transformBoundsByReference(inverseSampledTransformation, aFromModelReference, aToModelReference,
                               aTransformParameters, aSampleSize, aBounds, result);
    aResultShape.move2D(result.getLocation());
    aResultShape.setWidth(result.getWidth());
    aResultShape.setHeight(result.getHeight());
  }

  /**
   * Same wrapping as transformShape, but it goes through transformBoundsFallback, so sample points
   * are mostly mapped with the inverse transform and the full 3D result, depth included, is
   * written into aResultBounds.
   */
  public void transformBounds(InverseSampleMapper aMapper, GeodeticModelReference aFromModelReference,
                              GeodeticModelReference aToModelReference, boolean aTransformParameters, int aSampleSize,
                              ILcdBounds aBounds, EditableBounds aResultBounds) throws TLcdNoBoundsException {
    DelegatingTransformation inverseSampledTransformation = new DelegatingTransformation();
    inverseSampledTransformation.setDelegate(aMapper);
    transformBoundsFallback(inverseSampledTransformation, aFromModelReference, aToModelReference,
                            aTransformParameters, aSampleSize, aBounds, aResultBounds);
  }

  /**
   * Picks a strategy from the reference types and applies the forward transform. The order of the
   * tests matters: identity wins over everything, and a projected target is handled before any
   * Cartesian or geographic test, whatever the source type is.
   */
  public void transformBoundsByReference(PointTransform aTransformation, GeodeticModelReference aFromModelReference,
                                         GeodeticModelReference aToModelReference, boolean aTransformParameters,
                                         int aSampleSize, ILcdBounds aSourceBounds, EditableBounds aResultBounds)
      throws TLcdNoBoundsException {
    // Null or undefined bounds are rejected before any point is transformed; the exception is a
    // shared instance, so it carries no per-call stack trace.
    if (aSourceBounds == null || !(aSourceBounds.isDefined())) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // The identity shortcut copies location and all three extents unchanged.
    if (aTransformation.isIdentity()) {
      aResultBounds.move3D(aSourceBounds.getLocation());
      aResultBounds.setWidth(aSourceBounds.getWidth());
      aResultBounds.setHeight(aSourceBounds.getHeight());
      aResultBounds.setDepth(aSourceBounds.getDepth());
    } else if (aToModelReference instanceof ProjectedModelReference) {
      sampleProjectedBounds(aTransformation, aFromModelReference, aToModelReference,
                            aTransformParameters, aSampleSize, aSourceBounds, aResultBounds);
    } else if ((aToModelReference instanceof CartesianModelReference
        || aToModelReference instanceof LocalCartesianModelReference)
        && (aFromModelReference instanceof GeographicModelReference
        || aFromModelReference instanceof SphericalModelReference)) {
      // A Cartesian or local Cartesian target reached from geographic or spherical bounds is
      // sampled over the FullGridIterator with no fold or pole handling.
      sampleBoundaryEdges(aTransformation, aSampleSize, aSourceBounds, aResultBounds);
    } else if ((aFromModelReference instanceof CartesianModelReference
        || aFromModelReference instanceof LocalCartesianModelReference)
        && (aToModelReference instanceof CartesianModelReference
        || aToModelReference instanceof LocalCartesianModelReference)) {
      transformBoundsCorners(aTransformation, true, aSourceBounds, aResultBounds);
    } else if ((aFromModelReference instanceof GeographicModelReference
        || aFromModelReference instanceof SphericalModelReference)
        && (aToModelReference instanceof GeographicModelReference
        || aToModelReference instanceof SphericalModelReference)) {
      transformBoundsGrid(aTransformation, true, aSourceBounds, aResultBounds);
    } else {
      // Any pair not listed above, for example a geographic target reached from a Cartesian
      // source, yields no bounds.
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  /**
   * Counterpart of transformBoundsByReference for the opposite direction: every strategy it
   * reaches maps sample points of aSourceBounds with inverseTransform. It also adds a branch for a
   * Cartesian target reached from geographic data.
   */
  public void transformBoundsFallback(PointTransform aTransformation, GeodeticModelReference aFromModelReference,
                                      GeodeticModelReference aToModelReference, boolean aTransformParameters,
                                      int aSampleSize, ILcdBounds aSourceBounds, EditableBounds aResultBounds)
      throws TLcdNoBoundsException {
    if (aSourceBounds == null || !(aSourceBounds.isDefined())) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    if (aTransformation.isIdentity()) {
      aResultBounds.move3D(aSourceBounds.getLocation());
      aResultBounds.setWidth(aSourceBounds.getWidth());
      aResultBounds.setHeight(aSourceBounds.getHeight());
      aResultBounds.setDepth(aSourceBounds.getDepth());
    } else if (aToModelReference instanceof ProjectedModelReference
        && (aFromModelReference instanceof CartesianModelReference
        || aFromModelReference instanceof LocalCartesianModelReference
        || aFromModelReference instanceof ProjectedModelReference)) {
      fitBoundsToEdges(aTransformation, aFromModelReference, aToModelReference, aSampleSize, aSourceBounds,
                       aResultBounds);
    } else if (aToModelReference instanceof ProjectedModelReference
        && (aFromModelReference instanceof GeographicModelReference
        || aFromModelReference instanceof SphericalModelReference)) {
      fitWrappedBounds(aTransformation, aFromModelReference, aToModelReference,
                       aTransformParameters, aSampleSize, aSourceBounds, aResultBounds);
    } else if ((aToModelReference instanceof CartesianModelReference
        || aToModelReference instanceof LocalCartesianModelReference)
        && (aFromModelReference instanceof CartesianModelReference
        || aFromModelReference instanceof LocalCartesianModelReference)) {
      transformBoundsCorners(aTransformation, false, aSourceBounds, aResultBounds);
    } else if ((aFromModelReference instanceof GeographicModelReference
        || aFromModelReference instanceof SphericalModelReference)
        && (aToModelReference instanceof GeographicModelReference
        || aToModelReference instanceof SphericalModelReference)) {
      transformBoundsGrid(aTransformation, false, aSourceBounds, aResultBounds);
    } else if ((aToModelReference instanceof CartesianModelReference
        || aToModelReference instanceof LocalCartesianModelReference)
        && (aFromModelReference instanceof GeographicModelReference
        || aFromModelReference instanceof SphericalModelReference)) {
      // A Cartesian target from geographic or spherical bounds goes through the path that checks
      // both poles and can widen the result to all longitudes.
      fitBoundsAroundPoles(aTransformation, aSampleSize, aSourceBounds, aResultBounds);
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  /**
   * Forward-samples the boundary of the source bounds into the projected target. It then looks for
   * signs that the samples missed part of the result: a reversed step direction, a failed point,
   * an extreme aspect ratio, a geographic span reaching 360, or a centre point outside the sampled
   * box. When any appears it samples parallels and meridians and the poles, and it always runs two
   * BoundarySearchIterator passes before writing aResultBounds.
   */
  private void sampleProjectedBounds(PointTransform aTransformation, GeodeticModelReference aFromModelReference,
                                     GeodeticModelReference aToModelReference, boolean aTransformParameters,
                                     int aSampleSize, ILcdBounds aSourceBounds,
                                     EditableBounds aResultBounds) throws TLcdNoBoundsException {
    // The point taken from the source location keeps that location's point type; each sample is
    // copied into it with move3D so the transformation always receives that type.
    ILcd3DEditablePoint src = aSourceBounds.getLocation().cloneAs3DEditablePoint();
    ILcd3DEditablePoint sourcePoint = new Point3D();
    EditableBounds internalResultBounds = new BoundingBox3D();
    ILcd3DEditablePoint destPoint = new Point3D();
    boolean boundsEnlargingRequired = false;
    internalResultBounds.setWidth(Double.NaN);
    // A zero extent gets zero resolution along that axis. With aSampleSize 8 and non-zero extents,
    // this gives 16 horizontal and 8 vertical subdivisions, and a depth resolution of 8 for a
    // Cartesian source or 1 for any other.
    int horizontalResolution = (aSourceBounds.getWidth() == 0) ? 0 : 2 * aSampleSize;
    int verticalResolution = (aSourceBounds.getHeight() == 0) ? 0 : aSampleSize;
    int depthResolution = (aSourceBounds.getDepth() == 0) ? 0
                          : (aFromModelReference instanceof CartesianModelReference) ? aSampleSize : 1;
    PointIterator pointIterator = new BoundaryGridIterator(horizontalResolution, verticalResolution, depthResolution,
                                                           aSourceBounds);
    // Starting from NaN makes the first dot product NaN, and NaN < 0 is false, so the first sample
    // can never flag a reversal.
    double prevSourceX = Double.NaN;
    double prevSourceY = Double.NaN;
    double prevDestX = Double.NaN;
    double prevDestY = Double.NaN;

    while (pointIterator.hasNext()) {
      pointIterator.next(sourcePoint);
      src.move3D(sourcePoint);
      try {
        aTransformation.transform(src, destPoint);
        includePoint(destPoint, internalResultBounds);
        // Direction tracking stops once enlarging is required, because later samples cannot change
        // that outcome; the samples are still included in the box.
        if (!boundsEnlargingRequired) {
          double sourceX = sourcePoint.getX();
          double sourceY = sourcePoint.getY();
          double destX = destPoint.getX();
          double destY = destPoint.getY();
          // A negative dot product means the transformation reversed the sampling direction.
          if ((sourceX - prevSourceX) * (destX - prevDestX) + (sourceY - prevSourceY) * (destY - prevDestY) < 0) {
            boundsEnlargingRequired = true;
          }
          prevSourceX = sourceX;
          prevSourceY = sourceY;
          prevDestX = destX;
          prevDestY = destY;
        }
      } catch (TLcdOutOfBoundsException e) {
        // A failed point is left out of the box but marks the edge sampling as incomplete.
        boundsEnlargingRequired = true;
      }
    }
    if (!boundsEnlargingRequired) {
      double sourceWidth = aSourceBounds.getWidth();
      double sourceHeight = aSourceBounds.getHeight();
      double destWidth = internalResultBounds.getWidth();
      double destHeight = internalResultBounds.getHeight();
      // The ratios take the larger of width/height and height/width, so orientation does not
      // matter: a 10 by 10 source has ratio 1, and a 60 by 10 result has ratio 6, which reaches 5
      // × 1 and forces enlarging.
      double destAspectRatio = Math.max(destWidth / destHeight, destHeight / destWidth);
      double sourceAspectRatio = Math.max(sourceWidth / sourceHeight, sourceHeight / sourceWidth);
      if (destAspectRatio >= ASPECT_RATIO_LIMIT * sourceAspectRatio) {
        boundsEnlargingRequired = true;
      } else if (aFromModelReference instanceof GeographicModelReference
          && (aSourceBounds.getMinX() + sourceWidth) >= 360.0) {
        boundsEnlargingRequired = true;
      } else if (aSampleSize > 0) {
        try {
          src.move2D(aSourceBounds.getLocation());
          src.translate2D(sourceWidth / 2.0, sourceHeight / 2.0);
          aTransformation.transform(src, destPoint);
          if (!internalResultBounds.contains2D(destPoint)) {
            includePoint(destPoint, internalResultBounds);
            boundsEnlargingRequired = true;
          }
        } catch (TLcdOutOfBoundsException e) {
          boundsEnlargingRequired = true;
        }
      }
    }
    // A planar source makes the containment tests below use contains3D; any other source uses
    // contains2D.
    boolean transformationIsLinear = isPlanarReference(aFromModelReference);
    if (boundsEnlargingRequired) {
      AngularCurveSampler pointSampler = new AngularCurveSampler();
      LinearCurveSampler linearSampler = new LinearCurveSampler();
      ILcd3DEditablePoint curvePoint2D = new Point3D();
      EditableGeodesicPoint curvePoint3D = new EditableGeodesicPoint();
      if (aToModelReference instanceof ProjectedModelReference) {
        ProjectionModel projection = ((ProjectedModelReference) aToModelReference)
            .getProjection();
        // Converts from the source reference to a geodetic reference on the target's datum.
        // sampleParallel uses it to map each geodetic sample back into source coordinates and test
        // it against the source bounds.
        PointTransform inverseTransformation = TransformFactory.createReferenceConverter(
            aFromModelReference, new TLcdGeodeticReference(
            ((ProjectedModelReference) aToModelReference).getDatum()));
        int latitudeSteps = LATITUDE_STEPS;
        double latitude = MIN_LATITUDE;
        double latitudeStep = STEP_DEGREES;
        int longitudeSteps = LONGITUDE_STEPS;
        double longitude = MIN_LONGITUDE;
        double longitudeStep = STEP_DEGREES;
        // For a geographic source with aTransformParameters set, parallels and meridians cover
        // only the source span instead of the whole globe.
        boolean cartesianReferenceAsSource =
            (aFromModelReference instanceof GeographicModelReference) && aTransformParameters;
        if (cartesianReferenceAsSource) {
          // With minY 20 and height 30, the step count is max(5, 3) = 5 and the step is (30 −
          // 2e-10) / 5, giving six parallels from 20 + 1e-10 up to 50 − 1e-10.
          double correctedHeight = 0 == aSourceBounds.getHeight() ? 0 : TINY_OFFSET;
          latitude = (aSourceBounds.getMinY() + correctedHeight);
          latitudeSteps = Math.max(5, (int) (aSourceBounds.getHeight() / SAMPLE_STEP_DEGREES));
          latitudeStep = (aSourceBounds.getHeight() - 2 * correctedHeight) / latitudeSteps;
        }
        // The loop runs to latitudeSteps inclusive, so both ends of the span are sampled;
        // getXRange supplies the projected ranges that sampleParallel walks at each latitude.
        for (int i = 0; i <= latitudeSteps; i++) {
          double sampleLatitude = latitude + i * latitudeStep;
          double[][] projectedRanges = projection.getXRange(sampleLatitude);
          sampleParallel(sampleLatitude, projectedRanges, pointSampler, (ProjectedModelReference) aToModelReference,
                         aSourceBounds, transformationIsLinear, src, inverseTransformation, destPoint, curvePoint3D,
                         curvePoint2D, internalResultBounds);
        }
        if (cartesianReferenceAsSource) {
          double correctedWidth = 0 == aSourceBounds.getWidth() ? 0 : TINY_OFFSET;
          longitude = (aSourceBounds.getMinX() + correctedWidth);
          longitudeSteps = Math.max(5, (int) (aSourceBounds.getWidth() / SAMPLE_STEP_DEGREES));
          longitudeStep = (aSourceBounds.getWidth() - 2 * correctedWidth) / longitudeSteps;
        }
        // Meridians use getYRange and the linear sampler, while parallels use getXRange and the
        // angular sampler.
        for (int i = 0; i <= longitudeSteps; i++) {
          double sampleLongitude = longitude + i * longitudeStep;
          double[][] projectedRanges = projection.getYRange(sampleLongitude);
          sampleParallel(sampleLongitude, projectedRanges, linearSampler, (ProjectedModelReference) aToModelReference,
                         aSourceBounds, transformationIsLinear, src, inverseTransformation, destPoint, curvePoint3D,
                         curvePoint2D, internalResultBounds);
        }
      }
      // For a projected source the roles swap: curves of the source projection are tested against
      // the source bounds in planar coordinates, and points that pass are carried into the target
      // through a converter from the source datum's geodetic reference. This always runs over the
      // fixed global 10-degree grid.
      if (aFromModelReference instanceof ProjectedModelReference) {
        ProjectionModel projection = ((ProjectedModelReference) aFromModelReference).getProjection();
        PointTransform inverseTransformation = TransformFactory.createReferenceConverter(
            new TLcdGeodeticReference(((ProjectedModelReference) aFromModelReference).getDatum()),
            aToModelReference);
        double latitude = MIN_LATITUDE;
        for (int i = 0; i <= LATITUDE_STEPS; i++, latitude += STEP_DEGREES) {
          double[][] projectedRanges = projection.getXRange(latitude);
          sampleMeridian(latitude, projectedRanges, pointSampler, (ProjectedModelReference) aFromModelReference,
                         aSourceBounds, transformationIsLinear, src, inverseTransformation, destPoint, curvePoint3D,
                         curvePoint2D, internalResultBounds);
        }
        double longitude = MIN_LONGITUDE;
        for (int i = 0; i <= LONGITUDE_STEPS; i++, longitude += STEP_DEGREES) {
          double[][] projectedRanges = projection.getYRange(longitude);
          sampleMeridian(longitude, projectedRanges, linearSampler, (ProjectedModelReference) aFromModelReference,
                         aSourceBounds, transformationIsLinear, src, inverseTransformation, destPoint, curvePoint3D,
                         curvePoint2D, internalResultBounds);
        }
      }
    }
    // No sample, curve point or centre point could be transformed, so no bounds exist.
    if (Double.isNaN(internalResultBounds.getWidth())) {
      throw TLcdNoBoundsException.getSharedInstance();
    } else if (aToModelReference instanceof ProjectedModelReference) {
      ProjectionModel projection = ((ProjectedModelReference) aToModelReference)
          .getProjection();
      Ellipsoid ellipsoid = ((ProjectedModelReference) aToModelReference).getDatum().getEllipsoid();
      PointTransform inverseTransformation = TransformFactory.createReferenceConverter(
          aFromModelReference, new TLcdGeodeticReference(
          ((ProjectedModelReference) aToModelReference).getDatum()));
      // Each pole is projected into planar target coordinates and included only if its
      // inverse-mapped position lies in the source bounds; a pole that the projection or
      // conversion rejects is skipped by the empty catch.
      ILcd2DEditablePoint polarPoint = new GeodesicPoint();
      try {
        polarPoint.move2D(0.0, 90.0);
        projection.toProjectedEllipsoid(polarPoint, ellipsoid, destPoint);
        toPlanarPoint(destPoint, (ProjectedModelReference) aToModelReference, destPoint);
        transformIfInsideChecked(polarPoint, destPoint, aSourceBounds, transformationIsLinear,
                                 src, inverseTransformation, internalResultBounds);
      } catch (TLcdOutOfBoundsException e) {
      }
      try {
        polarPoint.move2D(0.0, -90.0);
        projection.toProjectedEllipsoid(polarPoint, ellipsoid, destPoint);
        toPlanarPoint(destPoint, (ProjectedModelReference) aToModelReference, destPoint);
        transformIfInsideChecked(polarPoint, destPoint, aSourceBounds, transformationIsLinear,
                                 src, inverseTransformation, internalResultBounds);
      } catch (TLcdOutOfBoundsException e) {
      }
    }
    // Two search passes over the current box, differing only in the final flag, contribute further
    // points; each pass is built from the box as it stands after the previous steps.
    PointIterator searchIterator =
        new BoundarySearchIterator(internalResultBounds, aTransformation, aSourceBounds, destPoint, src,
                                   transformationIsLinear, true);
    while (searchIterator.hasNext()) {
      searchIterator.next(destPoint);
      includePoint(destPoint, internalResultBounds);
    }
    searchIterator = new BoundarySearchIterator(internalResultBounds, aTransformation, aSourceBounds, destPoint,
                                                src, transformationIsLinear, false);
    while (searchIterator.hasNext()) {
      searchIterator.next(destPoint);
      includePoint(destPoint, internalResultBounds);
    }
    // The result is written only at the end, so aResultBounds is left unchanged when an exception
    // is thrown above.
    aResultBounds.move3D(internalResultBounds.getLocation());
    aResultBounds.setWidth(internalResultBounds.getWidth());
    aResultBounds.setHeight(internalResultBounds.getHeight());
    aResultBounds.setDepth(internalResultBounds.getDepth());
  }

  /**
   * Fits a projected target from a planar or projected source by inverse-transforming grid samples
   * of the source bounds, with the same reversal test as the forward path. When enlarging is
   * needed it adds parallels and meridians of the target projection, or of the source projection,
   * and pole images, then writes the box into aResultBounds.
   */
  private void fitBoundsToEdges(PointTransform aTransformation, GeodeticModelReference aFromModelReference,
                                GeodeticModelReference aToModelReference, int aSampleSize, ILcdBounds aSourceBounds,
                                EditableBounds aResultBounds) throws TLcdNoBoundsException {
    // The scratch point that receives inverse-transformed samples takes its point type from the
    // result location, not from the source.
    ILcd3DEditablePoint src = aResultBounds.getLocation().cloneAs3DEditablePoint();
    EditableBounds internalResultBounds = new BoundingBox3D();
    ILcd3DEditablePoint sourcePoint = new Point3D();
    boolean boundsEnlargingRequired = false;
    internalResultBounds.setWidth(Double.NaN);
    int horizontalResolution = (aSourceBounds.getWidth() == 0) ? 0 : 2 * aSampleSize;
    int verticalResolution = (aSourceBounds.getHeight() == 0) ? 0 : aSampleSize;
    int depthResolution = (aSourceBounds.getDepth() == 0) ? 0 : 1;
    PointIterator pointIterator;
    // A Cartesian source is sampled over the FullGridIterator; other sources use the
    // BoundaryGridIterator.
    if (aFromModelReference instanceof CartesianModelReference) {
      pointIterator = new FullGridIterator(horizontalResolution, verticalResolution, depthResolution, aSourceBounds);
    } else {
      pointIterator =
          new BoundaryGridIterator(horizontalResolution, verticalResolution, depthResolution, aSourceBounds);
    }
    double prevSourceX = Double.NaN;
    double prevSourceY = Double.NaN;
    double prevDestX = Double.NaN;
    double prevDestY = Double.NaN;
    while (pointIterator.hasNext()) {
      pointIterator.next(sourcePoint);
      try {
        aTransformation.inverseTransform(sourcePoint, src);
        includePoint(src, internalResultBounds);
        if (!boundsEnlargingRequired) {
          double sourceX = sourcePoint.getX();
          double sourceY = sourcePoint.getY();
          double destX = src.getX();
          double destY = src.getY();
          // Same reversal test as the forward path: a negative dot product between successive
          // source and result steps flags a fold, and the NaN start means the first sample never
          // flags one.
          if ((destX - prevDestX) * (sourceX - prevSourceX) + (destY - prevDestY) * (sourceY - prevSourceY) < 0) {
            boundsEnlargingRequired = true;
          }
          prevSourceX = sourceX;
          prevSourceY = sourceY;
          prevDestX = destX;
          prevDestY = destY;
        }
      } catch (TLcdOutOfBoundsException e) {
        boundsEnlargingRequired = true;
      }
    }
    // In this direction the containment tests depend on whether the target reference is planar,
    // not the source.
    boolean transformationIsLinear = isPlanarReference(aToModelReference);
    if (boundsEnlargingRequired) {
      AngularCurveSampler pointSampler = new AngularCurveSampler();
      LinearCurveSampler linearSampler = new LinearCurveSampler();
      ILcd3DEditablePoint curvePoint2D = new Point3D();
      EditableGeodesicPoint curvePoint3D = new EditableGeodesicPoint();
      if (aToModelReference instanceof ProjectedModelReference) {
        ProjectionModel projection = ((ProjectedModelReference) aToModelReference)
            .getProjection();
        PointTransform inverseTransformation = TransformFactory.createReferenceConverter(
            aFromModelReference, new TLcdGeodeticReference(
            ((ProjectedModelReference) aToModelReference).getDatum()));
        double latitude = MIN_LATITUDE;
        for (int i = 0; i <= LATITUDE_STEPS; i++, latitude += STEP_DEGREES) {
          double[][] projectedRanges = projection.getXRange(latitude);
          // Each parallel is walked until a curve point whose planar position lies outside the
          // source bounds stops the walk or one inverse-maps successfully into the box.
          sampleParallelHits(latitude, projectedRanges, pointSampler, (ProjectedModelReference) aToModelReference,
                             aSourceBounds, transformationIsLinear, sourcePoint, inverseTransformation, src,
                             curvePoint3D, curvePoint2D, internalResultBounds);
        }
        double longitude = MIN_LONGITUDE;
        for (int i = 0; i <= LONGITUDE_STEPS; i++, longitude += STEP_DEGREES) {
          double[][] projectedRanges = projection.getYRange(longitude);
          sampleParallelHits(longitude, projectedRanges, linearSampler, (ProjectedModelReference) aToModelReference,
                             aSourceBounds, transformationIsLinear, sourcePoint, inverseTransformation, src,
                             curvePoint3D, curvePoint2D, internalResultBounds);
        }
      }
      if (aFromModelReference instanceof ProjectedModelReference) {
        ProjectionModel projection = ((ProjectedModelReference) aFromModelReference).getProjection();
        PointTransform inverseTransformation = TransformFactory.createReferenceConverter(
            new TLcdGeodeticReference(((ProjectedModelReference) aFromModelReference).getDatum()),
            aToModelReference);
        double latitude = MIN_LATITUDE;
        for (int i = 0; i <= LATITUDE_STEPS; i++, latitude += STEP_DEGREES) {
          double[][] projectedRanges = projection.getXRange(latitude);
          // Curve points of the source projection are projected to planar source coordinates and
          // converted forward into the target; the planar point is included only when the
          // converted point lies in the source bounds.
          sampleParallelAlt(latitude, projectedRanges, pointSampler, (ProjectedModelReference) aFromModelReference,
                            aSourceBounds, transformationIsLinear, sourcePoint, inverseTransformation, src,
                            curvePoint3D, curvePoint2D, internalResultBounds);
        }
        double longitude = MIN_LONGITUDE;
        for (int i = 0; i <= LONGITUDE_STEPS; i++, longitude += STEP_DEGREES) {
          double[][] projectedRanges = projection.getYRange(longitude);
          sampleParallelAlt(longitude, projectedRanges, linearSampler, (ProjectedModelReference) aFromModelReference,
                            aSourceBounds, transformationIsLinear, sourcePoint, inverseTransformation, src,
                            curvePoint3D, curvePoint2D, internalResultBounds);
        }
      }
    }
    // An empty box means nothing could be transformed; the pole step below only runs once some
    // bounds exist.
    if (Double.isNaN(internalResultBounds.getWidth())) {
      throw TLcdNoBoundsException.getSharedInstance();
    } else if (aFromModelReference instanceof ProjectedModelReference) {
      ProjectionModel projection =
          ((ProjectedModelReference) aFromModelReference).getProjection();
      Ellipsoid ellipsoid = ((ProjectedModelReference) aFromModelReference).getDatum().getEllipsoid();
      PointTransform inverseTransformation = TransformFactory.createReferenceConverter(
          new TLcdGeodeticReference(((ProjectedModelReference) aFromModelReference).getDatum()),
          aToModelReference);
      // Each pole is projected into planar source coordinates, converted forward, and its planar
      // position is included when the converted point lies in the source bounds; projection
      // failures are ignored.
      ILcd2DEditablePoint polarPoint = new GeodesicPoint();
      try {
        polarPoint.move2D(0.0, 90.0);
        projection.toProjectedEllipsoid(polarPoint, ellipsoid, src);
        toPlanarPoint(src, (ProjectedModelReference) aFromModelReference, src);
        transformIfInsideForward(polarPoint, src, aSourceBounds, transformationIsLinear,
                                 sourcePoint, inverseTransformation, internalResultBounds);
      } catch (TLcdOutOfBoundsException e) {
      }
      try {
        polarPoint.move2D(0.0, -90.0);
        projection.toProjectedEllipsoid(polarPoint, ellipsoid, src);
        toPlanarPoint(src, (ProjectedModelReference) aFromModelReference, src);
        transformIfInsideForward(polarPoint, src, aSourceBounds, transformationIsLinear,
                                 sourcePoint, inverseTransformation, internalResultBounds);
      } catch (TLcdOutOfBoundsException e) {
      }
    }
    aResultBounds.move3D(internalResultBounds.getLocation());
    aResultBounds.setWidth(internalResultBounds.getWidth());
    aResultBounds.setHeight(internalResultBounds.getHeight());
    aResultBounds.setDepth(internalResultBounds.getDepth());
  }

  /**
   * Inverse-maps a projected region back to geographic longitudes and latitudes, where the box may
   * need to span the antimeridian or all longitudes. It samples an inner grid, then the boundary
   * at increasing density while measuring longitude gaps between neighbours. Boundary failures
   * trigger curve sampling of the target projection, optional clipping to the ellipsoid extent and
   * a whole-globe check. Finally it snaps a box starting at 180 to -180, adds both poles and
   * writes the result.
   */
  private void fitWrappedBounds(PointTransform aTransformation, GeodeticModelReference aFromModelReference,
                                GeodeticModelReference aToModelReference, boolean aTransformParameters,
                                int aSampleSize, ILcdBounds aSourceBounds, EditableBounds aResultBounds)
      throws TLcdNoBoundsException {
    ILcd3DEditablePoint src = new EditableGeodesicPoint();
    // A GeodesicBounds accumulator rather than a plain box, so unions follow that class's handling
    // of longitude.
    EditableBounds internalResultBounds = new GeodesicBounds();
    Point3D sourcePoint = new Point3D();
    boolean boundsEnlargingRequired = false;
    internalResultBounds.setWidth(Double.NaN);
    int horizontalResolution = (aSourceBounds.getWidth() == 0) ? 0 : 2 * aSampleSize;
    int verticalResolution = (aSourceBounds.getHeight() == 0) ? 0 : aSampleSize;
    int depthResolution = (aSourceBounds.getDepth() == 0) ? 0 : 1;
    // Failures on the inner grid are ignored without flagging enlarging; only boundary failures do
    // that.
    PointIterator pointIterator =
        new InnerGridIterator(horizontalResolution, verticalResolution, depthResolution, aSourceBounds);
    while (pointIterator.hasNext()) {
      pointIterator.next(sourcePoint);
      try {
        aTransformation.inverseTransform(sourcePoint, src);
        includePoint(src, internalResultBounds);
      } catch (TLcdOutOfBoundsException e) {
      }
    }
    // The horizontal boundary density starts at the normal resolution and only grows between
    // passes.
    int densityFactor = horizontalResolution;
    double maxLongitudeGap = Double.NaN;
    // Densify the boundary sampling (at most twice) until neighbouring longitudes are close enough.
    for (int i = 0; (Double.isNaN(maxLongitudeGap) || maxLongitudeGap > 180.0) && i < 2; i++) {
      // Each pass measures its gap from scratch, so the decision below depends only on the latest
      // density.
      maxLongitudeGap = Double.NaN;
      double prevLongitude = Double.NaN;
      pointIterator =
          new BoundaryGridIterator(densityFactor, verticalResolution, depthResolution, aSourceBounds);
      while (pointIterator.hasNext()) {
        // When next returns true, the previous longitude is dropped, so no gap is measured across
        // that step.
        if (pointIterator.next(sourcePoint)) {
          prevLongitude = Double.NaN;
        }
        try {
          aTransformation.inverseTransform(sourcePoint, src);
          includePoint(src, internalResultBounds);
          double longitude = src.getX();
          if (!Double.isNaN(prevLongitude)) {
            double gap = Math.abs(longitude - prevLongitude);
            // Differences of 180 degrees or more are not counted as gaps; only smaller jumps
            // between neighbouring samples set the maximum.
            if ((Double.isNaN(maxLongitudeGap) || maxLongitudeGap < gap) && gap < 180.0) {
              maxLongitudeGap = gap;
            }
          }
          prevLongitude = longitude;
        } catch (TLcdOutOfBoundsException e) {
          // A failed boundary point forces enlarging and also breaks the gap chain, so its
          // neighbours are never compared with each other.
          boundsEnlargingRequired = true;
          prevLongitude = Double.NaN;
        }
      }
      // With no usable gap the density is quadrupled. Otherwise the factor is gap / 45 truncated:
      // a gap of 80 gives 1 and stops the loop, 100 gives 2 and doubles the density, and 170 gives
      // 3.
      if (Double.isNaN(maxLongitudeGap)) {
        densityFactor *= 4;
      } else {
        int resolutionFactor = (int) (maxLongitudeGap / 45.0);
        if (resolutionFactor <= 1) {
          break;
        }
        densityFactor *= Math.min(4, resolutionFactor);
      }
    }
    // If the uncovered longitude span is smaller than twice the largest gap, the samples could
    // have stepped across it, so the box becomes all 360 degrees: width 350 with a gap of 8 leaves
    // 10 < 16 and is widened.
    if (maxLongitudeGap < 180.0 && !Double.isNaN(internalResultBounds.getWidth())
        && 360.0 - internalResultBounds.getWidth() < 2 * maxLongitudeGap) {
      internalResultBounds.move3D(-180.0, internalResultBounds.getMinY(),
                                  internalResultBounds.getMinZ());
      internalResultBounds.setWidth(360.0);
    }
    boolean transformationIsLinear = isPlanarReference(aToModelReference);
    if (boundsEnlargingRequired) {
      if (aToModelReference instanceof ProjectedModelReference) {
        AngularCurveSampler pointSampler = new AngularCurveSampler();
        LinearCurveSampler linearSampler = new LinearCurveSampler();
        ProjectionModel projection = ((ProjectedModelReference) aToModelReference).getProjection();
        ILcd3DEditablePoint curvePoint2D = new Point3D();
        EditableGeodesicPoint curvePoint3D = new EditableGeodesicPoint();
        PointTransform inverseTransformation = TransformFactory.createReferenceConverter(
            aFromModelReference, new TLcdGeodeticReference(
            ((ProjectedModelReference) aToModelReference).getDatum()));
        // Counts how many parallels and meridians have projected ranges, and how many of them
        // yielded at least one successfully mapped point.
        int nonEmptyRanges = 0;
        int latitudeParallelHits = 0;
        int longitudeMeridianHits = 0;
        double latitude = MIN_LATITUDE;
        for (int i = 0; i <= LATITUDE_STEPS; i++, latitude += STEP_DEGREES) {
          double[][] projectedRanges = projection.getXRange(latitude);
          // A null or empty range array adds nothing to the count; sampleParallelHits then has no
          // range to walk.
          if (projectedRanges != null && projectedRanges.length > 0) {
            nonEmptyRanges++;
          }
          boolean parallelHit = sampleParallelHits(latitude, projectedRanges, pointSampler,
                                                   (ProjectedModelReference) aToModelReference,
                                                   aSourceBounds, transformationIsLinear, sourcePoint,
                                                   inverseTransformation, src, curvePoint3D, curvePoint2D,
                                                   internalResultBounds);
          if (parallelHit) {
            latitudeParallelHits++;
          }
        }
        double longitude = MIN_LONGITUDE;
        for (int i = 0; i <= 36; i++, longitude += STEP_DEGREES) {
          double[][] projectedRanges = projection.getYRange(longitude);
          if (projectedRanges != null && projectedRanges.length > 0) {
            nonEmptyRanges++;
          }
          boolean parallelHit = sampleParallelHits(longitude, projectedRanges, linearSampler,
                                                   (ProjectedModelReference) aToModelReference,
                                                   aSourceBounds, transformationIsLinear, sourcePoint,
                                                   inverseTransformation, src, curvePoint3D, curvePoint2D,
                                                   internalResultBounds);
          if (parallelHit) {
            longitudeMeridianHits++;
          }
        }
        // If no global parallel produced a point and aTransformParameters is set, the bottom and
        // top latitudes of the box found so far are sampled, each just inside its edge.
        if (latitudeParallelHits == 0 && aTransformParameters) {
          double correctedHeight = 0 == internalResultBounds.getHeight() ? 0 : TINY_OFFSET;
          double minLatitude = (internalResultBounds.getMinY() + correctedHeight);
          int latitudeSteps = 1;
          double latitudeStep = (internalResultBounds.getHeight() - 2 * correctedHeight) / latitudeSteps;
          for (int j = 0; j <= latitudeSteps; j++, minLatitude += latitudeStep) {
            double[][] projectedRanges = projection.getXRange(minLatitude);
            if (projectedRanges != null && projectedRanges.length > 0) {
              nonEmptyRanges++;
            }
            sampleParallelHits(minLatitude, projectedRanges, pointSampler,
                               (ProjectedModelReference) aToModelReference, aSourceBounds, transformationIsLinear,
                               sourcePoint, inverseTransformation, src, curvePoint3D, curvePoint2D,
                               internalResultBounds);
          }
        }
        // The same fallback for meridians, starting just inside the current minimum longitude of
        // the box.
        if (longitudeMeridianHits == 0 && aTransformParameters) {
          double correctedWidth = 0 == internalResultBounds.getWidth() ? 0 : TINY_OFFSET;
          double minLongitude = (internalResultBounds.getMinX() + correctedWidth);
          int longitudeSteps = 1;
          double longitudeStep = (internalResultBounds.getWidth() - correctedWidth) / longitudeSteps;
          for (int j = 0; j <= LONGITUDE_STEPS; j++) {
            double sampleLongitude = minLongitude + j * longitudeStep;
            double[][] projectedRanges = projection.getYRange(sampleLongitude);
            if (projectedRanges != null && projectedRanges.length > 0) {
              nonEmptyRanges++;
            }
            sampleParallelHits(sampleLongitude, projectedRanges, linearSampler,
                               (ProjectedModelReference) aToModelReference, aSourceBounds, transformationIsLinear,
                               sourcePoint, inverseTransformation, src, curvePoint3D, curvePoint2D,
                               internalResultBounds);
          }
        }
        // With at most two non-empty ranges, curve sampling gave little coverage, so an
        // inverse-mapped grid at twice the resolution, clipped to the projection's extent, is
        // added.
        if (nonEmptyRanges <= 2) {
          clipSampledEdges(aTransformation, aSourceBounds, src, internalResultBounds, sourcePoint,
                           horizontalResolution * 2, verticalResolution * 2, depthResolution,
                           ((ProjectedModelReference) aToModelReference), projection);
        }
      }
      // Every point of a 72 by 18 global grid is forward-transformed, and its geographic position
      // is included when the image lies in the source bounds.
      if (aFromModelReference instanceof GeographicModelReference
          || aFromModelReference instanceof SphericalModelReference) {
        pointIterator =
            new BoundaryGridIterator(72, 18, 0, new GeoBox2D(-180.0, -90.0, 360.0, 180.0));
        double resultWidth = internalResultBounds.getWidth();
        while (pointIterator.hasNext()) {
          pointIterator.next(src);
          transformIfInsideForward(src, src, aSourceBounds, transformationIsLinear,
                                   sourcePoint, aTransformation, internalResultBounds);
        }
        // The widening tolerance is 10 degrees, or 20 when the global grid did not change the box
        // width.
        double maxGap = 10.0;
        if (internalResultBounds.getWidth() == resultWidth) {
          maxGap = 20.0;
        }
        // A box missing fewer longitudes than the tolerance is widened to the full range from
        // -180.
        if (!Double.isNaN(internalResultBounds.getWidth())
            && 360.0 - internalResultBounds.getWidth() < maxGap) {
          internalResultBounds.move3D(-180.0, internalResultBounds.getMinY(),
                                      internalResultBounds.getMinZ());
          internalResultBounds.setWidth(360.0);
        }
      }
    }
    if (Double.isNaN(internalResultBounds.getWidth())) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // A box that starts at longitude 180 (within EPSILON) and has a non-trivial width is moved to
    // -180 with its width kept, so 180..190 becomes -180..-170, the same meridians.
    if (Math.abs(internalResultBounds.getMinX() - 180.0) < EPSILON
        && internalResultBounds.getWidth() > 4.9999999999999996e-06) {
      internalResultBounds.move3D(-180.0, internalResultBounds.getMinY(),
                                  internalResultBounds.getMinZ());
    }
    // Each pole is tested at the middle longitude of the box; a negative width falls back to
    // longitude 0.
    double polarPointX = (internalResultBounds.getWidth() < 0) ? 0.0 :
                         internalResultBounds.getMinX()
                             + internalResultBounds.getWidth() / 2.0;
    // A pole is included only if its forward image lies in the source bounds; transform failures
    // are ignored.
    src.move3D(polarPointX, 90.0, internalResultBounds.getMinZ());
    transformIfInsideForward(src, src, aSourceBounds, transformationIsLinear,
                             sourcePoint, aTransformation, internalResultBounds);
    src.move3D(polarPointX, -90.0, internalResultBounds.getMinZ());
    transformIfInsideForward(src, src, aSourceBounds, transformationIsLinear,
                             sourcePoint, aTransformation, internalResultBounds);
    aResultBounds.move3D(internalResultBounds.getLocation());
    aResultBounds.setWidth(internalResultBounds.getWidth());
    aResultBounds.setHeight(internalResultBounds.getHeight());
    aResultBounds.setDepth(internalResultBounds.getDepth());
  }

  /**
   * Maps the four corners of the projection's ellipsoid bounds into planar target coordinates and
   * intersects their extent with the source bounds. It then inverse-maps a full grid over that
   * overlap into aResultBounds, skipping failed points. aDestPoint and aMidPoint are only scratch
   * points.
   */
  private void clipSampledEdges(PointTransform aTransformation, ILcdBounds aSourceBounds, ILcd3DEditablePoint aDestPoint,
                                EditableBounds aResultBounds, ILcd3DEditablePoint aMidPoint, int aHorizontalResolution, int aVerticalResolution, int aDepthResolution, ProjectedModelReference aToModelReference, ProjectionModel aProjection) {
    Ellipsoid ellipsoid = aToModelReference.getDatum().getEllipsoid();
    BoundingBox3D uvBounds = new BoundingBox3D();
    // The projection fills uvBounds with its extent on the ellipsoid; the same box is reused later
    // to hold the clipped sampling area.
    aProjection.fillEllipsoidBounds(ellipsoid, uvBounds);
    double minX = uvBounds.getMinX();
    double minY = uvBounds.getMinY();
    // Fixed factor of 1, so only the scale and unit factor set the size of the mapped corners.
    final double zPos = 1.0;
    // Same mapping as toPlanarPoint, rotation then scale/unit then false easting: u = (x·cos +
    // y·sin)·scale/unit + FE and v = (−x·sin + y·cos)·scale/unit + FN.
    double x0 = (minX * aToModelReference.getCosRotation() + minY * aToModelReference.getSinRotation())
        * aToModelReference.getScale() * zPos / aToModelReference.getUnitFactor()
        + aToModelReference.getFalseEasting();
    double y0 = (-minX * aToModelReference.getSinRotation() + minY * aToModelReference.getCosRotation())
        * aToModelReference.getScale() * zPos / aToModelReference.getUnitFactor()
        + aToModelReference.getFalseNorthing();
    // Rotation can put any corner at the extreme, so all four are mapped and the minimum and
    // maximum of each axis is kept.
    double minXanySign = x0;
    double maxXanySign = x0;
    double minYanySign = y0;
    double maxYanySign = y0;
    double maxX = minX + uvBounds.getWidth();
    double x1 = (maxX * aToModelReference.getCosRotation() + minY * aToModelReference.getSinRotation())
        * aToModelReference.getScale() * zPos / aToModelReference.getUnitFactor()
        + aToModelReference.getFalseEasting();
    double y1 = (-maxX * aToModelReference.getSinRotation() + minY * aToModelReference.getCosRotation())
        * aToModelReference.getScale() * zPos / aToModelReference.getUnitFactor()
        + aToModelReference.getFalseNorthing();
    minXanySign = Math.min(minXanySign, x1);
    maxXanySign = Math.max(maxXanySign, x1);
    minYanySign = Math.min(minYanySign, y1);
    maxYanySign = Math.max(maxYanySign, y1);
    double maxY = minY + uvBounds.getHeight();
    double x2 = (maxX * aToModelReference.getCosRotation() + maxY * aToModelReference.getSinRotation())
        * aToModelReference.getScale() * zPos / aToModelReference.getUnitFactor()
        + aToModelReference.getFalseEasting();
    double y2 = (-maxX * aToModelReference.getSinRotation() + maxY * aToModelReference.getCosRotation())
        * aToModelReference.getScale() * zPos / aToModelReference.getUnitFactor()
        + aToModelReference.getFalseNorthing();
    minXanySign = Math.min(minXanySign, x2);
    maxXanySign = Math.max(maxXanySign, x2);
    minYanySign = Math.min(minYanySign, y2);
    maxYanySign = Math.max(maxYanySign, y2);
    // This equals minX, so the four corners visited are (min,min), (max,min), (max,max) and
    // (min,max).
    double leftX = maxX - uvBounds.getWidth();
    double x3 = (leftX * aToModelReference.getCosRotation() + maxY * aToModelReference.getSinRotation())
        * aToModelReference.getScale() * zPos / aToModelReference.getUnitFactor()
        + aToModelReference.getFalseEasting();
    double y3 = (-leftX * aToModelReference.getSinRotation() + maxY * aToModelReference.getCosRotation())
        * aToModelReference.getScale() * zPos / aToModelReference.getUnitFactor()
        + aToModelReference.getFalseNorthing();
    minXanySign = Math.min(minXanySign, x3);
    maxXanySign = Math.max(maxXanySign, x3);
    minYanySign = Math.min(minYanySign, y3);
    maxYanySign = Math.max(maxYanySign, y3);
    // Planar corners spanning x from -100 to 100 and source bounds from 0 to 500 give the column
    // range 0 to 100.
    double minUColumn = Math.max(minXanySign, aSourceBounds.getMinX());
    double maxUColumn = Math.min(maxXanySign, aSourceBounds.getMaxX());
    double minVRow = Math.max(minYanySign, aSourceBounds.getMinY());
    double maxVRow = Math.min(maxYanySign, aSourceBounds.getMaxY());
    uvBounds.move3D(minUColumn, minVRow, aSourceBounds.getMinZ());
    uvBounds.setWidth(maxUColumn - minUColumn);
    uvBounds.setHeight(maxVRow - minVRow);
    uvBounds.setDepth(aSourceBounds.getDepth());
    // The grid covers the overlap at the caller's resolutions, which in fitWrappedBounds are twice
    // the normal ones.
    PointIterator pointIterator = new FullGridIterator(aHorizontalResolution, aVerticalResolution, aDepthResolution,
                                                       uvBounds);
    while (pointIterator.hasNext()) {
      pointIterator.next(aMidPoint);
      try {
        aTransformation.inverseTransform(aMidPoint, aDestPoint);
        includePoint(aDestPoint, aResultBounds);
      } catch (TLcdOutOfBoundsException e) {
      }
    }
  }

  /**
   * Transforms the corners of the source box, in the direction chosen by
   * aConvertSourceToDestination, and unions their images. Any single failure aborts with
   * TLcdNoBoundsException carrying the cause; only corners are used, so edges that bend are not
   * followed.
   */
  private void transformBoundsCorners(PointTransform aTransformation, boolean aConvertSourceToDestination,
                                      ILcdBounds aSourceBounds, EditableBounds aResultBounds) throws TLcdNoBoundsException {
    // The dest point is cloned only to get an editable point of the same type; its initial
    // coordinates are overwritten by the first transform.
    ILcd3DEditablePoint src = aSourceBounds.getLocation().cloneAs3DEditablePoint();
    ILcd3DEditablePoint dest = aSourceBounds.getLocation().cloneAs3DEditablePoint();
    EditableBounds internalResultBounds = new BoundingBox3D();
    internalResultBounds.setWidth(Double.NaN);
    try {
      src.move3D(aSourceBounds.getLocation());
      transformPoint(aTransformation, aConvertSourceToDestination, src, dest);
      includePoint(dest, internalResultBounds);
      // The walk goes +width, +height, −width around the front face, then +depth, +width, −height,
      // −width around the back. A zero extent skips its move, so corners can repeat; a box with
      // only width visits its start corner twice, which the union absorbs.
      if (aSourceBounds.getWidth() > 0) {
        src.translate3D(aSourceBounds.getWidth(), 0.0, 0.0);
        transformPoint(aTransformation, aConvertSourceToDestination, src, dest);
        includePoint(dest, internalResultBounds);
      }
      if (aSourceBounds.getHeight() > 0) {
        src.translate3D(0.0, aSourceBounds.getHeight(), 0.0);
        transformPoint(aTransformation, aConvertSourceToDestination, src, dest);
        includePoint(dest, internalResultBounds);
      }
      if (aSourceBounds.getWidth() > 0) {
        src.translate3D(-aSourceBounds.getWidth(), 0.0, 0.0);
        transformPoint(aTransformation, aConvertSourceToDestination, src, dest);
        includePoint(dest, internalResultBounds);
      }
      if (aSourceBounds.getDepth() > 0) {
        src.translate3D(0.0, 0.0, aSourceBounds.getDepth());
        transformPoint(aTransformation, aConvertSourceToDestination, src, dest);
        includePoint(dest, internalResultBounds);
      }
      if (aSourceBounds.getWidth() > 0) {
        src.translate3D(aSourceBounds.getWidth(), 0.0, 0.0);
        transformPoint(aTransformation, aConvertSourceToDestination, src, dest);
        includePoint(dest, internalResultBounds);
      }
      if (aSourceBounds.getHeight() > 0) {
        src.translate3D(0.0, -aSourceBounds.getHeight(), 0.0);
        transformPoint(aTransformation, aConvertSourceToDestination, src, dest);
        includePoint(dest, internalResultBounds);
      }
      if (aSourceBounds.getWidth() > 0) {
        src.translate3D(-aSourceBounds.getWidth(), 0.0, 0.0);
        transformPoint(aTransformation, aConvertSourceToDestination, src, dest);
        includePoint(dest, internalResultBounds);
      }
    } catch (TLcdOutOfBoundsException e) {
      throw (TLcdNoBoundsException) new TLcdNoBoundsException().initCause(e);
    }
    aResultBounds.move3D(internalResultBounds.getLocation());
    aResultBounds.setWidth(internalResultBounds.getWidth());
    aResultBounds.setHeight(internalResultBounds.getHeight());
    aResultBounds.setDepth(internalResultBounds.getDepth());
  }

  /**
   * Builds a coarse geographic grid over the source: 1 to 3 columns, 2 latitude rows or 3 when
   * both poles are touched, and 1 or 2 altitude layers. It transforms each cell's corner points
   * and unions them into aResultBounds, where the first cell replaces the previous content. Any
   * failed point aborts with TLcdNoBoundsException.
   */
  private void transformBoundsGrid(PointTransform aTransformation, boolean aConvertSourceToDestination,
                                   ILcdBounds aSourceBounds, EditableBounds aResultBounds)
      throws TLcdNoBoundsException {
    try {
      ILcd3DEditablePoint src = aSourceBounds.getLocation().cloneAs3DEditablePoint();
      // Two point sets, suffix 1 and suffix 2, hold the left and right edges of the current
      // column; the top points exist only when both poles are touched.
      ILcd3DEditablePoint dstBottom1 = aResultBounds.getLocation().cloneAs3DEditablePoint();
      ILcd3DEditablePoint dstBottom2 = aResultBounds.getLocation().cloneAs3DEditablePoint();
      ILcd3DEditablePoint dstMiddle1 = aResultBounds.getLocation().cloneAs3DEditablePoint();
      ILcd3DEditablePoint dstMiddle2 = aResultBounds.getLocation().cloneAs3DEditablePoint();
      ILcd3DEditablePoint dstTop1 = null;
      ILcd3DEditablePoint dstTop2 = null;
      // A scratch copy of the result used to hold each two-point box before it is unioned in.
      EditableBounds internalResultBounds = aResultBounds.cloneAs3DEditableBounds();
      int gridWidth = 1;
      boolean longitudeRangeFull = false;
      // More columns for wide spans: over 179.95 degrees gives 2, over 359.95 gives 3. A
      // whole-globe source from -180 gives column edges at -180, -60, 60 and 180.
      if (aSourceBounds.getWidth() > 179.95) {
        gridWidth = 2;
      }
      if (aSourceBounds.getWidth() > 359.95) {
        gridWidth = 3;
      }
      // Touching either pole within 0.01 degrees forces at least two columns.
      if (Math.abs(aSourceBounds.getMinY() + 90.0) < 0.01
          || Math.abs(aSourceBounds.getMaxY() - 90.0) < 0.01) {
        gridWidth = Math.max(2, gridWidth);
      }
      // Spanning pole to pole splits the height in two, so the mid-latitude row is sampled as well
      // as the bottom and top rows.
      if (Math.abs(aSourceBounds.getMinY() + 90.0) < 0.01
          && Math.abs(aSourceBounds.getMaxY() - 90.0) < 0.01) {
        longitudeRangeFull = true;
        dstTop1 = aResultBounds.getLocation().cloneAs3DEditablePoint();
        dstTop2 = aResultBounds.getLocation().cloneAs3DEditablePoint();
      }
      int gridHeight = 1;
      // A flat source is sampled at one altitude layer, minZ; otherwise minZ and maxZ are both
      // sampled.
      if (aSourceBounds.getDepth() == 0) {
        gridHeight = 0;
      }
      double stepLon = aSourceBounds.getWidth() / gridWidth;
      double offsetLon = aSourceBounds.getMinX();
      double offsetLat = aSourceBounds.getMinY();
      double stepLat =
          longitudeRangeFull ? aSourceBounds.getHeight() * 0.5 : aSourceBounds.getHeight();
      for (int j = 0; j <= gridHeight; j++) {
        double altitude = aSourceBounds.getMinZ() + j * aSourceBounds.getDepth();
        for (int i = 0; i < gridWidth; i++) {
          double longitude = offsetLon + i * stepLon;
          if (i == 0) {
            src.move3D(longitude, offsetLat, altitude);
            transformPoint(aTransformation, aConvertSourceToDestination, src, dstBottom1);
            src.move3D(longitude, offsetLat + stepLat, altitude);
            transformPoint(aTransformation, aConvertSourceToDestination, src, dstMiddle1);
            if (longitudeRangeFull) {
              src.move3D(longitude, offsetLat + 2 * stepLat, altitude);
              transformPoint(aTransformation, aConvertSourceToDestination, src, dstTop1);
            }
          }
          // Odd columns overwrite the suffix-1 points and even columns the suffix-2 points with
          // their right edge, so each column pairs its right edge with the left edge kept from the
          // previous column without transforming it again.
          if (i % 2 == 1) {
            src.move3D(longitude + stepLon, offsetLat, altitude);
            transformPoint(aTransformation, aConvertSourceToDestination, src, dstBottom1);
            src.move3D(longitude + stepLon, offsetLat + stepLat, altitude);
            transformPoint(aTransformation, aConvertSourceToDestination, src, dstMiddle1);
            if (longitudeRangeFull) {
              src.move3D(longitude + stepLon, offsetLat + 2 * stepLat, altitude);
              transformPoint(aTransformation, aConvertSourceToDestination, src, dstTop1);
            }
          } else if (i % 2 == 0) {
            src.move3D(longitude + stepLon, offsetLat, altitude);
            transformPoint(aTransformation, aConvertSourceToDestination, src, dstBottom2);
            src.move3D(longitude + stepLon, offsetLat + stepLat, altitude);
            transformPoint(aTransformation, aConvertSourceToDestination, src, dstMiddle2);
            if (longitudeRangeFull) {
              src.move3D(longitude + stepLon, offsetLat + 2 * stepLat, altitude);
              transformPoint(aTransformation, aConvertSourceToDestination, src, dstTop2);
            }
          }
          // The first cell initialises aResultBounds from its bottom pair, discarding whatever it
          // held before; every later box is unioned in.
          if (j == 0 && i == 0) {
            setBoundsFromPoints(dstBottom1, dstBottom2, aResultBounds);
          } else {
            setBoundsFromPoints(dstBottom1, dstBottom2, internalResultBounds);
            aResultBounds.unionBounds(internalResultBounds);
          }
          // The column's remaining sides are added: right side, middle pair and left side, and,
          // for pole-to-pole sources, the three segments bounding the upper cell.
          setBoundsFromPoints(dstBottom2, dstMiddle2, internalResultBounds);
          aResultBounds.unionBounds(internalResultBounds);
          setBoundsFromPoints(dstMiddle1, dstMiddle2, internalResultBounds);
          aResultBounds.unionBounds(internalResultBounds);
          setBoundsFromPoints(dstMiddle1, dstBottom1, internalResultBounds);
          aResultBounds.unionBounds(internalResultBounds);
          if (longitudeRangeFull) {
            setBoundsFromPoints(dstMiddle2, dstTop2, internalResultBounds);
            aResultBounds.unionBounds(internalResultBounds);
            setBoundsFromPoints(dstTop1, dstTop2, internalResultBounds);
            aResultBounds.unionBounds(internalResultBounds);
            setBoundsFromPoints(dstMiddle1, dstTop1, internalResultBounds);
            aResultBounds.unionBounds(internalResultBounds);
          }
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      throw new TLcdNoBoundsException("Could not transform bounds", e);
    }
  }

  /**
   * Forward-transforms a full grid over the source into aResultBounds, skipping failed points
   * without any fold or wrap handling. If every point fails, the result keeps a NaN width and no
   * exception is thrown here.
   */
  private void sampleBoundaryEdges(PointTransform aTransformation, int aSampleSize, ILcdBounds aSourceBounds,
                                   EditableBounds aResultBounds) {
    ILcd3DEditablePoint src = new Point3D();
    ILcd3DEditablePoint dst = new Point3D();
    aResultBounds.setWidth(Double.NaN);
    int horizontalResolution = (aSourceBounds.getWidth() == 0) ? 0 : 2 * aSampleSize;
    int verticalResolution = (aSourceBounds.getHeight() == 0) ? 0 : aSampleSize;
    int depthResolution = (aSourceBounds.getDepth() == 0) ? 0 : 1;
    PointIterator pointIterator =
        new FullGridIterator(horizontalResolution, verticalResolution, depthResolution, aSourceBounds);

    while (pointIterator.hasNext()) {
      pointIterator.next(src);
      try {
        aTransformation.transform(src, dst);
        includePoint(dst, aResultBounds);
      } catch (TLcdOutOfBoundsException e) {
      }
    }
  }

  /**
   * Inverse-transforms a full grid over the source into aResultBounds while tracking the largest
   * longitude gap between consecutive successful samples. It adds the poles at the box's middle
   * longitude when their forward images lie in the source, using 3D containment, and widens the
   * box to all longitudes when the uncovered span is under twice that gap.
   */
  private void fitBoundsAroundPoles(PointTransform aTransformation, int aSampleSize, ILcdBounds aSourceBounds,
                                    EditableBounds aResultBounds) {
    ILcd3DEditablePoint src = aSourceBounds.getLocation().cloneAs3DEditablePoint();
    ILcd3DEditablePoint dst = aResultBounds.getLocation().cloneAs3DEditablePoint();
    aResultBounds.setWidth(Double.NaN);
    double prevLongitude = Double.NaN;
    // Starts at 0, not NaN, so the final comparison always has a number; a source whose samples
    // never move in longitude can only widen when the box is already almost 360 wide.
    double maxLongitudeGap = 0;
    int horizontalResolution = (aSourceBounds.getWidth() == 0) ? 0 : 2 * aSampleSize;
    int verticalResolution = (aSourceBounds.getHeight() == 0) ? 0 : aSampleSize;
    int depthResolution = (aSourceBounds.getDepth() == 0) ? 0 : 1;
    PointIterator pointIterator =
        new FullGridIterator(horizontalResolution, verticalResolution, depthResolution, aSourceBounds);

    while (pointIterator.hasNext()) {
      pointIterator.next(src);
      try {
        // A failed sample does not reset the previous longitude, so the next gap is measured from
        // the last successful point.
        aTransformation.inverseTransform(src, dst);
        includePoint(dst, aResultBounds);
        double longitude = dst.getX();
        if (!Double.isNaN(prevLongitude)) {
          double gap = Math.abs(longitude - prevLongitude);
          // Jumps of 180 degrees or more are not counted as gaps.
          if (maxLongitudeGap < gap && gap < 180.0) {
            maxLongitudeGap = gap;
          }
        }
        prevLongitude = longitude;
      } catch (TLcdOutOfBoundsException e) {
      }
    }
    double polarPointX = (aResultBounds.getWidth() < 0) ? 0.0 :
                         aResultBounds.getMinX()
                             + aResultBounds.getWidth() / 2.0;
    dst.move2D(polarPointX, 90.0);
    transformIfInsideForward(dst, dst, aSourceBounds, true, src, aTransformation, aResultBounds);
    dst.move2D(polarPointX, -90.0);
    transformIfInsideForward(dst, dst, aSourceBounds, true, src, aTransformation, aResultBounds);
    // With width 340 and a largest gap of 15, the uncovered 20 degrees is under 30, so the box
    // becomes -180 to 180.
    if (!Double.isNaN(aResultBounds.getWidth())
        && 360.0 - aResultBounds.getWidth() < 2 * maxLongitudeGap) {
      aResultBounds.move3D(-180.0, aResultBounds.getMinY(), aResultBounds.getMinZ());
      aResultBounds.setWidth(360.0);
    }
  }

  /**
   * Resets aResultBound to a zero-size box at the first point and grows it to include the second,
   * so the two points can come in any order.
   */
  private void setBoundsFromPoints(ILcdPoint aPoint1, ILcdPoint aPoint2, EditableBounds aResultBound) {
    aResultBound.move3D(aPoint1.getX(), aPoint1.getY(), aPoint1.getZ());
    aResultBound.setWidth(0);
    aResultBound.setHeight(0);
    aResultBound.setDepth(0);
    aResultBound.unionPoint(aPoint2);
  }

  /**
   * One helper serves both directions, so the corner and grid routines can be reused by the
   * forward and the inverse entry points.
   */
  private void transformPoint(PointTransform aTransformation, boolean aConvertSourceToDestination,
                              ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPoint)
      throws TLcdOutOfBoundsException {
    if (aConvertSourceToDestination) {
      aTransformation.transform(aSourcePoint, aDestinationPoint);
    } else {
      aTransformation.inverseTransform(aSourcePoint, aDestinationPoint);
    }
  }

  /**
   * Planar means Cartesian or local Cartesian. Callers use the answer to choose contains3D over
   * contains2D, so altitude only counts for planar references.
   */
  private static boolean isPlanarReference(GeodeticModelReference aFromModelReference) {
    return (aFromModelReference instanceof CartesianModelReference)
        || aFromModelReference instanceof LocalCartesianModelReference;
  }

  /**
   * Walks each projected range of one parallel or meridian from both ends. Each curve point is
   * projected to planar coordinates and inverse-converted to source coordinates; the planar point
   * joins the box when that source point lies in aSourceBounds. Each walk stops at the first point
   * where projection and conversion both succeed, whether or not it was inside.
   */
  private static void sampleParallel(double aCoordinate, double[][] aProjectedRanges, CurveSampler aCurveSampler,
                                     ProjectedModelReference aProjectedModelReference, ILcdBounds aSourceBounds,
                                     boolean aTransformationIsLinear, ILcd3DEditablePoint aSrc,
                                     PointTransform aInverseTransformation, ILcd3DEditablePoint aCurvePointGeographic,
                                     ILcd3DEditablePoint aCurvePointProjected, ILcd3DEditablePoint aCurvePoint2D,
                                     EditableBounds aResultBounds) {
    // The intermediate point is reset to the box's minimum Z before each projection, so the planar
    // result keeps that altitude unless the projection writes its own.
    double z = aResultBounds.getMinZ();
    for (double[] projectedRange : aProjectedRanges) {
      aCurveSampler.start(aCoordinate, projectedRange);
      while (aCurveSampler.nextPoint(aCurvePointProjected)) {
        aCurvePoint2D.move3D(0.0, 0.0, z);
        if (projectPoint(aCurvePointProjected, aProjectedModelReference, aCurvePoint2D, aCurvePointGeographic)
            && transformIfInsideChecked(aCurvePointProjected, aCurvePointGeographic,
                                        aSourceBounds, aTransformationIsLinear,
                                        aSrc, aInverseTransformation, aResultBounds)) {
          break;
        }
      }
      while (aCurveSampler.previousPoint(aCurvePointProjected)) {
        aCurvePoint2D.move3D(0.0, 0.0, z);
        if (projectPoint(aCurvePointProjected, aProjectedModelReference, aCurvePoint2D, aCurvePointGeographic)
            && transformIfInsideChecked(aCurvePointProjected, aCurvePointGeographic,
                                        aSourceBounds, aTransformationIsLinear,
                                        aSrc, aInverseTransformation, aResultBounds)) {
          break;
        }
      }
    }
  }

  /**
   * Like sampleParallel, but containment is tested on the projected planar point itself, and
   * points that pass are converted forward and included as the converted point. A walk stops at
   * the first planar point outside the source or at the first successful conversion; a failed
   * conversion lets it continue.
   */
  private static void sampleMeridian(double aLongitude, double[][] aProjectedRanges, CurveSampler aCurveSampler,
                                     ProjectedModelReference aProjectedModelReference, ILcdBounds aSourceBounds,
                                     boolean aTransformationIsLinear, ILcd3DEditablePoint aSrc,
                                     PointTransform aInverseTransformation, ILcd3DEditablePoint aDest,
                                     ILcd3DEditablePoint aCurvePoint3D, ILcd3DEditablePoint aCurvePoint2D,
                                     EditableBounds aResultBounds) {
    double z = aResultBounds.getMinZ();
    for (double[] projectedRange : aProjectedRanges) {
      aCurveSampler.start(aLongitude, projectedRange);
      while (aCurveSampler.nextPoint(aCurvePoint3D)) {
        aCurvePoint2D.move3D(0.0, 0.0, z);
        if (projectPoint(aCurvePoint3D, aProjectedModelReference, aCurvePoint2D, aSrc)
            && transformIfInside(aSrc, aCurvePoint3D, aSourceBounds, aTransformationIsLinear,
                                 aInverseTransformation, aDest, aResultBounds)) {
          break;
        }
      }
      while (aCurveSampler.previousPoint(aCurvePoint3D)) {
        aCurvePoint2D.move3D(0.0, 0.0, z);
        if (projectPoint(aCurvePoint3D, aProjectedModelReference, aCurvePoint2D, aSrc)
            && transformIfInside(aSrc, aCurvePoint3D, aSourceBounds, aTransformationIsLinear,
                                 aInverseTransformation, aDest, aResultBounds)) {
          break;
        }
      }
    }
  }

  /**
   * Same walk as sampleParallel, except the geodetic curve point is converted forward and the
   * planar point is included when that converted point lies in aSourceBounds; each walk stops at
   * the first successful conversion.
   */
  private void sampleParallelAlt(double aCoordinate, double[][] aProjectedRanges, CurveSampler aCurveSampler,
                                 ProjectedModelReference aProjectedModelReference, ILcdBounds aSourceBounds,
                                 boolean aTransformationIsLinear, ILcd3DEditablePoint aDest,
                                 PointTransform aTransformation, ILcd3DEditablePoint aCurvePointGeographic,
                                 ILcd3DEditablePoint aCurvePointProjected, ILcd3DEditablePoint aCurvePoint2D,
                                 EditableBounds aResultBounds) {
    double z = aResultBounds.getMinZ();
    for (double[] projectedRange : aProjectedRanges) {
      aCurveSampler.start(aCoordinate, projectedRange);
      while (aCurveSampler.nextPoint(aCurvePointProjected)) {
        aCurvePoint2D.move3D(0.0, 0.0, z);
        if (projectPoint(aCurvePointProjected, aProjectedModelReference, aCurvePoint2D, aCurvePointGeographic)
            && transformIfInsideForward(aCurvePointProjected, aCurvePointGeographic, aSourceBounds,
                                        aTransformationIsLinear, aDest, aTransformation,
                                        aResultBounds)) {
          break;
        }
      }
      while (aCurveSampler.previousPoint(aCurvePointProjected)) {
        aCurvePoint2D.move3D(0.0, 0.0, z);
        if (projectPoint(aCurvePointProjected, aProjectedModelReference, aCurvePoint2D, aCurvePointGeographic)
            && transformIfInsideForward(aCurvePointProjected, aCurvePointGeographic, aSourceBounds,
                                        aTransformationIsLinear, aDest, aTransformation,
                                        aResultBounds)) {
          break;
        }
      }
    }
  }

  /**
   * Walks each range from both ends, projecting each curve point to planar coordinates. A walk
   * stops at the first planar point outside aSourceBounds, or when the geodetic point
   * inverse-converts successfully, in which case the converted point is included. Returns true if
   * any range produced such a point. Ranges spanning 180 degrees or more get a second walk in each
   * direction.
   */
  private static boolean sampleParallelHits(double aCoordinate, double[][] aProjectedRanges,
                                            CurveSampler aCurveSampler,
                                            ProjectedModelReference aProjectedModelReference, ILcdBounds aSourceBounds,
                                            boolean aTransformationIsLinear, ILcd3DEditablePoint aCurvePointGeographic,
                                            PointTransform aInverseTransformation, ILcd3DEditablePoint aSrc,
                                            ILcd3DEditablePoint aCurvePointProjected, ILcd3DEditablePoint aCurvePoint2D,
                                            EditableBounds aResultBounds) {
    boolean parallelHits = false;
    double z = aResultBounds.getMinZ();
    for (double[] projectedRange : aProjectedRanges) {
      aCurveSampler.start(aCoordinate, projectedRange);
      while (aCurveSampler.nextPoint(aCurvePointProjected)) {
        aCurvePoint2D.move3D(0.0, 0.0, z);
        if (projectPoint(aCurvePointProjected, aProjectedModelReference, aCurvePoint2D, aCurvePointGeographic)) {
          // Leaving the source bounds ends this direction of the walk even if no point was added.
          if ((aTransformationIsLinear)
              ? !aSourceBounds.contains3D(aCurvePointGeographic) : !aSourceBounds.contains2D(aCurvePointGeographic)) {
            break;
          }
          if (transformPointChecked(aCurvePointProjected, aInverseTransformation,
                                    aSrc, aResultBounds)) {
            parallelHits = true;
            break;
          }
        }
      }
      while (aCurveSampler.previousPoint(aCurvePointProjected)) {
        aCurvePoint2D.move3D(0.0, 0.0, z);
        if (projectPoint(aCurvePointProjected, aProjectedModelReference, aCurvePoint2D, aCurvePointGeographic)) {
          if ((aTransformationIsLinear)
              ? !aSourceBounds.contains3D(aCurvePointGeographic) : !aSourceBounds.contains2D(aCurvePointGeographic)) {
            break;
          }
          if (transformPointChecked(aCurvePointProjected, aInverseTransformation,
                                    aSrc, aResultBounds)) {
            parallelHits = true;
            break;
          }
        }
      }
      // The span of the range is unwrapped by adding 360 when negative: a range from 170 to -170
      // spans 20 degrees, and one from -180 to 180 spans 360.
      double difference = projectedRange[1] - projectedRange[0];
      if (difference < 0) {
        difference += 360.0;
      }
      // For spans of 180 or more, the sampler is stepped again in each direction without resetting
      // Z first, so a wide curve can contribute further points after the first stop.
      if (difference >= 180.0) {
        while (aCurveSampler.nextPoint(aCurvePointProjected)) {
          if (projectPoint(aCurvePointProjected, aProjectedModelReference, aCurvePoint2D, aCurvePointGeographic)) {
            if ((aTransformationIsLinear) ? !aSourceBounds.contains3D(aCurvePointGeographic)
                                          : !aSourceBounds.contains2D(aCurvePointGeographic)) {
              break;
            }
            if (transformPointChecked(aCurvePointProjected, aInverseTransformation,
                                      aSrc, aResultBounds)) {
              parallelHits = true;
              break;
            }
          }
        }
        while (aCurveSampler.previousPoint(aCurvePointProjected)) {
          if (projectPoint(aCurvePointProjected, aProjectedModelReference, aCurvePoint2D, aCurvePointGeographic)) {
            if ((aTransformationIsLinear)
                ? !aSourceBounds.contains3D(aCurvePointGeographic) : !aSourceBounds.contains2D(aCurvePointGeographic)) {
              break;
            }
            if (transformPointChecked(aCurvePointProjected, aInverseTransformation,
                                      aSrc, aResultBounds)) {
              parallelHits = true;
              break;
            }
          }
        }
      }
    }
    return parallelHits;
  }

  /**
   * Converts aDestinationPoint forward and includes the converted point only when aSourcePoint
   * lies in aSourceBounds. It returns false only when that conversion fails, so an outside point
   * also counts as done for callers that stop on true.
   */
  private static boolean transformIfInside(ILcdPoint aSourcePoint, ILcdPoint aDestinationPoint, ILcdBounds aSourceBounds,
                                           boolean aTransformationIsLinear, PointTransform aTransformation,
                                           ILcd3DEditablePoint aDest, EditableBounds aResultBounds) {
    if ((aTransformationIsLinear) ? aSourceBounds.contains3D(aSourcePoint)
                                  : aSourceBounds.contains2D(aSourcePoint)) {
      try {
        aTransformation.transform(aDestinationPoint, aDest);
        includePoint(aDest, aResultBounds);
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    }
    return true;
  }

  /**
   * Inverse-converts aSourcePoint and, if the result lies in aSourceBounds, includes
   * aDestinationPoint rather than the converted point. Returns whether the conversion succeeded,
   * regardless of containment.
   */
  private static boolean transformIfInsideChecked(ILcdPoint aSourcePoint, ILcdPoint aDestinationPoint,
                                                  ILcdBounds aSourceBounds,
                                                  boolean aTransformationIsLinear, ILcd3DEditablePoint aDest,
                                                  PointTransform aTransformation, EditableBounds aResultBounds) {
    try {
      aTransformation.inverseTransform(aSourcePoint, aDest);
      if ((aTransformationIsLinear) ? aSourceBounds.contains3D(aDest)
                                    : aSourceBounds.contains2D(aDest)) {
        includePoint(aDestinationPoint, aResultBounds);
      }
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Forward version of transformIfInsideChecked: containment is tested on the forward image, and
   * aDestinationPoint is included on success. Callers may pass the same object as source and
   * destination, since it is only read here.
   */
  private boolean transformIfInsideForward(ILcdPoint aSourcePoint, ILcdPoint aDestinationPoint,
                                           ILcdBounds aSourceBounds, boolean aTransformationIsLinear,
                                           ILcd3DEditablePoint aDest, PointTransform aTransformation,
                                           EditableBounds aResultBounds) {
    try {
      aTransformation.transform(aSourcePoint, aDest);
      if ((aTransformationIsLinear) ? aSourceBounds.contains3D(aDest)
                                    : aSourceBounds.contains2D(aDest)) {
        includePoint(aDestinationPoint, aResultBounds);
      }
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Inverse-converts the point and includes the converted point itself without any containment
   * test; false means the conversion failed and the box is unchanged.
   */
  private static boolean transformPointChecked(ILcdPoint aSourcePoint, PointTransform aTransformation,
                                               ILcd3DEditablePoint aDest, EditableBounds aResultBounds) {
    try {
      aTransformation.inverseTransform(aSourcePoint, aDest);
      includePoint(aDest, aResultBounds);

      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * A NaN width marks an empty accumulator: the first point turns it into a zero-size box at that
   * point, and later points extend it with unionPoint.
   */
  private static void includePoint(ILcdPoint aPoint, EditableBounds aResultBounds) {
    if (Double.isNaN(aResultBounds.getWidth())) {
      aResultBounds.move3D(aPoint);
      aResultBounds.setWidth(0);
      aResultBounds.setHeight(0);
      aResultBounds.setDepth(0);
    } else {
      aResultBounds.unionPoint(aPoint);
    }
  }

  /**
   * Applies scale over unit factor, then rotation, then false easting and northing, and keeps Z.
   * With scale and unit 1, cos 0, sin 1 and no offsets, (3,4) maps to (4,-3).
   */
  private static void toPlanarPoint(ILcdPoint aPointProjected, ProjectedModelReference aProjectedModelReference,
                                    ILcd3DEditablePoint aPointGeographic) {
    double xKilometer = aPointProjected.getX() * aProjectedModelReference.getScale() / aProjectedModelReference
        .getUnitFactor();
    double yKilometer =
        aPointProjected.getY() * aProjectedModelReference.getScale() / aProjectedModelReference.getUnitFactor();
    // All inputs are read before the single move3D, so the input and output may be the same point,
    // as in the pole handling.
    double u = xKilometer * aProjectedModelReference.getCosRotation() + yKilometer * aProjectedModelReference
        .getSinRotation();
    double v = -xKilometer * aProjectedModelReference.getSinRotation() + yKilometer * aProjectedModelReference
        .getCosRotation();
    u += aProjectedModelReference.getFalseEasting();
    v += aProjectedModelReference.getFalseNorthing();
    aPointGeographic.move3D(u, v, aPointProjected.getZ());
  }

  /**
   * Projects a geodetic point onto the reference's ellipsoid into aIntermediate, then maps it to
   * planar model coordinates in aGeographicPoint. Returns false instead of throwing when the
   * projection rejects the point, so curve walks simply skip it.
   */
  private static boolean projectPoint(ILcdPoint aProjectedPoint, ProjectedModelReference aProjectedModelReference,
                                      ILcd3DEditablePoint aIntermediate, ILcd3DEditablePoint aGeographicPoint) {
    try {
      aProjectedModelReference.getProjection()
          .toProjectedEllipsoid(aProjectedPoint, aProjectedModelReference.getDatum().getEllipsoid(),
                                aIntermediate);
      toPlanarPoint(aIntermediate, aProjectedModelReference, aGeographicPoint);
      return true;
    } catch (TLcdOutOfBoundsException ce) {
      return false;
    }
  }

}
