package com.luciad.format.raster;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Painter for a {@link RasterLevel} object, painting its visible tiles with a {@link RasterTilePainter}.
 */
public class RasterPainter3 extends AbstractRasterPainter implements RasterPaintable, ILcdGXYPainterProvider {

  /**
   * Not final because setTraceOn replaces it. The field is static, so toggling tracing on one
   * painter swaps the logger that every RasterPainter3 instance uses.
   */
  private static Logger sLogger = LoggerFactory.getLogger(RasterPainter3.class.getName());

  private RasterTilePainter tilePainter;
  /**
   * Transient, so the painted object is not serialized; after deserialization it stays null until
   * setObject or getGXYPainter sets it again.
   */
  private transient RasterLevel raster;

  public RasterPainter3() {
    this("RasterPainter");
  }

  public RasterPainter3(String aName) {
    tilePainter = new RasterTilePainter();
    setDisplayName(aName);
  }

  /**
   * Enables/disables tracing this painter.
   *
   * @param aTraceOn if true, basic information about the painter is logged.
   */
  @Override
  public void setTraceOn(boolean aTraceOn) {
    // Returns a logger that traces this instance or not; the result is stored in the shared static
    // field.
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Enables or disables the sub-image caching.
   * When disabled (default), a new sub image is created each paint operation.
   * When enabled, the images of sub-tiles are cached.
   *
   * @param aUseSubTileImageCaching set to true for the sub-image caching optimization
   */
  public void setUseSubTileImageCaching(boolean aUseSubTileImageCaching) {
    // Read the old value before delegating, so the event carries the previous state.
    boolean oldValue = tilePainter.isUseSubTileImageCaching();
    tilePainter.setUseSubTileImageCaching(aUseSubTileImageCaching);
    firePropertyChangeEvent("useSubTileImageCaching", oldValue, aUseSubTileImageCaching);
  }

  public boolean isUseSubTileImageCaching() {
    return tilePainter.isUseSubTileImageCaching();
  }

  /**
   * Enables or disables the deferred sub-tile decoding.
   * When disabled (default), sub-tiles are decoded immediately.
   * When enabled, the decoding of sub-tiles is queued on the view.
   *
   * @param aUseDeferredSubTileDecoding set to true for deferring the sub-tile decoding
   */
  public void setUseDeferredSubTileDecoding(boolean aUseDeferredSubTileDecoding) {
    boolean oldValue = tilePainter.isUseDeferredSubTileDecoding();
    tilePainter.setUseDeferredSubTileDecoding(aUseDeferredSubTileDecoding);
    firePropertyChangeEvent("useDeferredSubTileDecoding", oldValue, aUseDeferredSubTileDecoding);
  }

  public boolean isUseDeferredSubTileDecoding() {
    return tilePainter.isUseDeferredSubTileDecoding();
  }


  @Override
  public void setObject(Object aObject) {
    // Any object that is not a RasterLevel throws ClassCastException here; null is stored as is.
    this.raster = (RasterLevel) aObject;
  }

  @Override
  public Object getObject() {
    return raster;
  }

  @Override
  public void paint(Graphics g, int aLOD, ILcdGXYContext aContext) {
    // Visibility code 1 is the only path that paints through the tile painter, 0 goes through
    // paintTiles, and 2 paints nothing. Any other value skips straight to super.paint.
    switch (computeVisibility(raster, aContext, g)) {
      case 0:
        if (sLogger.isTraceEnabled()) {
          double resolutionFactor;
          try {
            // The resolution only feeds the trace message. A GXYException becomes NaN so that
            // tracing can never abort the paint.
            resolutionFactor = computeResolution(raster, aContext, g);
          } catch (TLcdNoBoundsException ex) {
            resolutionFactor = Double.NaN;
          }
          sLogger.trace("Raster pixel density too high to paint raster (scale=" + (float) aContext.getGXYView().getScale() +
                        ", resolutionFactor=" + (float) resolutionFactor + ")");
        }

        paintTiles(g, aContext, raster);
        break;
      case 1:
        if (sLogger.isTraceEnabled()) {
          double resolutionFactor;
          try {
            resolutionFactor = computeResolution(raster, aContext, g);
          } catch (TLcdNoBoundsException ex) {
            resolutionFactor = Double.NaN;
          }
          sLogger.trace("Painting raster (scale=" + (float) aContext.getGXYView().getScale() + ", resolutionFactor=" + (float) resolutionFactor + ")");
        }

        //paint the tiles
        Rectangle clipBounds = g.getClipBounds();
        // Without a clip, the whole view is treated as visible. paintWarped returns at once when
        // this rectangle is empty.
        if (clipBounds == null) {
          ILcdGXYView view = aContext.getGXYView();
          clipBounds = new Rectangle(0, 0, view.getWidth(), view.getHeight());
        }
        tilePainter.paintWarped(aContext, g, clipBounds, raster, rgbImageFilter, transparency, fBrightness, fContrast, fColorModel);
        break;
      case 2:
        if (sLogger.isTraceEnabled()) {
          double resolutionFactor;
          try {
            resolutionFactor = computeResolution(raster, aContext, g);
          } catch (TLcdNoBoundsException ex) {
            resolutionFactor = Double.NaN;
          }
          sLogger.trace("Raster pixel density too low to paint raster (scale=" + (float) aContext.getGXYView().getScale() +
                        ", resolutionFactor=" + (float) resolutionFactor + ")");
        }
        // Don't paint the raster
        break;
    }

    // Runs on every visibility path, including when no raster tile was drawn.
    super.paint(g, aLOD, aContext);
  }

  @Override
  public void boundsSFCT(Graphics g, int aLOD, ILcdGXYContext aContext, ILcd2DEditableBounds aResultBounds2D) throws TLcdNoBoundsException {
    aContext.getGXYViewXYWorldTransformation().worldBounds2viewXYSFCT(getTileBounds(raster, aContext), aResultBounds2D);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Returns this same instance rebound to aObject, not a new painter, so the previous object is
    // replaced for every user of this provider.
    setObject(aObject);
    return this;
  }

  @Override
  public Object clone() {
    RasterPainter3 result = (RasterPainter3) super.clone();
    // Gives the clone its own tile painter, so the caching flag, decode mode and pending count are
    // not shared with the original.
    result.tilePainter = (RasterTilePainter) tilePainter.clone();
    return result;
  }

}
