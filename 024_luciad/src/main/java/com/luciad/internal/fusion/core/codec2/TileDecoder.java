package com.luciad.internal.fusion.core.codec2;

import com.luciad.earth.tileset.codec.ImageCodec2;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;

/**
 * A tile decoder. This interface adds single page decoding to the ImageCodec2 interface.
 *
 */
public interface TileDecoder extends ImageCodec2 {

  /**
   * Decodes a single page of a multi-page image.
   *
   * @param stream the input stream
   * @param page   the page to decode, zero index
   * @param length the total number of pages, should be at least page + 1
   *
   * @return the decoded page
   *
   * @throws java.io.IOException
   *
   */
  RenderedImage decodePage(InputStream stream, int page, int length) throws IOException;

}
