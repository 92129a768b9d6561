/*
 * Renders an elevation raster as hill shading by wrapping it in a TLcdShadedRaster and handing
 * that to a delegate raster painter, which does all the real painting, hit testing and property
 * handling. setObject is the central step: it looks up a shaded raster cached on the raster under
 * this painter as key, rebuilds it when the exaggeration or sun position no longer match, and
 * passes it to the delegate. The sun and exaggeration are only read there, so changing them takes
 * effect on the next setObject call. getGXYPainter reuses this single instance, so it holds one
 * raster at a time.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.ColorModel;
import java.beans.PropertyChangeListener;

/**
 * Paints an elevation ILcdRaster as a shaded relief, by wrapping it in a
 * TLcdShadedRaster and delegating the painting to another ILcdRasterPainter.
 *
 * @see TLcdRasterPainter
 */

public class TLcdShadedRasterPainter
    implements ILcdRasterPainter, ILcdGXYPainterProvider {

  /**
   * Receives the shaded raster; nearly every ILcdRasterPainter and ILcdGXYPainter method is
   * forwarded to it unchanged.
   */
  private ILcdRasterPainter painter = null;

  private ILcdBuffer fBuffer = null;

  /**
   * Multiplier on elevations when the shaded raster is built; part of the cache check in
   * MyCache.isValid.
   */
  private double elevationExaggeration = 10.;
  private ILcdPoint sunPosition = null;

  /**
   * The raster last given to setObject, unshaded; getObject returns this rather than the shaded
   * raster.
   */
  private ILcdRaster fRaster;

  /**
   * Creates a <code>TLcdShadedRasterPainter</code>.
   *
   * @param aBuffer     the buffer that is used to decode tiles.
   */
  public TLcdShadedRasterPainter(ILcdBuffer aBuffer) {
    this(new TLcdRasterPainter(), aBuffer);
  }

  /**
   * Creates a <code>TLcdShadedRasterPainter</code>.
   *
   * @param aRasterPainter the <code>ILcdRasterPainter</code> used to paint the rasters.
   * @param aBuffer        a buffer used to decode tile segments.
   */
  public TLcdShadedRasterPainter(ILcdRasterPainter aRasterPainter, ILcdBuffer aBuffer) {
    painter = aRasterPainter;
    fBuffer = aBuffer;
    // TLcdShadedTileDecoder2 normalizes the sun vector it receives, so only the direction of this
    // point matters there.
    sunPosition = new TLcdXYZPoint(-1.,-1.,3.);

    // Shading values are 8-bit indices into a gradient from opaque black at the first index to
    // fully transparent black at the last, so dark values cover what lies below and bright ones
    // let it show through. This must run after the delegate is assigned, because setColorModel
    // forwards to it.
    TLcdGradientIndexColorModelFactory factory = new TLcdGradientIndexColorModelFactory();
    factory.setFirstColor(new Color(0, 0, 0, 255));
    factory.setLastColor(new Color(0, 0, 0, 0));
    setColorModel(factory.createColorModel());
  }

  public void setElevationExaggeration(double aElevationExaggeration) {
    elevationExaggeration = aElevationExaggeration;
  }

  public double getElevationExaggeration() {
    return elevationExaggeration;
  }

  public void setSunPosition(ILcdPoint aPoint) {
    sunPosition = aPoint;
  }

  public ILcdPoint getSunPosition() {
    return sunPosition;
  }

  public void setStartResolutionFactor(double aFactor) {
    painter.setStartResolutionFactor(aFactor);
  }

  public double getStartResolutionFactor() {
    return painter.getStartResolutionFactor();
  }

  public void setStopResolutionFactor(double aFactor) {
    painter.setStopResolutionFactor(aFactor);
  }

  public double getStopResolutionFactor() {
    return painter.getStopResolutionFactor();
  }

  public void setForcePainting(boolean aForcePainting) {
    painter.setForcePainting(aForcePainting);
  }

  public boolean isForcePainting() {
    return painter.isForcePainting();
  }

  public void setPaintOutline(boolean aPaintOutline) {
    painter.setPaintOutline(aPaintOutline);
  }

  public boolean isPaintOutline() {
    return painter.isPaintOutline();
  }

  public void setOutlineColor(Color aColor) {
    painter.setOutlineColor(aColor);
  }

  public Color getOutlineColor() {
    return painter.getOutlineColor();
  }

  public void setMaxNumberOfOutlineTiles(int aMaxNumberOfOutlineTiles) {
    painter.setMaxNumberOfOutlineTiles(aMaxNumberOfOutlineTiles);
  }

  public int getMaxNumberOfOutlineTiles() {
    return painter.getMaxNumberOfOutlineTiles();
  }

  public void setMaxNoOfOutlineTiles(int aMaxNumberOfOutlineTiles) {
    painter.setMaxNoOfOutlineTiles(aMaxNumberOfOutlineTiles);
  }

  public int getMaxNoOfOutlineTiles() {
    return painter.getMaxNoOfOutlineTiles(); 
  }

  public void setColorModel(ColorModel aColorModel) {
    painter.setColorModel(aColorModel);
  }

  public ColorModel getColorModel() {
    return painter.getColorModel();
  }

  public void setBrightness(float aBrightness) {
    painter.setBrightness(aBrightness);
  }

  public float getBrightness() {
    return painter.getBrightness();
  }

  public void setTransparency(float aTransparency) {
    painter.setTransparency(aTransparency);
  }

  public float getTransparency() {
    return painter.getTransparency();
  }

  public void setObject(Object aObject) {
    fRaster = (ILcdRaster)aObject;
    MyCache cache = null;
    // Only rasters that implement ILcdCache can keep the shaded result; for any other raster a new
    // TLcdShadedRaster is built on every call.
    if (aObject instanceof ILcdCache) {
      cache = (MyCache)((ILcdCache)aObject).getCachedObject(this);
    }
    // A cached entry is reused only when its exaggeration matches exactly and the current sun
    // position is non-null and equal to the stored one, so a null sun position forces a rebuild
    // each time.
    if (cache == null || !cache.isValid(elevationExaggeration, sunPosition)) {
      // scale the elevations to the horizontal units of geographic coordinates
      double z_scale_factor = elevationExaggeration;
      if (fRaster.getBounds() instanceof TLcdLonLatBounds) {
        // Applied only for lon/lat bounds; other bounds use the exaggeration as is. Example:
        // exaggeration 10 on lon/lat bounds gives a z scale of about 8.99e-05.
        z_scale_factor *= 8.993074902776966e-06;
      }
      cache = new MyCache(new TLcdShadedRaster(fRaster, fBuffer, z_scale_factor, sunPosition), elevationExaggeration, sunPosition);
      if (aObject instanceof ILcdCache) {
        ((ILcdCache)aObject).insertIntoCache(this, cache);
      }
    }
    // The delegate paints the shaded raster while getObject still reports the original one.
    painter.setObject(cache.raster);
  }

  public Object getObject() {
    return fRaster;
  }

  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    painter.paint(aGraphics, aMode, aGXYContext);
  }

  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    painter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return painter.isTouched(aGraphics, aMode, aGXYContext);
  }

  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    painter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return painter.supportSnap(aGraphics, aGXYContext);
  }

  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return painter.snapTarget(aGraphics, aGXYContext);
  }

  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return painter.getCursor(aGraphics, aMode, aGXYContext);
  }

  public String getDisplayName() {
    return painter.getDisplayName();
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    painter.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    painter.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Binds the object to this same instance, so a later request replaces the object of an earlier
   * one.
   */
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  /**
   * Field-by-field copy through Object.clone, so the copy refers to the same delegate painter,
   * buffer and sun point; returns null if cloning is not supported.
   */
  public Object clone() {
    try {
      return (TLcdShadedRasterPainter)super.clone();
    } catch (CloneNotSupportedException ex) {
      return null;
    }
  }

  /**
   * Stored on the raster under the painter as key: the shaded raster plus the exaggeration and sun
   * position it was built with.
   */
  private static class MyCache {
    private TLcdShadedRaster raster;
    private double elevationExaggeration;
    private ILcdPoint sunPosition;

    public MyCache(TLcdShadedRaster aRaster, double aElevationExaggeration, ILcdPoint aSunPosition) {
      raster = aRaster;
      elevationExaggeration = aElevationExaggeration;
      sunPosition = aSunPosition;
    }

    public boolean isValid(double aElevationExaggeration, ILcdPoint aSunPos) {
      return (aElevationExaggeration == elevationExaggeration && aSunPos != null && aSunPos.equals(sunPosition));
    }

    public void clear() {
      raster = null;
      sunPosition = null;
    }
  }
}
