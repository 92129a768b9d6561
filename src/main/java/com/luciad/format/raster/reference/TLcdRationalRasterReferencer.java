/*
 * Builds a raster reference by fitting a rectified rational projection of the configured numerator
 * and denominator degrees that maps image tie points onto model tie points. Image y values are
 * flipped against the image height so pixel rows become an upward axis. A grid model reference has
 * both point sets taken to its world coordinates and is copied. Any other reference is given a new
 * grid reference with its datum, or a default one. Each model tie point can also be mapped back to
 * pixels before the projection is chained onto the copy's old projection.
 */
package com.luciad.format.raster.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdRectifiedRationalProjection;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Raster referencer that uses TLcdRectifiedRationalProjection.
 */
public class TLcdRationalRasterReferencer implements ILcdRasterReferencer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdRationalRasterReferencer.class.getName());

  /**
   * Passed unchanged to the projection's constructor with the tie points; no range is checked
   * here.
   */
  private int numeratorDegree;
  private int denominatorDegree;

  public TLcdRationalRasterReferencer(int aNumeratorDegree, int aDenominatorDegree) {
    numeratorDegree = aNumeratorDegree;
    denominatorDegree = aDenominatorDegree;
  }

  /**
   * {@inheritDoc}
   */
  public ILcdRasterReference createRasterReference(int aImageWidth,
                                                   int aImageHeight,
                                                   ILcdPoint[] aImageTiePoints,
                                                   ILcdModelReference aModelReference,
                                                   ILcdPoint[] aModelTiePoints,
                                                   ILcdPoint[] aMappedModelTiePointsSFCT) {
    // Verify the number of tie points.
    int n = aImageTiePoints.length;
    // Tie points pair up by index, so both arrays must be the same length and hold at least one
    // point.
    if (n != aModelTiePoints.length) {
      throw new IllegalArgumentException(
              "Number of image tie points [" + n
              + "] different from number of model tie points [" + aModelTiePoints.length + "]");
    } else if (n == 0) {
      throw new IllegalArgumentException("Missing tie points");
    }

    ILcdPoint[] source_points = new ILcdPoint[n];
    ILcdPoint[] target_points = new ILcdPoint[n];
    TLcdGridReference rectified_grid_reference;

    ILcdGridReference grid_ref;
    if (aModelReference instanceof ILcdGridReference) {
      grid_ref = (ILcdGridReference) aModelReference;
      // Transform to world coordinates to easily create a rectified grid reference afterwards.
      TLcdGridReferenceUtil util = new TLcdGridReferenceUtil(grid_ref);
      // A copy, so setting the projection at the end leaves the caller's reference unchanged.
      rectified_grid_reference = new TLcdGridReference(grid_ref);
      for (int index = 0; index < n; ++index) {
        TLcdXYPoint world_point = new TLcdXYPoint();
        // Flips the pixel row: with height 100, an image tie point at y = 20 becomes 80 before the
        // grid-to-world step.
        util.grid2worldSFCT(aImageTiePoints[index].getX(), aImageHeight - aImageTiePoints[index].getY(), world_point);
        source_points[index] = world_point;
        world_point = new TLcdXYPoint();
        util.grid2worldSFCT(aModelTiePoints[index].getX(), aModelTiePoints[index].getY(), world_point);
        target_points[index] = world_point;
      }
    } else {
      // Only the datum of a non-grid reference is kept; its model tie points are passed to the fit
      // unchanged.
      ILcdGeodeticDatum datum = (aModelReference instanceof ILcdGeoReference)
                                ? ((ILcdGeoReference) aModelReference).getGeodeticDatum()
                                : new TLcdGeodeticDatum();
      rectified_grid_reference = new TLcdGridReference();
      rectified_grid_reference.setGeodeticDatum(datum);

      for (int index = 0; index < n; ++index) {
        source_points[index] = new TLcdXYPoint(
                aImageTiePoints[index].getX(),
                aImageHeight - aImageTiePoints[index].getY());
        target_points[index] = aModelTiePoints[index];
      }
    }

    TLcdRectifiedRationalProjection rectified_projection =
            new TLcdRectifiedRationalProjection(numeratorDegree, denominatorDegree, source_points, target_points);

    if (aMappedModelTiePointsSFCT != null) {
      TLcdGridReferenceUtil util = new TLcdGridReferenceUtil(rectified_grid_reference);
      for (int index = 0; index < n; ++index) {
        try {
          TLcdXYPoint world_point = new TLcdXYPoint();
          // Runs each target point through the fitted projection, then the grid-to-world inverse,
          // and flips y back, giving pixel coordinates that callers can compare with the image tie
          // points.
          rectified_projection.lonlatheight2worldOnSphereSFCT(target_points[index], 1.0, world_point);
          TLcdXYPoint grid_point = new TLcdXYPoint();
          util.world2gridSFCT(world_point, grid_point);
          grid_point.move2D(grid_point.getX(), aImageHeight - grid_point.getY());
          aMappedModelTiePointsSFCT[index] = grid_point;
        } catch (TLcdOutOfBoundsException ex) {
          // The failed point is logged and its output slot is left unchanged, so the remaining
          // points are still mapped.
          sLogger.error("Exception while transforming to image coordinates.", ex);
        }
      }
    }
    // The base projection must be read before the next line replaces it on the grid reference.
    rectified_projection.setBaseProjection(rectified_grid_reference.getProjection());
    rectified_grid_reference.setProjection(rectified_projection);
    // Bounds are in pixel units, from the origin to the image width and height.
    ILcdBounds rectified_bounds = new TLcdXYBounds(0, 0, aImageWidth, aImageHeight);
    return new TLcdRasterReference(rectified_grid_reference, rectified_bounds);
  }
}
