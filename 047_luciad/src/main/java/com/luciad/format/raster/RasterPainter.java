/*
 * Paints one raster level, set through setObject or getGXYPainter, into a GXY view. paint asks
 * getPaintMode whether to draw only the outline, build and draw an image, or draw nothing, and it
 * always ends with super.paint. Images come from the PaintState, which holds the caching, buffer,
 * border, oversampling and warp settings. The property setters pass those settings to PaintState
 * and fire change events. clone gives each copy its own PaintState.
 */
package com.luciad.format.raster;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.DeviceScale;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * Painter that paints a raster.
 */
public class RasterPainter extends AbstractRasterPainter implements RasterPaintable, ILcdGXYPainterProvider {

  /**
   * The level being painted; setObject and getGXYPainter replace it, so one instance paints one
   * level at a time.
   */
  private transient RasterLevel model;

  /**
   * Holds the image-building settings and creates the ImageDrawer used in paint; clone replaces it
   * so copies do not share it.
   */
  private PaintState paintState = new PaintState();

  /**
   * Static and reassigned by setTraceOn, so switching tracing on one painter affects every
   * RasterPainter.
   */
  private static Logger sLogger = LoggerFactory.getLogger(RasterPainter.class.getName());

  /**
   * Creates an image painter.
   */
  public RasterPainter() {
    this("RasterPainter"); //NON-NLS
  }

  /**
   * Creates an image painter with the specified display name.
   *
   * @param aDisplayName The name of the painter.
   */
  public RasterPainter(String aDisplayName) {
    setDisplayName(aDisplayName);
  }

  /**
   * Enables/disables trace messages that are used for debugging purposes.
   *
   * @param aTraceOn <code>true</code> to enable debug mode; <code>false</code> to disable it.
   */
  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether trace messages are enabled.
   *
   * @return <code>true</code> if trace messages are enabled; <code>false</code> otherwise.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Each setter reads the old value from paintState, stores the new one there and fires a property
   * change with both values.
   */
  public void setPaintCache(boolean aPaintCache) {
    boolean old = paintState.getPaintCache();
    paintState.setPaintCache(aPaintCache);
    firePropertyChangeEvent("paintCache", old, aPaintCache);
  }

  public boolean getPaintCache() {
    return paintState.getPaintCache();
  }

  public void setReuseInternalBuffer(boolean aBufferReuse) {
    boolean old = paintState.getReuseInternalBuffer();
    paintState.setReuseInternalBuffer(aBufferReuse);
    firePropertyChangeEvent("reuseInternalBuffer", old, aBufferReuse);
  }

  public boolean getReuseInternalBuffer() {
    return paintState.getReuseInternalBuffer();
  }

  public void setAvoidOpaqueBorder(boolean aAvoidOpaqueBorder) {
    boolean old = paintState.getAvoidOpaqueBorder();
    paintState.setAvoidOpaqueBorder(aAvoidOpaqueBorder);
    firePropertyChangeEvent("avoidOpaqueBorder", old, aAvoidOpaqueBorder);
  }

  public boolean getAvoidOpaqueBorder() {
    return paintState.getAvoidOpaqueBorder();
  }

  public void setBorder(int aBorder) {
    int old = paintState.getBorder();
    paintState.setBorder(aBorder);
    firePropertyChangeEvent("border", old, aBorder);
  }

  public int getBorder() {
    return paintState.getBorder();
  }

  public void setOversamplingRate(int aRate) {
    int old = paintState.getOversamplingRate();
    paintState.setOversamplingRate(aRate);
    firePropertyChangeEvent("oversamplingRate", old, aRate);
  }

  public int getOversamplingRate() {
    return paintState.getOversamplingRate();
  }

  public void setWarpBlockSize(int aWarpBlockSize) {
    int old = paintState.getWarpBlockSize();
    paintState.setWarpBlockSize(aWarpBlockSize);
    firePropertyChangeEvent("warpBlockSize", old, aWarpBlockSize);
  }

  public int getWarpBlockSize() {
    return paintState.getWarpBlockSize();
  }


  /**
   * A non-RasterLevel argument fails the cast with a ClassCastException.
   */
  @Override
  public void setObject(Object aObject) {
    model = (RasterLevel) aObject;
  }

