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
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImagingOpException;
import java.awt.image.RGBImageFilter;

/**
 * <p>The painter for <code>ILcdRaster</code>s.</p>
 */
public class TLcdWarpRasterPainter extends ALcdRasterPainter implements ILcdRasterPainter, ILcdGXYPainterProvider {

  /**
   * Static, so setTraceOn replaces the logger for every instance of this class, not only for this
   * painter.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdWarpRasterPainter.class.getName());

  private TLcdRasterPainterSupport paintSupport = new TLcdRasterPainterSupport();
  

  /**
   * The raster to paint.
   */
  private transient ILcdRaster fRaster; // raster to be painted

  /**
   * Default constructor.
   */
  public TLcdWarpRasterPainter() {
    this("RasterPainter");
  }

  /**
   * Creates a painter with the given display name.
   */
  public TLcdWarpRasterPainter(String aDisplayName) {
    setDisplayName(aDisplayName);
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Enables/disables the caching of the image that is painted.
   * If doing repetitive painting of the same stationary raster, then this can
   * speed up the painter.
   */
  public void setPaintCache(boolean aCache) {
    // The old value is read before the update so that the property change event carries both the
    // previous and the new value.
    boolean oldValue = paintSupport.getPaintCache();
    paintSupport.setPaintCache(aCache);
    firePropertyChangeEvent("paintCache", oldValue, aCache);
  }

  /**
   * Returns whether or not the paint cache is used.
   *
   * @return whether or not the paint cache is used.
   * @see #setPaintCache
   */
  public boolean getPaintCache() {
    return paintSupport.getPaintCache();
  }

  /**
   * Sets whether the internal buffer is reused.
   */
  public void setReuseInternalBuffer(boolean aReuseInternalBuffer) {
    boolean oldValue = paintSupport.isReuseInternalBuffer();
    paintSupport.setReuseInternalBuffer(aReuseInternalBuffer);
    firePropertyChangeEvent("reuseInternalBuffer", oldValue, aReuseInternalBuffer);
  }

  /**
   * Returns whether the internal buffer is reused.
   *
   * @return whether or not the internal buffer is reused.
   * @see #setReuseInternalBuffer
   */
  public boolean isReuseInternalBuffer() {
    return paintSupport.isReuseInternalBuffer();
  }

  /**
   * Setting <code>true</code> helps avoiding opaque borders around raster image.
   */
  public void setAvoidOpaqueBorder(boolean aAvoidOpaqueBorder) {
    // This property is stored as the support's expand-color-map flag, but the event is fired under
    // the name "avoidOpaqueBorder".
    boolean oldValue = paintSupport.isExpandColorMap();
    paintSupport.setExpandColorMap(aAvoidOpaqueBorder);
    firePropertyChangeEvent("avoidOpaqueBorder", oldValue, aAvoidOpaqueBorder);
  }

  /**
   * Returns whether or not the opaque borders around the raster image are avoided.
   *
   * @return whether the raster's color model is expanded.
   * @see #setAvoidOpaqueBorder(boolean)
   */
  public boolean isAvoidOpaqueBorder() {
    return paintSupport.isExpandColorMap();
  }

  /**
   * Sets the number of pixels to render around a subimage. Increase this if you encounter aliasing or blur at the image borders.
   */
  public void setBorder(int aBorder) {
    int oldValue = paintSupport.getBorder();
    paintSupport.setBorder(aBorder);
    firePropertyChangeEvent("border", oldValue, aBorder);
  }

  /**
   * Returns the number of pixels to render around a subimage.
   * @return the number of pixels to render around a subimage
   * @see #setBorder(int)
   */
  public int getBorder() {
    return paintSupport.getBorder();
  }

  /**
   * Sets the value of the raster oversampling rate.
   */
  public void setOversamplingRate(int aOverSamplingRate) {
    int oldValue = paintSupport.getOversamplingRate();
    paintSupport.setOversamplingRate(aOverSamplingRate);
    firePropertyChangeEvent("oversamplingRate", oldValue, aOverSamplingRate);
  }

  /**
   * Returns the rate at which the raster to reproject is oversampled.
   * @return the oversampling rate
   * @see #setOversamplingRate(int)
   */
  public int getOversamplingRate() {
    return paintSupport.getOversamplingRate();
  }

  /**
   * Set the maximum block size for the warper.
   */
  public void setWarpBlockSize(int aWarpBlockSize) {
    int oldValue = paintSupport.getWarpBlockSize();
    paintSupport.setWarpBlockSize(aWarpBlockSize);
    firePropertyChangeEvent("warpBlockSize", oldValue, aWarpBlockSize);
  }

  /**
   * Returns the size of the blocks used internally by the warper.
   *
   * @return the warp block size
   * @see #setWarpBlockSize(int)
   */
  public int getWarpBlockSize() {
    return paintSupport.getWarpBlockSize();
  }

  // Implementations for ILcdGXYPainter.

  /**
   * Attribute a raster to be painted by this painter.
   *
   * @see #getObject()
   */
  @Override
  public void setObject(Object aObject) {
    // A non-null object that is not an ILcdRaster throws ClassCastException here; null is stored
    // as is.
    fRaster = (ILcdRaster)aObject;
  }

  /**
   * Returns the raster that is currently set on this painter.
   *
   * @return the raster that is currently set on this painter.
   * @see #setObject(Object)
   */
  @Override
  public Object getObject() {
    return fRaster;
  }

  /**
   * Draws the raster of the view.
   */
  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    boolean traceEnabled = sLogger.isTraceEnabled();

    // 0 paints only the raster outlines, 1 paints the transformed image, 2 paints nothing; any
    // other value also paints nothing.
    switch ( densityCheck( fRaster, aGXYContext, aGraphics ) ) {
    case 0:
      if ( traceEnabled ) {
        double resolution_factor;
        try {
          // Computed only for the trace message; missing bounds log NaN instead of aborting the
          // paint.
          resolution_factor = resolutionFactor( fRaster, aGXYContext, aGraphics );
        } catch (TLcdNoBoundsException e) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace( "Raster pixel density too high to paint raster" +
                     " (scale=" + (float)aGXYContext.getGXYView().getScale() +
                     ", resolutionFactor=" + (float)(resolution_factor) +
                     ")" );
      }
      paintRasterOutlines( aGraphics, aGXYContext, fRaster );
      break;
    case 1:
      if ( traceEnabled ) {
        double resolution_factor;
        try {
          resolution_factor = resolutionFactor( fRaster, aGXYContext, aGraphics );
        } catch (TLcdNoBoundsException e) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace( "Painting raster" +
                     " (scale=" + (float)aGXYContext.getGXYView().getScale() +
                     ", resolutionFactor=" + (float)(resolution_factor) +
                     ")" );
      }
      Rectangle clip = aGraphics.getClipBounds();
      // Without a clip, the whole view is used, so the image is sized to the view.
      if (clip == null) {
        ILcdGXYView view = aGXYContext.getGXYView();
        clip = new Rectangle(0, 0, view.getWidth (), view.getHeight ());
      }
      // Shrinking the clip to the raster's footprint keeps the image no larger than needed;
      // without bounds the full clip is kept.
      try {
        Rectangle viewBounds = new Rectangle();
        ILcdBounds worldBounds = getWorldBounds( fRaster, aGXYContext );
        aGXYContext.getGXYViewXYWorldTransformation().worldBounds2viewAWTSFCT( worldBounds, viewBounds );
        clip = clip.intersection( viewBounds );
      } catch (TLcdNoBoundsException e) {
      }

      // The clock is read only while tracing.
      long time1 = traceEnabled ? System.currentTimeMillis () : 0;
      Image image = createTransformedImage( aGXYContext, clip,
                                            fRaster,
                                            fRGBImageFilter,
                                            fTransparency,
                                            fBrightness,
                                            fContrast,
                                            fColorModel );

      if ( traceEnabled ) {
        sLogger.trace( "Time to create transformed image: " +
                     (System.currentTimeMillis () - time1) + " ms" );
      }

      if (image != null) {
        if ( traceEnabled ) {
          time1 = System.currentTimeMillis ();
        }
        try {
          // The image is placed at the clip origin, so its pixels are taken to start at clip.x,
          // clip.y.
          aGraphics.drawImage( image, clip.x, clip.y, null );
        }
        catch ( ImagingOpException ex ) {
          // Fall back to drawing through an intermediate ARGB image.
          try {
            // Redraws through a TYPE_INT_ARGB buffer of the clip size; a failure here is only
            // logged, so painting still reaches super.paint.
            Image temp_image = new BufferedImage( clip.width, clip.height, BufferedImage.TYPE_INT_ARGB );
            Graphics graphics = temp_image.getGraphics();
            graphics.drawImage( image, 0, 0, null );
            graphics.dispose();
            aGraphics.drawImage(
                temp_image, clip.x, clip.y, null);
            temp_image.flush();
          }
          catch ( RuntimeException ex2 ) {
            sLogger.error( "ImagingOpException: Can't draw image [" + image + "] onto graphics [" + aGraphics + "]" );
          }
        }

        if ( traceEnabled ) {
          sLogger.trace("Time to draw image: " +
                         (System.currentTimeMillis () - time1) + " ms");
        }

      }
      break;
    case 2:
      if ( traceEnabled ) {
        double resolution_factor;
        try {
          resolution_factor = resolutionFactor( fRaster, aGXYContext, aGraphics );
        } catch (TLcdNoBoundsException e) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace( "Raster pixel density too low to paint raster" +
                     " (scale=" + (float)aGXYContext.getGXYView().getScale() +
                     ", resolutionFactor=" + (float)(resolution_factor) +
                     ")" );
      }
      break;
    }

    // Runs for every density outcome, also when no image was created.
    super.paint( aGraphics, aMode, aGXYContext );
  }

