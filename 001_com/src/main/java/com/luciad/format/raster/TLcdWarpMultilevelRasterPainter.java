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
 * Painter for raster objects. The painter will select a suitable
 * raster of a <code>ILcdMultilevelRaster</code> for display on a view,
 * according to its pixel density.
 * The pixel density of a raster is computed by the <code>ILcdRaster</code>'s
 * <code>getPixelDensity</code> method and compared with the ideal pixel density
 * for the view. If the <code>levelScales</code> property has been set, this
 * property takes precedence over the default algorithm for determining the level.
 * <p/>
 * In addition, the <code>LevelSwitchFactor</code> property can be adjusted
 * to influence which raster level is selected.
 * </p>
 */
public class TLcdWarpMultilevelRasterPainter extends ALcdRasterPainter implements ILcdRasterPainter, ILcdGXYPainterProvider {

  /**
   * Static, so setTraceOn on any instance swaps the logger shared by every instance of this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdWarpMultilevelRasterPainter.class.getName() );

  private TLcdRasterPainterSupport painterSupport = new TLcdRasterPainterSupport();

  private double levelSwitchFactor = 1.0;
  /**
   * When non-null, this array decides the level on its own and levelSwitchFactor is ignored.
   */
  private double[] levelScales = null;

  /**
   * Transient, so it is not serialized; setObject must be called again before painting or
   * computing bounds.
   */
  private transient ILcdMultilevelRaster multiLevelRaster;

  public TLcdWarpMultilevelRasterPainter() {
    this( "MultilevelRasterPainter" );
  }

  public TLcdWarpMultilevelRasterPainter( String aDisplayName ) {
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
   * Sets the factor deciding on which raster level is displayed.
   * A level is selected as soon as the ratio of its pixel density to the ideal
   * pixel density exceeds this factor.
   * @param aLevelSwitchFactor the level switch factor.
   */
  public void setLevelSwitchFactor( double aLevelSwitchFactor ) {
    double old_value = levelSwitchFactor;
    levelSwitchFactor = aLevelSwitchFactor;
    firePropertyChangeEvent( "LevelSwitchFactor", old_value, levelSwitchFactor );
  }

  /**
   * Returns the level switch factor.
   * @return the level switch factor.
   * @see #setLevelSwitchFactor(double)
   */
  public double getLevelSwitchFactor() {
    return levelSwitchFactor;
  }

  @Override
  public void setObject( Object aObject ) {
    // Any object that is not an ILcdMultilevelRaster throws ClassCastException here rather than at
    // paint time.
    multiLevelRaster = (ILcdMultilevelRaster) aObject;
  }

  @Override
  public Object getObject() {
    return multiLevelRaster;
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // No rasters
    if ( multiLevelRaster.getRasterCount() <= 0 ) {
      // With zero rasters there is no level to select, and getRaster would have no valid index.
      return;
    }

    // Determine suitable level
    int level = Math.min( suitableRasterLevel( multiLevelRaster, aGXYContext, aGraphics ), multiLevelRaster.getRasterCount() - 1 );
    // The level is chosen once, and the density check below applies only to this single raster; no
    // neighbouring level is tried.
    ILcdRaster raster = multiLevelRaster.getRaster( level );

    boolean traceEnabled = sLogger.isTraceEnabled();

    // Fuzzy evaluation of raster pixel density versus optimal density
    switch ( densityCheck( raster, aGXYContext, aGraphics ) ) {
    case 0:
      if ( traceEnabled ) {
        double resolution_factor;
        try {
          // Used only for the trace message; a raster without bounds is logged with NaN instead of
          // aborting the paint.
          resolution_factor = resolutionFactor( raster, aGXYContext, aGraphics );
        } catch ( TLcdNoBoundsException e ) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace( "Raster pixel density too high to paint raster level #" + level + " of [0, " + ( multiLevelRaster.getRasterCount() - 1 ) + "] (scale=" + ( (float) aGXYContext.getGXYView().getScale() ) + ", resolutionFactor=" + (float) ( resolution_factor ) + ")" );
      }
      paintRasterOutlines( aGraphics, aGXYContext, raster );
      break;
    case 1:

      if ( traceEnabled ) {
        double resolution_factor;
        try {
          resolution_factor = resolutionFactor( raster, aGXYContext, aGraphics );
        } catch ( TLcdNoBoundsException e ) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace( "Painting raster level #" + level + " of [0, " + ( multiLevelRaster.getRasterCount() - 1 ) + "] (scale=" + ( (float) aGXYContext.getGXYView().getScale() ) + ", resolutionFactor=" + (float) ( resolution_factor ) + ")" );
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
        ILcdBounds worldBounds = getWorldBounds( raster, aGXYContext );
        aGXYContext.getGXYViewXYWorldTransformation().worldBounds2viewAWTSFCT( worldBounds, viewBounds );
        // Shrinks the clip to the raster's on-screen extent, e.g. a 800x600 clip and a raster
        // covering (100,50,200,100) gives a 200x100 image.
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
        Image img = createTransformedImage( aGXYContext, clip, raster, fRGBImageFilter, fTransparency, fBrightness, fContrast, fColorModel );
        // The wrapper uses the clip size and offset with unit scale, so the image is drawn at the
        // clip's top-left corner.
        image = img != null ? new TLcdTransformedImage( img, clip.width, clip.height, clip.x, clip.y, 1, 1, 0, 0 ) : null;
      } else {
        image = createTransformedImage( aGXYContext, clip, raster, scale, fRGBImageFilter, fTransparency, fBrightness, fContrast, fColorModel );
      }
      if ( traceEnabled ) {
        sLogger.trace( "Time to create transformed image: " + ( System.currentTimeMillis() - time ) + " ms" );
      }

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
          resolution_factor = resolutionFactor( raster, aGXYContext, aGraphics );
        } catch ( TLcdNoBoundsException e ) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace( "Raster pixel density too low to paint raster level #" + level + " of [0, " + ( multiLevelRaster.getRasterCount() - 1 ) + "] (scale=" + ( (float) aGXYContext.getGXYView().getScale() ) + ", resolutionFactor=" + (float) ( resolution_factor ) + ")" );
      }
      break;
    default:
      break;
    }

