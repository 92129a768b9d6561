/*
 * Adapts a generic JPEG 2000 decoder to the tile-decoding interface s. Each tile request, by URL
 * or by file name, is forwarded unchanged with its column, row, tile size, level and memory
 * buffer. Both constructors pass the same TLinJPEG2000Image.xCQ argument.
 */
package com.luciad.format.jpeg2000;

import com.luciad.format.raster.s;
import com.luciad.format.raster.u;
import com.luciad.internal.format.jpeg2000.TLcdGenericJPEG2000ImageDecoder;
import com.luciad.internal.format.jpeg2000.TLinJPEG2000Image;
import com.luciad.util.ao;
import com.luciad.util.m;

import java.net.URL;

/**
 * Decodes JPEG 2000 images by delegating all work to a
 * {@link TLcdGenericJPEG2000ImageDecoder}.
 */
public class TLcdJPEG2000ImageDecoder
    implements s {

  /**
   * Set once by a constructor and shared by both tile methods.
   */
  final TLcdGenericJPEG2000ImageDecoder genericDecoder;

  /**
   * Creates a new decoder backed by a new generic JPEG 2000 decoder.
   */
  public TLcdJPEG2000ImageDecoder() {
    genericDecoder = new TLcdGenericJPEG2000ImageDecoder(TLinJPEG2000Image.xCQ);
  }

  /**
   * Package-private variant that hands the generic decoder an image object the caller already
   * holds.
   */
  TLcdJPEG2000ImageDecoder(TLinJPEG2000Image aImage) {
    genericDecoder = new TLcdGenericJPEG2000ImageDecoder(TLinJPEG2000Image.xCQ, aImage);
  }

  @Override
  public u a(URL aURL, int aColumnIndex, int aRowIndex, int aTileWidth, int aTileHeight, int aLevel, m aMemoryBuffer)
      throws ao {
    return genericDecoder.a(aURL, aColumnIndex, aRowIndex, aTileWidth, aTileHeight, aLevel, aMemoryBuffer);
  }

  @Override
  public u a(String aFilename, int aColumnIndex, int aRowIndex, int aTileWidth, int aTileHeight, int aLevel, m aMemoryBuffer)
      throws ao {
    return genericDecoder.a(aFilename, aColumnIndex, aRowIndex, aTileWidth, aTileHeight, aLevel, aMemoryBuffer);
  }
}
