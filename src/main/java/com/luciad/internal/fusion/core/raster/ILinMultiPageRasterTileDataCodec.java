package com.luciad.internal.fusion.core.raster;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;

/**
 * Special interface that allows for the decoding of multi-page raster tile data into a single image.
 */
public interface ILinMultiPageRasterTileDataCodec extends ILcdEarthTileDataCodec {

  /**
   * Decodes a single page of the multi-page tile data.
   * @param aSource the stream from which the tile data should be decoded.
   * @param aPage the index of the page to decode.
   * @param aNumPages the number of pages in the tile data.
   * @return A RenderedImage
   */
  RenderedImage decodeTileData( InputStream aSource, int aPage, int aNumPages ) throws IOException;

}