    // Called after every branch, including the one that paints nothing.
    super.paint( aGraphics, aMode, aGXYContext );
  }

  /**
   * Determines a suitable raster level for the specified raster, based on a number of factors.
   * <ul>
   * <li>If the <code>levelScales</code> property has been set, this property takes precedence over the default algorithm.</li>
   * <li>The raster index with minimal loss of pixel density while still rendering at high enough resolution for all pixels. The pixel density is computed and compared using the ILcdRaster interface.</li>
   * </ul>
   *
   * @param aMultiLevelRaster a multi-level raster source to select the raster from.
   * @param aGXYContext       the GXY-context to paint the raster on.
   * @param aGraphics         the states of the graphics object.
   * @return the raster level.
   */
  public int suitableRasterLevel( ILcdMultilevelRaster aMultiLevelRaster, ILcdGXYContext aGXYContext, Graphics aGraphics ) {
    // Levels are matched against the view scale: the first entry that is at least the current
    // scale wins. For example, entries {10, 100} at scale 50 give level 1.
    if ( levelScales != null ) {
      double scale = aGXYContext.getGXYView().getScale();
      for ( int index = 0; index < levelScales.length; index++ ) {
        if ( levelScales[index] >= scale ) {
          return index;
        }
      }
      // This can be one past the last valid raster index when more scales than rasters are given,
      // and there is no clamp to getRasterCount.
      return levelScales.length;
    }

    try {
      for ( int index = 0; index < aMultiLevelRaster.getRasterCount(); index++ ) {
        ILcdRaster raster = aMultiLevelRaster.getRaster( index );
        // The ratio is how much finer the raster's pixels are than the view needs; above 1 means
        // more detail than can be shown.
        double ratio = raster.getPixelDensity() / idealPixelDensity( raster, aGXYContext, aGraphics );
        // This overshoot check is skipped for level 0, since there is no coarser previous level to
        // fall back to.
        if ( index > 0 && ratio > fStartResolutionFactor ) {
          return index - 1;
        }
        // The first level whose ratio exceeds the switch factor is chosen; levels are assumed to
        // be ordered so that the ratio grows with the index.
        if ( ratio > levelSwitchFactor ) {
          return index;
        }
      }
    } catch ( TLcdNoBoundsException e ) {
      // If any level lacks bounds, the search is abandoned and level 0 is used.
      return 0;
    }
    // If no level is fine enough, the last level is used.
    return aMultiLevelRaster.getRasterCount() - 1;
  }

  /**
   * Creates the transformed image of the given raster for the given clip, at resolution scale 1.
   */
  protected Image createTransformedImage( ILcdGXYContext aGXYContext, Rectangle aClip, ILcdRaster aRaster, RGBImageFilter aRGBImageFilter, float aTransparency, float aBrightness, float aContrast, ColorModel aColorModel ) {
    // The resolution scale is fixed at 1.0; only the bare image is returned, and the offset and
    // scale of the wrapper are dropped.
    TLcdTransformedImage image = painterSupport.createTransformedImage( aGXYContext, aClip, aRaster, 1.0, aRGBImageFilter, aTransparency, aBrightness, aContrast, aColorModel );
    return image != null ? image.getImage() : null;
  }

  private TLcdTransformedImage createTransformedImage( ILcdGXYContext aGXYContext, Rectangle aClip, ILcdRaster aRaster, double aResolutionScale, RGBImageFilter aRGBImageFilter, float aTransparency, float aBrightness, float aContrast, ColorModel aColorModel ) {
    return painterSupport.createTransformedImage( aGXYContext, aClip, aRaster, aResolutionScale, aRGBImageFilter, aTransparency, aBrightness, aContrast, aColorModel );
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdBounds wb = getWorldBounds( multiLevelRaster, aGXYContext );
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
    TLcdWarpMultilevelRasterPainter clone = (TLcdWarpMultilevelRasterPainter) super.clone();
    // Each clone gets its own support, so paint cache and buffer settings are not shared with the
    // original.
    clone.painterSupport = (TLcdRasterPainterSupport) painterSupport.clone();
    return clone;
  }

}
