/*
 * Reads one tile of a GeoTIFF image into a caller-supplied buffer. The file-name readTile reads
 * local files through a FileSeekableStream and sends any other source to the URL readTile; both
 * end in readTileFromStream. That method takes an x and a y orientation sign from the GeoTIFF tie
 * points, pixel scale or model transformation. It then decodes the image through JAI, retiles it
 * when the requested sub-tile size differs, and copies the chosen tile pixel by pixel into a
 * buffer segment, mirrored along any axis whose sign is negative. The logger is static, so every
 * trace switch changes what all instances use.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.RasterSampleReader;
import com.luciad.internal.io.TLinImageStreamFactory;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.TLcdIOUtil;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDirectory;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.net.URL;
import java.util.NoSuchElementException;

import javax.media.jai.TiledImage;

/**
 * <p>Provides functionality for reading raster data from TIFF files extended with
 * geo-referencing information (GeoTIFF). The orientation of the raster, as given by the
 * GeoTIFF tie points, pixel scale or model transformation, is taken into account.
 * </p>
 * <p>A TIFF file can contain multiple raster images. The <code>aImageIndex</code> parameter that
 * is passed to the decoder methods therefore specifies which image has to be decoded
 * (starting at 0).
 * </p>
 * <p>The parameters <code>aSubTileWidth</code> and <code>aSubTileHeight</code>
 * specify the requested size of the sub-tiles. Values that are not positive or that are larger
 * than the image are replaced by the size of the image. If the requested size differs from the
 * tile size of the image, the image is retiled with the requested size.
 * </p>
 */
public class TLcdGeoTIFFImageDecoder implements ILcdTileDecoder {

  /**
   * Shared by all instances and reassigned by both trace setters, so a per-instance setTraceOn
   * call also changes the logger that other instances read.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGeoTIFFImageDecoder.class.getName() );

  /**
   * Sets up tracing (for debugging) for the class at runtime.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Sets up tracing (for debugging) for this instance at runtime.
   */
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns whether tracing is turned on for this instance.
   */
  public boolean isTraceOn() {
    // Reports the state of the shared logger, whichever instance or class call last changed it.
    return sLogger.isTraceEnabled();
  }

