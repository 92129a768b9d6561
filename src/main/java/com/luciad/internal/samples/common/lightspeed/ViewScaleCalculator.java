/*
 * Turns the view's pixel size into a unitless map scale for a given screen resolution.
 * getMapCenterScale measures the ground distance under one pixel at the view center: it maps two
 * horizontally adjacent pixels onto the ellipsoid and takes their geodesic distance. If that fails
 * or gives no usable distance, it falls back to getMapProjectionOriginScale, which derives pixels
 * per meter from the view transformation's scale alone. Both methods end in toMapScale.
 */
package com.luciad.internal.samples.common.lightspeed;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.Point;

/**
 * Computes the map scale of a Lightspeed view (a ratio, e.g. 1e-4 for 1:10000) for a given screen
 * resolution: either at the center of the view, measured on the earth, or at the origin of the
 * projection, from the scale of the view transformation.
 */
public class ViewScaleCalculator {

  private static final double METERS_PER_INCH = 0.0254;

  private final ILspView view;

  public ViewScaleCalculator(ILspView aView) {
    view = aView;
  }

  /**
   * Returns the map scale at the center of the view: the length on the screen over the ground
   * distance between the two points under two neighbouring pixels at the center. When the center
   * is not on the earth, the scale at the projection origin is returned.
   *
   * @param aScreenResolution the screen resolution in dots per inch
   * @return the map scale
   */
  public double getMapCenterScale(double aScreenResolution) {
    ALspViewXYZWorldTransformation v2w = view.getViewXYZWorldTransformation();
    try {
      // A world reference that is not geographic throws ClassCastException here; the exception is
      // caught below and leads to the fallback.
      ILcdGeoReference worldReference = (ILcdGeoReference) view.getXYZWorldReference();
      TLcdGeoReference2GeoReference world2LonLat = new TLcdGeoReference2GeoReference(worldReference, new TLcdGeodeticReference(worldReference.getGeodeticDatum()));
      int x = v2w.getWidth() / 2;
      int y = v2w.getHeight() / 2;
      TLcdXYZPoint world = new TLcdXYZPoint();
      TLcdLonLatHeightPoint lonLat1 = new TLcdLonLatHeightPoint();
      TLcdLonLatHeightPoint lonLat2 = new TLcdLonLatHeightPoint();
      // ELLIPSOID mode places the point on the ellipsoid surface; a pixel that is off the earth
      // throws TLcdOutOfBoundsException.
      v2w.viewAWTPoint2worldSFCT(new Point(x, y), ALspViewXYZWorldTransformation.LocationMode.ELLIPSOID, world);
      world2LonLat.sourcePoint2destinationSFCT(world, lonLat1);
      // The same world point object is reused, which is possible because lonLat1 already holds the
      // converted first point.
      v2w.viewAWTPoint2worldSFCT(new Point(x + 1, y), ALspViewXYZWorldTransformation.LocationMode.ELLIPSOID, world);
      world2LonLat.sourcePoint2destinationSFCT(world, lonLat2);
      double metersPerPixel = worldReference.getGeodeticDatum().getEllipsoid().geodesicDistance(lonLat1, lonLat2);
      // A zero distance (both pixels land on the same point), NaN or infinity falls through to the
      // projection-origin scale instead of being divided by.
      if (metersPerPixel > 0 && !Double.isNaN(metersPerPixel) && !Double.isInfinite(metersPerPixel)) {
        return toMapScale(1.0 / metersPerPixel, aScreenResolution);
      }
    } catch (TLcdOutOfBoundsException | ClassCastException e) {
      // The center is not on the earth: fall back to the projection origin.
    }
    return getMapProjectionOriginScale(aScreenResolution);
  }

  /**
   * Returns the map scale at the origin of the projection: the scale of the view transformation in
   * pixels per world unit, with the world unit of a grid reference counted in meters.
   *
   * @param aScreenResolution the screen resolution in dots per inch
   * @return the map scale
   */
  public double getMapProjectionOriginScale(double aScreenResolution) {
    double pixelsPerWorldUnit = view.getViewXYZWorldTransformation().getScale();
    double metersPerWorldUnit = 1.0;
    if (view.getXYZWorldReference() instanceof ILcdGridReference) {
      // Example: a scale of 0.5 pixels per world unit with a unit of measure of 1000 gives 0.5 /
      // 1000 = 0.0005 pixels per meter.
      metersPerWorldUnit = ((ILcdGridReference) view.getXYZWorldReference()).getUnitOfMeasure();
    }
    return toMapScale(pixelsPerWorldUnit / metersPerWorldUnit, aScreenResolution);
  }

  /**
   * Example at 96 dpi: 2.6458 meters per pixel is 0.37796 pixels per meter, and 0.37796 * 0.0254 /
   * 96 ≈ 0.0001, which is 1:10000.
   */
  private static double toMapScale(double aPixelsPerMeter, double aScreenResolution) {
    // A pixel is (METERS_PER_INCH / resolution) meters long on the screen.
    return aPixelsPerMeter * METERS_PER_INCH / aScreenResolution;
  }
}
