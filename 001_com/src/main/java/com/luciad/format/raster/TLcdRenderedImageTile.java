package com.luciad.format.raster;

import com.luciad.util.ILcdDisposable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javax.media.jai.PlanarImage;

/**
 * An {@code ILcdSubtiledTile} that is backed by a {@link RenderedImage}.
 */
public class TLcdRenderedImageTile implements ILcdSubtiledTile, ILcdDisposable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdRenderedImageTile.class.getName() );

  private RenderedImage fRenderedImage; // The underlying RenderedImage that might provide its data on demand.
  private ColorModel fColorModel; // Cached color model; derived lazily from the RenderedImage when none was given.
  /**
   * -1 means no palette index is forced transparent.
   */
  private int fForcedTransparentColorIndex = -1;

  // These fields are used to speed up retrieveValue().
  private int numBands;
  private int fNumDataElements;
  private int transferType;
  /**
   * Volatile so the double-checked locking in getTileCache publishes the array. Weak references
   * let rasters be collected and fetched again later.
   */
  private volatile Reference<Raster>[][] tileCache;

  private int fTileWidth;
  private int fTileHeight;
  private int fSubTileWidth;
  private int fSubTileHeight;
  private int numXTiles;
  private int numYTiles;

  /**
   * One buffer per thread lets retrieveValue run concurrently without allocating. It is null for
   * other transfer types, and retrieveValue returns 0 for those.
   */
  private final transient ThreadLocal threadLocalBuffer;

  /**
   * Constructor for the tile.
   *
   * @param aRenderedImage the underlying RenderedImage that represents the tile.
   */
  public TLcdRenderedImageTile( RenderedImage aRenderedImage ) {
    this( aRenderedImage, null );
  }

  /**
   * Constructor for the tile.
   *
   * @param aRenderedImage the underlying RenderedImage that represents the tile.
   * @param aColorModel    The color model.
   */
  public TLcdRenderedImageTile( RenderedImage aRenderedImage, ColorModel aColorModel ) {
    fRenderedImage = aRenderedImage;

    // Sizes are copied here so the getters still answer after dispose clears fRenderedImage.
    fTileWidth = aRenderedImage.getWidth();
    fTileHeight = aRenderedImage.getHeight();
    fSubTileWidth = aRenderedImage.getTileWidth();
    fSubTileHeight = aRenderedImage.getTileHeight();
    numXTiles = aRenderedImage.getNumXTiles();
    numYTiles = aRenderedImage.getNumYTiles();

    fColorModel = aColorModel;

    SampleModel sample_model = fRenderedImage.getSampleModel();
    numBands = sample_model.getNumBands();
    fNumDataElements = sample_model.getNumDataElements();
    transferType = sample_model.getTransferType();

    // Per-thread buffer for reading the data elements of a single pixel.
    switch ( transferType ) {
    case DataBuffer.TYPE_BYTE: {
      threadLocalBuffer = new ThreadLocal() {
        protected Object initialValue() {
          return new byte[ fNumDataElements ];
        }
      };
      break;
    }
    // USHORT and SHORT both read into short[], which Raster.getDataElements expects for either
    // type.
    case DataBuffer.TYPE_USHORT: {
      threadLocalBuffer = new ThreadLocal() {
        protected Object initialValue() {
          return new short[ fNumDataElements ];
        }
      };
      break;
    }
    case DataBuffer.TYPE_SHORT: {
      threadLocalBuffer = new ThreadLocal() {
        protected Object initialValue() {
          return new short[ fNumDataElements ];
        }
      };
      break;
    }
    case DataBuffer.TYPE_INT: {
      threadLocalBuffer = new ThreadLocal() {
        protected Object initialValue() {
          return new int[ fNumDataElements ];
        }
      };
      break;
    }
    default:
      threadLocalBuffer = null;
      break;
    }
  }

  /**
   * Returns the renderedImage.
   *
   * @return the renderedImage
   */
  public RenderedImage getRenderedImage() {
    return fRenderedImage;
  }

  /**
   * Returns the palette index to force transparency in this image.
   *
   * @return a palette index or -1 if no transparency is required
   */
  public int getForcedTransparentColorIndex() {
    return fForcedTransparentColorIndex;
  }

  /**
   * Disposes this instance.
   */
  @Override
  public void dispose() {
    if ( fRenderedImage instanceof PlanarImage ) {
      ( (PlanarImage) fRenderedImage ).dispose();
    }
    fRenderedImage = null;
    fColorModel = null;
  }

  /*
   * ILcdSubtiledTile implementation
   */

  @Override
  public int getWidth() {
    return fTileWidth;
  }

  @Override
  public int getHeight() {
    return fTileHeight;
  }

  @Override
  public int getSubTileWidth() {
    return fSubTileWidth;
  }

  @Override
  public int getSubTileHeight() {
    return fSubTileHeight;
  }

  /**
   * Returns the type of the tile data: 0 for single 8-bit values, 1 for single 16-bit values,
   * 2 for multiple data elements or int data.
   *
   * @return the type of the tile data.
   */
  @Override
  public int getType() {
    // One byte element gives 0, one short or ushort element gives 1, and a single int or three
    // byte elements give 2.
    return ( fNumDataElements <= 1 && transferType != DataBuffer.TYPE_INT ) ?
           ( ( transferType == DataBuffer.TYPE_SHORT || transferType == DataBuffer.TYPE_USHORT ) ? 1 : 0 ) : 2;
  }

  /**
   * Returns the size in bits of a pixel for this tile.
   */
  @Override
  public int getPixelSize() {
    // Several data elements count as 8 bits each, so four elements give 32 whatever the transfer
    // type.
    return ( fNumDataElements > 1 ) ? fNumDataElements * 8 : ( ( transferType == DataBuffer.TYPE_INT ) ? 32 : ( ( transferType == DataBuffer.TYPE_SHORT || transferType == DataBuffer.TYPE_USHORT ) ? 16 : 8 ) );
  }

  /**
   * Returns whether this tile does not contain any valid data (all values are NO_DATA).
   */
  @Override
  public boolean isAllDefault() {
    // Never reports all NO_DATA, so callers always treat this tile as holding data.
    return false;
  }

  /**
   * Returns the color model used by this tile.
   */
  @Override
  public ColorModel getColorModel() {
    // lazy evaluation
    if ( fColorModel == null ) {
      // The result is cached. If the image has no color model, the field stays null and is retried
      // on the next call.
      fColorModel = fRenderedImage.getColorModel();
      // Some color models are hard to handle in the ImageRasterPainter,
      // Make some some adjustments if such color models are found.
      if ( fColorModel != null ) {
        // Index models are checked first. Other single-component models of at most 8 bits become
        // index models, and only then are direct and component models adapted.
        if ( fColorModel instanceof IndexColorModel ) {
          fColorModel = adaptIndexColorModel( (IndexColorModel) fColorModel );
        }
        else if ( fColorModel.getNumComponents() == 1 && fColorModel.getPixelSize() <= 8 ) {
          fColorModel = toIndexColorModel( fColorModel );
        }
        else {
          if ( fColorModel instanceof DirectColorModel ) {
            fColorModel = adaptDirectColorModel( (DirectColorModel) fColorModel );
          }
          else if ( fColorModel instanceof ComponentColorModel ) {
            fColorModel = adaptComponentColorModel( (ComponentColorModel) fColorModel );
          }
        }
      }
    }
    return fColorModel;
  }

  /**
   * Adapts the given ColorModel (special case).
   */
  private IndexColorModel adaptIndexColorModel( IndexColorModel aIndexColorModel ) {
    int map_size = aIndexColorModel.getMapSize();

    // The IndexColorModel doesn't need any adaptation.
    if ( fForcedTransparentColorIndex < 0 && map_size >= 256 ) {
      return aIndexColorModel;
    }
    // Pad the map to make room for enough colors.
    if ( map_size < 256 ) {
      // Padding yields 256 entries. For a map of 16, entries 16 to 255 keep the value 0 left by
      // the new int array.
      map_size = 256;
    }

    int[] rgb = new int[ map_size ];
    aIndexColorModel.getRGBs( rgb );

    // A forced transparent index replaces the model's own transparent pixel and switches alpha on.
    return new IndexColorModel( aIndexColorModel.getPixelSize(),
                                map_size,
                                rgb,
                                0,
                                aIndexColorModel.hasAlpha() || fForcedTransparentColorIndex >= 0,
                                fForcedTransparentColorIndex >= 0 ?
                                fForcedTransparentColorIndex :
                                aIndexColorModel.getTransparentPixel(),
                                DataBuffer.TYPE_BYTE
    );
  }

  /**
   * Adapts the given colormodel (special case).
   */
  private IndexColorModel toIndexColorModel( ColorModel aColorModel ) {

    // Builds a 256-entry palette by asking the source model for the color of each pixel value 0 to
    // 255.
    int[] rgb = new int[ 256 ];
    for ( int i = 0; i < 256; i++ ) {
      rgb[ i ] = aColorModel.getRGB( i );
    }

    return new IndexColorModel( aColorModel.getPixelSize(),
                                256,
                                rgb,
                                0,
                                aColorModel.hasAlpha(),
                                fForcedTransparentColorIndex,
                                DataBuffer.TYPE_BYTE
    );
  }

  /**
   * Adapts the given DirectColorModel (special case).
   */
  private ColorModel adaptDirectColorModel( DirectColorModel aDirectColorModel ) {
    // RGB color model without alpha channel
    if ( aDirectColorModel.getNumComponents() == 3 ) {
      // Adds a 0xFF000000 alpha mask to 3-component RGB. This matches retrieveValue, which sets
      // those bits for 3-band pixels.
      return new DirectColorModel( 32,
                                   aDirectColorModel.getRedMask(),
                                   aDirectColorModel.getGreenMask(),
                                   aDirectColorModel.getBlueMask(),
                                   0xFF000000 /* artificial alpha mask */
      );
    }
    // Return the color model as such.
    return aDirectColorModel;
  }

  private ColorModel adaptComponentColorModel( ComponentColorModel aComponentColorModel ) {
    // Only 3 or 4 color components with at least 24 bits per pixel are converted to a packed
    // DirectColorModel.
    if ( aComponentColorModel.getNumColorComponents() < 3 || aComponentColorModel.getNumColorComponents() > 4 ||
         aComponentColorModel.getPixelSize() < 24 ) {
      // Return the used ColorModel as such.
      return aComponentColorModel;
    }
    else {
      // Create a new ColorModel for the given used ColorModel.
      int alphaIndex = findNonZeroComponentIndex( aComponentColorModel, 0xFF000000, -1 );
      // The alpha component is skipped, because it is nonzero in all three probe colors.
      int redIndex = findNonZeroComponentIndex( aComponentColorModel, 0xFFFF0000, alphaIndex );
      int greenIndex = findNonZeroComponentIndex( aComponentColorModel, 0xFF00FF00, alphaIndex );
      int blueIndex = findNonZeroComponentIndex( aComponentColorModel, 0xFF0000FF, alphaIndex );
      return new DirectColorModel(
          aComponentColorModel.getColorSpace(),
          32,
          redIndex == -1 ? 0 : 0xFF << ( redIndex << 3 ),
          greenIndex == -1 ? 0 : 0xFF << ( greenIndex << 3 ),
          blueIndex == -1 ? 0 : 0xFF << ( blueIndex << 3 ),
          alphaIndex == -1 ? 0xFF000000 : 0xFF << ( alphaIndex << 3 ),
          aComponentColorModel.isAlphaPremultiplied(),
          DataBuffer.TYPE_INT
      );
    }
  }

  private int findNonZeroComponentIndex( ComponentColorModel aComponentColorModel, int aRGBA, int aAlphaComponent ) {
    // An aAlphaComponent of -1 skips no component. The method returns -1 when every component is
    // zero.
    int[] comp = aComponentColorModel.getComponents( aComponentColorModel.getDataElements( aRGBA, null ), null, 0 );
    for ( int i = 0; i < comp.length; i++ ) {
      if ( i != aAlphaComponent ) {
        int c = comp[ i ];
        if ( c != 0 ) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Returns the value of the pixel at the given location.
   *
   * @param aX the X pixel coordinate of the data value.
   * @param aY the Y pixel coordinate of the data value.
   *
   * @return the data value at the given location.
   */
  @Override
  public int retrieveValue( int aX, int aY ) {
    // Integer division picks the subtile: aX = 700 with 256-wide subtiles gives tile 2. The
    // coordinates are used directly as cache indices.
    int tile_x = aX / fSubTileWidth;
    int tile_y = aY / fSubTileHeight;
    Raster tile = getTile( tile_x, tile_y );
    if ( tile == null ) {
      // This is the default value for a null tile
      return 0;
    }
    switch ( transferType ) {
    case DataBuffer.TYPE_BYTE: {
      byte[] data_elements = (byte[]) threadLocalBuffer.get();
      tile.getDataElements( aX, aY, data_elements );
      // Byte element i lands in bits i*8: {0x10, 0x20, 0x30} packs to 0x302010, and three bands
      // make it 0xFF302010.
      int tmp = data_elements[ 0 ] & 0xFF;
      for ( int i = 1; i < fNumDataElements; i++ ) {
        tmp |= ( ( ( data_elements[ i ] ) & 0xFF ) << ( i << 3 ) );
      }
      // If there are only 3 bands, artificially introduce full alpha.
      if ( numBands == 3 ) {
        tmp |= 0xFF000000;
      }
      return tmp;
    }
    case DataBuffer.TYPE_USHORT: {
      short[] data_elements = (short[]) threadLocalBuffer.get();
      tile.getDataElements( aX, aY, data_elements );
      // Masked so unsigned values stay positive: 0xFFFF gives 65535.
      return data_elements[ 0 ] & 0xFFFF;
    }
    case DataBuffer.TYPE_SHORT: {
      short[] data_elements = (short[]) threadLocalBuffer.get();
      tile.getDataElements( aX, aY, data_elements );
      // Signed data keeps its sign, so 0xFFFF gives -1.
      return data_elements[ 0 ];
    }
    case DataBuffer.TYPE_INT: {
      int[] data_elements = (int[]) threadLocalBuffer.get();
      tile.getDataElements( aX, aY, data_elements );
      int tmp = data_elements[ 0 ];
      // If there are only 3 bands, artificially introduce full alpha.
      if ( numBands == 3 ) {
        tmp |= 0xFF000000;
      }
      return tmp;
    }
    }

    // Float and double data, which have no buffer, end up here as 0.
    return 0;
  }


  Raster getTile( int aTileX, int aTileY ) {
    Raster tile = null;
    Reference<Raster>[][] cachedTiles = getTileCache();
    // Reconstruct (instantiate the tile) if needed
    Reference<Raster> cached_reference = cachedTiles[ aTileX ][ aTileY ];
    if ( cached_reference != null ) {
      tile = cached_reference.get();
    }
    if ( tile == null ) {
      long time = 0;
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Getting tile (" + aTileX + ", " + aTileY + ")" );
        time = System.currentTimeMillis();
      }
      tile = fRenderedImage.getTile( aTileX, aTileY );
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Got tile in " + ( System.currentTimeMillis() - time ) + " ms" );
      }

      // Two threads may fetch the same tile at once. Each gets a valid raster, and the last write
      // stays in the cache.
      cachedTiles[ aTileX ][ aTileY ] = new WeakReference<Raster>( tile );
    }
    return tile;
  }

  private Reference<Raster>[][] getTileCache() {
    // Double-checked locking, so the array is created at most once; it relies on the volatile
    // field.
    if ( tileCache == null ) {
      synchronized ( this ) {
        if ( tileCache == null ) {
          tileCache = new Reference[numXTiles][numYTiles];
        }
      }
    }
    return tileCache;
  }

  /**
   * Returns an Image object that backs up this tile.
   */
  @Override
  public Image createImage() {
    // fColorModel may still be null here; the 5-argument overload then falls back to
    // getColorModel.
    return createImage( fColorModel );
  }

  /**
   * Returns an Image object that backs up this tile.
   */
  public Image createImage( ColorModel aColorModel ) {
    return createImage( 0, 0, getWidth(), getHeight(), aColorModel );
  }

  /**
   * Returns an Image object that backs up this tile.
   */
  @Override
  public Image createImage( int aX, int aY, int aWidth, int aHeight ) {
    return createImage( aX, aY, aWidth, aHeight, fColorModel );
  }

  /**
   * Returns an Image object that backs up this tile.
   */
  @Override
  public synchronized Image createImage( int aX, int aY,
                                         int aWidth, int aHeight,
                                         ColorModel aColorModel ) {
    // A null argument selects the adapted color model.
    ColorModel color_model = aColorModel != null ? aColorModel : getColorModel();
    // Reuse the image directly when its color model matches.
    if ( color_model.equals( fRenderedImage.getColorModel() ) && fRenderedImage instanceof BufferedImage ) {
      return ( (BufferedImage) fRenderedImage ).getSubimage( aX, aY, aWidth, aHeight );
    }
    // Fetch data
    // Special treatment for 1 bit data
    SampleModel rendered_image_sample_model = fRenderedImage.getSampleModel();
    WritableRaster writable_raster;
    if ( rendered_image_sample_model.getNumBands() == 1 && rendered_image_sample_model.getSampleSize( 0 ) == 1 ) {
      // Start reading at a multiple of 8 so the packed bits are byte aligned
      int dx = aX & 7;
      Raster raster = fRenderedImage.getData( new Rectangle( aX - dx, aY, aWidth + dx, aHeight ) );
      SampleModel sample_model = new PixelInterleavedSampleModel( DataBuffer.TYPE_BYTE,
                                                                  aWidth + dx,
                                                                  aHeight,
                                                                  1,
                                                                  aWidth + dx,
                                                                  new int[]{ 0 } );
      writable_raster = Raster.createWritableRaster( sample_model, new Point( 0, 0 ) );
      // Copies the bits into one byte per pixel, shifting the source at (aX - dx, aY) to the
      // origin.
      writable_raster.setRect( -aX + dx, -aY, raster );
      // Drops the dx leading columns, leaving an aWidth by aHeight raster at (0, 0).
      writable_raster = writable_raster.createWritableChild( dx, 0, aWidth, aHeight, 0, 0, null );
    }
    else {
      Raster raster = fRenderedImage.getData( new Rectangle( aX, aY, aWidth, aHeight ) );
      if ( rendered_image_sample_model.getDataType() == DataBuffer.TYPE_SHORT &&
           color_model.getTransferType() == DataBuffer.TYPE_USHORT ) {
        // Signed short data shown through an unsigned-short model is copied into a raster built by
        // that model, moved to the origin.
        writable_raster = color_model.createCompatibleWritableRaster( aWidth, aHeight );
        writable_raster.setDataElements( -aX, -aY, raster );
      }
      else {
        if ( raster instanceof WritableRaster ) {
          writable_raster = (WritableRaster) raster;

          // In case of a subraster, create a translated raster. The BufferedImage
          // constructor below does not support this.
          if ( aX != 0 || aY != 0 ) {
            // The BufferedImage constructor requires a raster starting at (0, 0).
            writable_raster = writable_raster.createWritableTranslatedChild( 0, 0 );
          }
        }
        else {
          // A read-only raster is copied into a writable one at the origin.
          writable_raster = raster.createCompatibleWritableRaster( 0, 0, aWidth, aHeight );
          writable_raster.setDataElements( -aX, -aY, raster );
        }
      }
    }
    // A color transformation is needed if the raster and color model are not compatible.
    if ( !color_model.isCompatibleRaster( writable_raster ) ) {
      // Falls back to the image's own model when the chosen model, for example an adapted one,
      // cannot interpret this raster.
      color_model = fRenderedImage.getColorModel();
    }
    return new BufferedImage( color_model, writable_raster, color_model.isAlphaPremultiplied(), null );
  }

}
