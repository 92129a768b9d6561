/*
 * Measures the angle between the image and model tie points. When that angle is not negligible and
 * the model reference is geographic or projected, it turns the reference into a grid reference
 * whose rotation is increased by the angle, and rotates the model points by the same angle about
 * that reference's offset. The rotated or original inputs are then passed to the delegate together
 * with the unchanged image points and output array.
 */
package com.luciad.format.raster.reference;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.format.raster.reference.AffineUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * <p>Creates a {@link RasterReference} by wrapping an existing {@link RasterReferencer}
 * instance and, unless the angle between the image and model tie points is negligible,
 * rotating the grid reference and the model tie points by that angle before calling
 * the delegate.</p>
 */
public class RotatedRasterReferencer implements RasterReferencer{

  private static final Logger logger = LoggerFactory.getLogger(RotatedRasterReferencer.class);

  private static final double angleTolerance = 0.01;
  private RasterReferencer delegate;

  public RotatedRasterReferencer(RasterReferencer aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public RasterReference createRasterReference(int aWidth, int aHeight,
                                               ILcdPoint[] aImPnts,
                                               ILcdModelReference aModRef, ILcdPoint[] aMoPnts, ILcdPoint[] aClImPnts) {
    if (logger.isTraceEnabled()) {
      logger.trace("TLcdRotatedRasterReferencer.createRasterReference");
    }

    ILcdModelReference modRefi = aModRef;
    ILcdPoint[] mirPnts = aMoPnts;

    // The angle feeds Math.cos and Math.sin below, so it is used in radians.
    double angle = AffineUtil.computeAngle(aImPnts, aMoPnts, logger);

    if (!AffineUtil.isNegligibleAngle(angle)) {
      TLcdGridReference ref = toGridReference(aModRef);
      // Other reference types return null and reach the delegate unrotated.
      if (ref != null) {
        modRefi = createRotatedGridReference(ref, angle);
        mirPnts = rotateTiePoints(ref, angle, aMoPnts);
      }
    }
    return delegate.createRasterReference(aWidth, aHeight, aImPnts, modRefi, mirPnts, aClImPnts);
  }

  private TLcdGridReference toGridReference(ILcdModelReference aRef) {
    if (aRef instanceof GeographicModelReference) {
      GeographicModelReference geo = (GeographicModelReference) aRef;
      GeodeticDatum datum = geo.getGeodeticDatum();
      return com.luciad.internal.reference.ModelReferenceUtil.createGeodeticGridReference(datum);
    } else if (aRef instanceof ProjectedModelReference) {
      ProjectedModelReference prRef = (ProjectedModelReference) aRef;
      return new TLcdGridReference(prRef);
    }
    return null;
  }

  /**
   * Copies every grid parameter and adds aAngle to the existing rotation, e.g. 0.1 plus 0.2 gives
   * 0.3.
   */
  private TLcdGridReference createRotatedGridReference(ProjectedModelReference aRef, double aAngle) {
    return new TLcdGridReference(aRef.getGeodeticDatum(), aRef.getProjection(), aRef.getOffsetX(), aRef.getOffsetY(),
                                 aRef.getScale(), aRef.getUnitFactor(), aRef.getRotation() + aAngle);
  }

  /**
   * Each point is shifted so the reference offset is the origin, rotated, and shifted back. Any z
   * value is dropped, because the result is two-dimensional.
   */
  private ILcdPoint[] rotateTiePoints(ProjectedModelReference aRef, double aAngle, ILcdPoint[] aPnts) {
    ILcdPoint[] dst = new ILcdPoint[aPnts.length];

    double cosr = Math.cos(aAngle);
    double sinr = Math.sin(aAngle);

    double fc = aRef.getOffsetX();
    double gc = aRef.getOffsetY();

    int num = dst.length;

    for (int i = 0; i < num; i++) {
      ILcdPoint src = aPnts[i];

      double x = src.getX() - fc;
      double y = src.getY() - gc;

      double rx = cosr * x + sinr * y;
      // Example: angle pi/2 with offset 0,0 maps the point 1,0 to 0,-1.
      double ry = -sinr * x + cosr * y;

      double dx = rx + fc;
      double dy = ry + gc;

      if (logger.isTraceEnabled()) {
        logger.trace("  Tie point #" + i +
                     ": (" + x + "," + y + ") => rotated (" + dx + "," + dy + ")");
      }
      dst[i] = new MutablePoint2D(dx, dy);
    }
    return dst;
  }
}

/*
 * Decorator pattern: we "decorate" the service provided by an existing
 * RasterReferencer (aDelegate) with additional services (constructing a
 * reference aligned with the tie model points passed to createRasterReference).
 */
