package com.luciad.format.raster;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinViewUtil;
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
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * Painter for raster objects. Internal transformed image
 * caching can be set using the <code>PaintCache</code> property.
 * <p/>
 * The painter paints the raster on the view on condition the pixel density of the
 * raster fits the pixel density needed to display the raster on the view.
 * </p> <p>
 * When the pixel density is too high, the raster's outlines are painted instead.
 * </p>
 */
public class TLcdWarpRasterPainter extends ALcdRasterPainter implements ILcdRasterPainter, ILcdGXYPainterProvider {

  /**
   * Static, so setTraceOn on any instance swaps the logger shared by every instance of this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdWarpRasterPainter.class.getName() );

  private TLcdRasterPainterSupport painterSupport = new TLcdRasterPainterSupport();

  /**
   * Transient, so it is not serialized; setObject must be called again before painting or
   * computing bounds.
   */
  private transient ILcdRaster fRaster;

  public TLcdWarpRasterPainter() {
    this( "RasterPainter" );
  }

  public TLcdWarpRasterPainter( String aDisplayName ) {
    setDisplayName( aDisplayName );
  }

  @Override
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Indicates whether the transformed images should be cached.
   * @param aCache a boolean that indicates whether the transformed images should be cached.
   * @see #getPaintCache()
   */
  public void setPaintCache( boolean aCache ) {
    boolean oldValue = painterSupport.getPaintCache();
    painterSupport.setPaintCache( aCache );
    // The old value is read from the support before the change so listeners receive the real
    // transition.
    firePropertyChangeEvent( "paintCache", oldValue, aCache );
  }

  /**
   * Indicates whether the transformed images are cached.
   * @return a boolean that indicates whether the transformed images are cached.
   * @see #setPaintCache(boolean)
   */
  public boolean getPaintCache() {
    return painterSupport.getPaintCache();
  }

  /**
   * Sets whether the internal buffer of the painter support is reused.
   */
  public void setReuseInternalBuffer( boolean aReuseInternalBuffer ) {
    boolean oldValue = painterSupport.isReuseInternalBuffer();
    painterSupport.setReuseInternalBuffer( aReuseInternalBuffer );
    firePropertyChangeEvent( "reuseInternalBuffer", oldValue, aReuseInternalBuffer ); //NON-NLS

  }

  /**
   * Returns whether the internal buffer of the painter support is reused.
   */
  public boolean isReuseInternalBuffer() {
    return painterSupport.isReuseInternalBuffer();
  }

  /**
   * Sets the <code>ILcdRaster</code> that will be painted on the view.
   * @param aObject an <code>ILcdRaster</code> object.
   * @see #getObject()
   */
  @Override
  public void setObject( Object aObject ) {
    // Any object that is not an ILcdRaster throws ClassCastException here rather than at paint
    // time.
    fRaster = (ILcdRaster) aObject;
  }

