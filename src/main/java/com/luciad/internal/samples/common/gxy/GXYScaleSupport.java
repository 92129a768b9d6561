/*
 * Computes and sets the map scale of a GXY view. A map scale is the physical size of one screen
 * pixel, in metres, divided by the ground distance that pixel covers. The center variant measures
 * that distance with a geodesic between two neighbouring center pixels. It falls back to the
 * origin variant when the world reference is not geographic, the transformation fails, or the
 * distance is not positive. The setters rescale the view scale by the ratio of the wanted scale to
 * the current one.
 */
package com.luciad.internal.samples.common.gxy;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Toolkit;

/**
 * Map scale of a GXY view: the ratio of a distance on the screen to the distance it shows on the
 * ground, e.g. 1/50000. It is given for a screen resolution in dots per inch (a resolution of 0 or
 * less stands for the screen's own resolution) and is measured either at the origin of the view's
 * projection, where the view scale and the grid reference's unit and scale give it, or at the center
 * of the view, where the ground distance covered by one pixel is measured along the ellipsoid.
 */
public class GXYScaleSupport {

  /**
   * Exactly 0.0254 m per inch turns a resolution in dots per inch into metres per pixel.
   */
  private static final double METERS_PER_INCH = 0.0254;

  private final ILcdGXYView gxyView;

  public GXYScaleSupport(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Returns the map scale at the center of the view.
   *
   * @param aScreenResolution the resolution of the screen in dots per inch
   */
  public double getMapCenterScale(double aScreenResolution) {
    return getMapCenterScale(gxyView, aScreenResolution);
  }

  /**
   * Returns the map scale at the origin of the view's projection.
   *
   * @param aScreenResolution the resolution of the screen in dots per inch
   */
  public double getMapProjectionOriginScale(double aScreenResolution) {
    return getMapProjectionOriginScale(gxyView, aScreenResolution);
  }

  /**
   * Zooms the view so that its map scale at the center becomes the given one.
   */
  public void setMapCenterScale(double aMapScale, double aScreenResolution) {
    double current = getMapCenterScale(aScreenResolution);
    // A non-positive current or wanted scale leaves the view untouched, which also keeps the
    // division below from dividing by zero.
    if (current > 0 && aMapScale > 0) {
      // Map scale is taken as proportional to view scale. Going from 1/100000 to 1/50000 doubles
      // the view scale, which zooms in.
      gxyView.setScale(gxyView.getScale() * aMapScale / current);
    }
  }

  /**
   * Zooms the view so that its map scale at the projection origin becomes the given one.
   */
  public void setMapProjectionOriginScale(double aMapScale, double aScreenResolution) {
    double current = getMapProjectionOriginScale(aScreenResolution);
    if (current > 0 && aMapScale > 0) {
      gxyView.setScale(gxyView.getScale() * aMapScale / current);
    }
  }

  /**
   * Returns the map scale of the given view at the origin of its projection.
   */
  public static double getMapProjectionOriginScale(ILcdGXYView aGXYView, double aScreenResolution) {
    // For example, at 96 dpi a pixel is 0.0254 / 96 ≈ 0.000265 m. With 100 ground metres per
    // pixel, the scale is about 2.65e-6, roughly 1/378000.
    return pixelSizeInMeters(aScreenResolution) / groundMetersPerPixelAtOrigin(aGXYView);
  }

  /**
   * Returns the map scale of the given view at its center. When the center shows no point of the
   * earth, the scale at the projection origin is returned.
   */
  public static double getMapCenterScale(ILcdGXYView aGXYView, double aScreenResolution) {
    ILcdXYWorldReference worldReference = aGXYView.getXYWorldReference();
    if (!(worldReference instanceof ILcdGeoReference)) {
      return getMapProjectionOriginScale(aGXYView, aScreenResolution);
    }
    ILcdGeoReference geoReference = (ILcdGeoReference) worldReference;
    // Maps geodetic coordinates on the view's own datum to world coordinates. It is used in
    // reverse below to get lon/lat for view points.
    TLcdGeodetic2Grid transformation = new TLcdGeodetic2Grid(new TLcdGeodeticReference(geoReference.getGeodeticDatum()), worldReference);
    // The center pixel and its right-hand neighbour are one pixel apart, so their geodesic
    // distance is the ground width of one pixel there.
    int x = aGXYView.getWidth() / 2;
    int y = aGXYView.getHeight() / 2;
    TLcdXYPoint worldPoint = new TLcdXYPoint();
    TLcdLonLatHeightPoint lonLat1 = new TLcdLonLatHeightPoint();
    TLcdLonLatHeightPoint lonLat2 = new TLcdLonLatHeightPoint();
    try {
      aGXYView.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(x, y, worldPoint);
      transformation.worldPoint2modelSFCT(worldPoint, lonLat1);
      aGXYView.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(x + 1, y, worldPoint);
      transformation.worldPoint2modelSFCT(worldPoint, lonLat2);
    } catch (TLcdOutOfBoundsException e) {
      return getMapProjectionOriginScale(aGXYView, aScreenResolution);
    }
    double groundMeters = geoReference.getGeodeticDatum().getEllipsoid().geodesicDistance(lonLat1, lonLat2);
    // Written as a negated comparison so that NaN falls back as well as zero and negative values.
    if (!(groundMeters > 0)) {
      return getMapProjectionOriginScale(aGXYView, aScreenResolution);
    }
    return pixelSizeInMeters(aScreenResolution) / groundMeters;
  }

  /**
   * A pixel covers 1 / view scale world units; a grid reference's world units are turned into
   * meters with its scale and unit of measure, other world references count in meters.
   */
  private static double groundMetersPerPixelAtOrigin(ILcdGXYView aGXYView) {
    double worldUnitsPerPixel = 1.0 / aGXYView.getScale();
    ILcdXYWorldReference worldReference = aGXYView.getXYWorldReference();
    if (worldReference instanceof ILcdGridReference) {
      ILcdGridReference gridReference = (ILcdGridReference) worldReference;
      // For example, a view scale of 0.5 gives 2 world units per pixel. With grid scale 2 and unit
      // of measure 1, that is 1 ground metre per pixel.
      return worldUnitsPerPixel / gridReference.getScale() * gridReference.getUnitOfMeasure();
    }
    return worldUnitsPerPixel;
  }

  private static double pixelSizeInMeters(double aScreenResolution) {
    // A resolution of zero or less falls back to the toolkit's screen resolution.
    double dotsPerInch = aScreenResolution > 0 ? aScreenResolution : Toolkit.getDefaultToolkit().getScreenResolution();
    return METERS_PER_INCH / dotsPerInch;
  }
}
