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
 * <p>The <code>ILcdMultilevelRaster</code>'s painter.
 * If the used raster formats support multiple levels this painter handles the level of detail.</p>
 *
 * <p>To paint a multilevel raster, this painter iterates over levels, from lowest level to highest,
 * until a level that has good enough resolution. Once a good resolution is found,
 * it is painted.
 * </p>
 */
public class TLcdWarpMultilevelRasterPainter extends ALcdRasterPainter implements ILcdRasterPainter, ILcdGXYPainterProvider {

  /**
   * Static, so setTraceOn replaces the logger for every instance of this class, not only for this
   * painter.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdWarpMultilevelRasterPainter.class.getName());

  private TLcdRasterPainterSupport paintSupport = new TLcdRasterPainterSupport();
  /**
   * Consulted only while levelSwitchScales is null.
   */
  private double levelSwitchFactor = 1.0;
  private double[] levelSwitchScales = null;

  /**
   * The raster to paint.
   */
  private transient ILcdMultilevelRaster multiLevelRaster; // raster to be painted

  /**
   * Default constructor.
   */
  public TLcdWarpMultilevelRasterPainter() {
    this("MultilevelRasterPainter");
  }

  /**
   * Creates a painter with the given display name.
   */
  public TLcdWarpMultilevelRasterPainter(String aDisplayName) {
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

  /**
   * Set the factor that is used to determine the raster level painted
   * on the screen.
   *
   * The level that is painted is the first level (starting at the lowest)
   * whose pixel density, relative to the ideal pixel density for the view,
   * exceeds this factor. The default value is 1.
   *
   * @param aLevelSwitchFactor the desired factor value
   * @see TLcdWarpMultilevelRasterPainter#setLevelSwitchScales(double[])
   */
  public void setLevelSwitchFactor( double aLevelSwitchFactor ) {
    double old_value = levelSwitchFactor;
    levelSwitchFactor = aLevelSwitchFactor;
    firePropertyChangeEvent( "LevelSwitchFactor", old_value, levelSwitchFactor );
  }

  /**
   * Get the factor that is used to determine the raster level painted
   * on the screen.
   *
   * @return the desired factor value
   * @see #setLevelSwitchFactor(double)
   */
  public double getLevelSwitchFactor() {
    return levelSwitchFactor;
  }

  /**
   * Set the maximum scale of each raster level, for determination
   * of the raster level painted on the screen.
   *
   * If not <code>null</code>, the level that is painted is the first level
   * whose scale is greater than or equal to the current scale of the view;
   * if there is none, the level equal to the array length is painted.
   * If <code>null</code>, the level switch factor is used instead.
   * The default value of this setting is <code>null</code>.
   *
   * @param aLevelSwitchScales the desired scale values by level
   * @see com.luciad.format.raster.TLcdWarpMultilevelRasterPainter#setLevelSwitchFactor(double)
   */
  public void setLevelSwitchScales( double[] aLevelSwitchScales ) {
    double[] old_value = levelSwitchScales;
    // The array is kept by reference, not copied, so later edits to its elements change level
    // selection without firing an event.
    levelSwitchScales = aLevelSwitchScales;
    firePropertyChangeEvent("LevelSwitchScales", old_value, levelSwitchScales);
  }

  /**
   * Get the desired raster levels scale values by level.
   *
   * @return the desired scale values by level
   * @see #setLevelSwitchScales(double[])
   */
  public double[] getLevelSwitchScales() {
    return levelSwitchScales;
  }

  // Implementations for ILcdGXYPainter.

  /**
   * Attribute a raster to be painted by this painter.
   *
   * @see #getObject()
   */
  @Override
  public void setObject(Object aObject) {
    // A non-null object that is not an ILcdMultilevelRaster throws ClassCastException here; null
    // is stored as is.
    multiLevelRaster = (ILcdMultilevelRaster) aObject;
  }

  /**
   * Returns the raster that is currently set on this painter.
   *
   * @return the raster that is currently set on this painter.
   * @see #setObject(Object)
   */
  @Override
  public Object getObject() {
    return multiLevelRaster;
  }

  /**
   * Draws the raster of the view.
   */
  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    // A raster without levels paints nothing at all, not even what super.paint would add.
    if (multiLevelRaster.getRasterCount() <= 0) {
      return;
    }

    int level = Math.min(suitableRasterLevel(multiLevelRaster, aGXYContext, aGraphics),
                         multiLevelRaster.getRasterCount() - 1);
    ILcdRaster raster = multiLevelRaster.getRaster( level );

    boolean traceEnabled = sLogger.isTraceEnabled();

    // 0 paints only the raster outlines, 1 paints the transformed image, 2 paints nothing; any
    // other value also paints nothing.
    switch ( densityCheck( raster, aGXYContext, aGraphics ) ) {
    case 0:
      if ( traceEnabled ) {
        double resolution_factor;
        try {
          // Computed only for the trace message; missing bounds log NaN instead of aborting the
          // paint.
          resolution_factor = resolutionFactor( raster, aGXYContext, aGraphics );
        } catch (TLcdNoBoundsException e) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace( "Raster pixel density too high to paint raster level #" + level +
                     " of [0, " + (multiLevelRaster.getRasterCount () - 1) + "]" +
                     " (scale=" + (float)aGXYContext.getGXYView().getScale() +
                     ", resolutionFactor=" + (float)(resolution_factor) +
                     ")" );
      }
      paintRasterOutlines( aGraphics, aGXYContext, raster );
      break;
    case 1:
      if ( traceEnabled ) {
        double resolution_factor;
        try {
          resolution_factor = resolutionFactor( raster, aGXYContext, aGraphics );
        } catch (TLcdNoBoundsException e) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace( "Painting raster level #" + level +
                     " of [0, " + (multiLevelRaster.getRasterCount () - 1) + "]" +
                     " (scale=" + (float)aGXYContext.getGXYView().getScale() +
                     ", resolutionFactor=" + (float)(resolution_factor) +
                     ")" );
      }
      Rectangle clip = aGraphics.getClipBounds();
      // Without a clip, the whole view is used, so the image is sized to the view.
      if (clip == null) {
        ILcdGXYView view = aGXYContext.getGXYView();
        clip = new Rectangle(0, 0, view.getWidth(), view.getHeight());
      } 
      // Shrinking the clip to the raster's footprint keeps the image no larger than needed; e.g.
      // clip 0,0,800,600 and raster at 100,50,200,100 give a 200x100 image drawn at 100,50.
      // Without bounds the full clip is kept.
      try {
        Rectangle viewBounds = new Rectangle();
        ILcdBounds worldBounds = getWorldBounds( raster, aGXYContext );
        aGXYContext.getGXYViewXYWorldTransformation().worldBounds2viewAWTSFCT( worldBounds, viewBounds );
        clip = clip.intersection( viewBounds );
      } catch (TLcdNoBoundsException e) {
        // don't clip, use default
      }

      long time1 = traceEnabled ? System.currentTimeMillis() : 0;
      Image image = createTransformedImage( aGXYContext, clip,
                                            raster,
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
            aGraphics.drawImage( temp_image,
                                    clip.x, clip.y, null );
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
          resolution_factor = resolutionFactor( raster, aGXYContext, aGraphics );
        } catch (TLcdNoBoundsException e) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace( "Raster pixel density too low to paint raster level #" + level +
                     " of [0, " + (multiLevelRaster.getRasterCount () - 1) + "]" +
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
   * Returns the best raster level for painting
   *
   * @param aMultiLevelRaster the multi-level raster to select a level from.
   * @param aGXYContext the context of the multi-level raster.
   */
  public int suitableRasterLevel( ILcdMultilevelRaster aMultiLevelRaster, ILcdGXYContext aGXYContext) {
    return suitableRasterLevel(aMultiLevelRaster, aGXYContext, null);
  }

  /**
   * Returns the best raster level for painting
   *
   * @param aMultiLevelRaster
   * @param aGXYContext
   * @param aGraphics
   */
  public int suitableRasterLevel( ILcdMultilevelRaster aMultiLevelRaster, ILcdGXYContext aGXYContext,
                                  Graphics aGraphics)
  {
    // First level whose maximum scale is at least the view scale; e.g. scales {0.001, 0.01} with
    // view scale 0.005 give level 1, and with 0.02 give level 2, the array length.
    if ( levelSwitchScales != null ) {
      double scale = aGXYContext.getGXYView().getScale();
      for ( int i=0; i < levelSwitchScales.length; i++ ) {
        if ( levelSwitchScales[ i ] >= scale ) {
          return i;
        }
      }
      return levelSwitchScales.length;
    }
    else {
      try {
        for (int i = 0; i < aMultiLevelRaster.getRasterCount (); i++) {
          ILcdRaster raster = aMultiLevelRaster.getRaster (i);
          // Ratio of the level's pixel density to the one the view needs; e.g. with factor 1 and
          // ratios 0.4, 0.9, 3.0 level 2 is chosen, or level 1 if 3.0 also exceeds
          // fStartResolutionFactor.
          double ratio = raster.getPixelDensity () / idealPixelDensity ( raster, aGXYContext, aGraphics );
          // The start-resolution test comes first and only from level 1 on, so level 0 is chosen
          // on the switch factor alone, however dense it is.
          if ( (i > 0) && ratio > fStartResolutionFactor ) {
            return i - 1;
          }
          else if ( ratio > levelSwitchFactor ) {
            return i;
          }
        }
      }
      catch ( TLcdNoBoundsException aTLcdNoBoundsException ) {
        // Missing bounds on any level fall back to the first level.
        return 0;
      }
      // No level is dense enough, so the last one is used; with zero levels this yields -1, which
      // paint never reaches.
      return aMultiLevelRaster.getRasterCount ()-1;
    }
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
    ILcdBounds wb = getWorldBounds( multiLevelRaster, aGXYContext );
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
    TLcdWarpMultilevelRasterPainter clone = (TLcdWarpMultilevelRasterPainter) super.clone();
    // Gives the clone its own paint support, so its setters do not change the original's settings.
    clone.paintSupport = (TLcdRasterPainterSupport) paintSupport.clone();

    return clone;
  }
}
