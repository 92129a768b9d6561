package com.luciad.format.raster;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.ColorModel;
import java.beans.PropertyChangeListener;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Buffer2;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYContext;

/**
 * <p>This class is a painter that displays a {@link RasterLevel} in a GXYLayer.</p>
 *
 * <P>This class implements the {@link RasterPaintable} interface, which
 * allows you to set a raster object on the painter.
 * By using a ShadedRasterPainter, you apply shading to a {@link RasterLevel}.</P>
 */
public class ShadedRasterPainter implements RasterPaintable,
                                            ILcdGXYPainterProvider {

  /**
   * Every paint, bounds and property call is forwarded to this painter.
   */
  private RasterPaintable delegate = null;

  private Buffer2 fBuffer = null;

  private double resolution = 10.0;

  private ILcdPoint clipShape = null;
  private RasterLevel raster;

  /**
   * <p>Default constructor for <code>ShadedRasterPainter</code>.</p>
   *
   * @param aBuffer the buffer passed to the shaded tiles.
   */
  public ShadedRasterPainter(Buffer2 aBuffer) {
    this( new DefaultRasterPainter(), aBuffer );
  }

  /**
   * <p>Create a new shaded raster painter.</p>
   *
   * @param aDelegate the delegate painter
   * @param aBuffer the buffer passed to the shaded tiles
   */
  public ShadedRasterPainter(RasterPaintable aDelegate, Buffer2 aBuffer) {
    super();
    delegate = aDelegate;
    fBuffer = aBuffer;

    // The default clip shape is the point (-1, -1, 3), as documented on getClipShape.
    clipShape = new Point3D(-1.0, -1.0, 3.0);

    // The gradient runs from opaque black to fully transparent black, so shading only darkens what
    // lies beneath.
    TLcdGradientIndexColorModelFactory cmf = new TLcdGradientIndexColorModelFactory();
    cmf.setFirstColor(new Color(0, 0, 0, 255));
    cmf.setLastColor(new Color(0, 0, 0, 0));
    // Stored on the delegate, so the delegate must already be set at this point.
    setColorModel(cmf.createColorModel());
  }

  /**
   * <p>Sets the resolution used to build the shaded tiles.</p>
   *
   * @param aResolution the resolution of the shading.
   */
  public void setResolution(double aResolution) {
    resolution = aResolution;
  }

  /**
   * <p>Returns the resolution used to build the shaded tiles.</p>
   * @return the resolution of the shading.
   */
  public double getResolution() {
    return resolution;
  }

  /**
   * <p>Sets the clip shape point that is passed to the shading of the tiles.</p>
   *
   * @param aClipShape the new clip shape point.
   */
  public void setClipShape(ILcdPoint aClipShape) {
    clipShape = aClipShape;
  }

  /**
   * <p>Returns the clip shape point that is passed to the shading of the tiles.</p>
   *
   * <p>By default this is the point (-1, -1, 3).</p>
   *
   * @return the clip shape point of this painter.
   */
  public ILcdPoint getClipShape() {
    return clipShape;
  }

  public void setStartZoomLevel(double aZoomLevel) {
    delegate.setStartZoomLevel(aZoomLevel);
  }

  public double getStartZoomLevel() {
    return delegate.getStartZoomLevel();
  }

  public void setEndZoomLevel(double aZoomLevel) {
    delegate.setEndZoomLevel(aZoomLevel);
  }

  public double getEndZoomLevel() {
    return delegate.getEndZoomLevel();
  }

  public void setForcePainting(boolean aForcePainting) {
    delegate.setForcePainting(aForcePainting);
  }

  public boolean isForcePainting() {
    return delegate.isForcePainting();
  }

  public void setPaintOutline(boolean aPaintOutline) {
    delegate.setPaintOutline(aPaintOutline);
  }

  public boolean isPaintOutline() {
    return delegate.isPaintOutline();
  }

  public void setOutlineColor(Color aColor) {
    delegate.setOutlineColor(aColor);
  }

  public Color getOutlineColor() {
    return delegate.getOutlineColor();
  }

  public void setMinSamplingRatio(int aSamplingRatio) {
    delegate.setMinSamplingRatio(aSamplingRatio);
  }

  public int getMinSamplingRatio() {
    return delegate.getMinSamplingRatio();
  }

  public void setMaxSamplingRatio(int aSamplingRatio) {
    delegate.setMaxSamplingRatio(aSamplingRatio);
  }

  public int getMaxSamplingRatio() {
    return delegate.getMaxSamplingRatio();
  }

  public void setColorModel(ColorModel aCm) {
    delegate.setColorModel(aCm);
  }

  public ColorModel getColorModel() {
    return delegate.getColorModel();
  }

  public void setBrightness(float aBrightness) {
    delegate.setBrightness(aBrightness);
  }

  public float getBrightness() {
    return delegate.getBrightness();
  }

  public void setContrast(float aContrast) {
    delegate.setContrast(aContrast);
  }

  public float getContrast() {
    return delegate.getContrast();
  }

  public void setObject(Object aObject) {
    // Throws ClassCastException if the object is not a RasterLevel, before any cache lookup.
    raster = (RasterLevel) aObject;
    //look for a cached object
    ShadedTileCacheEntry cacheEntry = null;
    // Only Cacheable rasters keep their shaded grid; other rasters get a new grid on every call.
    if (aObject instanceof ILcdCache) {
      cacheEntry = (ShadedTileCacheEntry) ((ILcdCache) aObject).getCachedObject(this);
    }

    //a new grid must be created
    if (cacheEntry == null || !cacheEntry.matches(resolution, clipShape)) {
      double res = resolution;
      // Geographic bounds are in degrees, so the resolution is scaled into degrees before the grid
      // is built.
      if ( raster.getBounds() instanceof GeoBox2D) {
        //convert to degrees
        res *= 8.993074902776966e-06;
      }
      // The cache entry keeps the unconverted resolution, so that later matches compare against
      // the value held in the field.
      cacheEntry = new ShadedTileCacheEntry(new ShadedTileGrid(raster, fBuffer, res, clipShape), resolution, clipShape);

      //save in cache
      if (aObject instanceof ILcdCache) {
        ((ILcdCache) aObject).insertIntoCache(this, cacheEntry);
      }
    }

    //set tiles on delegate painter
    delegate.setObject(cacheEntry.tiles);
  }

  public Object getObject() {
    return raster;
  }

  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    delegate.paint(aGraphics, aMode, aContext);
  }

  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    delegate.boundsSFCT(aGraphics, aMode, aContext, aBounds);
  }

  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    return delegate.isTouched(aGraphics, aMode, aContext);
  }

  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Point aAnchorPoint) throws TLcdNoBoundsException {
    delegate.anchorPointSFCT(aGraphics, aMode, aContext, aAnchorPoint);
  }

  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aContext) {
    return delegate.supportSnap(aGraphics, aContext);
  }

  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aContext) {
    return delegate.snapTarget(aGraphics, aContext);
  }

  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    return delegate.getCursor(aGraphics, aMode, aContext);
  }

  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    delegate.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    delegate.removePropertyChangeListener(aListener);
  }

  /**
   * Sets the business object on this painter itself, so the returned painter is shared and holds
   * the last object set.
   */
  public ILcdGXYPainter getGXYPainter(Object aBusinessObject) {
    setObject(aBusinessObject);
    return this;
  }

  /**
   * Returns a shallow copy that shares the delegate and buffer with this painter.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }
}
