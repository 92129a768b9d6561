/*
 * Fits a rectified polynomial projection of the configured degree to the tie points and returns
 * it, with bounds covering the raster's pixels, as a raster reference. Image y is turned bottom-up
 * as height minus y. Under a projected model reference, the image and model points both go through
 * its grid transformation; under any other reference, model points are kept as given, on a grid
 * reference carrying the geodetic datum or a default one. After validation, the projection can
 * fill back-computed image points and then becomes the grid reference's projection, with the old
 * one as its base.
 */
package com.luciad.format.raster.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdRectifiedPolynomialProjection;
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
 * <p>Creates the {@link RasterReference} from tie points using a polynomial
 * transformation with the given <code>aDegree</code>.</p>
 */
public class RectifiedPolynomialRasterReferencer implements RasterReferencer{

  private static Logger sLogger = LoggerFactory.getLogger(RectifiedPolynomialRasterReferencer.class.getName());
  /**
   * Handed to the projection unchanged; this class never checks it.
   */
  private int degree;

  /**
   * <p>Creates a referencer that builds a {@link RasterReference} from the given
   * tie point input using a polynomial transformation.</p>
   *
   * @param aDegree the degree of the polynomial transformation
   */
  public RectifiedPolynomialRasterReferencer(int aDegree) {
    degree = aDegree;
  }

  @Override
  public RasterReference createRasterReference(int aWidth,
                                               int aHeight,
                                               ILcdPoint[] aImpPnts,
                                               ILcdModelReference aModRef,
                                               ILcdPoint[] aModPnts, ILcdPoint[] aCalcImgPnts) {
    // A null image array throws NullPointerException here, before the explicit checks below.
    int pointCount = aImpPnts.length;
    if (pointCount != aModPnts.length) {
      throw new IllegalArgumentException("Number of image tie points [" + pointCount +
                                         "] different from number of model tie points [" + aModPnts.length + "]");
    }
    if (pointCount == 0) {
      throw new IllegalArgumentException("Missing tie points");
    }
    // Without this check, a null reference would fall to the default-datum branch, since
    // instanceof is false for null.
    if (aModRef == null) {
      throw new NullPointerException("Missing model reference");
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
        // Example: with aHeight 200 and an image y of 50, the transformed point uses y 150.
        grd.transform(aImpPnts[i].getX(), aHeight - aImpPnts[i].getY(), wp);
        dY[i] = wp;
        MutablePoint2D wq = new MutablePoint2D();
        grd.transform(aModPnts[i].getX(), aModPnts[i].getY(), wq);
        dZ[i] = wq;
      }
    } else {
      GeodeticDatum datum = (aModRef instanceof GeodeticModelReference ?
                             ((GeodeticModelReference) aModRef).getGeodeticDatum() : new TLcdGeodeticDatum());

      gridRef = new TLcdGridReference();
      gridRef.setDatum(datum);

      for (int i = 0; i < pointCount; i++) {
        dY[i] = new MutablePoint2D(aImpPnts[i].getX(), aHeight - aImpPnts[i].getY());
        // The caller's model point objects are stored as they are, without a copy.
        dZ[i] = aModPnts[i];
      }
    }

    TLcdRectifiedPolynomialProjection proj = new TLcdRectifiedPolynomialProjection(degree, dY, dZ);

    // A failed fit is reported as IllegalArgumentException, so a composite referencer can try its
    // next delegate.
    if (!proj.isValid()) {
      throw new IllegalArgumentException("Incorrect input for TLcdRectifiedPolynomialProjection. Enable debug level logging for TLcdRectifiedPolynomialProjection for more details.");
    }

    // Needs at least pointCount slots. A slot whose projection throws is left unchanged, and the
    // error is logged.
    if (aCalcImgPnts != null) {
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
          aCalcImgPnts[i] = imgPnt;
        } catch (TLcdOutOfBoundsException ex) {
          sLogger.error("Exception while transforming to image coordinates.", ex);
        }
      }
    }

    // Reads the existing projection as the base before the next line overwrites it, so the order
    // matters.
    proj.setBaseProjection(gridRef.getProjection());
    gridRef.setProjection(proj);

    // Origin 0,0 with extent aWidth by aHeight, in pixel units.
    ILcdBounds bnds = new TLcdXYBounds(0, 0, aWidth, aHeight);

    return new ModelRasterReference(gridRef, bnds);
  }
}
