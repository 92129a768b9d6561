/*
 * Exposes an AWT RenderedImage as a subtiled raster tile. Single pixel values are read through the
 * image's own tiles, which are fetched on demand and kept in a weakly referenced cache, and
 * regions are turned into BufferedImages for display. Unless one is given, the color model is
 * derived on first use from the image's own model and converted where needed into a 256-entry
 * index model or a 32-bit direct model with room for alpha. Pixel reads reuse a per-thread scratch
 * array sized to the sample model's data elements. The createTile factory picks a faster variant
 * for packed int images and runs an optional disposer after dispose.
 */
package com.luciad.format.raster;

import com.luciad.internal.util.logging.TLinFilteredLogger;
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
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javax.media.jai.PlanarImage;

public class TLcdRenderedImageTile
    implements ILcdSubtiledTile, ILcdDisposable {

  /**
   * Shared by all instances; both trace setters reassign this static field.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdRenderedImageTile.class.getName() );

  /**
   * Sets whether this class should be traced or not
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Sets tracing on for this object
   */
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Indicates whether tracing is on or off for this object
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled( );
  }

  /**
   * The packed-int subclass is used only when the image's color model is a DirectColorModel and
   * its sample model packs each pixel into one int. Every other image gets the general class. In
   * both cases the anonymous subclass runs aDisposer after the normal dispose, and a null disposer
   * is skipped.
   */
  static TLcdRenderedImageTile createTile( RenderedImage aRenderedImage, ColorModel aColorModel, Runnable aDisposer ) {
    if ( aRenderedImage.getColorModel() instanceof DirectColorModel ) {
      SampleModel sampleModel = aRenderedImage.getSampleModel();
      if ( sampleModel instanceof SinglePixelPackedSampleModel &&
           sampleModel.getTransferType() == DataBuffer.TYPE_INT ) {
        return new PackedIntRenderedImageTile( aRenderedImage, aColorModel, (SinglePixelPackedSampleModel) sampleModel ) {
          @Override
          public void dispose() {
            super.dispose();
            if ( aDisposer != null ) {
              aDisposer.run();
            }
          }
        };
      }
    }

    return new TLcdRenderedImageTile( aRenderedImage, aColorModel ) {
      @Override
      public void dispose() {
        super.dispose();
        if ( aDisposer != null ) {
          aDisposer.run();
        }
      }
    };
  }

  private RenderedImage fRenderedImage;
  private ColorModel fColorModel;

  /**
   * -1 means no forced transparent index. The value is read only when getColorModel first builds
   * its model, so it must be set before then to take effect.
   */
  private int fForcedTransparentColorIndex = -1;

  /**
   * Read from the sample model once, in the constructor. These choose the scratch buffer type, the
   * reported type and pixel size, and how retrieveValue assembles a value.
   */
  private int numBands;
  private int fNumDataElements;
  private int transferType;

  /**
   * Indexed [x][y] over the image's tile grid. The weak references let the garbage collector drop
   * tiles, which getTile then fetches again.
   */
  private Reference[][] tileCache;

  /**
   * The whole image size is reported as the tile size, and the image's own tiles serve as
   * subtiles.
   */
  private int fTileWidth;
  private int fTileHeight;

  private int fSubTileWidth;
  private int fSubTileHeight;

  /**
   * Per-thread scratch array for getDataElements, typed by transfer type. It is null for other
   * transfer types, for which retrieveValue returns 0 without using it.
   */
  private final transient ThreadLocal pixelBuffers;

  public TLcdRenderedImageTile( RenderedImage aRenderedImage ) {
    this( aRenderedImage, null );
  }


  public TLcdRenderedImageTile( RenderedImage aRenderedImage, ColorModel aColorModel ) {
    fRenderedImage = aRenderedImage;

    fTileWidth = aRenderedImage.getWidth();
    fTileHeight = aRenderedImage.getHeight();

    fSubTileWidth = aRenderedImage.getTileWidth();
    fSubTileHeight = aRenderedImage.getTileHeight();

    fColorModel = aColorModel;

    SampleModel sample_model = fRenderedImage.getSampleModel();
    numBands = sample_model.getNumBands();
    fNumDataElements = sample_model.getNumDataElements();
    transferType = sample_model.getTransferType();

    tileCache = new Reference[ aRenderedImage.getNumXTiles() ][ aRenderedImage.getNumYTiles() ];

    // Signed and unsigned short both use short arrays; only the masking in retrieveValue differs.
    switch ( transferType ) {
      case DataBuffer.TYPE_USHORT:
        pixelBuffers = new ThreadLocal() {
          @Override
          protected Object initialValue() {
            return new short[ fNumDataElements ];
          }
        };
        break;
      case DataBuffer.TYPE_INT:
        pixelBuffers = new ThreadLocal() {
          @Override
          protected Object initialValue() {
            return new int[ fNumDataElements ];
          }
        };
        break;
      case DataBuffer.TYPE_BYTE:
        pixelBuffers = new ThreadLocal() {
          @Override
          protected Object initialValue() {
            return new byte[ fNumDataElements ];
          }
        };
        break;
      case DataBuffer.TYPE_SHORT:
        pixelBuffers = new ThreadLocal() {
          @Override
          protected Object initialValue() {
            return new short[ fNumDataElements ];
          }
        };
        break;
      default:
        pixelBuffers = null;
        break;
    }
  }

  public RenderedImage getRenderedImage() {
    return fRenderedImage;
  }

  /**
   * Returns an index in the color model whose color can be used as transparent color, or -1 if there is no such index.
   */
  public int findSuitableTransparentColorIndex() {
    // Only index color models can qualify. An entry that is already fully transparent comes first.
    // Failing that, when two entries share an RGB value, the later one can be given up because the
    // earlier still shows that color; for example, if entries 10 and 40 are both opaque white, 40
    // is returned.
    ColorModel color_model = fRenderedImage.getColorModel();
    if ( color_model instanceof IndexColorModel ) {
      IndexColorModel index_color_model = (IndexColorModel) color_model;
      for ( int index = 0 ; index < 256 ; index++ ) {
        if ( index_color_model.getAlpha( index ) == 0 ) {
          return index;
        }
      }
      // Pairwise comparison of up to 256 entries, at most 32640 checks.
      for ( int index1 = 0 ; index1 < 256 ; index1++ ) {
        for ( int index2 = index1 + 1 ; index2 < 256 ; index2++ ) {
          if ( index_color_model.getRGB( index1 ) == index_color_model.getRGB( index2 ) ) {
            return index2;
          }
        }
      }
    }

    return -1;
  }

  public void setForcedTransparentColorIndex( int aForcedTransparentColorIndex ) {
    fForcedTransparentColorIndex = aForcedTransparentColorIndex;
  }

  public int getForcedTransparentColorIndex() {
    return fForcedTransparentColorIndex;
  }

  @Override
  public void dispose() {
    // A Java Advanced Imaging PlanarImage releases its resources through dispose, while other
    // images are simply dropped. Afterwards fRenderedImage is null, so the tile can no longer be
    // read.
    if ( fRenderedImage instanceof PlanarImage ) {
      ( (PlanarImage) fRenderedImage ).dispose();
    }

    fRenderedImage = null;
    fColorModel = null;
  }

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

  @Override
  public int getType() {
    // Returns 0 for single-element byte pixels, 1 for a single short or unsigned short, and 2 for
    // int or any multi-element pixel. For example, three interleaved byte bands have 3 data
    // elements and give 2.
    return ( fNumDataElements > 1 || transferType == DataBuffer.TYPE_INT ) ? 2 : ( ( transferType == DataBuffer.TYPE_SHORT || transferType == DataBuffer.TYPE_USHORT ) ? 1 : 0 );
  }

  @Override
  public int getPixelSize() {
    // Multi-element pixels count 8 bits per element, so three interleaved bytes give 24.
    // Single-element pixels give 32, 16 or 8 by transfer type.
    return fNumDataElements > 1 ? 8 * fNumDataElements : ( transferType == DataBuffer.TYPE_INT ? 32 : ( transferType == DataBuffer.TYPE_SHORT || transferType == DataBuffer.TYPE_USHORT ? 16 : 8 ) );
  }

  /**
   * Passing null makes the next getColorModel derive a model from the image again.
   */
  public void setColorModel( ColorModel aColorModel ) {
    fColorModel = aColorModel;
  }

  @Override
  public ColorModel getColorModel() {
    // Derived once and cached; a model set through the constructor or setColorModel is returned as
    // is. The order of checks matters: index models come first, then any single-component model of
    // at most 8 bits becomes a gray palette, then direct and component models are converted.
    // Anything else is kept unchanged.
    if ( fColorModel == null ) {
      fColorModel = fRenderedImage.getColorModel();
      if ( fColorModel != null ) {
        if ( fColorModel instanceof IndexColorModel ) {
          fColorModel = convertIndexColorModel( (IndexColorModel) fColorModel );
        }
        else if ( fColorModel.getNumComponents() == 1 && fColorModel.getPixelSize() <= 8 ) {
          fColorModel = createGrayIndexColorModel( fColorModel );
        }
        else if ( fColorModel instanceof DirectColorModel ) {
          fColorModel = convertDirectColorModel( (DirectColorModel) fColorModel );
        }
        else if ( fColorModel instanceof ComponentColorModel ) {
          fColorModel = convertComponentColorModel( (ComponentColorModel) fColorModel );
        }
      }
    }
    return fColorModel;
  }

  private IndexColorModel convertIndexColorModel( IndexColorModel aIndexColorModel ) {
    int map_size = aIndexColorModel.getMapSize();
    // A palette of at least 256 entries with no forced index is reused. Otherwise it is padded to
    // 256 entries (new entries are zero) and rebuilt with byte transfer type. A forced index marks
    // alpha as present and replaces the palette's own transparent pixel.
    if ( fForcedTransparentColorIndex < 0 && map_size >= 256 ) {
      return aIndexColorModel;
    }
    else {
      if ( map_size < 256 ) {
        map_size = 256;
      }
      int[] rgb = new int[map_size];
      aIndexColorModel.getRGBs( rgb );
      return new IndexColorModel(
          aIndexColorModel.getPixelSize(),
          map_size,
          rgb,
          0,
          aIndexColorModel.hasAlpha() || fForcedTransparentColorIndex >= 0,
          fForcedTransparentColorIndex >= 0 ? fForcedTransparentColorIndex : aIndexColorModel.getTransparentPixel(),
          DataBuffer.TYPE_BYTE
      );
    }
  }

  private IndexColorModel createGrayIndexColorModel( ColorModel aColorModel ) {
    // Samples 0 to 255 are converted through the source model into a 256-entry gray palette, with
    // the forced index, or -1 for none, as the transparent pixel.
    int[] rgb = new int[256];
    for ( int i = 0 ; i < 256 ; i++ ) {
      rgb[ i ] = aColorModel.getRGB( i );
    }
    return new IndexColorModel(
        aColorModel.getPixelSize(),
        256,
        rgb,
        0,
        aColorModel.hasAlpha(),
        fForcedTransparentColorIndex,
        DataBuffer.TYPE_BYTE
    );
  }

  private ColorModel convertDirectColorModel( DirectColorModel aDirectColorModel ) {
    // A three-component model is widened to 32 bits with the top byte as alpha. For three-band
    // pixels retrieveValue sets that byte to 0xff, so those pixels stay opaque.
    if ( aDirectColorModel.getNumComponents() == 3 ) {
      // Leave 8 most significant bits of pixel value for alpha
      return new DirectColorModel(
          32, aDirectColorModel.getRedMask(), aDirectColorModel.getGreenMask(), aDirectColorModel.getBlueMask(),
          0xff000000 );
    }
    return aDirectColorModel;
  }

  private ColorModel convertComponentColorModel( ComponentColorModel aComponentColorModel ) {
    // Maps the model onto a 32-bit direct model that matches how retrieveValue packs byte
    // elements, with element i in bits 8*i to 8*i+7. Probe colors locate the element index of
    // alpha, red, green and blue, and the mask for index i is 0xff << (8*i). For elements ordered
    // B, G, R, red sits at index 2 and gets mask 0x00ff0000. Without alpha, the top byte serves as
    // alpha.
    if ( aComponentColorModel.getNumColorComponents() >= 3 && aComponentColorModel.getPixelSize() >= 24 ) {
      // Leave 8 most significant bits of pixel value for alpha
      int alpha_component = findNonZeroComponent( aComponentColorModel, 0xff000000, -1 );
      int red_component = findNonZeroComponent( aComponentColorModel, 0xffff0000, alpha_component );
      int green_component = findNonZeroComponent( aComponentColorModel, 0xff00ff00, alpha_component );
      int blue_component = findNonZeroComponent( aComponentColorModel, 0xff0000ff, alpha_component );
      return new DirectColorModel(
          aComponentColorModel.getColorSpace(),
          32,
          red_component == -1 ? 0 : ( 0xff << ( red_component << 3 ) ),
          green_component == -1 ? 0 : ( 0xff << ( green_component << 3 ) ),
          blue_component == -1 ? 0 : ( 0xff << ( blue_component << 3 ) ),
          alpha_component == -1 ? 0xff000000 : ( 0xff << ( alpha_component << 3 ) ),
          aComponentColorModel.isAlphaPremultiplied(),
          DataBuffer.TYPE_INT
      );
    }
    return aComponentColorModel;
  }

  private int findNonZeroComponent( ComponentColorModel aComponentColorModel, int aRGBA, int aAlphaComponent ) {
    // Converts the ARGB value to the model's pixel and back to unnormalized components. It returns
    // the first index other than aAlphaComponent whose component is non-zero, or -1 if there is
    // none.
    int comps[] = aComponentColorModel.getComponents(
        aComponentColorModel.getDataElements( aRGBA, null ), null, 0 );

    for ( int i = 0 ; i < comps.length ; i++ ) {
      if ( i != aAlphaComponent && comps[ i ] != 0 ) return i;
    }

    return -1;
  }

  @Override
  public int retrieveValue( int aX, int aY ) {
    // Integer division picks the subtile; with 256-pixel tiles, pixel (300, 10) lies in tile (1,
    // 0). The pixel is then read with image coordinates, since the image's tiles keep their
    // absolute position. A missing tile or an unsupported transfer type yields 0.
    int tile_x = aX / fSubTileWidth;
    int tile_y = aY / fSubTileHeight;
    Raster tile = getTile( tile_x, tile_y );
    if ( tile == null ) {
      return 0;
    }
    int value;
    switch ( transferType ) {
      case DataBuffer.TYPE_BYTE: {
        byte[] data_elements = (byte[]) pixelBuffers.get();
        tile.getDataElements( aX, aY, data_elements );
        value = data_elements[ 0 ] & 0xff;
        // Byte elements are packed with the first element lowest, element i going into bits 8*i;
        // three elements 0x11, 0x22, 0x33 give 0x332211.
        for ( int index = 1 ; index < fNumDataElements ; index++ ) {
          value |= ( data_elements[ index ] & 0xff ) << ( index << 3 );
        }
        // Three-band pixels carry no alpha, so the top byte is set opaque to match the 32-bit
        // models built by getColorModel.
        if ( numBands == 3 ) {
          value |= 0xff000000;
        }
        break;
      }
      case DataBuffer.TYPE_USHORT: {
        short[] data_elements = (short[]) pixelBuffers.get();
        tile.getDataElements( aX, aY, data_elements );
        // Masked to 0..65535, while TYPE_SHORT below keeps its sign, so the bit pattern 0xFFFF
        // reads as 65535 here but -1 there. The short and int paths use only the first element.
        value = data_elements[ 0 ] & 0xffff;
        break;
      }
      case DataBuffer.TYPE_INT: {
        int[] data_elements = (int[]) pixelBuffers.get();
        tile.getDataElements( aX, aY, data_elements );
        value = data_elements[ 0 ];
        if ( numBands == 3 ) {
          value |= 0xff000000;
        }
        break;
      }
      case DataBuffer.TYPE_SHORT: {
        short[] data_elements = (short[]) pixelBuffers.get();
        tile.getDataElements( aX, aY, data_elements );
        value = data_elements[ 0 ];
        break;
      }
      default:
        value = 0;
        break;
    }
    return value;
  }

  Raster getTile( int aTileX, int aTileY ) {
    Raster tile = null;
    // An empty or cleared slot makes the image fetch the tile, timed in the trace log when tracing
    // is on, and the result is cached weakly. The local variable keeps the tile reachable while it
    // is returned.
    Reference cached_reference = tileCache[ aTileX ][ aTileY ];
    if ( cached_reference != null ) {
      tile = (Raster) cached_reference.get();
    }
    if ( tile == null ) {
      long time = 0;
      if ( sLogger.isTraceEnabled()) {
        sLogger.trace("Getting tile (" + aTileX + ", " + aTileY + ")" );
        time = System.currentTimeMillis();
      }
      tile = fRenderedImage.getTile( aTileX, aTileY );
      if ( sLogger.isTraceEnabled()) {
        sLogger.trace( "Got tile in " + ( System.currentTimeMillis() - time ) + " ms" );
      }
      tileCache[ aTileX ][ aTileY ] = new WeakReference<Raster>(tile);
    }
    return tile;
  }

  @Override
  public boolean isAllDefault() {
    // Always false, since every pixel is read from the image; setAllDefault ignores its argument.
    return false;
  }

  public void setAllDefault( boolean aAllDefault ) {
  }

  @Override
  public Image createImage() {
    // Passes the set model, which may be null; the full overload then falls back to getColorModel.
    return createImage( fColorModel );
  }

  @Override
  public Image createImage( ColorModel aColorModel ) {
    return createImage( 0, 0, getWidth(), getHeight(), aColorModel );
  }

  @Override
  public Image createImage( int aX, int aY, int aWidth, int aHeight ) {
    return createImage( aX, aY, aWidth, aHeight, fColorModel );
  }

  @Override
  public synchronized Image createImage( int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel ) {
    ColorModel color_model = aColorModel != null ? aColorModel : getColorModel();

    // When the requested model equals the image's own and the image is a BufferedImage,
    // getSubimage returns a view that shares its pixels instead of copying them.
    if ( color_model.equals( fRenderedImage.getColorModel() ) && fRenderedImage instanceof BufferedImage ) {
      return ( (BufferedImage) fRenderedImage ).getSubimage( aX, aY, aWidth, aHeight );
    }
    else {
      SampleModel rendered_image_sample_model = fRenderedImage.getSampleModel();

      WritableRaster writable_raster;
      if ( rendered_image_sample_model.getNumBands() == 1 &&
           rendered_image_sample_model.getSampleSize( 0 ) == 1 ) {
        // Special case for bitmap images

        // Create a raster suitable for AWT: 8 bits per pixel
        int dx = aX & 0x7;
        // The read starts at a byte-aligned column: aX = 13 gives dx = 5 and a read from column 8
        // that is aWidth + 5 wide. setRect moves the data to origin 0,0, and the child raster then
        // skips the dx leading columns so that its column 0 is image column aX.
        Raster raster = fRenderedImage.getData( new Rectangle( aX - dx, aY, aWidth + dx, aHeight ) );
        SampleModel sample_model =
            new PixelInterleavedSampleModel( DataBuffer.TYPE_BYTE, aWidth + dx, aHeight, 1, aWidth + dx, new int[]{ 0 } );
        writable_raster =
            Raster.createWritableRaster( sample_model, new Point( 0, 0 ) );
        writable_raster.setRect( -aX + dx, -aY, raster );
        writable_raster = writable_raster.createWritableChild( dx, 0, aWidth, aHeight,
                                                               0, 0, null );
      }
      else {
        Raster raster = fRenderedImage.getData( new Rectangle( aX, aY, aWidth, aHeight ) );
        // Signed short data under an unsigned-short model is copied into a raster the model
        // creates, keeping the bit patterns. setDataElements(-aX, -aY) shifts the region so it
        // lands at 0,0.
        if ( rendered_image_sample_model.getDataType() == DataBuffer.TYPE_SHORT &&
             color_model.getTransferType() == DataBuffer.TYPE_USHORT ) {
          writable_raster = color_model.createCompatibleWritableRaster( aWidth, aHeight );
          writable_raster.setDataElements( -aX, -aY, raster );
        }
        else if ( raster instanceof WritableRaster ) {
          // The raster from getData is used directly and only re-based to 0,0 when the region
          // starts elsewhere, since BufferedImage requires a raster whose minimum x and y are 0.
          writable_raster = (WritableRaster) raster;
          if ( aX != 0 || aY != 0 ) {
            writable_raster = writable_raster.createWritableTranslatedChild( 0, 0 );
          }
        }
        else {
          // Otherwise the region is copied into a new compatible raster at origin 0,0.
          writable_raster = raster.createCompatibleWritableRaster( 0, 0, aWidth, aHeight );
          writable_raster.setDataElements( -aX, -aY, raster );
        }
      }

      if ( !color_model.isCompatibleRaster( writable_raster ) ) {
        // Incompatible raster: fall back to the original color model
        color_model = fRenderedImage.getColorModel();
      }
      return new BufferedImage( color_model, writable_raster,
                                color_model.isAlphaPremultiplied(), null );
    }
  }

  /**
   * A specialized class for fast access to tiles with transfer data type integer and packed
   * sample model.
   */
  private static class PackedIntRenderedImageTile extends TLcdRenderedImageTile {
    /**
     * Band count and row stride come from the packed sample model passed to createTile and are
     * used for every tile.
     */
    private int numBands;
    private int fScanlineStride;

    public PackedIntRenderedImageTile(RenderedImage aRenderedImage, ColorModel aColorModel,
                                      SinglePixelPackedSampleModel aSampleModel) {
      super( aRenderedImage, aColorModel );
      this.numBands = aSampleModel.getNumBands();
      this.fScanlineStride = aSampleModel.getScanlineStride();
    }

    @Override
    public int retrieveValue( int aX, int aY ) {
      // Reads the int straight from the tile's data buffer, bypassing getDataElements and the
      // thread-local buffer. The tile size is taken from the image on each call.
      RenderedImage image = getRenderedImage();

      int tile_x = aX / image.getTileWidth();
      int tile_y = aY / image.getTileHeight();

      Raster tile = getTile( tile_x, tile_y );
      if ( tile == null ) {
        return 0;
      }
      DataBufferInt buffer = (DataBufferInt) tile.getDataBuffer();
      int[] data = buffer.getData();
      // Index from the tile's sample-model translation and scanline stride. Example: offset 0, stride 256, pixel 3,2
      // from the tile origin gives index 2*256+3 = 515.
      int value = data[ buffer.getOffset() + ( aY - tile.getSampleModelTranslateY() ) * fScanlineStride + ( aX - tile.getSampleModelTranslateX() ) ];

      // Three-band packed pixels get an opaque top byte, as on the general path.
      if (numBands == 3) {
        value |= 0xff000000;
      }

      return value;
    }
  }
}
