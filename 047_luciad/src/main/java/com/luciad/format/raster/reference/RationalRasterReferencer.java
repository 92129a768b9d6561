/*
 * Fits a rectified rational projection of the configured degrees to the tie points and returns it
 * as a raster reference with pixel-sized bounds. Image y is first turned into height minus y. For
 * a projected model reference, both point sets also pass through that reference's grid
 * transformation; otherwise model points are used as given, on a grid reference with the input's
 * datum or a default one. The fitted projection is validated, may back-compute image points into
 * the caller's array, and is then installed on top of the grid reference's previous projection.
 */
package com.luciad.format.raster.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdRectifiedRationalProjection;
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
 * <p>Creates the {@link RasterReference} from tie points using a rational
 * transformation with the given numerator and denominator degrees.</p>
 */
public class RationalRasterReferencer implements RasterReferencer{

  private static Logger sLogger = LoggerFactory.getLogger(RationalRasterReferencer.class.getName());
  /**
   * Passed to the projection constructor without any range check here.
   */
  private int numeratorDegree;
  private int denominatorDegree;

  /**
   * <p>Creates a referencer that builds a {@link RasterReference} from the given
   * tie point input using a rational transformation.</p>
   *
   * @param aNumeratorDegree  the degree of the numerator polynomial
   * @param aDenominatorDegree the degree of the denominator polynomial
   */
  public RationalRasterReferencer(int aNumeratorDegree, int aDenominatorDegree) {
    numeratorDegree = aNumeratorDegree;
    denominatorDegree = aDenominatorDegree;
  }

  @Override
  public RasterReference createRasterReference(int aWidth,
                                               int aHeight,
                                               ILcdPoint[] aImpPnts,
                                               ILcdModelReference aModRef,
                                               ILcdPoint[] aModPnts, ILcdPoint[] aCalculatedImgPnts) {

    // The length is read before any check, so a null image array throws NullPointerException.
    int pointCount = aImpPnts.length;
    if (pointCount != aModPnts.length) {
      throw new IllegalArgumentException("Number of image tie points [" + pointCount +
                                         "] different from number of model tie points [" + aModPnts.length + "]");
    }
    if (pointCount == 0) {
      throw new IllegalArgumentException("Missing tie points");
    }

    // flip the y coordinates of the source image points.
    ILcdPoint[] dY = new ILcdPoint[pointCount];
    ILcdPoint[] dZ = new ILcdPoint[pointCount];

    TLcdGridReference gridRef;

    if (aModRef instanceof ProjectedModelReference) {
      ProjectedModelReference prjRef = (ProjectedModelReference) aModRef;

      GridTransformation grd = new GridTransformation(prjRef);

      gridRef = new TLcdGridReference(prjRef);

      for (int i = 0; i < pointCount; i++) {
        MutablePoint2D wp = new MutablePoint2D();
        // Example: with aHeight 100, an image tie point at y 30 becomes 70 before the grid
        // transformation.
        grd.transform(aImpPnts[i].getX(), aHeight - aImpPnts[i].getY(), wp);
        dY[i] = wp;
        MutablePoint2D wq = new MutablePoint2D();
        grd.transform(aModPnts[i].getX(), aModPnts[i].getY(), wq);
        dZ[i] = wq;
      }
    } else {
      // A null reference also lands here, because instanceof is false for null, and gets the
      // default datum.
      GeodeticDatum datum = (aModRef instanceof GeodeticModelReference ?
                             ((GeodeticModelReference) aModRef).getGeodeticDatum() : new TLcdGeodeticDatum());

      gridRef = new TLcdGridReference();
      gridRef.setDatum(datum);

      for (int i = 0; i < pointCount; i++) {
        dY[i] = new MutablePoint2D(aImpPnts[i].getX(), aHeight - aImpPnts[i].getY());
        dZ[i] = aModPnts[i];
      }
    }

    TLcdRectifiedRationalProjection proj = new TLcdRectifiedRationalProjection(numeratorDegree, denominatorDegree, dY, dZ);

    // Throwing IllegalArgumentException lets CompositeRasterReferencer, which catches runtime
    // exceptions, go on to its next delegate.
    if (!proj.isValid()) {
      throw new IllegalArgumentException("Incorrect input for TLcdRectifiedRationalProjection. Enable debug level logging for TLcdRectifiedRationalProjection for more details.");
    }

    // The array must hold at least pointCount entries. An index is written only when projecting
    // that model point succeeds; otherwise it keeps its old content and the failure is logged.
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
          imgPnt.move2D(imgPnt.getX(), aHeight - imgPnt.getY());
          aCalculatedImgPnts[i] = imgPnt;
        } catch (TLcdOutOfBoundsException ex) {
          sLogger.error("Exception while transforming to image coordinates.", ex);
        }
      }
    }

    // The current grid projection is read as the base before the next line replaces it with proj,
    // so these two lines must stay in this order.
    proj.setBaseProjection(gridRef.getProjection());

    gridRef.setProjection(proj);

    ILcdBounds bnds = new TLcdXYBounds(0, 0, aWidth, aHeight);

    return new ModelRasterReference(gridRef, bnds);

  }
}
