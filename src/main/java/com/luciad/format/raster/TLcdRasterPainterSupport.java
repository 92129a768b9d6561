package com.luciad.format.raster;

import com.luciad.internal.format.raster.TLinColorModelUtil;
import com.luciad.internal.format.raster.TLinTransparentImageFilter;
import com.luciad.internal.imaging.image.adapter.forward.TLinHybridImageFactory;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeRaster;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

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
 * This class transforms rasters into images for painting.
 */
final class TLcdRasterPainterSupport implements Serializable, Cloneable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdRasterPainterSupport.class.getName() );

  static final long serialVersionUID = -9029143833979944717L;

  private static boolean optimizeRendering = getBooleanProperty( "optimize.raster.rendering", true );

  private boolean fPaintCache = true;
  private boolean expandColorMap = false;
  private int oversamplingRate = 1;
  private int warpBlockSize = 64;
  private int border = 0;
  private boolean reuseInternalBuffer = false;

  private transient int cachedRasterHash;
  private transient MyCache cachedCache;

  /**
   * Turning reuse off drops the buffer this painter holds, so its memory can be reclaimed.
   */
  public void setReuseInternalBuffer ( boolean aReuseInternalBuffer ) {
    this.reuseInternalBuffer = aReuseInternalBuffer;
    if ( !reuseInternalBuffer ) {
      this.cachedCache = null;
      this.cachedRasterHash = 0;
    }
  }

  public boolean isReuseInternalBuffer () {
    return reuseInternalBuffer;
  }

  public void setPaintCache ( boolean aCache ) {
    fPaintCache = aCache;
  }

  public boolean getPaintCache () {
    return fPaintCache;
  }

  public void setExpandColorMap ( boolean aExpandColorMap ) {
    expandColorMap = aExpandColorMap;
  }

  public boolean isExpandColorMap () {
    return expandColorMap;
  }

  public void setBorder( int aBorder ) {
    border = aBorder;
  }

  public int getBorder() {
    return border;
  }

  /**
   * Any rate of 1 or more is accepted, despite the message; 1 means no oversampling.
   */
  public void setOversamplingRate ( int aOverSamplingRate ) {
    if ( aOverSamplingRate < 1 ) {
      throw new IllegalArgumentException( "Number of samples must be larger than 1." );
    }
    oversamplingRate = aOverSamplingRate;
  }

  public int getOversamplingRate () {
    return oversamplingRate;
  }

  /**
   * Any size of 1 or more is accepted, despite the message.
   */
  public void setWarpBlockSize(int aWarpBlockSize) {
    if ( aWarpBlockSize < 1 ) {
      throw new IllegalArgumentException( "Block size must be larger than 1." );
    }
    warpBlockSize = aWarpBlockSize;
  }

  public int getWarpBlockSize() {
    return warpBlockSize;
  }

  /**
   * Transforms the given raster to an image.
   *
   * @param aGXYContext     a context that represents the GXYView into which the raster needs to be transformed
   * @param aClip           an area of the GXYView that should be transformed
   * @param aRaster         an ILcdRaster for which an image will be returned
   * @param aRGBImageFilter an optional RGBImageFilter
   * @param aTransparency   a transparency factor (1 leaves the image unchanged)
   * @param aBrightness     a brightness factor (1 leaves the image unchanged)
   * @param aContrast       a contrast factor (1 leaves the image unchanged)
   * @param aColorModel     an optional color model to use instead of the default raster color model
   * @return an image that is the transformed raster
   */
  public Image createTransformedImage ( final ILcdGXYContext aGXYContext,
                                        final Rectangle aClip,
                                        final ILcdRaster aRaster,
                                        final RGBImageFilter aRGBImageFilter,
                                        final float aTransparency,
                                        final float aBrightness,
                                        final float aContrast,
                                        final ColorModel aColorModel ) {

    // An empty clip has no pixels to warp, so no image is built and null is returned.
    if ( aClip.width <= 0 || aClip.height <= 0 ) {
      return null;
    }

    MyCache cache = null;
    Object key = this;

    // Get the cache.
    if ( fPaintCache ) {
      if ( aRaster instanceof ILcdCache ) {
        cache = (MyCache) ( (ILcdCache) aRaster ).getCachedObject( key );
      }

      // With buffer reuse, the raster's cache only holds a copy without an image, so it serves as
      // a marker; the entry actually used is the one this painter kept in cachedCache.
      if ( cache != null && reuseInternalBuffer ) {
        // but we can reuse the pixel buffer
        cache = cachedCache;

        // If another painter was used to paint this raster, the world reference
        // may be wrong because it was not matched against the painter's cache.
        if ( cache != null ) {
          // cachedCache belongs to the raster it was last built for. For any other raster its
          // world reference is cleared, which makes isValid fail and forces a rebuild that can
          // still reuse the pixel buffer.
          if ( System.identityHashCode( aRaster ) != cachedRasterHash ) {
            // we do not know the match, so not reusable !
            cache.worldReference = null;
          }
        }
      }
    }

    if ( cache == null ||
         !cache.isValid( aGXYContext, aClip, aRGBImageFilter,
                         aTransparency, aBrightness, aContrast,
                         aColorModel )
    ) {
      // Free resources.
      if ( cache != null && cache.fImage != null ) {
        cache.fImage.flush();
      }

      // An existing pixel array is passed on so ensurePixelArray can reuse it when its type and
      // length still fit. This avoids allocating a new buffer on every repaint.
      Object pixels = null;
      if ( cache != null ) {
        pixels = cache.fPixels;
      } else if ( cachedCache != null && ( !fPaintCache || reuseInternalBuffer ) ) {
        pixels = cachedCache.fPixels;
      }

      // Apply the filters.
      cache = createTransformedCache( aGXYContext, aClip, aRaster, pixels,
                                      aRGBImageFilter, aTransparency, aBrightness, aContrast,
                                      aColorModel );

      // Don't keep a reference to internal image between multiple view and application calls.
      final MyCache cacheWithoutImage = new MyCache( aGXYContext, cache );
      cacheWithoutImage.fImage = null;
      cachedCache = cacheWithoutImage;

      // Put the cache object in the raster's cache.
      if ( fPaintCache ) {
        // In reuse mode the full cache, image included, stays in this painter and the raster only
        // gets the image-less copy. Without reuse the raster stores the full cache, but only when
        // it implements ILcdCache.
        if ( reuseInternalBuffer ) {
          cachedRasterHash = System.identityHashCode( aRaster );
          cachedCache = cache;
          aRaster.insertIntoCache( key, cacheWithoutImage );
        } else if ( aRaster instanceof ILcdCache ) {
          ( (ILcdCache) aRaster ).insertIntoCache( key, cache );
        }
      }
    }

    // When a valid cache is found, the image comes back unchanged and aClip has been moved by
    // isValid to where that image belongs.
    return cache.fImage;
  }

  /**
   * Transforms the given raster, and creates a cache object.
   *
   * @param aGXYContext     a context that represents the GXYView into which the raster needs to be transformed
   * @param aClip           an area of the GXYView that should be transformed
   * @param aRaster         an ILcdRaster for which an image will be returned
   * @param aPixels         optionally, a memory buffer in which to store the pixels of the transformed image
   * @param aRGBImageFilter an optional RGBImageFilter
   * @param aTransparency   a transparency factor (1 leaves the image unchanged)
   * @param aBrightness     a brightness factor (1 leaves the image unchanged)
   * @param aContrast       a contrast factor (1 leaves the image unchanged)
   * @param aColorModel     an optional color model to use instead of the default raster color model
   * @return an object that contains the transformed image from the raster, and other information about how the image was generated
   */
  private MyCache createTransformedCache ( ILcdGXYContext aGXYContext,
                                           Rectangle aClip,
                                           ILcdRaster aRaster,
                                           Object aPixels,
                                           RGBImageFilter aRGBImageFilter,
                                           float aTransparency,
                                           float aBrightness,
                                           float aContrast,
                                           ColorModel aColorModel ) {

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Creating transformed raster image:" );
    }

    // Keep track of time.
    long time = sLogger.isTraceEnabled() ? System.currentTimeMillis() : 0;

    // Adjust the clip for the requested border.
    if( border > 0 ) {
      // With a border, the clip passed in is replaced in place by the whole view grown by border
      // on each side. Example: an 800x600 view with border 10 gives a clip of (-10,-10) sized
      // 820x620.
      ILcdGXYView view = aGXYContext.getGXYView();
      aClip.setBounds( -border, -border, view.getWidth() + 2 * border, view.getHeight() + 2 * border );
    }

    ILcdRaster raster = aRaster;
    RGBImageFilter filter = aRGBImageFilter;
    // The optimal color model is cached on the raster under a key private to this painter, so it
    // is computed once per raster and painter.
    ColorModel color_model = ( aColorModel != null ) ? aColorModel : getCachedColorModel( aRaster );

    // Check if we have to add an image filter to set transparency, brightness, contrast, ...
    if ( ( aTransparency != 1 ) || ( aBrightness != 1 ) || ( aContrast != 1 ) ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "  Applying transparency, brightness, contrast" );
      }
      RGBImageFilter transparency_filter = new TLinTransparentImageFilter( aTransparency, aBrightness, aContrast );
      filter = ( filter != null ) ? (RGBImageFilter) new TLcdCompositeRGBImageFilter( transparency_filter, filter )
                                  : transparency_filter;
    }

    // Check if the filter can be detached from pixels, and incorporated into the color model:
    if ( filter != null && ( color_model instanceof IndexColorModel ) ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "  Filtering index color model" );
      }
      color_model = filter.filterIndexColorModel( (IndexColorModel) color_model );
      filter = null;
    }

    // Check if we need to expand the color map over the colors:
    if ( color_model == null ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "  Expanding tile color map" );
      }
      final int rows = raster.getTileRowCount();
      final int cols = raster.getTileColumnCount();
      final ILcdTile[][] tiles = new ILcdTile[ rows ][ cols ];
      for ( int row = 0; row < rows; row++ ) {
        for ( int col = 0; col < cols; col++ ) {
          final ILcdTile tile = raster.retrieveTile( row, col );
          if ( tile != null ) {
            tiles[ row ][ col ] = new TLcdExpandedTile( tile );
          }
        }
      }

      color_model = ColorModel.getRGBdefault();
      raster = new TLcdRaster( raster.getBounds(), raster.getTileWidth(),
                               raster.getTileHeight(), tiles, raster.getPixelDensity(),
                               0, color_model );
    } else if ( color_model instanceof IndexColorModel &&
                ( ( expandColorMap &&
                    ( ( (IndexColorModel) color_model ).getTransparentPixel() != aRaster.getDefaultValue() ) ) ||
                  ( color_model.getPixelSize() > 8 ) ||
                  ( oversamplingRate > 1 )
                )
    ) {

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "  Expanding raster color map" );
      }

      raster = new TLcdExpandedRaster( aRaster, color_model );
      color_model = ColorModel.getRGBdefault();
    }

    // Create output pixel array.
    Object pixels = ensurePixelArray( aPixels, raster.getType(),
                                      aClip.width * aClip.height );

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Time to prepare color models and arrays: " + ( System.currentTimeMillis() - time ) + " ms" );
    }

    if ( sLogger.isTraceEnabled() ) {
      time = System.currentTimeMillis();
    }

    // Transform the raster memory areas into the pixel array.
    warpRaster( aGXYContext, aClip, raster, warpBlockSize, oversamplingRate, pixels );

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Time to transform raster: " + ( System.currentTimeMillis() - time ) + " ms" );
    }

    if ( sLogger.isTraceEnabled() ) {
      time = System.currentTimeMillis();
    }

    // Create the image.
    Image image = createRasterImage( aClip, pixels, filter, color_model );

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Time to create image: " + ( System.currentTimeMillis() - time ) + " ms" );
    }

    return new MyCache( aGXYContext, aClip, aRGBImageFilter, aTransparency, aBrightness, aContrast,
                        aColorModel, pixels, image );
  }

  /**
   * Transforms the given raster into an ILcdTile.
   *
   * @param aGXYContext     a context that represents the GXYView into which the raster needs to be transformed
   * @param aClip           an area of the GXYView that should be transformed
   * @param aRaster         an ILcdRaster for which an image will be returned
   * @param aPixels         an optional memory buffer in which to store the pixels for the transformed tile
   * @param aColorModel     an optional color model to use instead of the default raster color model
   * @return the transformed tile
   */
  private ILcdTile createTile ( ILcdGXYContext aGXYContext,
                                Rectangle aClip,
                                ILcdRaster aRaster,
                                Object aPixels,
                                ColorModel aColorModel ) {
    // Do not use the expanded color model. We operate in the raster color model.
    int type = aRaster.getType();
    // Width and height are read from the clip before warping; the tile's pixel array is laid out
    // row by row with exactly this width.
    int width = aClip.width;
    int height = aClip.height;

    // Create output pixel array.
    Object pixels = ensurePixelArray( aPixels, type, width * height );

    // Transform the raster memory areas into the pixel array.
    warpRaster( aGXYContext, aClip, aRaster, warpBlockSize, oversamplingRate, pixels );

    ColorModel color_model = ( aColorModel != null ) ? aColorModel : aRaster.getColorModel();

    // Pixel types: 0 means byte, 1 means short, and any other value means int. ensurePixelArray
    // follows the same mapping, so the casts below agree with it.
    switch ( type ) {
    case 0:
      return new TLcdByteArrayTile( (byte[]) pixels, width, height, color_model );
    case 1:
      return new TLcdShortArrayTile( (short[]) pixels, width, height, color_model );
    default:
      return new TLcdIntArrayTile( (int[]) pixels, width, height, color_model );
    }
  }

  /**
   * Returns the given pixels object if it is an array of the required type and size, or a new array otherwise.
   *
   * @param aPixels a memory buffer in which to store pixels
   * @param aType   the pixel type
   * @param aCount  the number of pixels that must be stored in the buffer
   * @return an array that can be used to put data in
   */
  private Object ensurePixelArray ( Object aPixels, int aType, int aCount ) {
    switch ( aType ) {
    case 0:
      // A buffer of the right type but longer than needed is kept as is. Callers then rely on the
      // width and height, not the array length.
      if ( aPixels == null || !( aPixels instanceof byte[] ) || ( (byte[]) aPixels ).length < aCount ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  Creating new byte pixel array (" + aCount + " elements)" );
        }
        aPixels = new byte[ aCount ];
      }
      break;
    case 1:
      if ( aPixels == null || !( aPixels instanceof short[] ) || ( (short[]) aPixels ).length < aCount ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  Creating new short pixel array (" + aCount + " elements)" );
        }
        aPixels = new short[ aCount ];
      }
      break;
    default:
      if ( aPixels == null || !( aPixels instanceof int[] ) || ( (int[]) aPixels ).length < aCount ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  Creating new int pixel array (" + aCount + " elements)" );
        }
        aPixels = new int[ aCount ];
      }
    }

    return aPixels;
  }

  /**
   * Warps the raster into the pixel buffer, using the model to world and view to world transformations of the context.
   *
   * @param aGXYContext      a context that represents the GXYView into which the raster needs to be transformed
   * @param aClip            an area of the GXYView that should be transformed
   * @param aRaster          the raster to be used to create the image
   * @param aWarpBlockSize   the size of the blocks within which an affine approximation of the pixel transform is used
   * @param aOverSamplingRate the number of sub-pixel over-sampling samples to use for sub-pixel anti-aliasing
   * @param aPixels          a memory buffer in which to store the pixels for the transformed image
   */
  private void warpRaster( ILcdGXYContext aGXYContext,
                           Rectangle aClip,
                           ILcdRaster aRaster,
                           int aWarpBlockSize,
                           int aOverSamplingRate,
                           Object aPixels ) {

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Transforming raster..." );
    }

    // Get the warp parameters.
    int clip_x = aClip.x;
    int clip_y = aClip.y;
    int clip_width = aClip.width;
    int clip_height = aClip.height;

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Clip = (" + clip_x + ", " + clip_y + "), " + clip_width + " x " + clip_height );
    }

    ILcdRasterTransformation raster_transformation = createTransformation(aGXYContext, aRaster, aWarpBlockSize, aOverSamplingRate);

    // Perform the transform.
    raster_transformation.warp( clip_x + 0.5, clip_y + 0.5, clip_width, clip_height,
                                aPixels, 0, aRaster.getType() );


    // For debugging: mark the borders.
    if ( sLogger.isTraceEnabled() ) {
      if ( aPixels instanceof int[] ) {
        int[] p = (int[]) aPixels;
        sLogger.trace( "  Pixels = 0x" + Integer.toHexString( p[ 0 ] ) + ", 0x" + Integer.toHexString( p[ 1 ] ) + ",..." );
        for ( int x = 0; x < clip_width; x++ ) {
          p[ x ] = 0xFFFF80FF;
          p[ ( clip_height - 1 ) * clip_width + x ] = 0xFFFF80FF;
        }
        for ( int y = 0; y < clip_height; y++ ) {
          p[ y * clip_width ] = 0xFFFF80FF;
          p[ y * clip_width + clip_width - 1 ] = 0xFFFF80FF;
        }
      }
    }
  }

  private ILcdRasterTransformation createTransformation(ILcdGXYContext aGXYContext, ILcdRaster aRaster, int aWarpBlockSize, int aOverSamplingRate) {
    // The raster is unwrapped first so the exact-class check below sees the underlying raster
    // type.
    aRaster = TLinHybridImageFactory.unWrapRaster(aRaster);

    if (optimizeRendering && supportsOptimizedTransformation(aRaster)) {
      // A single-tile raster is warped straight from its one tile over the full raster bounds. A
      // missing tile is filled entirely with the default value.
      if (aRaster.getTileRowCount() == 1 && aRaster.getTileColumnCount() == 1) {
        // The tile matches the raster bounds.
        ILcdTile tile = aRaster.retrieveTile(0, 0);
        ILcdBounds bounds = aRaster.getBounds();
        ILcdPoint lower_left = bounds.getLocation();
        ILcd2DEditablePoint upper_right = lower_left.cloneAs2DEditablePoint();
        upper_right.translate2D( bounds.getWidth(), bounds.getHeight() );

        // Transform the tile onto the warp result.
        return tile == null ? new TLcdDefaultValueTransformation(aRaster.getDefaultValue()) :
               (tile instanceof TLcdRenderedImageTile) ?
               new TLcdRenderedImageTransformation( (TLcdRenderedImageTile) tile,
                                                    lower_left, upper_right,
                                                    bounds.getWidth(), bounds.getHeight(),
                                                    aRaster.getDefaultValue(),
                                                    aWarpBlockSize, aWarpBlockSize,
                                                    aOverSamplingRate, aOverSamplingRate,
                                                    aGXYContext.getModelXYWorldTransformation(),
                                                    aGXYContext.getGXYViewXYWorldTransformation() )
                                                                          : new TLcdTileTransformation( tile,
                                                                                                        lower_left, upper_right,
                                                                                                        bounds.getWidth(), bounds.getHeight(),
                                                                                                        aRaster.getDefaultValue(),
                                                                                                        aWarpBlockSize, aWarpBlockSize,
                                                                                                        aOverSamplingRate, aOverSamplingRate,
                                                                                                        aGXYContext.getModelXYWorldTransformation(),
                                                                                                        aGXYContext.getGXYViewXYWorldTransformation() );
      }

      if (aRaster instanceof TLinQuadTreeRaster) {
        return TLcdQuadTreeRasterTransformation.newInstance( aRaster, aWarpBlockSize, aWarpBlockSize,
                                                        aOverSamplingRate, aOverSamplingRate,
                                                        aGXYContext.getModelXYWorldTransformation(),
                                                        aGXYContext.getGXYViewXYWorldTransformation() );
      }

      return  new TLcdOptimizingRasterTransformation( aRaster, aWarpBlockSize, aWarpBlockSize,
                                                      aOverSamplingRate, aOverSamplingRate,
                                                      aGXYContext.getModelXYWorldTransformation(),
                                                      aGXYContext.getGXYViewXYWorldTransformation() );
    }

    return new TLcdRasterTransformation( aRaster, aWarpBlockSize, aWarpBlockSize,
                                         aOverSamplingRate, aOverSamplingRate,
                                         aGXYContext.getModelXYWorldTransformation(),
                                         aGXYContext.getGXYViewXYWorldTransformation() );
  }

  /**
   * Returns true if optimized transformation for the given raster is supported. Only the following raster classes are supported:
   *
   * TLcdRaster
   * TLcdCADRGRaster
   * TLcdSingleTileRaster
   * TLinQuadTreeRaster
   */
  private boolean supportsOptimizedTransformation(ILcdRaster aRaster) {
    Class raster_class = aRaster.getClass();
    // The class must match exactly, so subclasses of these rasters fall back to the generic
    // transformation.
    return raster_class.equals( TLcdRaster.class ) ||
           raster_class.equals( TLcdCADRGRaster.class ) ||
           raster_class.equals( TLcdSingleTileRaster.class ) ||
           raster_class.equals( TLinQuadTreeRaster.class );
  }

  /**
   * Creates an abstract awt image based on the given pixels and any filter.
   *
   * @param aClip           an area of the GXYView that should be transformed
   * @param aPixels         the pixels of the transformed image
   * @param aRGBImageFilter an optional RGBImageFilter
   * @param aColorModel     the color model of the pixels
   * @return the image
   */
  private Image createRasterImage( Rectangle aClip,
                                   Object aPixels,
                                   RGBImageFilter aRGBImageFilter,
                                   ColorModel aColorModel ) {

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Creating raster image..." );
    }

    // Get the modified bounds.
    int width = aClip.width;
    int height = aClip.height;

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Size = " + width + " x " + height );
      sLogger.trace( "  Color model = " + aColorModel.getClass().getName() );
    }

    // Create the image.
    if ( ( aRGBImageFilter == null ) && ( aPixels instanceof short[] ) ) {
      try {
        return Java2Util.createBufferedImage( aPixels, width, height, aColorModel );
      } catch ( RuntimeException e ) {
        // ignore
      }
    }
    return createAwtImage( aPixels, width, height, aColorModel, aRGBImageFilter );
  }

  /**
   * Creates an AWT image out of the given parameters.
   *
   * @param aPixels      the pixels to display in the image
   * @param aWidth       the number of pixels that represent the image width
   * @param aHeight      the number of pixels that represent the image height
   * @param aColorModel  the pixels color model
   * @param aImageFilter an optional filter to apply during image creation
   * @return an image that contains the given memory buffer
   */
  private Image createAwtImage( Object aPixels,
                                int aWidth,
                                int aHeight,
                                ColorModel aColorModel,
                                ImageFilter aImageFilter ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Creating AWT Toolkit image" );
    }

    if ( aPixels instanceof short[] ) {
      // Toolkit does not support short[] pixels. Convert to unsigned int values.
      short[] short_pixels = (short[]) aPixels;
      int[] int_pixels = new int[ short_pixels.length ];
      for ( int index = 0; index < int_pixels.length; index++ ) {
        // The mask keeps the 16-bit samples unsigned, so 0xFFFF becomes 65535, not -1.
        int_pixels[ index ] = short_pixels[ index ] & 0x0000FFFF;
      }
      aPixels = int_pixels;
    }

    // Create the image producer.
    ImageProducer producer = ( aPixels instanceof byte[] )
                                     ? new MemoryImageSource( aWidth, aHeight, aColorModel, (byte[]) aPixels, 0, aWidth )
                                     : new MemoryImageSource( aWidth, aHeight, aColorModel, (int[]) aPixels, 0, aWidth );

    // Apply an image filter if required.
    if ( aImageFilter != null ) {
      producer = new FilteredImageSource( producer, aImageFilter );
    }

    // Create the image.
    return Toolkit.getDefaultToolkit().createImage( producer );
  }

  @Override
  public Object clone() {
    try {
      TLcdRasterPainterSupport clone = (TLcdRasterPainterSupport)super.clone();
      // A clone shares settings but not the per-raster reuse state, so two painters never share a
      // pixel buffer through cachedCache.
      clone.cachedRasterHash = 0;
      clone.cachedCache = null;
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new UnsupportedOperationException( "Clone not implemented", e );
    }
  }


  private static class Java2Util {
    private static Image createBufferedImage( Object aPixels, int aWidth, int aHeight, ColorModel aColorModel ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "  Creating buffered image" );
      }
      final DataBuffer data_buffer = aPixels instanceof byte[] ? new DataBufferByte( ( byte[] ) aPixels, aWidth * aHeight, 0 ) :
                                     aPixels instanceof short[] ? new DataBufferUShort( ( short[] ) aPixels, aWidth * aHeight, 0 ) : 
                                                                  new DataBufferInt( ( int[] ) aPixels, aWidth * aHeight, 0 );
      
      final SampleModel sample_model = aColorModel.createCompatibleSampleModel( aWidth, aHeight );
      final WritableRaster raster = Raster.createWritableRaster( sample_model, data_buffer, new Point() );
      return new BufferedImage( aColorModel, raster, aColorModel.isAlphaPremultiplied(), null );
    }
  }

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
    private Rectangle clip;
    private RGBImageFilter fRGBImageFilter;
    private float fTransparency;
    private float fBrightness;
    private float fContrast;
    private ColorModel fColorModel;
    public Object fPixels;
    public Image fImage;

    public MyCache( ILcdGXYContext aGXYContext, MyCache aCache ) {
      this( aGXYContext, aCache.clip,
            aCache.fRGBImageFilter,
            aCache.fTransparency, aCache.fBrightness, aCache.fContrast,
            aCache.fColorModel, aCache.fPixels, aCache.fImage );
    }

    public MyCache( ILcdGXYContext aGXYContext,
                    Rectangle aClip,
                    RGBImageFilter aRGBImageFilter,
                    float aTransparency,
                    float aBrightness,
                    float aContrast,
                    ColorModel aColorModel,
                    Object aPixels,
                    Image aImage ) {
      ILcdGXYView view = aGXYContext.getGXYView();
      worldOriginX = view.getWorldOrigin().getX();
      worldOriginY = view.getWorldOrigin().getY();
      viewOriginX = view.getViewOrigin().x;
      viewOriginY = view.getViewOrigin().y;
      scale = view.getScale();
      rotation = view instanceof ILcdRotationCapableGXYView ? ( (ILcdRotationCapableGXYView) view ).getRotation() : 0;
      viewWidth = view.getWidth();
      viewHeight = view.getHeight();
      worldReference = view.getXYWorldReference();

      clip = aClip;

      fRGBImageFilter = aRGBImageFilter;
      fTransparency = aTransparency;
      fBrightness = aBrightness;
      fContrast = aContrast;
      fColorModel = aColorModel;
      fPixels = aPixels;

      // The image that was filtered.
      fImage = aImage;
    }

    public boolean isValid( ILcdGXYContext aGXYContext,
                            Rectangle aClip,
                            RGBImageFilter aRGBImageFilter,
                            float aTransparency,
                            float aBrightness,
                            float aContrast,
                            ColorModel aColorModel ) {
      ILcdGXYView view = aGXYContext.getGXYView();
      // Every view parameter except the origins must match exactly. Pure panning is handled below
      // by shifting the clip, while any change of scale, rotation, size, filter, factors, world
      // reference or color model forces a rebuild. Filter and color model are compared by
      // identity, so an equal but new instance also invalidates the cache.
      if ( fImage != null &&
           fPixels != null &&
           scale == view.getScale() &&
           rotation == ( view instanceof ILcdRotationCapableGXYView ? ( (ILcdRotationCapableGXYView) view ).getRotation() : 0 ) &&
           viewWidth == view.getWidth() &&
           viewHeight == view.getHeight() &&
           fRGBImageFilter == aRGBImageFilter &&
           fTransparency == aTransparency &&
           fBrightness == aBrightness &&
           fContrast == aContrast &&
           worldReference != null &&
           worldReference.equals( view.getXYWorldReference() ) &&
           fColorModel == aColorModel ) {
        // Shift the cached clip by the view panning since the cache was made.
        final ILcdPoint world_origin = view.getWorldOrigin();
        final Point view_origin = view.getViewOrigin();
        // Panning offset in view pixels since the cache was built: world-origin shift times the
        // cached scale, minus the old view origin, plus the new one. Example: world origin moves
        // from 100.0 to 100.5 at scale 10, view origins unchanged, so trans_x = 5.
        final int trans_x = (int) ( ( world_origin.getX() - worldOriginX ) * scale ) - viewOriginX + view_origin.x;
        final int trans_y = (int) ( ( world_origin.getY() - worldOriginY ) * scale ) - viewOriginY + view_origin.y;
        final Rectangle normalized_cache_clip = new Rectangle( clip );
        // The y shift is applied with the opposite sign to x, because view y grows downward while
        // world y grows upward.
        normalized_cache_clip.translate( -trans_x, trans_y );

        // The cache is only reusable if the panned cached area still covers the whole requested
        // clip; otherwise the uncovered part would have no pixels.
        if ( !normalized_cache_clip.contains( aClip ) ) {
          return false;
        }
        // Side effect: on success the caller's clip is overwritten with the cached clip's panned
        // position, so the caller draws the cached image at that location instead of the requested
        // one.
        aClip.setRect( normalized_cache_clip );
        return true;
      }
      return false;
    }

  }

  /**
   * A missing property, or one that cannot be read because of a security manager, gives the
   * default. Boolean.parseBoolean never throws, so any value other than "true", in any case, reads
   * as false.
   */
  private static boolean getBooleanProperty( String aPropertyName, boolean aDefault ) {
    try {
      String value = System.getProperty( aPropertyName, null );
      if ( value == null ) {
        return aDefault;
      } else {
        try {
          return Boolean.parseBoolean( value );
        } catch ( NumberFormatException e ) {
          sLogger.error( "Could not parse value [" + value + "] for property ["+ aPropertyName + "]");
          return aDefault;
        }
      }
    } catch ( SecurityException e ) {
      return aDefault;
    }
  }

  /**
   * Each painter instance gets its own key, so color models cached on a shared raster by different
   * painters stay separate.
   */
  private transient Object colorModelCacheKey = new Object();

  private ColorModel getCachedColorModel( ILcdRaster aRaster ) {
    if ( colorModelCacheKey == null ) {
      colorModelCacheKey = new Object();
    }
    ColorModel cm = ( ColorModel ) aRaster.getCachedObject( colorModelCacheKey );
    if ( cm == null ) {
      cm = TLinColorModelUtil.getOptimalColorModel( aRaster.getColorModel(), getForcedTransparentIndex( aRaster ) );
      aRaster.insertIntoCache( colorModelCacheKey, cm );
    }
    return cm;
  }

  /**
   * Returns -1 when there is no transparent index: an indexed color model without one, or a first
   * tile of another kind.
   */
  private int getForcedTransparentIndex( ILcdRaster aRaster ) {
    if ( aRaster.getColorModel() != null && aRaster.getColorModel() instanceof IndexColorModel ) {
      return ( ( IndexColorModel ) aRaster.getColorModel() ).getTransparentPixel();
    } else {
      // Without an indexed color model, the forced transparent index is taken from the tile at
      // (0,0) only.
      ILcdTile tile = aRaster.retrieveTile( 0, 0 );
      if ( tile instanceof TLcdRenderedImageTile ) {
        return ( ( TLcdRenderedImageTile ) tile ).getForcedTransparentColorIndex();
      } else if ( tile instanceof TLcdBufferedTile ) {
        return ( ( TLcdBufferedTile ) tile ).getForcedTransparentColorIndex();
      }
    }
    return -1;
  }
}