  /**
   * Helper method to read a sub-tile, tile or entire image as an {@link ILcdTileInfo} object from the given seekable stream.
   * The stream is closed when this method returns.
   */
  protected ILcdTileInfo readTileFromStream(
      SeekableStream aStream, int aImageIndex,
      int aSubTileWidth, int aSubTileHeight,
      int aRowIndex, int aColumnIndex,
      ILcdBuffer aBuffer
  ) throws TLcdCodecException {
    try {

      // A value of +1 keeps raster order along that axis; -1 makes the copy loops read the tile
      // from its far edge backwards.
      int x_orientation = 1;
      int y_orientation = 1;
      // Parses this image's directory for the GeoTIFF tags; the same stream is passed to the image
      // decoder further down.
      TIFFDirectory tiff_dir = new TIFFDirectory( aStream, aImageIndex );

      double[] fModelTiePoints = TLcdGeoTIFFUtil.getModelTiePoints( tiff_dir );
      if ( fModelTiePoints != null ) {
        // Each tie point takes six doubles (I,J,K,X,Y,Z), so 6 values give one point and 18 give
        // three; any other count leaves both signs at +1.
        int number_tiepoints = fModelTiePoints.length / 6;
        if ( number_tiepoints == 1 ) {
          double x_scaling, y_scaling;
          // With a single tie point, the signs of ScaleX and ScaleY from the pixel scale tag give
          // the orientation, and that tag must be present.
          double[] model_pixel_scale = TLcdGeoTIFFUtil.getModelPixelScale( tiff_dir );
          if ( model_pixel_scale == null ) {
            throw new TLcdCodecException( "GeoTIFF scaling information missing" );
          }
          x_scaling = model_pixel_scale[0];
          if ( x_scaling < 0.0 ) {
            x_orientation = -1;
          }
          y_scaling = model_pixel_scale[1];
          if ( y_scaling < 0.0 ) {
            y_orientation = -1;
          }
        } else if ( number_tiepoints == 3 ) {
          double x_scaling, y_scaling;
          x_scaling = (
              ( fModelTiePoints[3] - fModelTiePoints[9] ) /
              ( fModelTiePoints[0] - fModelTiePoints[6] )
          );
          y_scaling = (
              ( fModelTiePoints[4] - fModelTiePoints[10] ) /
              ( fModelTiePoints[1] - fModelTiePoints[7] )
          );
          if ( x_scaling < 0.0 ) {
            x_orientation = -1;
          }
          if ( y_scaling < 0.0 ) {
            y_orientation = -1;
          }
        }
      } else {
        double[] model_transformation = TLcdGeoTIFFUtil.getModelTransformation( tiff_dir );
        if ( model_transformation != null ) {
          // This exception is not caught below, so it reaches the caller unwrapped; the finally
          // block still closes the stream.
          if ( model_transformation.length != 16 ) {
            throw new IllegalArgumentException(
                "Invalid number of GeoTIFF ModelTransformation matrix elements [" +
                model_transformation.length + "], expecting 16"
            );
          }

          if ( model_transformation[0] < 0.0 ) {
            x_orientation = -1;
          }
          if ( model_transformation[5] < 0.0 ) {
            y_orientation = -1;
          }
        }
      }

      ImageDecoder decoder = ImageCodec.createImageDecoder( "tiff", aStream, null );

      RenderedImage image = decoder.decodeAsRenderedImage( aImageIndex );

      // Palette models are widened to 256 entries, and single-component models of at most 8 bits
      // become a 256-entry palette. The three-band case replaces the result with default ARGB.
      ColorModel color_model = toSupportedColorModel( image.getColorModel() );

      int width = image.getWidth();
      int height = image.getHeight();
      // Sizes outside 1..width, such as 0 or 5000 for a 1000-pixel-wide image, become the full
      // width, which leaves a single tile column.
      if ( aSubTileWidth <= 0 || aSubTileWidth > width ) {
        aSubTileWidth = width;
      }
      int sub_tile_width = aSubTileWidth;
      if ( aSubTileHeight <= 0 || aSubTileHeight > height ) {
        aSubTileHeight = height;
      }
      int sub_tile_height = aSubTileHeight;

      // Retiles only when the sizes differ; after this, the row and column indices count tiles of
      // the requested size.
      if ( aSubTileWidth != image.getTileWidth() || aSubTileHeight != image.getTileHeight() ) {
        image = new TiledImage( image, aSubTileWidth, aSubTileHeight );
      }

      Raster raster = image.getTile( aColumnIndex, aRowIndex );

      // The type code is 0 for one band, 1 for two and 2 for three or more; the bytes per pixel
      // follow from it.
      int tile_type;
      switch ( raster.getNumBands() ) {
      case 1:
        tile_type = 0;
        break;
      case 2:
        tile_type = 1;
        break;
      default:
        tile_type = 2;
        break;
      }

      int pixel_size = RasterSampleReader.getBytesPerSample( tile_type );
      int bit_count = pixel_size * 8;
      // This sizes one full sub-tile; for example, a 256 by 256 tile with 4-byte pixels needs
      // 262144 bytes.
      int count = sub_tile_height * sub_tile_width * pixel_size;

      ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment( count );
      int offset = buffer_segment.getOffset();
      // The bytes may be a shared array, so writing starts at the segment's offset and not at 0.
      byte[] values = buffer_segment.getBuffer().getByte();

      // A tile raster is addressed in image coordinates, so the offsets are the tile's origin
      // within the whole image.
      int x, x_offset = aColumnIndex * sub_tile_width;
      int y, y_offset = aRowIndex * sub_tile_height;

      // A flipped axis starts at the last pixel of the tile. For example, column 2 with width 256
      // starts at x = 767, and j walks x down to 512.
      if ( x_orientation == -1 ) {
        x_offset = x_offset + sub_tile_width - 1;
      }
      if ( y_orientation == -1 ) {
        y_offset = y_offset + sub_tile_height - 1;
      }

      // Pixels are written row by row with their bands interleaved, and each sample is truncated
      // to its low byte.
      int index = offset;
      switch ( raster.getNumBands() ) {
      case 1:
        for ( int i = 0; i < sub_tile_height; i++ ) {
          y = y_orientation * i + y_offset;
          for ( int j = 0; j < sub_tile_width; j++ ) {
            x = x_orientation * j + x_offset;
            values[ index++ ] = (byte) raster.getSample( x, y, 0 );
          }
        }
        break;

      case 2:
        for ( int i = 0; i < sub_tile_height; i++ ) {
          y = y_orientation * i + y_offset;
          for ( int j = 0; j < sub_tile_width; j++ ) {
            x = x_orientation * j + x_offset;
            values[index++] = (byte) raster.getSample( x, y, 0 );
            values[index++] = (byte) raster.getSample( x, y, 1 );
          }
        }
        break;

      case 3:
        // Three bands are stored as ARGB with a fully opaque alpha byte first, so the color model
        // becomes the default ARGB and each pixel takes four bytes.
        color_model = ColorModel.getRGBdefault();
        for ( int i = 0; i < sub_tile_height; i++ ) {
          y = y_orientation * i + y_offset;
          for ( int j = 0; j < sub_tile_width; j++ ) {
            x = x_orientation * j + x_offset;
            values[index++] = ALL_BITS_SET;
            values[index++] = (byte) raster.getSample( x, y, 0 );
            values[index++] = (byte) raster.getSample( x, y, 1 );
            values[index++] = (byte) raster.getSample( x, y, 2 );
          }
        }
        break;

      case 4:
        // Four bands are copied in their own band order with no alpha added.
        for ( int i = 0; i < sub_tile_height; i++ ) {
          y = y_orientation * i + y_offset;
          for ( int j = 0; j < sub_tile_width; j++ ) {
            x = x_orientation * j + x_offset;
            values[index++] = (byte) raster.getSample( x, y, 0 );
            values[index++] = (byte) raster.getSample( x, y, 1 );
            values[index++] = (byte) raster.getSample( x, y, 2 );
            values[index++] = (byte) raster.getSample( x, y, 3 );
          }
        }
        break;

      default:
        // Rasters with five or more bands are rejected here.
        throw new TLcdCodecException( "Unsupport number of samples per pixel in GeoTIFF [" +
                                      raster.getNumBands() + "]" );
      }
      // The reported size is that of the whole image, while the segment holds only the selected
      // sub-tile.
      return new TLcdTileInfo( width, height, tile_type, bit_count, 0, false, color_model, buffer_segment );
    } catch ( IOException ex ) {
      // I/O and missing-element failures are rewrapped with only their message kept.
      throw new TLcdCodecException( ex.getMessage() );
    } catch ( NoSuchElementException ex ) {
      throw new TLcdCodecException( ex.getMessage() );
    } finally {
      // The stream is closed on every exit, including exceptions, and a failure to close it is
      // ignored.
      try {
        if ( aStream != null ) {
          aStream.close();
        }
      } catch ( IOException ex ) {
        // Intentionally left empty
      }
    }
  }