  /**
   * Returns the transformed image, as created by the paint support.
   *
   */
  protected Image createTransformedImage( ILcdGXYContext aGXYContext,
                                          Rectangle aClip,
                                          ILcdRaster aRaster,
                                          RGBImageFilter aRGBImageFilter,
                                          float aTransparency,
                                          float aBrightness,
                                          float aContrast,
                                          ColorModel aColorModel) {
    return paintSupport.createTransformedImage( aGXYContext, aClip, aRaster,
                                                aRGBImageFilter, aTransparency,
                                                aBrightness, aContrast, aColorModel );
  }

  /**
   * Returns the bounds of the raster in view coordinates.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    // Unlike in paint, missing world bounds are not caught here and reach the caller as
    // TLcdNoBoundsException.
    ILcdBounds wb = getWorldBounds( fRaster, aGXYContext );
    vwt.worldBounds2viewXYSFCT(wb, aBoundsSFCT);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // One painter serves all objects: each call replaces the raster of every earlier caller.
    setObject(aObject);
    return this;
  }

  /**
   * Returns a clone of this painter, with its own copy of the paint support.
   * @return a clone of this painter.
   */
  @Override
  public Object clone() {
    TLcdWarpRasterPainter clone = (TLcdWarpRasterPainter) super.clone();
    // Gives the clone its own paint support, so its setters do not change the original's settings.
    clone.paintSupport = (TLcdRasterPainterSupport) paintSupport.clone();

    return clone;
  }
}
