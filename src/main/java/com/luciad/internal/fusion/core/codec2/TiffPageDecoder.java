/*
 * Makes the TIFF decoder report a page count fixed at construction instead of one read from the
 * data; TiffCodec.decodePage passes the caller's count here.
 */
package com.luciad.internal.fusion.core.codec2;

import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codecimpl.TIFFImageDecoder;

import java.io.IOException;

/**
 * Tiff decoder that reports a given number of pages.
 *
 */
class TiffPageDecoder extends TIFFImageDecoder {

  private final int length;

  public TiffPageDecoder(SeekableStream input, int length) {
    super(input, null);
    this.length = length;
  }

  public int getNumPages() throws IOException {
    return length;
  }

}