  // Fully opaque alpha byte, written before the samples of three-band pixels in the default ARGB color model
  private static final byte ALL_BITS_SET = (byte) 0xff;

  /**
   * Palette models are expanded, single-component models of at most 8 bits are turned into a
   * palette, and anything else is returned unchanged.
   */
  private ColorModel toSupportedColorModel( final ColorModel aColorModel ) {
    return aColorModel instanceof IndexColorModel ? expandColorMap( (IndexColorModel) aColorModel ) :
           aColorModel.getNumComponents() == 1 && aColorModel.getPixelSize() <= 8 ? toIndexColorModel( aColorModel ) :
           aColorModel;
  }

  private IndexColorModel expandColorMap( final IndexColorModel aIndexColorModel ) {
    // Maps of 256 or more entries are returned as they are. Smaller maps are copied into a
    // 256-entry table, where entries past the original map size stay 0.
    if ( aIndexColorModel.getMapSize() >= 256 ) {
      return aIndexColorModel;
    } else {
      int[] rgb = new int[256];
      aIndexColorModel.getRGBs( rgb );
      return new IndexColorModel( aIndexColorModel.getPixelSize(), 256, rgb, 0,
                                  aIndexColorModel.hasAlpha(), aIndexColorModel.getTransparentPixel(), 0 );
    }
  }

