/*
 * Builds a placeholder RenderedImage that is exactly one tile in size and carries the color and
 * sample models derived from band semantics. It holds no pixel data, and getTile always throws.
 * The descriptor-based factory turns the tile's geographic extent into a pixel size by dividing by
 * the pixel size.
 */
package com.luciad.internal.imaging.raster;

import com.luciad.band.BandSemantics;
import com.luciad.band.MosaicDescriptor;

import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.util.List;

public class NonTiledImage
    extends TiledImageBase
{
  public NonTiledImage( int width, int height, int tileWidth, int tileHeight, ColorModel colorModel, SampleModel sampleModel )
  {
    // we set this up for single-tile access only
    this.width = width;
    this.height = height;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    this.colorModel = colorModel;
    this.sampleModel = sampleModel;
  }

  public static RenderedImage createImage( MosaicDescriptor descriptor )
  {
    // Each dimension is at least one pixel, so a tile smaller than one pixel, which truncates to
    // zero, still gives a valid 1-pixel image.
    return createImage(
        Math.max( 1, (int) ( descriptor.getTileWidth() / descriptor.getPixelSizeX() ) ),
        Math.max( 1, (int) ( descriptor.getTileHeight() / descriptor.getPixelSizeY() ) ),
        descriptor.getSemantics()
    );
  }

  public static RenderedImage createImage( int tileWidth, int tileHeight, List<BandSemantics> measurements )
  {
    final ColorModel colorModel = RasterSemantics.singleColorModel( measurements );
    final SampleModel sampleModel = RasterSemantics.sampleModelFor( measurements );
    // Width equals tile width and height equals tile height, so the whole image is a single tile.
    return new NonTiledImage( tileWidth, tileHeight, tileWidth, tileHeight, colorModel, sampleModel );
  }

  @Override
  public Raster getTile( int tileX, int tileY )
  {
    throw new UnsupportedOperationException();
  }
}
