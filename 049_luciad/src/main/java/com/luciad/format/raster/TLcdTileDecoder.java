/*
 * Decodes one uncompressed tile from a stream into a segment of the caller's buffer. The
 * constructor fixes the tile size and derives the bytes per sample from the type code.
 * readTileFromStream reads width × height × bytes-per-sample raw bytes and wraps the segment in a
 * TLcdTileInfo. If the stream ends early, it rewinds to the tile start, reads a single sample, and
 * returns a 1 × 1 tile flagged as all-default.
 */
package com.luciad.format.raster;

import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * An implementation of <code>ILcdTileDecoder</code> that itself uses
 * an <code>InputStream</code> as its input.
 *
 */
public class TLcdTileDecoder extends ALcdTileDecoder implements ILcdTileDecoder {
  private final int fWidth;
  private final int fHeight;
  private final int fType;
  private final int bytesPerSample;

  /**
   * Creates a tile decoder for uncompressed tiles of the given size and type.
   *
   * @param aHeight the height of the resulting tile
   * @param aWidth  the width of the resulting tile
   * @param aType   the type of the resulting tile
   */
  public TLcdTileDecoder(int aHeight, int aWidth, int aType) {
    fWidth = aWidth;
    fHeight = aHeight;
    fType = aType;
    // Type codes 0, 1 and 2 give 1, 2 and 4 bytes per sample. Any other code gives 0, which makes
    // the read length in readTileFromStream zero.
    switch (fType) {
      case 0: {
        bytesPerSample = 1;
        break;
      }
      case 1: {
        bytesPerSample = 2;
        break;
      }
      case 2: {
        bytesPerSample = 4;
        break;
      }
      default:
        bytesPerSample = 0;
    }
  }

  @Override
  protected ILcdTileInfo readTileFromStream(InputStream is, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aRowIndex, int aColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    try {
      // A requested sub-tile width or height outside 1..width or 1..height is replaced by the full
      // tile size.
      if (aSubTileWidth <= 0 || aSubTileWidth > fWidth) {
        aSubTileWidth = fWidth;
      }
      int sub_tile_width = aSubTileWidth;
      if (aSubTileHeight <= 0 || aSubTileHeight > fHeight) {
        aSubTileHeight = fHeight;
      }
      int sub_tile_height = aSubTileHeight;
      //tiles are uncompressed
      int count = fWidth * fHeight * bytesPerSample;
      ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(count);
      int offset = buffer_segment.getOffset();
      byte[] values = buffer_segment.getBuffer().getByte();
      // Streams without mark support are wrapped so the EOF path can reset. The mark limit of
      // count bytes covers everything readFully can consume before it fails.
      if (!is.markSupported()) {
        is = new BufferedInputStream(is);
      }
      is.mark(count);
      DataInputStream dis = new DataInputStream(is);
      TLcdInputStreamUtil.readFully(dis, values, offset, count);
      // Closing the DataInputStream also closes the underlying stream.
      dis.close();
      // Pixel size is given in bits, for example 16 for type 1; the bit offset is 0 and there is
      // no color model.
      return new TLcdTileInfo(fWidth, fHeight, fType, 8 * bytesPerSample, 0, false, null, buffer_segment);
    } catch (EOFException eof) {
      try {
        // Reset returns to the mark taken before the full read, so the single sample comes from
        // the first bytes of the tile.
        is.reset();
        int count = bytesPerSample;
        ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(count);
        int offset = buffer_segment.getOffset();
        byte[] values = buffer_segment.getBuffer().getByte();
        DataInputStream dis = new DataInputStream(is);
        TLcdInputStreamUtil.readFully(dis, values, offset, count);
        dis.close();
        // Only one sample is stored, and the all-default flag marks it as standing for the whole
        // tile.
        return new TLcdTileInfo(1, 1, fType, 8 * bytesPerSample, 0, true, null, buffer_segment);
      } catch (IOException io2) {
        throw new TLcdCodecException(io2.getMessage(), io2);
      }
    } catch (IOException io) {
      throw new TLcdCodecException(io.getMessage(), io);
    }
  }
}
