package com.luciad.format.raster;

import com.luciad.internal.format.raster.jpeg2000.TLinJPEG2000Image;

import java.io.Closeable;
import java.io.IOException;

/**
 * {@link TLcdJPEG2000ImageDecoder JPEG2000 image decoder} for a single, already opened
 * JPEG2000 image, whose {@link #close()} method closes the underlying decoder.
 */
class TLcdCloseableJPEG2000ImageDecoder
    extends TLcdJPEG2000ImageDecoder implements Closeable {

  /**
   * Wraps an image that is already open, so the delegate decodes from that image and does not open
   * the source again.
   */
  TLcdCloseableJPEG2000ImageDecoder(TLinJPEG2000Image aJPEG2000Image) {
    super(aJPEG2000Image);
  }

  @Override
  public void close() throws IOException {
    // Closing this decoder closes the shared delegate, so any other user of the same image loses
    // it too.
    fDelegate.close();
  }
}