  @Override
  public Object getObject() {
    return model;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    // Read once so that all trace output of this call follows the same setting.
    boolean trace = sLogger.isTraceEnabled();
    // 0: pixel density too high, 1: paint the raster, 2: pixel density too low
    switch (getPaintMode(model, aLabelContext, aGraphics)) {
    case 0: {
      if (trace) {
        double resFactor;
        try {
          resFactor = getResolutionFactor(model, aLabelContext, aGraphics);
        } catch (TLcdNoBoundsException e) {
          resFactor = Double.NaN;
        }

        sLogger.trace("Raster pixel density too high to paint raster" +
                    " (scale=" + (float) aLabelContext.getGXYView().getScale() +
                    ", resolutionFactor=" + (float) resFactor + ")");
      }
      // When the density is too high, only the outline of the level is drawn instead of the image.
      paintOutline(aGraphics, aLabelContext, model);
      break;
    }
    case 1: {
      if (trace) {
        double resFactor;
        try {
          resFactor = getResolutionFactor(model, aLabelContext, aGraphics);
        } catch (TLcdNoBoundsException e) {
          resFactor = Double.NaN;
        }

        sLogger.trace("Painting raster" +
                    " (scale=" + (float) aLabelContext.getGXYView().getScale() +
                    ", resolutionFactor=" + (float) resFactor + ")");
      }

      Rectangle clipRect = aGraphics.getClipBounds();
      // Fall back to the view bounds when there is no clip.
      if (clipRect == null) {
        ILcdGXYView view = aLabelContext.getGXYView();
        clipRect = new Rectangle(0, 0, view.getWidth(), view.getHeight());
      }

      // Limits the image to the part of the clip the raster covers: with clip (0,0,800,600) and
      // the raster at view x 600..1000, the result is (600,0,200,600). Without raster bounds, the
      // clip stays as it is.
      try {
        Rectangle viewBounds = new Rectangle();
        ILcdBounds rasterBounds = getRasterBounds(model, aLabelContext);
        aLabelContext.getGXYViewXYWorldTransformation().viewRectangleSFCT(rasterBounds, viewBounds);
        clipRect = clipRect.intersection(viewBounds);
      } catch (TLcdNoBoundsException e) {
        // ignore
      }

      // The clock is read only when tracing, so timing costs nothing otherwise.
      long time = trace ? System.currentTimeMillis() : 0;
      double scaleX = DeviceScale.getScale(aGraphics);
      ImageDrawer imageDrawer;
      // At a device scale of exactly 1.0, the overridable createImage builds the image, which is
      // then drawn at the clip origin with unit scale. Any other scale goes straight to PaintState
      // with that scale, bypassing createImage.
      if (scaleX == 1.0) {
        Image img = createImage(aLabelContext, clipRect, model, fRGBImageFilter, fAlpha, fBrightness, fContrast, fColorModel);
        imageDrawer = img != null ? new ImageDrawer(img, clipRect.width, clipRect.height, clipRect.x, clipRect.y, 1.0, 1.0, 0, 0) : null;
      } else { // device scale is not 1
        imageDrawer = createRasterTile(aLabelContext, clipRect, model, scaleX, fRGBImageFilter,
                                       fAlpha, fBrightness, fContrast, fColorModel);
      }

      if (trace)
        sLogger.trace("Time to create transformed image: " +
                    (System.currentTimeMillis() - time) + " ms");

      // A null drawer means nothing is drawn, but super.paint below still runs.
      if (imageDrawer != null) {
        if (trace)
          time = System.currentTimeMillis();
        imageDrawer.drawTo(aGraphics);
        if (trace)
          sLogger.trace("Time to draw image: " +
                      (System.currentTimeMillis() - time) + " ms");
      }
      break;
    }

    case 2: {
      if (trace) {
        double resFactor;
        try {
          resFactor = getResolutionFactor(model, aLabelContext, aGraphics);
        } catch (TLcdNoBoundsException e) {
          resFactor = Double.NaN;
        }
        sLogger.trace("Raster pixel density too low to paint raster" +
                    " (scale=" + (float) aLabelContext.getGXYView().getScale() +
                    ", resolutionFactor=" + (float) resFactor + ")");
      }
      break;
    }
    }
    // Runs after every paint mode, including the outline-only and nothing-drawn cases.
    super.paint(aGraphics, aMode, aLabelContext);
  }

  /**
   * Subclass hook for the unit-scale path; it keeps only the drawer's image, and paint supplies
   * the position from the clip rectangle.
   */
  protected Image createImage(ILcdGXYContext aLabelContext, Rectangle aBounds,
                              RasterLevel aRasterLevel, RGBImageFilter aRGBImageFilter,
                              float aFilterAlpha, float aFilterBrightness, float aFilterContrast,
                              ColorModel aColorModel) {
    ImageDrawer imageDrawer = paintState.createImageDrawer(aLabelContext, aBounds, aRasterLevel,
                                           1.0, aRGBImageFilter,
                                           aFilterAlpha, aFilterBrightness,
                                           aFilterContrast, aColorModel);
    return imageDrawer != null ? imageDrawer.getImage() : null;
  }

  private ImageDrawer createRasterTile(ILcdGXYContext aLabelContext, Rectangle aBounds,
                                          RasterLevel aRasterLevel, double aScaleX,
                                          RGBImageFilter aRGBImageFilter,
                                          float aFilterAlpha, float aFilterBrightness,
                                          float aFilterContrast, ColorModel aColorModel) {
    return paintState.createImageDrawer(aLabelContext, aBounds, aRasterLevel,
                           aScaleX, aRGBImageFilter, aFilterAlpha,
                           aFilterBrightness, aFilterContrast, aColorModel);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    // Reports the raster's bounds in view coordinates; a raster without bounds propagates
    // TLcdNoBoundsException.
    aLabelContext.getGXYViewXYWorldTransformation().viewBoundsSFCT(getRasterBounds(model, aLabelContext), aBounds);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Returns this same instance with its object replaced, not a new painter per object.
    setObject(aObject);
    return this;
  }

  /**
   * Clones the painter.
   *
   * @return a clone of the painter
   * @see Object#clone()
   */
  @Override
  public Object clone() {
    // super.clone copies fields shallowly, so paintState is cloned explicitly to keep each clone's
    // settings and cache separate.
    RasterPainter clone = (RasterPainter) super.clone();
    clone.paintState = (PaintState) paintState.clone();
    return clone;
  }
}
