/*
 * Decodes raw tile data by reading fWidth * fHeight * bytesPerSample bytes from the stream into a
 * newly allocated buffer segment. If the stream ends before a whole tile is read, the stream is
 * rewound to its mark. A single sample is then read and returned as a 1 by 1 tile flagged
 * all-default. Any other I/O failure is rethrown as a TLcdCodecException.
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
 * <code>TLcdTileDecoder</code> decodes raw binary tile data.
 * If the stream ends before a full tile is read, the tile is decoded as a single default value.
 *
 */
public class TLcdTileDecoder extends ALcdTileDecoder implements ILcdTileDecoder {

  /**
   * the total tile width.
   */
  private int fWidth;
  /**
   * the tile height.
   */
  private int fHeight;
  /**
   * the tile data type.
   */
  private int fType;
  /**
   * the amount of bytes per pixel.
   */
  private int bytesPerSample;

  /**
   * Reads a raw tile from the given stream.
   */
  @Override
  protected ILcdTileInfo readTileFromStream(InputStream is, int aImageIndex,
                                            int aSubTileWidth, int aSubTileHeight,
                                            int aRowIndex, int aColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    is = is.markSupported() ? is : new BufferedInputStream(is);
    try {
      if (aSubTileWidth <= 0 || aSubTileWidth > fWidth) {
        aSubTileWidth = fWidth;
      }
      int sub_tile_width = aSubTileWidth;
      if (aSubTileHeight <= 0 || aSubTileHeight > fHeight) {
        aSubTileHeight = fHeight;
      }
      int sub_tile_height = aSubTileHeight;
      int count = fWidth * fHeight * bytesPerSample;
      // The read limit equals the full tile size, so reset still works after a partial read of up
      // to that many bytes; the wrapping above makes mark usable on any stream.
      is.mark(count);
      ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(count);
      int offset = buffer_segment.getOffset();
      byte[] values = buffer_segment.getBuffer().getByte();
      DataInputStream dis = new DataInputStream(is);
      TLcdInputStreamUtil.readFully(dis, values, offset, count);
      dis.close();
      // The pixel size is in bits: 2 bytes per sample gives 16.
      return new TLcdTileInfo(fWidth, fHeight, fType, 8 * bytesPerSample, 0, false, null, buffer_segment);
    }
    catch (EOFException eof) {
      try {
        // Rewinding to the start of the tile data makes the first sample the tile's only value.
        is.reset();
        int count = bytesPerSample;
        ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(count);
        int offset = buffer_segment.getOffset();
        byte[] values = buffer_segment.getBuffer().getByte();
        DataInputStream dis = new DataInputStream(is);
        TLcdInputStreamUtil.readFully(dis, values, offset, count);
        dis.close();
        return new TLcdTileInfo(1, 1, fType, 8 * bytesPerSample, 0, true, null, buffer_segment);
      }
      catch (IOException io2) {
        throw new TLcdCodecException(io2.getMessage(), io2);
      }
    }
    catch (IOException io) {
      // The original IOException is kept as the cause.
      throw new TLcdCodecException(io.getMessage(), io);
    }
  }

}
