/*
 * Streams a rectangle of the owning TiledRaster to one AWT ImageConsumer, producing synchronously
 * as soon as a consumer is registered. Production sends dimensions, color model and hints, then
 * splits the rectangle into the tiles it overlaps and hands each overlap to the consumer. A tile
 * that cannot be loaded becomes a block of the raster's default value; otherwise its packed pixels
 * are unpacked row by row according to the raster's pixel size. Only one consumer is held, and
 * each registration replaces the previous one.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.PixelReader;
import com.luciad.util.BufferSegment2;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Arrays;

class TiledImageProducer implements ImageProducer {

  private int regionX, regionY;
  private int regionWidth, regionHeight;
  private ColorModel regionColorModel;
  private ImageConsumer consumer;
  final TiledRaster owner;

  public TiledImageProducer( TiledRaster owner, int srcX, int srcY, int srcWidth, int srcHeight, ColorModel cm ) {
    this.owner = owner;
    regionX = srcX;
    regionY = srcY;
    regionWidth = srcWidth;
    regionHeight = srcHeight;
    regionColorModel = cm;
  }

  @Override
  public void addConsumer( ImageConsumer ic ) {
    consumer = ic;
    produceImage();
  }

  private void produceImage() {

    try {
      // Loading tile (0,0) fills in unknown raster and tile sizes, because deliverRegion divides
      // by tileWidth and tileHeight and a zero tile size would throw.
      if ( owner.fWidth <= 0 || owner.fHeight <= 0 || owner.tileWidth <= 0 || owner.tileHeight <= 0 ) {
        owner.getCachedTile( 0, 0 );
      }

      // Inform the consumer of the dimension of the image
      consumer.setDimensions( regionWidth, regionHeight );

      // Set the color model
      consumer.setColorModel( regionColorModel );

      // Set the pixel delivery hints
      consumer.setHints( ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME );

      deliverRegion( consumer, regionX, regionY, regionWidth, regionHeight, regionColorModel );
      consumer.imageComplete( ImageConsumer.STATICIMAGEDONE );
    }
    catch( NullPointerException e ) {
      ; // no consumer to set dimensions on, probably because image was cancelled already
    }
  }

  /**
   * Walks the tile rows and columns the region touches and clips the first and last ones. Example
   * with tileWidth 256, region_x 300, region_w 300: tx=1 and xt=2; column 1 covers tile pixels
   * 44..255 (width 212) at dstX 0, and column 2 covers 0..87 (width 88) at dstX 212, which adds up
   * to 300.
   */
  private void deliverRegion( ImageConsumer consumer, int region_x, int region_y, int region_w, int region_h, ColorModel cm ) {
    int ty = region_y / owner.tileHeight;
    int tx = region_x / owner.tileWidth;
    int xt = (region_x + region_w - 1) / owner.tileWidth;
    int yt = (region_y + region_h - 1) / owner.tileHeight;
    for ( int y = ty; y <= yt; y++ ) {
      int ersTileY = y == ty ? region_y % owner.tileHeight : 0;
      int endTileY = y == yt ? (region_y + region_h - 1) % owner.tileHeight : owner.tileHeight - 1;
      // Destination coordinates are relative to the region origin, not to the raster.
      int ersDstY = y * owner.tileHeight + ersTileY - region_y;
      int height = (endTileY + 1) - ersTileY;
      for ( int x = tx; x <= xt; x++ ) {
        int ersDstX = x * owner.tileWidth + (x == tx ? region_x % owner.tileWidth : 0) - region_x;
        int ersTileX = x == tx ? region_x % owner.tileWidth : 0;
        int endTileX = x == xt ? (region_x + region_w - 1) % owner.tileWidth : owner.tileWidth - 1;
        int width = (endTileX + 1) - ersTileX;
        deliverTile( consumer, ersDstX, ersDstY, y, x, ersTileX, ersTileY, width, height, cm );
      }
    }
  }

  private void deliverTile( ImageConsumer consumer, int dstX, int dstY, int ty, int tx, int tileX, int tileY, int width, int height, ColorModel cm ) {
    BufferSegment2 bs = owner.getCachedTile( ty, tx );
    // A null tile means loading failed and the raster is marked all-default, so the whole clipped
    // area takes the default value.
    if ( bs == null ) { // fill area with default value
      if ( owner.fPixelSize <= 8 ) {
        byte[] defaultValues = new byte[width * height];
        // The byte cast keeps only the low 8 bits of the default value.
        Arrays.fill( defaultValues, (byte) owner.fDefaultValue );
        consumer.setPixels( dstX, dstY, width, height, cm, defaultValues, 0, width );
      }
      else {
        int[] defaultValues = new int[width * height];
        Arrays.fill( defaultValues, owner.fDefaultValue );
        consumer.setPixels( dstX, dstY, width, height, cm, defaultValues, 0, width );
      }
    }
    else {
      byte[] bi = bs.getBuffer().getData();
      int off = bs.getOffset();
      if ( owner.fPixelSize <= 8 ) {
        deliverByteRows( consumer, dstX, dstY, tileX, tileY, width, height, bi, off, cm );
      }
      else {
        deliverIntRows( consumer, dstX, dstY, tileX, tileY, width, height, bi, off, cm );
      }
    }
  }

  private void deliverByteRows( ImageConsumer consumer, int dstX, int dstY, int tileX, int tileY, int width, int height, byte[] bi, int off, ColorModel cm ) {
    // start is a byte index only for 8-bit pixels, where one pixel is one byte.
    int start = off + tileY * owner.tileWidth + tileX;
    // This fast path needs 8-bit pixels, full-width rows and a tile that starts at buffer index 0,
    // so the buffer can be passed with scansize tileWidth without copying.
    if ( owner.fPixelSize == 8 && start == 0 && width == owner.tileWidth ) {
      consumer.setPixels( dstX, dstY, width, height, cm, bi, start, owner.tileWidth );
      return;
    }

    byte[] byteBuffer = new byte[width];
    // ind counts pixels inside the tile; PixelReader turns it into a bit or byte position using
    // off.
    int ind = tileY * owner.tileWidth + tileX;
    for ( int k = 0; k < height; k++ ) {
      switch ( owner.fPixelSize ) {
        case 1:
          for ( int i = 0; i < width; i++ ) {
            byteBuffer[i] = PixelReader.readBit( bi, off, ind++ );
          }
          break;
        case 8:
          System.arraycopy( bi, off + ind, byteBuffer, 0, width );
          ind += width;
          break;
        default:
          for ( int i = 0; i < width; i++ ) {
            byteBuffer[i] = (byte) PixelReader.readBits( bi, off, ind++, owner.fPixelSize );
          }
          break;
      }

      // Skips the unused part of the tile row so that ind lands on tileX in the next row. For
      // example, with tileWidth 256, tileX 44 and width 212, the row advances ind by 212 and this
      // step adds 44.
      ind += (owner.tileWidth - width);
      consumer.setPixels( dstX, dstY + k, width, 1, cm, byteBuffer, 0, width );
    }
  }

  private void deliverIntRows( ImageConsumer consumer, int dstX, int dstY, int tileX, int tileY, int width, int height, byte[] bi, int off, ColorModel cm ) {
    int[] bufferInt = new int[width];
    int ind = tileY * owner.tileWidth + tileX;
    for ( int k = 0; k < height; k++ ) {
      switch ( owner.fPixelSize ) {
        case 32:
          for ( int i = 0; i < width; i++ ) {
            bufferInt[i] = PixelReader.readInt32( bi, off, ind++ );
          }
          break;
        case 24:
          for ( int i = 0; i < width; i++ ) {
            // Packed 24-bit values carry no alpha, so they are made fully opaque.
            bufferInt[i] = PixelReader.readInt24( bi, off, ind++ ) | 0xFF000000;
          }
          break;
        case 16:
          for ( int i = 0; i < width; i++ ) {
            // Masking turns the signed short into the unsigned range 0..65535.
            bufferInt[i] = PixelReader.readSignedShort( bi, off, ind++ ) & 0xFFFF;
          }
          break;
        default:
          for ( int i = 0; i < width; i++ ) {
            bufferInt[i] = (int) PixelReader.readBits( bi, off, ind++, owner.fPixelSize );
          }
          break;
      }

      ind += (owner.tileWidth - width);
      consumer.setPixels( dstX, dstY + k, width, 1, cm, bufferInt, 0, width );
    }
  }

  @Override
  public boolean isConsumer( ImageConsumer ic ) {
    return ic == consumer;
  }

  @Override
  public void removeConsumer( ImageConsumer ic ) {
    // A consumer other than the current one is ignored.
    if ( ic == consumer ) {
      consumer = null;
    }
  }

  @Override
  public void startProduction( ImageConsumer ic ) {
    // Each start or resend request produces the whole region again for that consumer.
    addConsumer( ic );
  }

  @Override
  public void requestTopDownLeftRightResend( ImageConsumer ic ) {
    addConsumer( ic );
  }
}
