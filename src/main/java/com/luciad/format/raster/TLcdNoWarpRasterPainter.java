package com.luciad.format.raster;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * <p>
 * Painter for <code>ILcdRaster</code> optimized for rasters that do not need to be warped for the GXY display.
 * </p>
 * <p>An event with the property "useSubTileImageCaching" or "useDeferredSubTileDecoding" is fired
 * when the corresponding setting is changed.
 * </p>
 */
public class TLcdNoWarpRasterPainter extends ALcdRasterPainter
    implements ILcdRasterPainter, ILcdGXYPainterProvider {

  /**
   * Static and replaced by setTraceOn, so tracing is switched for all instances at once.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdNoWarpRasterPainter.class.getName());
  private TLcdNoWarpRasterPainterSupport rasterPainterSupport = new TLcdNoWarpRasterPainterSupport();

  /**
   * Transient, so after deserialization setObject must be called again before painting.
   */
  private transient ILcdRaster fRaster;

  /**
   * Default display name for this painter.
   */
  private static final String DEFAULT_DISPLAY_NAME = "RasterPainter";

  /**
   * Creates a <code>TLcdNoWarpRasterPainter</code> with a default display name.
   */
  public TLcdNoWarpRasterPainter() {
    this(DEFAULT_DISPLAY_NAME);
  }

  /**
   * Creates a <code>TLcdNoWarpRasterPainter</code> with a given display name.
   *
   * @param aDisplayName display name with which to create the <code>TLcdNoWarpRasterPainter</code>.
   */
  public TLcdNoWarpRasterPainter(String aDisplayName) {
    setDisplayName(aDisplayName);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets whether this painter should cache image tiles.
   *
   * @param aCaching whether image tiles or sub-tiles should be cached
   */
  public void setUseSubTileImageCaching(boolean aCaching) {
    // Read before the change so the property event carries the old and the new value.
    boolean oldValue = rasterPainterSupport.isUseSubTileImageCaching();
    rasterPainterSupport.setUseSubTileImageCaching(aCaching);
    firePropertyChangeEvent("useSubTileImageCaching", oldValue, aCaching);
  }

  /**
   * Returns whether image tiles should be cached.
   *
   * @return whether image tiles should be cached
   * @see com.luciad.format.raster.TLcdNoWarpRasterPainter#setUseSubTileImageCaching(boolean)
   */
  public boolean isUseSubTileImageCaching() {
    return rasterPainterSupport.isUseSubTileImageCaching();
  }

  /**
   * Sets whether sub-tiles should be decoded in a deferred way while painting.
   *
   * @param aDefer whether to handle to decoding in an asynchronous way
   */
  public void setUseDeferredSubTileDecoding(boolean aDefer) {
    boolean oldValue = rasterPainterSupport.isUseDeferredSubTileDecoding();
    rasterPainterSupport.setUseDeferredSubTileDecoding(aDefer);
    firePropertyChangeEvent("useDeferredSubTileDecoding", oldValue, aDefer);
  }

  /**
   * Returns whether sub-tiles should be decoded in a deferred way while painting.
   *
   * @return whether to handle to decoding in an asynchronous way
   * @see com.luciad.format.raster.TLcdNoWarpRasterPainter#setUseDeferredSubTileDecoding(boolean)
   */
  public boolean isUseDeferredSubTileDecoding() {
    return rasterPainterSupport.isUseDeferredSubTileDecoding();
  }

  /**
   * {@inheritDoc}
   */
  public void setObject(Object aObject) {
    fRaster = (ILcdRaster) aObject;
  }


  /**
   * {@inheritDoc}
   */
  public Object getObject() {
    return fRaster;
  }

  /**
   * {@inheritDoc}
   */
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // fRaster must be set by setObject first. As the trace messages state, 0 means too dense and
    // only outlines are drawn. 1 means the raster is painted. 2 means too sparse, so nothing is
    // drawn.
    switch (densityCheck(fRaster, aGXYContext, aGraphics)) {
    case 0: {
      if (sLogger.isTraceEnabled()) {
        // Needed only for the trace. NaN stands in when bounds are missing, so logging cannot
        // break painting.
        double resolution_factor;
        try {
          resolution_factor = resolutionFactor(fRaster, aGXYContext, aGraphics);
        } catch (TLcdNoBoundsException e) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace("Raster pixel density too high to paint raster (scale=" +
                      (float) aGXYContext.getGXYView().getScale() +
                      ", resolutionFactor=" +
                      (float) resolution_factor +
                      ")");
      }
      paintRasterOutlines(aGraphics, aGXYContext, fRaster);
      break;
    }
    case 1: {
      if (sLogger.isTraceEnabled()) {
        double resolution_factor;
        try {
          resolution_factor = resolutionFactor(fRaster, aGXYContext, aGraphics);
        } catch (TLcdNoBoundsException e) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace("Painting raster (scale=" +
                      (float) aGXYContext.getGXYView().getScale() +
                      ", resolutionFactor=" +
                      (float) resolution_factor +
                      ")");
      }
      // A Graphics without a clip gets the full view as the area to draw.
      Rectangle clip = aGraphics.getClipBounds();
      if (clip == null) {
        ILcdGXYView view = aGXYContext.getGXYView();
        clip = new Rectangle(0, 0, view.getWidth(), view.getHeight());
      }
      rasterPainterSupport.drawRaster(aGXYContext, aGraphics, clip, fRaster, fRGBImageFilter, fTransparency, fBrightness, fContrast, fColorModel);
      break;
    }
    case 2: {
      if (sLogger.isTraceEnabled()) {
        double resolution_factor;
        try {
          resolution_factor = resolutionFactor(fRaster, aGXYContext, aGraphics);
        } catch (TLcdNoBoundsException e) {
          resolution_factor = Double.NaN;
        }

        sLogger.trace("Raster pixel density too low to paint raster (scale=" +
                      (float) aGXYContext.getGXYView().getScale() +
                      ", resolutionFactor=" +
                      (float) resolution_factor +
                      ")");
      }
      break;
    }
    default:
      break;
    }
    // Called whatever the density result, including when the raster was skipped.
    super.paint(aGraphics, aMode, aGXYContext);
  }

  /*
  * {@inheritDoc}
  * The bounds of this painter are the view bounds of the painted raster.
  * @see <tt>setObject</tt>
  */
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // Passes TLcdNoBoundsException on to the caller when the raster has no bounds.
    ILcdBounds wb = getWorldBounds(fRaster, aGXYContext);
    vwt.worldBounds2viewXYSFCT(wb, aBoundsSFCT);
  }

  /**
   * Reuses this instance, so the previous object is replaced for every caller still holding it.
   */
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  @Override
  public Object clone() {
    TLcdNoWarpRasterPainter clone = (TLcdNoWarpRasterPainter) super.clone();
    // A separate support object keeps the caching and deferred decoding settings of the copy and
    // the original independent.
    clone.rasterPainterSupport = (TLcdNoWarpRasterPainterSupport) rasterPainterSupport.clone();
    return clone;
  }
}