  /**
   * Returns the <code>ILcdRaster</code> that will be painted on the view.
   * @return an <code>ILcdRaster</code> object.
   * @see #setObject(Object)
   */
  @Override
  public Object getObject() {
    return fRaster;
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    boolean traceEnabled = sLogger.isTraceEnabled();

    // Fuzzy evaluation of raster pixel density versus optimal density
    switch ( densityCheck( fRaster, aGXYContext, aGraphics ) ) {
    case 0:
      if ( traceEnabled ) {
        double resolution_factor;
        try {
          // Used only for the trace message; a raster without bounds is logged with NaN instead of
          // aborting the paint.
          resolution_factor = resolutionFactor( fRaster, aGXYContext, aGraphics );
        } catch ( TLcdNoBoundsException e ) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace( "Raster pixel density too high to paint raster (scale=" + ( (float) aGXYContext.getGXYView().getScale() ) + ", resolutionFactor=" + (float) ( resolution_factor ) + ")" );
      }
      // When the raster is too dense for the view, only its outlines are drawn.
      paintRasterOutlines( aGraphics, aGXYContext, fRaster );
      break;
    case 1:
      if ( traceEnabled ) {
        double resolution_factor;
        try {
          resolution_factor = resolutionFactor( fRaster, aGXYContext, aGraphics );
        } catch ( TLcdNoBoundsException e ) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace( "Painting raster (scale=" + ( (float) aGXYContext.getGXYView().getScale() ) + ", resolutionFactor=" + (float) ( resolution_factor ) + ")" );
      }

      // Compute clip rectangle
      Rectangle clip = aGraphics.getClipBounds();
      // A null clip means the whole view is drawable, so the view size stands in for it.
      if ( clip == null ) {
        ILcdGXYView view = aGXYContext.getGXYView();
        clip = new Rectangle( 0, 0, view.getWidth(), view.getHeight() );
      }

      // Intersect it with transformed raster bounds
      try {
        Rectangle viewBounds = new Rectangle();
        ILcdBounds worldBounds = getWorldBounds( fRaster, aGXYContext );
        aGXYContext.getGXYViewXYWorldTransformation().worldBounds2viewAWTSFCT( worldBounds, viewBounds );
        // Shrinks the clip to the raster's on-screen extent so the transformed image covers no
        // more than the visible raster.
        clip = clip.intersection( viewBounds );
      } catch ( TLcdNoBoundsException e ) {
      }

      // Transform and draw the image clipped
      long time = traceEnabled ? System.currentTimeMillis() : 0;
      double scale = TLinViewUtil.graphicsDensityFactor( aGraphics );
      TLcdTransformedImage image;
      // At density factor 1 the overridable protected method is used, so subclasses that override
      // it still take effect; other factors go straight to the support.
      if ( scale == 1 ) {
        Image img = createTransformedImage( aGXYContext, clip, fRaster, fRGBImageFilter, fTransparency, fBrightness, fContrast, fColorModel );
        // The wrapper uses the clip size and offset with unit scale, so the image is drawn at the
        // clip's top-left corner.
        image = img != null ? new TLcdTransformedImage( img, clip.width, clip.height, clip.x, clip.y, 1, 1, 0, 0 ) : null;
      } else {
        image = createTransformedImage( aGXYContext, clip, fRaster, scale, fRGBImageFilter, fTransparency, fBrightness, fContrast, fColorModel );
      }
      if ( traceEnabled ) {
        sLogger.trace( "Time to create transformed image: " + ( System.currentTimeMillis() - time ) + " ms" );
      }

      // A null image means there was nothing to draw, so drawing is skipped.
      if ( image != null ) {
        if ( traceEnabled ) {
          time = System.currentTimeMillis();
        }
        image.draw( aGraphics );
        if ( traceEnabled ) {
          sLogger.trace( "Time to draw image: " + ( System.currentTimeMillis() - time ) + " ms" );
        }
      }
      break;
    case 2:
      // Density too low: nothing is painted
      if ( traceEnabled ) {
        double resolution_factor;
        try {
          resolution_factor = resolutionFactor( fRaster, aGXYContext, aGraphics );
        } catch ( TLcdNoBoundsException e ) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace( "Raster pixel density too low to paint raster (scale=" + ( (float) aGXYContext.getGXYView().getScale() ) + ", resolutionFactor=" + (float) ( resolution_factor ) + ")" );
      }
      break;
    default:
      break;
    }

    // Called after every branch, including the one that paints nothing.
    super.paint( aGraphics, aMode, aGXYContext );
  }

  /**
   * Creates the transformed image of the given raster for the given clip, at resolution scale 1.
   */
  protected Image createTransformedImage( ILcdGXYContext aGXYContext, Rectangle aClip, ILcdRaster aRaster, RGBImageFilter aRGBImageFilter, float aTransparency, float aBrightness, float aContrast, ColorModel aColorModel ) {
    // The resolution scale is fixed at 1.0; only the bare image is returned, and the offset and
    // scale of the wrapper are dropped.
    TLcdTransformedImage transformedImage = painterSupport.createTransformedImage( aGXYContext, aClip, aRaster, 1.0, aRGBImageFilter, aTransparency, aBrightness, aContrast, aColorModel );
    return transformedImage != null ? transformedImage.getImage() : null;
  }

  private TLcdTransformedImage createTransformedImage( ILcdGXYContext aGXYContext, Rectangle aClip, ILcdRaster aRaster, double aResolutionScale, RGBImageFilter aRGBImageFilter, float aTransparency, float aBrightness, float aContrast, ColorModel aColorModel ) {
    return painterSupport.createTransformedImage( aGXYContext, aClip, aRaster, aResolutionScale, aRGBImageFilter, aTransparency, aBrightness, aContrast, aColorModel );
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdBounds wb = getWorldBounds( fRaster, aGXYContext );
    vwt.worldBounds2viewXYSFCT( wb, aBoundsSFCT );
  }

  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    // The provider keeps no separate instance per object: it rebinds this painter and returns it,
    // so successive calls share one painter.
    setObject( aObject );
    return this;
  }

  @Override
  public Object clone() {
    TLcdWarpRasterPainter clone = (TLcdWarpRasterPainter) super.clone();
    // Each clone gets its own support, so paint cache and buffer settings are not shared with the
    // original.
    clone.painterSupport = (TLcdRasterPainterSupport) painterSupport.clone();
    return clone;
  }

}
