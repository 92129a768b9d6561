/*
 * Adapts a codec whose decoded format is an array of images into one that decodes and encodes a
 * single image. Decoding keeps only the first element of the delegate's array. Encoding wraps the
 * image in a one-element array before passing it on. The encoded data format is the delegate's
 * own.
 */
package com.luciad.internal.fusion.core.raster;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.TLcdEarthTileFormat;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a multi-page raster tile data codec so that it decodes the first page as a single image,
 * and encodes a single image as a one-page tile.
 */
public final class TLinRasterTileDataCodec implements ILcdEarthTileDataCodec {

  public static final TLcdEarthTileFormat TILE_FORMAT = new TLcdEarthTileFormat( RenderedImage.class );

  private final ILcdEarthTileDataCodec delegate;

  public TLinRasterTileDataCodec( ILcdEarthTileDataCodec aDelegate ) {
    // Rejects any delegate whose decoded format class is not an array of RenderedImage, because
    // decodeTileData casts the delegate's result to that array type.
    if ( !RenderedImage[].class.isAssignableFrom( aDelegate.getDecodedTileFormat().getFormatClass() ) ) {
      throw new IllegalArgumentException( "Not a multi-page raster tile data codec: " + aDelegate.getDecodedTileFormat().getFormatClass().getName() +
                                          " is not assignable from " + RenderedImage[].class.getName() );
    }
    delegate = aDelegate;
  }

  @Override
  public RenderedImage decodeTileData( InputStream aSource ) throws IOException {
    return ( (RenderedImage[]) delegate.decodeTileData( aSource ) )[0];
  }

  @Override
  public void encodeTileData( Object aObject, OutputStream aOut ) throws IOException {
    delegate.encodeTileData( new RenderedImage[]{(RenderedImage) aObject}, aOut );
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return TILE_FORMAT;
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return delegate.getEncodedDataFormat();
  }
}