  /**
   * Builds the palette by asking the source model for the RGB of each sample value 0 through 255;
   * the pixel size is kept and no pixel is marked transparent.
   */
  private IndexColorModel toIndexColorModel( final ColorModel aColorModel ) {
    int[] rgb = new int[256];
    for ( int index = 0; index < 256; index++ ) {
      rgb[index] = aColorModel.getRGB( index );
    }
    return new IndexColorModel( aColorModel.getPixelSize(), 256, rgb, 0,
                                aColorModel.hasAlpha(), -1, 0 );
  }

  @Override
  public ILcdTileInfo readTile( URL aURL, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aRowIndex,
                                int aColumnIndex, ILcdBuffer aBuffer ) throws TLcdCodecException {
    try {
      // Sets the default use-caches flag that later URL connections start with; this connection is
      // not used further.
      aURL.openConnection().setDefaultUseCaches( true );
      // Opens a new stream on the URL and wraps it as seekable; readTileFromStream closes it.
      SeekableStream seekableStream = TLinImageStreamFactory.createSeekableStream( aURL.openStream() );
      ILcdTileInfo tile_info = readTileFromStream(
          seekableStream,
          aImageIndex,
          aSubTileWidth,
          aSubTileHeight,
          aRowIndex,
          aColumnIndex,
          aBuffer );
      // The tile info records the URL it was read from.
      tile_info.setURL( aURL );
      return tile_info;
    } catch ( IOException ex ) {
      throw new TLcdCodecException( ex.getMessage() );
    } catch ( NoSuchElementException ex ) {
      throw new TLcdCodecException( ex.getMessage() );
    }
  }

  @Override
  public ILcdTileInfo readTile( String aFileName, int aImageIndex, int aSubTileWidth, int aSubTileHeight,
                                int aRowIndex, int aColumnIndex, ILcdBuffer aBuffer ) throws TLcdCodecException {
    try {
      TLcdIOUtil io_util = new TLcdIOUtil();
      io_util.setSourceName( aFileName );
      // A source that TLcdIOUtil resolves to a local file is read by name; otherwise it is read
      // through the URL overload with the URL that TLcdIOUtil found.
      return ( io_util.getFileName() != null ) ?
             readTileFromStream(
                 new FileSeekableStream( aFileName ),
                 aImageIndex,
                 aSubTileWidth,
                 aSubTileHeight,
                 aRowIndex,
                 aColumnIndex,
                 aBuffer ) :
             readTile(
                 io_util.getURL(),
                 aImageIndex,
                 aSubTileWidth,
                 aSubTileHeight,
                 aRowIndex,
                 aColumnIndex,
                 aBuffer );
    } catch ( IOException ex ) {
      throw new TLcdCodecException( ex.getMessage() );
    } catch ( NoSuchElementException ex ) {
      throw new TLcdCodecException( ex.getMessage() );
    }
  }

}
