package com.luciad.format.raster.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdRectifiedProjectiveProjection;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.GridTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * <p>Creates a raster reference using a projective transformation, applied
 * to the given modelling coordinates.</p>
 *
 * <p>To create a {@link RasterReference}, the tie points are grouped in two {@link Point2} arrays,
 * one for the image pixel coordinates, <code>aImpPnts</code>, and the other one
 * for the modelling coordinates, <code>aModPnts</code>.</p>
 */
public class ProjectiveRasterReferencer implements RasterReferencer{

  private static final Logger logger = LoggerFactory.getLogger(ProjectiveRasterReferencer.class);

  /**
   * Creates a raster reference using a projective transformation.
   */
  public ProjectiveRasterReferencer() {
  }

  /**
   * <p>Creates a {@link RasterReference} from the given tie point input,
   * <code>aImpPnts</code> and <code>aModPnts</code> using a projective
   * transformation.</p>
   *
   * @param aRasterWidth  the pixel width of the raster to be georeferenced
   * @param aRasterHeight the pixel height of the raster to be georeferenced
   * @param aImpPnts      the x and y-coordinates of the raster pixels
   * @param aModRef       the {@link ILcdModelReference} of the model tie points
   * @param aModPnts      the model tie points, matching <code>aImpPnts</code> by index
   * @param aCalculatedImgPnts receives the image points computed from the model tie points, may be <code>null</code>
   * @return a {@link RasterReference} containing a grid reference
   *         with a {@link TLcdRectifiedProjectiveProjection} as projection
   * @throws IllegalArgumentException if the tie point arrays differ in length or are empty
   */
  @Override
  public RasterReference createRasterReference(int aRasterWidth,
                                               int aRasterHeight,
                                               ILcdPoint[] aImpPnts,
                                               ILcdModelReference aModRef,
                                               ILcdPoint[] aModPnts, ILcdPoint[] aCalculatedImgPnts) {

    if (logger.isTraceEnabled()) {
      logger.trace("TLcdProjectiveRasterReferencer.createRasterReference");
    }

    if (aImpPnts.length != aModPnts.length) {
      throw new IllegalArgumentException("Number of image tie points [" + aImpPnts.length +
                                         "] different from number of model tie points [" + aModPnts.length + "]");
    }
    int pointCount = aImpPnts.length;
    if (pointCount == 0) {
      throw new IllegalArgumentException("Missing tie points");
    }

    // flip the y coordinates of the source image points.
    ILcdPoint[] dY = new ILcdPoint[pointCount];
    ILcdPoint[] dZ = new ILcdPoint[pointCount];

    TLcdGridReference gridRef;

    // Projected references map both point sets through their grid transformation, so the fit is
    // made in grid coordinates.
    if (aModRef instanceof ProjectedModelReference) {
      ProjectedModelReference proRef = (ProjectedModelReference) aModRef;

      GridTransformation grd = new GridTransformation(proRef);

      gridRef = new TLcdGridReference(proRef);

      for (int i = 0; i < pointCount; i++) {
        MutablePoint2D wp = new MutablePoint2D();
        // Flipped so y grows upward. For example, y = 0 in a 512-pixel-high image becomes 512.
        grd.transform(aImpPnts[i].getX(), aRasterHeight - aImpPnts[i].getY(), wp);
        dY[i] = wp;
        MutablePoint2D wq = new MutablePoint2D();
        grd.transform(aModPnts[i].getX(), aModPnts[i].getY(), wq);
        dZ[i] = wq;
      }
    } else {
      // without a projection, we just flip the height for the image points.
      GeodeticDatum datum = (aModRef instanceof GeodeticModelReference ?
                             ((GeodeticModelReference) aModRef).getGeodeticDatum() : new TLcdGeodeticDatum());

      gridRef = new TLcdGridReference();
      gridRef.setDatum(datum);

      for (int i = 0; i < pointCount; i++) {
        // No projection is involved here, so the model points are copied by reference into the fit
        // input.
        dY[i] = new MutablePoint2D(aImpPnts[i].getX(), aRasterHeight - aImpPnts[i].getY());
        dZ[i] = aModPnts[i];
      }
    }

    // Unlike the polynomial and rational referencers, no validity check is made on this
    // projection.
    TLcdRectifiedProjectiveProjection proj = new TLcdRectifiedProjectiveProjection(dY, dZ);

    // Computed points go back through the projection, the inverse grid transformation and the y
    // flip, in that order.
    if (aCalculatedImgPnts != null) {
      GridTransformation grd = new GridTransformation(gridRef);

      for (int i = 0; i < pointCount; i++) {
        try {
          MutablePoint2D wp = new MutablePoint2D();
          // project the model points
          proj.toProjected(dZ[i], 1.0, wp);
          MutablePoint2D imgPnt = new MutablePoint2D();
          // transform projected points to image display
          grd.inverseTransform(wp, imgPnt);
          // flip y to display back to image.
          imgPnt.move2D(imgPnt.getX(), aRasterHeight - imgPnt.getY());
          aCalculatedImgPnts[i] = imgPnt;
        } catch (TLcdOutOfBoundsException ex) {
          if (logger.isErrorEnabled()) {
            logger.error("Internal error", ex);
          }
        }
      }
    }

    // The current grid projection becomes the base and must be read before it is overwritten on
    // the next line.
    proj.setBaseProjection(gridRef.getProjection());
    gridRef.setProjection(proj);

    // Bounds cover the whole raster in pixels, from (0, 0) to (width, height).
    ILcdBounds bnds = new TLcdXYBounds(0, 0, aRasterWidth, aRasterHeight);

    return new ModelRasterReference(gridRef, bnds);
  }
}
