package com.luciad.format.raster;

import com.luciad.internal.format.raster.ILinOptimizableRaster;
import com.luciad.internal.format.raster.TLinColorModelUtil;
import com.luciad.internal.format.raster.TLinTransparentImageFilter;
import com.luciad.internal.imaging.image.adapter.forward.TLinHybridImageFactory;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeRaster;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.RGBImageFilter;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.Serializable;

/**
 * This class defines methods and algorithms to paint {@link ILcdRaster rasters}. This class should not be used independent of {@link TLcdRasterPainter}.
 */
final class TLcdRasterPainterSupport implements Serializable, Cloneable {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdRasterPainter.class );

  static final long serialVersionUID = -9029143833979944717L;

  /**
   * Read once when the class loads. A missing property, or a SecurityException, leaves it true.
   * Any value other than "true", ignoring case, turns it off.
   */
  private static boolean optimizeRasterRendering = readBooleanProperty( "optimize.raster.rendering", true );

  private boolean fPaintCache = true;
  private boolean expandTransparentPixels = false;

  private int overSamplingRate = 1;
  private int warpBlockSize = 64;
  private int clipMargin = 0;
  private boolean reuseInternalBuffer = false;

  private transient int rasterIdentityHash;
  private transient MyCache lastCache;

  public void setReuseInternalBuffer( boolean aReuseInternalBuffer ) {
    this.reuseInternalBuffer = aReuseInternalBuffer;
    // Turning reuse off drops the shared cache, so the next paint allocates a new pixel array.
    if ( !this.reuseInternalBuffer ) {
      this.lastCache = null;
      this.rasterIdentityHash = 0;
    }
  }

  public boolean isReuseInternalBuffer() {
    return this.reuseInternalBuffer;
  }

  /**
   * Sets whether the transformed images are cached with the rasters. Caching can increase the memory footprint.
   */
  public void setPaintCache( boolean aCache ) {
    fPaintCache = aCache;
  }

  /**
   * Indicates if the paint cache is on for this raster.
   */
  public boolean getPaintCache() {
    return fPaintCache;
  }

  /**
   * Creates a transformed image that reflects the current view context, clip, resolution scale, RGB filter, transparency, brightness, contrast, and
   * color model.
   *
   * @param aGXYContext     the current GXY context.
   * @param aClip           the clip given by the view.
   * @param aRaster         the current raster.
   * @param aResolutionScale a scale factor indicating how much the current view context's resolution is upscaled during rasterization.
   * @param aRGBImageFilter An optional RGB image filter
   * @param aTransparency   an optional transparency
   * @param aBrightness     an optional brightness
   * @param aContrast       an optional contrast
   * @param aColorModel     an optional color model
   * @return The transformed image that reflects the view context and the given rendering properties.
   */
  public TLcdTransformedImage createTransformedImage( ILcdGXYContext aGXYContext,
                                                      Rectangle aClip,
                                                      ILcdRaster aRaster,
                                                      double aResolutionScale,
                                                      RGBImageFilter aRGBImageFilter,
                                                      float aTransparency,
                                                      float aBrightness,
                                                      float aContrast,
                                                      ColorModel aColorModel ) {
    // An empty clip produces no image. Callers must handle null.
    if ( aClip.width <= 0 || aClip.height <= 0 ) {
      return null;
    }

    // Check and/or initialize the cache.
    MyCache cache = null;
    // This instance is the cache key, so each painter support and each clone has its own entry in
    // the raster's cache.
    TLcdRasterPainterSupport key = this;
    if ( fPaintCache ) {
      if ( aRaster instanceof ILcdCache ) {
        cache = (MyCache) aRaster.getCachedObject( key );
      }

      // The cache may have been optimized away.
      if ( cache != null && reuseInternalBuffer ) {
        cache = lastCache;
        final int hashCode = System.identityHashCode( aRaster );
        if ( cache != null && hashCode != rasterIdentityHash ) {
          cache.worldReference = null;
        }
      }
    }
    if ( cache == null || !cache.isValid( aGXYContext, aClip, aResolutionScale, aRGBImageFilter, aTransparency, aBrightness, aContrast, aColorModel ) ) {
      if ( cache != null && cache.fImage != null ) {
        // Releases the resources of the stale image before a new one is built.
        cache.fImage.flush();
      }
      // The pixel array of the stale cache, or else of the last built cache unless a raster still
      // holds that cache, is handed on. ensurePixelArray keeps it when it is large enough, and it
      // is then overwritten in place.
      Object pixels = cache != null ? cache.fPixels : (lastCache != null && ( !fPaintCache || reuseInternalBuffer ) ? lastCache.fPixels : null);
      cache = createCache( aGXYContext, aClip, aRaster, aResolutionScale, pixels,
                           aRGBImageFilter, aTransparency, aBrightness, aContrast, aColorModel );
      // This copy keeps the settings and the pixel array but drops the image. It is what is stored
      // as lastCache, or in the raster when buffers are reused.
      MyCache optimized_cache = new MyCache( aGXYContext, cache );
      optimized_cache.fImage = null;
      lastCache = optimized_cache;
      if ( fPaintCache ) {
        if ( reuseInternalBuffer ) {
          rasterIdentityHash = System.identityHashCode( aRaster );
          lastCache = cache;
          aRaster.insertIntoCache( key, optimized_cache );
        }
        else {
          if ( aRaster instanceof ILcdCache ) {
            aRaster.insertIntoCache( key, cache );
          }
        }
      }
    }

    // By this point aClip may have been changed, either by isValid or by the clip margin in
    // createCache.
    return cache.fImage;
  }

  /**
   * A transformed image together with the view state and rendering settings it was created for.
   */
  private static class MyCache {
    private double worldOriginX;
    private double worldOriginY;
    private int viewOriginX;
    private int viewOriginY;
    private double scale;
    private double rotation;
    private int viewWidth;
    private int viewHeight;
    private ILcdXYWorldReference worldReference;
    private Rectangle cacheClip;
    private double resolutionScale;
    private RGBImageFilter fRGBImageFilter;
    private float fTransparency;
    private float fBrightness;
    private float fContrast;
    private ColorModel fColorModel;
    public Object fPixels;
    public TLcdTransformedImage fImage;

    /**
     * Constructor that copies some of the settings from the old cache.
     */
    public MyCache( ILcdGXYContext aGXYContext, MyCache aCache ) {
      this( aGXYContext, aCache.cacheClip, aCache.resolutionScale, aCache.fRGBImageFilter,
            aCache.fTransparency, aCache.fBrightness, aCache.fContrast, aCache.fColorModel,
            aCache.fPixels, aCache.fImage );
    }

    public MyCache( ILcdGXYContext aGXYContext, Rectangle aClip, double aResolutionScale,
                    RGBImageFilter aRGBImageFilter, float aTransparency, float aBrightness,
                    float aContrast, ColorModel aColorModel, Object aPixels, TLcdTransformedImage aImage ) {
      ILcdGXYView view = aGXYContext.getGXYView();
      worldOriginX = view.getWorldOrigin().getX();
      worldOriginY = view.getWorldOrigin().getY();
      viewOriginX = view.getViewOrigin().x;
      viewOriginY = view.getViewOrigin().y;
      scale = view.getScale();
      // Views that cannot rotate count as rotation 0, the same rule that isValid applies.
      rotation = view instanceof ILcdRotationCapableGXYView ? ( (ILcdRotationCapableGXYView) view ).getRotation() : 0.0;
      viewWidth = view.getWidth();
      viewHeight = view.getHeight();
      worldReference = view.getXYWorldReference();
      cacheClip = aClip;
      resolutionScale = aResolutionScale;
      fRGBImageFilter = aRGBImageFilter;
      fTransparency = aTransparency;
      fBrightness = aBrightness;
      fContrast = aContrast;
      fColorModel = aColorModel;
      fPixels = aPixels;
      fImage = aImage;
    }

    /**
     * Returns -- in the aClip parameter -- the part of the cache that is still valid once the passed in
     * parameters change the state of the rendering.
     */
    public boolean isValid( ILcdGXYContext aGXYContext, Rectangle aClip, double aResolutionScale,
                            RGBImageFilter aRGBImageFilter, float aTransparency, float aBrightness,
                            float aContrast, ColorModel aColorModel ) {
      ILcdGXYView view = aGXYContext.getGXYView();
      // Every setting must match exactly. Filter and color model are compared by identity, so a
      // new but equal filter object causes a rebuild. A null worldReference, or an entry whose
      // fImage is null, never counts as valid.
      if ( fImage != null &&
           fPixels != null &&
           scale == view.getScale() &&
           rotation == ( view instanceof ILcdRotationCapableGXYView ? ( (ILcdRotationCapableGXYView) view ).getRotation() : 0.0 ) &&
           viewWidth == view.getWidth() &&
           viewHeight == view.getHeight() &&
           resolutionScale == aResolutionScale &&
           fRGBImageFilter == aRGBImageFilter &&
           fTransparency == aTransparency &&
           fBrightness == aBrightness &&
           fContrast == aContrast &&
           worldReference != null &&
           worldReference.equals( view.getXYWorldReference() ) &&
           fColorModel == aColorModel ) {
        ILcdPoint world_origin = view.getWorldOrigin();
        Point view_origin = view.getViewOrigin();
        // The shift in view pixels since the cache was built. Example with resolution scale 1 and
        // scale 4: the world origin moves by 2.5 and both view origins are 100. Then trans_x = 10
        // - 100 + 100 = 10, and the cached clip is moved 10 pixels to the left.
        int trans_x = (int) ( ( world_origin.getX() - worldOriginX ) * scale ) - viewOriginX +
                      view_origin.x;
        int trans_y = (int) ( ( world_origin.getY() - worldOriginY ) * scale ) - viewOriginY +
                      view_origin.y;
        Rectangle normalized_cache_clip = new Rectangle( cacheClip );
        //noinspection SuspiciousNameCombination
        normalized_cache_clip.translate( -trans_x, trans_y );
        // If any part of the requested clip lies outside the cached area, the image cannot cover
        // it and is rebuilt.
        if ( !normalized_cache_clip.contains( aClip ) ) {
          return false;
        }
        // On success the caller's aClip is overwritten with the cached clip, shifted into the
        // current view. The returned image then covers this larger area, not the area that was
        // asked for.
        aClip.setRect( normalized_cache_clip );
        return true;
      }
      return false;
    }
  }

  private static boolean readBooleanProperty( String aPropertyName, boolean aDefault ) {
    try {
      String value = System.getProperty( aPropertyName, null );
      if ( value != null ) {
        try {
          return Boolean.parseBoolean( value );
        } catch ( NumberFormatException e ) {
          //log it
          sLogger.error( "Could not parse value [" + value + "] for property [" + aPropertyName + "]" );
        }
      }
    } catch ( SecurityException e ) {
      //ignore
    }
    return aDefault;
  }

  /**
   * A separate key object keeps the color model entry apart from the MyCache entry, which is keyed
   * on this instance. The color model is computed once per raster and never refreshed.
   */
  private transient Object colorModelCacheKey = new Object();

  private ColorModel getOptimalColorModel( ILcdRaster aRaster ) {
    if ( colorModelCacheKey == null ) {
      colorModelCacheKey = new Object();
    }
    ColorModel cm = (ColorModel) aRaster.getCachedObject( colorModelCacheKey );
    if ( cm == null ) {
      cm = TLinColorModelUtil.getOptimalColorModel( aRaster.getColorModel(),
                                                    getTransparentColorIndex( aRaster ) );
      aRaster.insertIntoCache( colorModelCacheKey, cm );
    }
    return cm;
  }

  /**
   * Returns the palette's transparent index if there is one, otherwise the forced index of tile
   * (0, 0), otherwise -1.
   */
  private int getTransparentColorIndex( ILcdRaster aRaster ) {
    if ( aRaster.getColorModel() != null && aRaster.getColorModel() instanceof IndexColorModel ) {
      return ( (IndexColorModel) aRaster.getColorModel() ).getTransparentPixel();
    }

    ILcdTile tile = aRaster.retrieveTile( 0, 0 );
    if ( tile instanceof TLcdRenderedImageTile ) {
      return ( (TLcdRenderedImageTile) tile ).getForcedTransparentColorIndex();
    }
    else if ( tile instanceof TLcdBufferedTile ) {
      return ( (TLcdBufferedTile) tile ).getForcedTransparentColorIndex();
    }
    else {
      return -1;
    }
  }


  /**
   * Creates a new cached image from the given raster and parameters.
   *
   * @param aGXYContext     the current GXY context.
   * @param aClip           the clip given by the view.
   * @param aRaster         the current raster.
   * @param aResolutionScale a scale factor indicating how much the current view context's resolution is upscaled during rasterization.
   * @param aPixels         The pixel buffer of the previous raster painting (can be <code>null</code>).
   * @param aRGBImageFilter An optional RGB image filter
   * @param aTransparency   an optional transparency
   * @param aBrightness     an optional brightness
   * @param aContrast       an optional contrast
   * @param aColorModel     an optional color model
   * @return The cache holding the transformed image and the settings it was created for.
   */
  private MyCache createCache( ILcdGXYContext aGXYContext,
                               Rectangle aClip,
                               ILcdRaster aRaster,
                               double aResolutionScale,
                               Object aPixels,
                               RGBImageFilter aRGBImageFilter,
                               float aTransparency,
                               float aBrightness,
                               float aContrast,
                               ColorModel aColorModel ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Creating transformed raster image:" );
    }
    long time = sLogger.isTraceEnabled() ? System.currentTimeMillis() : 0;

    // With a clip margin, the clip becomes the whole view extended by that margin.
    if ( clipMargin > 0 ) {
      ILcdGXYView view = aGXYContext.getGXYView();
      // This overwrites the caller's rectangle, which is also the one stored in the cache.
      // Example: a margin of 10 on an 800 x 600 view gives (-10, -10, 820, 620).
      aClip.setBounds( -clipMargin, -clipMargin, view.getWidth() + 2 * clipMargin, view.getHeight() + 2 * clipMargin );
    }

    // Figure out whether some images need to be scaled up before calculating pixels.
    ILcdRaster raster = aRaster;
    RGBImageFilter filter = aRGBImageFilter;
    ColorModel color_model = null;
    Object pixels = null;
    double actualScale = 1.0;
    Rectangle scaledClip = aClip;
    if ( aResolutionScale > 1.0 ) {
      // The factor is rounded to a whole number, so 2.4 gives 2 and 2.6 gives 3. A clip of (10,
      // 20, 100, 50) at factor 2 becomes (20, 40, 200, 100), four times the pixels.
      int scaleI = (int) Math.round( aResolutionScale );
      actualScale = scaleI;
      TLcdGXYContext scaledGXYContext = new TLcdGXYContext( aGXYContext );
      scaledGXYContext.setGXYViewXYWorldTransformation( new ScaledViewXYWorldTransformation( aGXYContext.getGXYViewXYWorldTransformation(), scaleI, scaleI ) );
      // From here on, the warp and the returned cache use the scaled context.
      aGXYContext = scaledGXYContext;
      scaledClip = new Rectangle( aClip.x * scaleI, aClip.y * scaleI, aClip.width * scaleI, aClip.height * scaleI );
    }

    // Filter color model
    color_model = aColorModel != null ? aColorModel : getOptimalColorModel( aRaster );
    // The values are compared exactly with 1.0. Any other value adds a transparency, brightness
    // and contrast filter, combined with the caller's filter if there is one.
    if ( aTransparency != 1.0 || aBrightness != 1.0 || aContrast != 1.0 ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "  Applying transparency, brightness, contrast" );
      }
      RGBImageFilter transparency_filter = new TLinTransparentImageFilter( aTransparency, aBrightness, aContrast );
      filter = filter != null ? new TLcdCompositeRGBImageFilter( transparency_filter, filter ) : transparency_filter;
    }
    // With an index color model the filter is applied once to the palette instead of to every
    // pixel. It is then cleared so that createRasterImage does not apply it again.
    if ( filter != null && ( color_model instanceof IndexColorModel ) ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "  Filtering index color model" );
      }
      color_model = filter.filterIndexColorModel( (IndexColorModel) color_model );
      filter = null;
    }

    // If the color map of the raster's tiles cannot be filtered necessarily, then
    // the tiles have to be expanded...
    if ( color_model == null ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "  Expanding tile color map" );
      }
      int rows = raster.getTileRowCount();
      int cols = raster.getTileColumnCount();
      // Missing tiles stay null in the new tile array. The other tiles are wrapped so that their
      // pixels become default RGB values.
      ILcdTile[][] tiles = new ILcdTile[ rows ][ cols ];
      for ( int row = 0; row < rows; row++ ) {
        for ( int col = 0; col < cols; col++ ) {
          ILcdTile tile = raster.retrieveTile( row, col );
          if ( tile != null ) {
            tiles[ row ][ col ] = new TLcdExpandedTile( tile );
          }
        }
      }
      color_model = ColorModel.getRGBdefault();
      raster = new TLcdRaster( raster.getBounds(), raster.getTileWidth(), raster.getTileHeight(), tiles,
                               raster.getPixelDensity(), 0, color_model );
    }
    // ... or if the raster's color model is an index color model and (part of) the colors
    // are to be interpreted transparent, then the pixel data has to be expanded too.
    else if ( color_model instanceof IndexColorModel ) {
      // The index data is expanded to RGB in three cases: transparent pixels must be expanded and
      // the transparent index differs from the raster's default value; the pixels are wider than 8
      // bits; or oversampling is on.
      if ( ( expandTransparentPixels &&
             ( (IndexColorModel) color_model ).getTransparentPixel() != aRaster.getDefaultValue() ) ||
           color_model.getPixelSize() > 8 ||
           overSamplingRate > 1 ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  Expanding raster color map" );
        }
        raster = new TLcdExpandedRaster( aRaster, color_model );
        color_model = ColorModel.getRGBdefault();
      }
    }
    //Note that the raster.getType() can change, so allocate after
    pixels = ensurePixelArray( aPixels, raster.getType(), scaledClip.width * scaledClip.height );

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Time to prepare color models and arrays: " + ( System.currentTimeMillis() - time ) + " ms" );
    }


    // Transform raster.
    if ( sLogger.isTraceEnabled() ) {
      time = System.currentTimeMillis();
    }
    transformRaster( aGXYContext, scaledClip, raster, warpBlockSize, overSamplingRate, pixels );
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Time to transform raster: " + ( System.currentTimeMillis() - time ) + " ms" );
    }

    // Create image.
    if ( sLogger.isTraceEnabled() ) {
      time = System.currentTimeMillis();
    }
    Image image = createRasterImage( scaledClip, pixels, filter, color_model );
    TLcdTransformedImage transformedImage;
    // The unscaled image sits at the clip origin. A scaled image is sized and offset in scaled
    // pixels, with the factor 1 / actualScale, for example 0.5 for factor 2.
    if ( actualScale == 1.0 ) {
      transformedImage = new TLcdTransformedImage( image, aClip.width, aClip.height, aClip.x, aClip.y, 1.0, 1.0, 0.0, 0.0 );
    }
    else {
      transformedImage = new TLcdTransformedImage( image, scaledClip.width, scaledClip.height, 0, 0, 1.0 / actualScale, 1.0 / actualScale, scaledClip.x, scaledClip.y );
    }
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Time to create image: " + ( System.currentTimeMillis() - time ) + " ms" );
    }

    // The unscaled clip and the caller's own filter and color model are stored, not the derived
    // ones, so isValid compares against the caller's arguments.
    return new MyCache( aGXYContext, aClip, aResolutionScale, aRGBImageFilter,
                        aTransparency, aBrightness, aContrast, aColorModel, pixels, transformedImage );
  }

  /**
   * Type 0 maps to byte[], type 1 to short[], and any other type to int[]. An existing array is
   * kept if it has the right type and at least aCount elements. It may be longer, and only the
   * first aCount elements are used.
   */
  private Object ensurePixelArray( Object aPixels, int aType, int aCount ) {
    switch ( aType ) {
    case 0:
      if ( aPixels == null || !( aPixels instanceof byte[] ) ||
           ( (byte[]) aPixels ).length < aCount ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  Creating new byte pixel array (" + aCount + " elements)" );
        }
        aPixels = new byte[ aCount ];
      }
      break;
    case 1:
      if ( aPixels == null || !( aPixels instanceof short[] ) ||
           ( (short[]) aPixels ).length < aCount ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  Creating new short pixel array (" + aCount + " elements)" );
        }
        aPixels = new short[ aCount ];
      }
      break;
    default:
      if ( aPixels == null || !( aPixels instanceof int[] ) ||
           ( (int[]) aPixels ).length < aCount ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  Creating new int pixel array (" + aCount + " elements)" );
        }
        aPixels = new int[ aCount ];
      }
    }
    return aPixels;
  }

  /**
   * Transforms the given <code>aRaster</code>.
   *
   * @param aGXYContext     the current GXY context.
   * @param aClip           the clip given by the view.
   * @param aRaster         the current raster.
   * @param aPixels         a pixel array which will contain the transformed pixels. If this array
   *                        already exists in memory, it is reused by this method.
   */
  private void transformRaster( ILcdGXYContext aGXYContext,
                                Rectangle aClip,
                                ILcdRaster aRaster,
                                int aWarpBlockSize,
                                int aOverSamplingRate,
                                Object aPixels ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Transforming raster..." );
    }

    // Transform raster.
    int clip_x = aClip.x;
    int clip_y = aClip.y;
    int clip_width = aClip.width;
    int clip_height = aClip.height;
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Clip = (" + clip_x + ", " + clip_y + "), " + clip_width + " x " + clip_height );
    }
    ILcdRasterTransformation raster_transformation = createRasterTransformation( aGXYContext, aRaster, aWarpBlockSize, aOverSamplingRate );
    // The +0.5 samples the raster at the pixel centers.
    raster_transformation.warp( clip_x + 0.5, clip_y + 0.5, clip_width, clip_height, aPixels, 0, aRaster.getType() );

    if ( sLogger.isTraceEnabled() && aPixels instanceof int[] ) {
      int[] p = (int[]) aPixels;
      sLogger.trace( "  Pixels = 0x" + Integer.toHexString( p[ 0 ] ) + ", 0x" + Integer.toHexString( p[ 1 ] ) + ",...");
      for ( int x = 0; x < clip_width; x++ ) {
        p[ x ] = 0xffff80ff;
        p[ (clip_height - 1) * clip_width + x ] = 0xffff80ff;
      }
      for ( int y = 0; y < clip_height; y++ ) {
        p[ y * clip_width ] = 0xffff80ff;
        p[ y * clip_width + clip_width - 1 ] = 0xffff80ff;
      }
    }
  }

  /**
   * Creates a raster transformation based on the given properties.
   */
  private ILcdRasterTransformation createRasterTransformation( ILcdGXYContext aGXYContext,
                                                               ILcdRaster aRaster,
                                                               int aWarpBlockSize,
                                                               int aOverSamplingRate ) {
    // The raster is unwrapped first because isOptimizable matches exact classes.
    aRaster = TLinHybridImageFactory.unWrapRaster( aRaster );
    if ( optimizeRasterRendering && isOptimizable( aRaster ) ) {
      // A single tile gets its own transformation: a constant default value when the tile is null,
      // a rendered image transformation, or a generic tile transformation. The upper right corner
      // is the lower left corner moved by the bounds' width and height.
      if ( aRaster.getTileRowCount() == 1 && aRaster.getTileColumnCount() == 1 ) {
        ILcdTile tile = aRaster.retrieveTile( 0, 0 );
        ILcdBounds bounds = aRaster.getBounds();
        ILcdPoint lower_left = bounds.getLocation();
        ILcd2DEditablePoint upper_right =
                lower_left.cloneAs2DEditablePoint();
        upper_right.translate2D( bounds.getWidth(),
                                 bounds.getHeight() );
        return
                tile == null ?
                        new TLcdDefaultValueTransformation( aRaster.getDefaultValue() ) :
                        tile instanceof TLcdRenderedImageTile ?
                                new TLcdRenderedImageTransformation(
                                        (TLcdRenderedImageTile) tile,
                                        lower_left,
                                        upper_right,
                                        bounds.getWidth(),
                                        bounds.getHeight(),
                                        aRaster.getDefaultValue(),
                                        aWarpBlockSize,
                                        aWarpBlockSize,
                                        aOverSamplingRate,
                                        aOverSamplingRate,
                                        aGXYContext.getModelXYWorldTransformation(),
                                        aGXYContext.getGXYViewXYWorldTransformation() ) :
                                new TLcdTileTransformation(
                                        tile, lower_left, upper_right,
                                        bounds.getWidth(), bounds.getHeight(),
                                        aRaster.getDefaultValue(),
                                        aWarpBlockSize,
                                        aWarpBlockSize,
                                        aOverSamplingRate,
                                        aOverSamplingRate,
                                        aGXYContext.getModelXYWorldTransformation(),
                                        aGXYContext.getGXYViewXYWorldTransformation() );
      }
      else {
        if ( aRaster instanceof TLinQuadTreeRaster ) {
          return TLcdQuadTreeRasterTransformation.newInstance(
                  aRaster,
                  aWarpBlockSize,
                  aWarpBlockSize,
                  aOverSamplingRate,
                  aOverSamplingRate,
                  aGXYContext.getModelXYWorldTransformation(),
                  aGXYContext.getGXYViewXYWorldTransformation() );
        }
        return new TLcdOptimizingRasterTransformation(
                aRaster,
                aWarpBlockSize,
                aWarpBlockSize,
                aOverSamplingRate,
                aOverSamplingRate,
                aGXYContext.getModelXYWorldTransformation(),
                aGXYContext.getGXYViewXYWorldTransformation() );
      }
    }
    return new TLcdRasterTransformation(
            aRaster,
            aWarpBlockSize,
            aWarpBlockSize,
            aOverSamplingRate,
            aOverSamplingRate,
            aGXYContext.getModelXYWorldTransformation(),
            aGXYContext.getGXYViewXYWorldTransformation() );
  }

  /**
   * Classes must match exactly, except for ILinOptimizableRaster. Subclasses of TLcdRaster
   * therefore use the generic TLcdRasterTransformation.
   */
  private boolean isOptimizable( ILcdRaster aRaster ) {
    Class raster_class = aRaster.getClass();
    return raster_class.equals( TLcdRaster.class ) ||
           ILinOptimizableRaster.class.isAssignableFrom(raster_class) ||
           raster_class.equals( TLcdSingleTileRaster.class ) ||
           raster_class.equals( TLinQuadTreeRaster.class );
  }

  /**
   * Creates a raster image for the given array of pixels.
   *
   * @param aClip     the size of the image.
   * @param aPixels   the pixels.
   * @return The raster image.
   */
  private Image createRasterImage( Rectangle aClip,
                                   Object aPixels,
                                   RGBImageFilter aRGBImageFilter,
                                   ColorModel aColorModel ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Creating raster image..." );
    }
    int width = aClip.width;
    int height = aClip.height;
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Size = " + width + " x " + height );
      sLogger.trace( "  Color model = " + aColorModel.getClass().getName() );
    }
    // Only unfiltered short pixels go directly into a BufferedImage. If the color model and buffer
    // do not fit together, the RuntimeException is dropped and a toolkit image is built instead.
    if ( aRGBImageFilter == null && ( aPixels instanceof short[] ) ) {
      try {
        return Java2Util.createBufferedImage( aPixels, width, height, aColorModel );
      } catch ( RuntimeException e ) {
        // use toolkit image
      }
    }
    return createToolkitImage( aPixels, width, height, aColorModel, aRGBImageFilter );
  }

  /**
   * Creates a toolkit specific image from the given parameters.
   *
   * @param aPixels           The source values.
   * @param aWidth            The transformed raster width (in view coordinates).
   * @param aHeight           The transformed raster height (in view coordinates)
   * @param aColorModel       The colormodel to interpret the values in the source.
   * @param aImageFilter      An optional filter to modify the values on the fly
   * @return The image
   */
  private Image createToolkitImage( Object aPixels, int aWidth, int aHeight, ColorModel aColorModel,
                                    ImageFilter aImageFilter ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Creating AWT Toolkit image" );
    }
    if ( aPixels instanceof short[] ) {
      short[] short_pixels = (short[]) aPixels;
      int[] int_pixels = new int[ short_pixels.length ];
      for ( int index = 0; index < int_pixels.length; index++ ) {
        // The 0xFFFF mask reads each short as unsigned, so (short) 0x8000 becomes 32768 rather
        // than -32768.
        int_pixels[ index ] = (short) short_pixels[ index ] & 0xFFFF;
      }
      aPixels = int_pixels;
    }
    // After the conversion above, any array that is not byte[] is int[].
    ImageProducer producer = aPixels instanceof byte[] ?
                             new MemoryImageSource( aWidth, aHeight, aColorModel,
                                                    (byte[]) aPixels, 0, aWidth ) :
                             new MemoryImageSource( aWidth, aHeight, aColorModel,
                                                    (int[]) aPixels, 0, aWidth );
    if ( aImageFilter != null ) {
      producer = new FilteredImageSource( producer, aImageFilter );
    }
    return Toolkit.getDefaultToolkit().createImage( producer );
  }

  /**
   * Inner class, which contains Java2D specific methods (isolates AWT dependencies).
   */
  private static class Java2Util {

    /**
     * Creates a Java2D image.
     *
     * @param aPixels           an Object which can be cast to a byte[], a short[] or an int[].
     * @param aWidth            The width of the image
     * @param aHeight           The height of the image
     * @param aColorModel       A filtered ColorModel
     * @return The buffered image.
     */
    private static Image createBufferedImage( Object aPixels, int aWidth, int aHeight, ColorModel aColorModel ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "  Creating buffered image" );
      }
      // The buffer size is aWidth * aHeight, so a reused array that is longer than needed still
      // works.
      DataBuffer data_buffer =
              aPixels instanceof byte[] ? new DataBufferByte( (byte[]) aPixels, aWidth * aHeight, 0 ) :
              ( aPixels instanceof short[] ? new DataBufferUShort( (short[]) aPixels, aWidth * aHeight, 0 ) :
                new DataBufferInt( (int[]) aPixels, aWidth * aHeight, 0 ) );
      SampleModel sample_model = aColorModel.createCompatibleSampleModel( aWidth, aHeight );
      WritableRaster raster = Raster.createWritableRaster( sample_model, data_buffer, new Point() );
      return new BufferedImage( aColorModel, raster, aColorModel.isAlphaPremultiplied(), null );
    }
  }


  @Override
  public Object clone() {
    try {
      TLcdRasterPainterSupport clone = (TLcdRasterPainterSupport) super.clone();
      // The copy does not share the last cache with the original. Other fields are copied
      // shallowly, including colorModelCacheKey, so clones share the raster's color model entry.
      clone.rasterIdentityHash = 0;
      clone.lastCache = null;
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new UnsupportedOperationException( "Clone not implemented", e );
    }
  }

  /**
   * Multiplies view coordinates by the factors after the wrapped transformation, and divides by
   * them before the inverse. Example: with factor 2, XY point (10.4, 5) becomes (20.8, 10), and as
   * an AWT point (21, 10). Only point conversions are supported; distance and bounds conversions
   * throw.
   */
  private static class ScaledViewXYWorldTransformation implements ILcdGXYViewXYWorldTransformation {
    private ILcdGXYViewXYWorldTransformation transformation;

    private final double scaleX;
    private final double scaleY;

    /**
     * Every conversion writes this point, so one instance must not convert on several threads at
     * once.
     */
    private final TLcdXYPoint scratchPoint = new TLcdXYPoint();

    public ScaledViewXYWorldTransformation( ILcdGXYViewXYWorldTransformation aTransformation, double aScaleX, double aScaleY ) {
      transformation = aTransformation;
      scaleX = aScaleX;
      scaleY = aScaleY;
    }

    @Override
    public double viewAWTDistance2world( int aDistance ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public double viewXYDistance2world( double aDistance ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public double worldDistance2view( double aDistance ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void worldPoint2viewAWTPointSFCT( ILcdPoint aWorldPoint, Point aViewPoint ) {
      transformation.worldPoint2viewXYPointSFCT( aWorldPoint, scratchPoint );
      aViewPoint.x = (int) Math.round( scratchPoint.getX() * scaleX );
      aViewPoint.y = (int) Math.round( scratchPoint.getY() * scaleY );
    }

    @Override
    public void worldPoint2viewXYPointSFCT( ILcdPoint aWorldPoint, ILcd2DEditablePoint aViewPoint ) {
      transformation.worldPoint2viewXYPointSFCT( aWorldPoint, aViewPoint );
      aViewPoint.move2D( aViewPoint.getX() * scaleX, aViewPoint.getY() * scaleY );
    }

    @Override
    public void viewAWTPoint2worldSFCT( Point aViewPoint, ILcd2DEditablePoint aWorldPoint ) {
      scratchPoint.move2D( aViewPoint.x / scaleX, aViewPoint.y / scaleY );
      transformation.viewXYPoint2worldSFCT( scratchPoint, aWorldPoint );
    }

    @Override
    public void viewXYPoint2worldSFCT( ILcdPoint aViewPoint, ILcd2DEditablePoint aWorldPoint ) {
      scratchPoint.move2D( aViewPoint.getX() / scaleX, aViewPoint.getY() / scaleY );
      transformation.viewXYPoint2worldSFCT( scratchPoint, aWorldPoint );
    }

    @Override
    public void viewXYPoint2worldSFCT( int aX, int aY, ILcd2DEditablePoint aWorldPoint ) {
      scratchPoint.move2D( aX / scaleX, aY / scaleY );
      transformation.viewXYPoint2worldSFCT( scratchPoint, aWorldPoint );
    }

    @Override
    public void viewAWTBounds2worldSFCT( Rectangle aViewRectangle, ILcd2DEditableBounds aWorldBounds ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void viewXYBounds2worldSFCT( ILcdBounds aViewBounds, ILcd2DEditableBounds aWorldBounds ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void worldBounds2viewAWTSFCT( ILcdBounds aWorldBounds, Rectangle aViewRectangle ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void worldBounds2viewXYSFCT( ILcdBounds aWorldBounds, ILcd2DEditableBounds aViewBounds ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
      return "ScaledViewXYWorldTransformation{" +
             "Transformation=" + transformation +
             ", ScaleX=" + scaleX +
             ", ScaleY=" + scaleY +
             '}';
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) return true;
      if ( o == null || getClass() != o.getClass() ) return false;

      ScaledViewXYWorldTransformation that = ( ScaledViewXYWorldTransformation ) o;

      if ( Double.compare( that.scaleX, scaleX ) != 0 ) return false;
      if ( Double.compare( that.scaleY, scaleY ) != 0 ) return false;
      if ( !transformation.equals( that.transformation ) ) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result;
      long temp;
      result = transformation.hashCode();
      temp = Double.doubleToLongBits( scaleX );
      result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
      temp = Double.doubleToLongBits( scaleY );
      result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
      return result;
    }

    @Override
    public Object clone() {
      try {
        ScaledViewXYWorldTransformation clone = ( ScaledViewXYWorldTransformation ) super.clone();
        // The wrapped transformation is cloned so that the copy does not share it with the
        // original.
        clone.transformation = ( ILcdGXYViewXYWorldTransformation ) transformation.clone();
        return clone;
      } catch ( CloneNotSupportedException e ) {
        throw new RuntimeException(e);
      }
    }
  }
}
