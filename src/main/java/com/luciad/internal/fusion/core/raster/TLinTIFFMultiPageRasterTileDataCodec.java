/*
 * Reads and writes TIFF tile data that holds several pages, one image per page, using the JAI
 * codec classes. Full decoding returns every page as an array. Single-page decoding builds a
 * decoder that is told the page count by the caller, then copies that page's tiles into an
 * in-memory image. Encoding writes the first image as the main page and any further images as
 * extra pages, tiled and deflate-compressed at level 9.
 */
package com.luciad.internal.fusion.core.raster;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.imaging.util.ALinRenderedImage;
import com.luciad.internal.io.TLinImageStreamFactory;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codecimpl.TIFFImageDecoder;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TLinTIFFMultiPageRasterTileDataCodec implements ILinMultiPageRasterTileDataCodec {

  public static final TLcdEarthTileFormat TILE_FORMAT = new TLcdEarthTileFormat( RenderedImage[].class );
  public static final TLcdEarthTileFormat DATA_FORMAT = new TLcdEarthTileFormat( "image/tiff" );

  @Override
  public RenderedImage[] decodeTileData( InputStream aSource ) throws IOException {
    ImageDecoder decoder = ImageCodec.createImageDecoder( "tiff", TLinImageStreamFactory.createSeekableStream( aSource ), null );
    // The page count is read from the stream, and each index from 0 to numPages - 1 is decoded in
    // order. With zero pages the result is an empty array.
    final int numPages = decoder.getNumPages();
    List<RenderedImage> imageList = new ArrayList<>( numPages );
    for ( int i = 0; i < numPages; i++ ) {
      imageList.add( i, decoder.decodeAsRenderedImage( i ) );
    }
    RenderedImage[] array = new RenderedImage[numPages];
    return imageList.toArray( array );
  }

  @Override
  public RenderedImage decodeTileData( InputStream aSource, int aPage, int aNumPages ) throws IOException {
    SeekableStream seekableStream = TLinImageStreamFactory.createSeekableStream( aSource );
    // PageCountingDecoder reports aNumPages as its page count instead of the count a
    // TIFFImageDecoder would otherwise report for the stream.
    PageCountingDecoder decoder = new PageCountingDecoder( seekableStream, aNumPages );
    RenderedImage image = decoder.decodeAsRenderedImage( aPage );
    // The wrapper copies every tile of the decoded page at construction. Later getTile calls then
    // read from those rasters rather than going back through the decoder.
    return new CachedTileRenderedImage( image );
  }

  @Override
  public void encodeTileData( Object aObject, OutputStream aOut ) throws IOException {
    RenderedImage[] images = (RenderedImage[]) aObject;

    TIFFEncodeParam params = new TIFFEncodeParam();
    params.setCompression( TIFFEncodeParam.COMPRESSION_DEFLATE );
    params.setDeflateLevel( 9 );
    params.setWriteTiled( true );
    // Using an iterator means that once next() takes the first image, the same iterator yields
    // only the remaining images for setExtraImages. An empty array makes next() throw
    // NoSuchElementException.
    Iterator<RenderedImage> it = Arrays.asList( images ).iterator();
    // The first image will be the main image, and the ones that follow will be the extra images
    RenderedImage firstImage = it.next();
    // The tile size equals the first image's size, so the main page is written as a single tile.
    params.setTileSize( firstImage.getWidth(), firstImage.getHeight() );

    ImageEncoder encoder = ImageCodec.createImageEncoder( "tiff", aOut, params );
    // Extra images are set only when more remain. For example, a two-element array gives a main
    // page plus one extra page.
    if ( it.hasNext() ) {
      params.setExtraImages( it );
    }
    encoder.encode( firstImage );
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return TILE_FORMAT;
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return DATA_FORMAT;
  }

  private static class PageCountingDecoder extends TIFFImageDecoder {

    private final int pageCount;

    public PageCountingDecoder( SeekableStream aInputStream, int aNumPages ) {
      super( aInputStream, null );
      this.pageCount = aNumPages;
    }

    @Override
    public int getNumPages() throws IOException {
      return pageCount;
    }
  }

  // Copies all tiles of the given image up front, so they can be served without the decoder
  private static class CachedTileRenderedImage extends ALinRenderedImage {

    private final Raster[][] tiles;

    public CachedTileRenderedImage( RenderedImage aImage ) {
      this.width = aImage.getWidth();
      this.height = aImage.getHeight();
      this.tileWidth = aImage.getTileWidth();
      this.tileHeight = aImage.getTileHeight();
      this.sampleModel = aImage.getSampleModel();
      // The sample model is recreated with the full image width and height, replacing the one
      // copied from the source.
      this.sampleModel = sampleModel.createCompatibleSampleModel( width, height );
      this.colorModel = aImage.getColorModel();

      // Tiles are indexed [x][y] to match getTile(aTileX, aTileY). For example, an image of 3 by 2
      // tiles gives a 3-by-2 array.
      tiles = new Raster[aImage.getNumXTiles()][aImage.getNumYTiles()];
      for ( int x = 0; x < aImage.getNumXTiles(); x++ ) {
        for ( int y = 0; y < aImage.getNumYTiles(); y++ ) {
          tiles[x][y] = aImage.getTile( x, y );
        }
      }
    }

    @Override
    public Raster getTile( int aTileX, int aTileY ) {
      return tiles[aTileX][aTileY];
    }
  }
}
