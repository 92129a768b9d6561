package com.luciad.format.raster.reference;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>
 * Raster referencer decorator that detects rotation between tie points and model references
 * if present, and incorporates this rotation into the computed raster reference.
 * </p>
 * <p>
 * The rotation is only incorporated if the model reference supports rotation. This includes
 * grid references and geodetic model references. In case of geodetic model references, a
 * geodetic grid reference is first created from the geodetic datum.
 * </p>
 * @see TLcdRasterReferencer
 * @see ILcdRasterReferencer
 */
public class TLcdRotatedRasterReferencer implements ILcdRasterReferencer {

  /**
   * The threshold is in radians, about 0.57 degrees; smaller rotations are ignored.
   */
  private static final double rotationThreshold = 0.01;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdRotatedRasterReferencer.class);

  private ILcdRasterReferencer rasterReferencer;

  /**
   * Creates a new rotated raster referencer with the specified raster referencer.
   * @param aRasterReferencer the raster referencer to be decorated by this class.
   */
  public TLcdRotatedRasterReferencer(ILcdRasterReferencer aRasterReferencer) {
    rasterReferencer = aRasterReferencer;
  }

  /**
   * Sets the model rotation property to the model reference,
   * and then delegates to its decorated raster referencer object.
   * @param aImageWidth            the width, in pixels, of a raster image.
   * @param aImageHeight           the height, in pixels, of a raster image.
   * @param aImageTiePoints        the tie points, in the pixel coordinate system, of a raster image.
   * @param aModelReference        the model reference in which the location of the tie points is defined.
   * @param aModelTiePoints        the tie points, in a model reference coordinate system.
   * @param aMappedModelTiePointsSFCT if non-<code>null</code>, the transformed tie points.
   * @return                       the newly created raster reference.
   */
  public ILcdRasterReference createRasterReference(int aImageWidth,
                                                   int aImageHeight,
                                                   ILcdPoint[] aImageTiePoints,
                                                   ILcdModelReference aModelReference,
                                                   ILcdPoint[] aModelTiePoints,
                                                   ILcdPoint[] aMappedModelTiePointsSFCT) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdRotatedRasterReferencer.createRasterReference");
    }

    // Compute the rotation between the two sets of tie points.
    double rotation = computeRotation(aImageTiePoints, aModelTiePoints);

    // Is the rotation non-neglectable?
    if (Math.abs(rotation) >= rotationThreshold) {
      // Attempt to incorporate the rotation into the model reference.
      TLcdGridReference grid_reference = createGridReference(aModelReference);

      // If this succeeds, set the rotation on the model reference and rotate the model tie points.
      if (grid_reference != null) {
        // A new reference and a new point array are made, so the caller's reference and array are
        // not modified.
        aModelReference = rotateGridReference(grid_reference, rotation);
        aModelTiePoints = rotateGridPoints(grid_reference, rotation, aModelTiePoints);
      }
    }

    return rasterReferencer.createRasterReference(
        aImageWidth,
        aImageHeight,
        aImageTiePoints,
        aModelReference,
        aModelTiePoints,
        aMappedModelTiePointsSFCT);
  }

  /**
   * <p>
   * Computes an estimate for the rotation between the image coordinate system and the model
   * reference from the tie points.
   * </p>
   * <p>
   * At least one (1) tie point must be present. If only one (1) or two (2) tie points are
   * specified, it is assumed that the image coordinate system has the same orientation as
   * the model reference.
   * </p>
   * @param aImageTiePoints the tie points in a pixel-based coordinate system.
   * @param aModelTiePoints the tie points in a model reference coordinate system.
   * @return                the computed rotation.
   */
  private static double computeRotation(ILcdPoint[] aImageTiePoints,
                                        ILcdPoint[] aModelTiePoints) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdRasterReferencingUtil.computeRotation (" + aImageTiePoints.length + " tie points)");
    }

    int n = aImageTiePoints.length;

    // Verify the number of tie points.
    if (n == 0) {
      throw new IllegalArgumentException("Missing tie points");
    } else if (n <= 2) {
      // One or two points give no reliable orientation, so no rotation is assumed.
      return 0.0;
    } else if (n == 3) {
      // If we have three points, we can check whether the points define orthogonal vectors.
      // In this case, the rotation can be computed directly.
      ILcdPoint image_point0 = aImageTiePoints[0];
      ILcdPoint image_point1 = aImageTiePoints[1];
      ILcdPoint image_point2 = aImageTiePoints[2];

      double dix1 = image_point1.getX() - image_point0.getX();
      // Image y is negated by subtracting in reverse order, so both coordinate systems have y
      // pointing up before the angles are compared.
      double diy1 = image_point0.getY() - image_point1.getY();
      double dix2 = image_point2.getX() - image_point0.getX();
      double diy2 = image_point0.getY() - image_point2.getY();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Image vectors (" + dix1 + ", " + diy1 + "), (" + dix2 + ", " + diy2 + "); orthogonality = " + (dix1 * dix2 + diy1 * diy2));
      }

      // Are the vectors orthogonal?
      if (dix1 * dix2 + diy1 * diy2 == 0.0) {
        ILcdPoint model_point0 = aModelTiePoints[0];
        ILcdPoint model_point1 = aModelTiePoints[1];
        ILcdPoint model_point2 = aModelTiePoints[2];

        double dmx1 = model_point1.getX() - model_point0.getX();
        double dmy1 = model_point1.getY() - model_point0.getY();
        double dmx2 = model_point2.getX() - model_point0.getX();
        double dmy2 = model_point2.getY() - model_point0.getY();

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Model vectors (" + dmx1 + ", " + dmy1 + "), (" + dmx2 + ", " + dmy2 + "); orthogonality = " + (dmx1 * dmx2 + dmy1 * dmy2));
        }

        // Are the vectors orthogonal?
        if (dmx1 * dmx2 + dmy1 * dmy2 == 0.0) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("  Rotation based of first vector = " + (Math.atan2(dmy1, dmx1) - Math.atan2(diy1, dix1)));
            sLogger.trace("                  (second vector = " + (Math.atan2(dmy2, dmx2) - Math.atan2(diy2, dix2)) + ")");
          }
          // When both pairs are orthogonal, the angle difference along the first vector gives the
          // rotation directly.
          return Math.atan2(dmy1, dmx1) - Math.atan2(diy1, dix1);
        }

        // Fall through, and use the slower code to compute the rotation.
      }
    }

    // First, compute the mean image and model points.
    double sum_ix = 0.0;
    double sum_iy = 0.0;
    double sum_mx = 0.0;
    double sum_my = 0.0;
    for (int index = 0; index < n; ++index) {
      ILcdPoint image_point = aImageTiePoints[index];
      ILcdPoint model_point = aModelTiePoints[index];

      double ix = image_point.getX();
      double iy = image_point.getY();
      double mx = model_point.getX();
      double my = model_point.getY();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Tie point #" + index + ": (" + ix + "," + iy + ") -> (" + mx + "," + my + ")");
      }

      sum_ix += ix;
      sum_iy += iy;
      sum_mx += mx;
      sum_my += my;
    }

    double mean_ix = sum_ix / (double) n;
    double mean_iy = sum_iy / (double) n;
    double mean_mx = sum_mx / (double) n;
    double mean_my = sum_my / (double) n;

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Mean image point = (" + mean_ix + ", " + mean_iy + ")");
      sLogger.trace("  Mean model point = (" + mean_mx + ", " + mean_my + ")");
    }

    // Now compute the rotation.
    double sum_vector_product = 0.0;
    double sum_dot_product = 0.0;
    for (int index = 0; index < n; ++index) {
      ILcdPoint image_point = aImageTiePoints[index];
      ILcdPoint model_point = aModelTiePoints[index];

      double ix = image_point.getX() - mean_ix;
      // Image y is negated here for the same reason, so that it points up like model y.
      double iy = -(image_point.getY() - mean_iy);
      double mx = model_point.getX() - mean_mx;
      double my = model_point.getY() - mean_my;

      // The summed cross and dot products give atan2 of the best-fit rotation angle, the
      // least-squares angle that maps centred image vectors onto centred model vectors.
      sum_vector_product += (ix * my - iy * mx);
      sum_dot_product += (ix * mx + iy * my);
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Sum vector product = " + sum_vector_product);
      sLogger.trace("  Sum dot product    = " + sum_dot_product);
      sLogger.trace("  Rotation           = " + Math.atan2(sum_vector_product, sum_dot_product));
    }

    return Math.atan2(sum_vector_product, sum_dot_product);
  }

  /**
   * Creates a grid reference from the model reference, if possible.
   * @param aModelReference the model reference to derive the grid reference from.
   * @return                a grid reference, if possible; <code>null</code> otherwise.
   */
  private TLcdGridReference createGridReference(ILcdModelReference aModelReference) {
    TLcdGridReference grid_reference;
    if (aModelReference instanceof ILcdGeodeticReference) {
      // The geodetic reference is cast to ILcdGeoReference to read its datum.
      grid_reference = TLinGeodeticGridReferenceUtil.createGeodeticGridReference(
          ((ILcdGeoReference) aModelReference).getGeodeticDatum());
    } else if (aModelReference instanceof ILcdGridReference) {
      grid_reference = new TLcdGridReference((ILcdGridReference) aModelReference);
    } else {
      grid_reference = null;
    }
    return grid_reference;
  }

  private TLcdGridReference rotateGridReference(ILcdGridReference aGridReference,
                                                double aRotation) {
    return new TLcdGridReference(aGridReference.getGeodeticDatum(),
                                 aGridReference.getProjection(),
                                 aGridReference.getFalseEasting(),
                                 aGridReference.getFalseNorthing(),
                                 aGridReference.getScale(),
                                 aGridReference.getUnitOfMeasure(),
                                 aGridReference.getRotation() + aRotation);
  }

  private ILcdPoint[] rotateGridPoints(ILcdGridReference aGridReference,
                                       double aRotation,
                                       ILcdPoint[] aGridPoints) {
    ILcdPoint[] rotated_grid_points = new ILcdPoint[aGridPoints.length];

    double cos = Math.cos(aRotation);
    double sin = Math.sin(aRotation);

    double false_easting = aGridReference.getFalseEasting();
    double false_northing = aGridReference.getFalseNorthing();

    int n = rotated_grid_points.length;
    for (int index = 0; index < n; ++index) {
      ILcdPoint grid_point = aGridPoints[index];
      // Points are rotated about the false origin by the inverse (clockwise) of aRotation, to
      // match the rotation just added to the grid.
      double x = grid_point.getX() - false_easting;
      double y = grid_point.getY() - false_northing;
      double new_x = (cos * x + sin * y);
      double new_y = (-sin * x + cos * y);

      new_x += false_easting;
      new_y += false_northing;

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Tie point #" + index + ": (" + x + "," + y + ") => rotated (" + new_x + "," + new_y + ")");
      }

      rotated_grid_points[index] = new TLcdXYPoint(new_x, new_y);
    }

    return rotated_grid_points;
  }
}
