package com.luciad.format.raster.reference;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ProjectionModel;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * <p>Creates a {@link RasterReference} by wrapping an existing {@link RasterReferencer}
 * instance. Given a {@link GeographicModelReference} input, the model reference is
 * replaced by a grid reference with a {@link TLcdOrthographic} projection centered at
 * the mean of the source points, <code>aModPnts</code>, and these points are
 * converted to that grid reference before calling the delegate.</p>
 */
public class OrthographicRasterReferencer implements RasterReferencer {

  private static final Logger logger = LoggerFactory.getLogger(OrthographicRasterReferencer.class);
  private RasterReferencer delegate;

  /**
   * <p>Creates an {@link OrthographicRasterReferencer} that builds a {@link TLcdOrthographic} projection
   * used to describe the {@link RasterReference}, given a {@link GeographicModelReference} input.
   * The {@link TLcdOrthographic} center is the mean of the source points, <code>aModPnts</code>.</p>
   * <p/>
   * <p>The <code>aDelegate</code> referencer is used for the actual creation of the
   * <code>RasterReference</code> return value in
   * {@link #createRasterReference}.</p>
   *
   * @param aDelegate the delegate used to generate the raster reference
   */
  public OrthographicRasterReferencer(RasterReferencer aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public RasterReference createRasterReference(int aWidth, int aHeight,
                                               ILcdPoint[] aImpPnts,
                                               ILcdModelReference aModRef, ILcdPoint[] aModPnts, ILcdPoint[] aCalcImgPnts) {

    if (logger.isTraceEnabled()) {
      logger.trace("TLcdOrthographicRasterReferencer.createRasterReference");
    }

    // Only geographic references are replaced; any other reference and its points go to the
    // delegate unchanged.
    if (aModRef instanceof GeographicModelReference) {
      GeographicModelReference geographic = (GeographicModelReference) aModRef;
      GeodeticDatum datum = geographic.getGeodeticDatum();
      // The center must be computed from the geographic points, before they are replaced by grid
      // points on the next line.
      TLcdGridReference ref = createOrthographicReference(datum, aModPnts);
      // Grid points are made with a new array, so the caller's tie point array is not modified.
      aModPnts = toGridPoints(ref, aModPnts);
      aModRef = ref;
    }
    return delegate.createRasterReference(aWidth, aHeight, aImpPnts, aModRef, aModPnts, aCalcImgPnts);
  }

  private TLcdGridReference createOrthographicReference(GeodeticDatum aGeodesy, ILcdPoint[] aPnts) {
    if (logger.isTraceEnabled()) {
      logger.trace("TLcdOrthographicRasterReferencer.createOrthographicReference");
    }

    ILcdPoint center = computeCenter(aPnts);

    if (logger.isTraceEnabled()) {
      logger.trace("  => center = (" + center.getX() + ", " + center.getY() + ")");
    }

    return new TLcdGridReference(aGeodesy, new TLcdOrthographic(center));
  }

  /**
   * Computes the mean position of the given points.
   */
  private ILcdPoint computeCenter(ILcdPoint[] aPnts) {

    // The z coordinate is averaged too, so the center keeps a mean height.
    double cx = 0;
    double cy = 0;
    double cz = 0;

    int num = aPnts.length;
    if (num == 0) {
      throw new IllegalArgumentException("Missing tie points");
    }
    for (int i = 0; i < num; i++) {
      ILcdPoint p = aPnts[i];
      cx += p.getX();
      cy += p.getY();
      cz += p.getZ();
    }
    // For example, points (2, 10) and (4, 20) give the center (3, 15).
    cx /= num;
    cy /= num;
    cz /= num;

    // The first point is cloned so the center keeps that point's type; only its coordinates are
    // moved.
    ILcd3DEditablePoint point = aPnts[0].cloneAs3DEditablePoint();
    point.move3D(cx, cy, cz);
    return point;
  }

  /**
   * Transforms a set of geodetic points to the grid coordinates
   * of the given projected model reference.
   */
  private ILcdPoint[] toGridPoints(ProjectedModelReference aRef, ILcdPoint[] aSrc) {
    ILcdPoint[] dst = new ILcdPoint[aSrc.length];

    GeodeticDatum datum = aRef.getGeodeticDatum();
    ProjectionModel projection = aRef.getProjection();
    Ellipsoid ellipsoid = datum.getEllipsoid();

    int num = aSrc.length;

    for (int i = 0; i < num; i++) {
      try {
        ILcdPoint src = aSrc[i];
        MutablePoint2D pnt = new MutablePoint2D();
        // Points are projected onto the ellipsoid of the reference's datum with the reference's
        // own projection.
        projection.toProjectedEllipsoid(src, ellipsoid, pnt);
        dst[i] = pnt;

        if (logger.isTraceEnabled()) {
          logger.trace("  Tie point #" + i +
                       ": geodetic (" + src.getX() + ", " + src.getY() + ")" +
                       " => grid (" + pnt.getX() + ", " + pnt.getY() + ")");
        }
      } catch (TLcdOutOfBoundsException ex) {
        // One point that cannot be converted fails the whole call, so a composite referencer can
        // move on to its next delegate.
        throw new IllegalArgumentException("Can't transform points for computing image bounds", ex);
      }
    }
    return dst;
  }

}

/*
 * Decorator pattern: we "decorate" the service provided by an existing
 * RasterReferencer (aDelegate) with additional services (constructing
 * the projection based on model points passed to createRasterReference).
 */
