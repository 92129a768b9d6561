/*
 * Derives a pixel density from the view's scale, corrected for the distortion of the view's geo
 * reference, and answers bounds and per-point queries through a point-sequence cache. The
 * constructor registers a scale listener, keeps a transformation only when the reference needs
 * one, computes the density and builds the cache. refreshPixelDensity recomputes the density and
 * marks the cache stale, and the next p or getBounds call rebuilds it through CacheInitTask before
 * delegating.
 */
package com.luciad.internal.lucy.util;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.reference.format.c;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.resolver.PointSequenceWrapper;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.e.e;

public class ScaleBoundsProvider implements e {
  /**
   * Converts a length in meters into degrees of arc.
   */
  private static final double degreesPerMeter = 8.993074902776966E-6;
  com.luciad.view.gxy.ILcdGXYView view;
  double pixelDensity;
  ILcdGeoReference geoReference;
  private TLcdGeoReference2GeoReference transformation;
  private TLcdXYPoint shiftedXPoint = new TLcdXYPoint();
  private TLcdXYPoint shiftedYPoint = new TLcdXYPoint();
  private ILcdPoint modelPoint = new TLcdXYPoint();
  private TLcdXYZPoint transformedXPoint = new aj();
  private TLcdXYZPoint transformedYPoint = new aj();
  private TLcdXYZPoint transformedOrigin = new aj();
  PointSequenceWrapper<com.luciad.view.gxy.ILcdGXYView> cache;
  /**
   * Cleared by each density refresh, and also false after construction, so the first p or
   * getBounds call rebuilds the cache once more.
   */
  private boolean boundsInitialized = false;

  ILcyLucyEnv fLucyEnv;


  public ScaleBoundsProvider(com.luciad.view.gxy.ILcdGXYView view, ILcdGeoReference geoReference, ILcyLucyEnv fLucyEnv) {
    this.fLucyEnv = fLucyEnv;
    this.view = view;
    this.geoReference = geoReference;
    // The reference must also be a model reference; any other kind fails this cast with
    // ClassCastException.
    this.modelPoint = ((ILcdModelReference) this.geoReference).makeModelPoint();
    this.view.addPropertyChangeListener(new ScalePropertyListener(this));
    TLcdGeodeticReference reference = new TLcdGeodeticReference(new A());
    if (c.ad(reference, this.geoReference)) {
      // A null transformation makes correctForProjection return the density unchanged.
      this.transformation = null;
    } else {
      this.transformation = new j(reference, this.geoReference);
    }

    // The density must be set before the cache is built, because CacheInitTask reads it.
    this.refreshPixelDensity();
    this.createCache();
  }

  // Builds the cache on the event dispatch thread.
  private void createCache() {
    com.luciad.gui.TLcdAWTUtil.invokeAndWait(new CacheInitTask(this));
  }

  // Scales the density by the ratio between a small cell's geodetic area and its transformed area.
  private double correctForProjection(double density) {
    if (transformation == null) {
      return density;
    } else {
      // The cell in model units is offset squared, here 0.0625.
      double offset = 0.25D;
      this.shiftedXPoint.move2D(modelPoint.getX() + offset, modelPoint.getY());
      this.shiftedYPoint.move2D(modelPoint.getX(), modelPoint.getY() + offset);


      try {
        transformation.sourcePoint2destinationSFCT(shiftedXPoint, transformedXPoint);
        transformation.sourcePoint2destinationSFCT(shiftedYPoint, transformedYPoint);
        transformation.sourcePoint2destinationSFCT(modelPoint, transformedOrigin);

        // The cross product of the two transformed edge vectors gives the area of the
        // parallelogram the cell maps to; with transformed edges of 2 and 3 along the axes the
        // area is 6, and the density is scaled by 0.0625/6.
        double area = Math.abs((transformedXPoint.getX() - transformedOrigin.getX()) * (transformedYPoint.getY() - transformedOrigin.getY())
                                   - (transformedXPoint.getY() - transformedOrigin.getY()) * (transformedYPoint.getX() - transformedOrigin.getX()));
        return density * offset * offset / area;
      } catch (aM e) {
        return density;
      }
    }
  }

  final void refreshPixelDensity() {
    // 1/scale is the size one pixel covers; for example a scale of 0.01 gives size 100, about
    // 0.000899 degrees, so a factor of roughly 1.24e6.
    pixelDensity = scaleFactor(1d/view.getScale(), true);
    pixelDensity = correctForProjection(pixelDensity);
    boundsInitialized = false;
  }

  /**
   * Returns the inverse square of the size, converting it to degrees first when geodetic is true;
   * for example size 2 with geodetic false gives 0.25.
   */
  private double scaleFactor(double size, boolean geodetic) {
    double factor;
    if (geodetic) {
      double degrees = size * degreesPerMeter;
      factor = 1.0D / (degrees * degrees);
    } else {
      factor = 1.0D / (size * size);
    }

    return factor;
  }

  @Override
  public double p(ILcdPoint modelPoint) {
    // Rebuilds synchronously, and the flag is set only after createCache returns.
    if (!boundsInitialized) {
      createCache();
      boundsInitialized = true;
    }

    return cache.p(modelPoint);
  }

  @Override
  public ILcdBounds getBounds() {
    if (!boundsInitialized) {
      createCache();
      boundsInitialized = true;
    }

    return cache.getBounds();
  }
}
