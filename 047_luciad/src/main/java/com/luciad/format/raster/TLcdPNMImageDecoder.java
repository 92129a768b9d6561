/*
 * Decodes one tile of a binary PNM image, P5 or P6, from a stream into a buffer taken from the
 * given factory. decode parses the magic bytes and the width, height and maximum value with
 * readPnmNumber, clamps the tile size to the image, then passes the stream, now at the first pixel
 * byte, to a row reader that skips to the tile and copies it row by row. Stream errors are
 * rethrown as ApplicationException, and the stream is closed in the finally block.
 */
package com.luciad.format.raster;

import com.luciad.io.StreamUtils;
import com.luciad.internal.format.raster.RasterBits;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferFactory;
import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * An <code>ImageDecoder</code> that decodes PNM image formats.
 * Only 8-bit grey scale (P5) and 24-bit color (P6) formats are supported.
 *
 */
public class TLcdPNMImageDecoder extends ALcdTileDecoder implements ImageDecoder {

  @Override
  protected DecodedRaster decode(InputStream aInputStream, int aSrcDataIndex, int aTileWidth, int aTileHeight, int aTileRow, int aTileColumn, BufferFactory aTileBuffer) throws ApplicationException {
    // Header fields are read one byte at a time, so the stream is buffered; closing this wrapper
    // in the finally block also closes the caller's stream.
    InputStream input = new BufferedInputStream(aInputStream);
    try {
      int tmp, magic;
      int imageWidth, imageHeight;
      int bands;
      int dataBuffer;
      int maxValue;
      // The header must start with 'P' then '5' or '6'; any other digit is reported by its
      // character code, so "P3" gives [P51].
      tmp = input.read();
      if (tmp != 'P') {
        throw new ApplicationException("Invalid PNM magic characater");
      }
      tmp = input.read();
      switch (tmp) {
      case '5':
        magic = 5;
        bands = 1;
        dataBuffer = 0;
        break;
      case '6':
        magic = 6;
        bands = 1;
        dataBuffer = 2;
        break;
      default:
        throw new ApplicationException("Unsupported PNM format [P" + tmp + "]");
      }
      // Width, height and maximum value follow in that order; readPnmNumber consumes the byte
      // after the maximum value, leaving the stream at the first pixel byte.
      imageWidth = readPnmNumber(input);
      imageHeight = readPnmNumber(input);
      maxValue = readPnmNumber(input);
      if (imageWidth < 0 || imageHeight < 0) {
        throw new ApplicationException("Invalid PNM image size [" + imageWidth + "x" + imageHeight + "]");
      }
      if (maxValue < 0 || maxValue > 255) {
        throw new ApplicationException("Unsupported maximum color value [" + maxValue + "]");
      }
      // A tile size of zero or less, or one larger than the image, makes the whole image one tile
      // in that direction.
      if (aTileWidth <= 0 || aTileWidth > imageWidth) {
        aTileWidth = imageWidth;
      }
      if (aTileHeight <= 0 || aTileHeight > imageHeight) {
        aTileHeight = imageHeight;
      }
      int sampleSize = RasterBits.bitDepthOf(dataBuffer);
      // The product is computed in long so that a size beyond int range is rejected instead of
      // wrapping before createBuffer.
      if ((long) aTileHeight * aTileWidth * sampleSize > Integer.MAX_VALUE) {
        throw new ApplicationException("PNM image too large [" + imageWidth + "x" + imageHeight + "]");
      }
      Buffer2 srcData = aTileBuffer.createBuffer(aTileHeight * aTileWidth * sampleSize);
      int dataStart = srcData.getOffset();
      byte[] data = srcData.asByteBlock().getBytes();
      int alpha = 0;
      switch (magic) {
      case 5:
        readGray8Rows(input, imageWidth, imageHeight, aTileWidth, aTileHeight, aTileRow, aTileColumn, dataStart, data);
        break;
      case 6:
        readRgb8Rows(input, imageWidth, imageHeight, aTileWidth, aTileHeight, aTileRow, aTileColumn, dataStart, data);
        break;
      default:
        // not supported
      }

      return new RasterInfo(imageWidth, imageHeight, dataBuffer, sampleSize * 8, alpha, false, ColorModel.getRGBdefault(), srcData);
    } catch (IOException ioe) {
      throw new ApplicationException(ioe.getMessage(), ioe);
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException ioe) {
        }
      }
    }
  }

  // Not implemented.
  private void readGray16Rows(InputStream aInputStream, int aImageWidth, int aImageHeight, int aTileWidth, int aTileHeight, int aTileRow, int aTileColumn, int aDataStart, byte[] aData) throws IOException {
  }

  // Not implemented.
  private void readRgb16Rows(InputStream aInputStream, int aImageWidth, int aImageHeight, int aTileWidth, int aTileHeight, int aTileRow, int aTileColumn, int aDataStart, byte[] aData) throws IOException {
  }

  /**
   * Copies one byte per pixel; when the tile covers the whole image the pixels are contiguous and
   * are read in a single call.
   */
  private void readGray8Rows(InputStream aInputStream, int aImageWidth, int aImageHeight, int aTileWidth, int aTileHeight, int aTileRow, int aTileColumn, int aDataStart, byte[] aData) throws IOException {
    int pixels = aImageWidth * aImageHeight;
    if (aImageWidth == aTileWidth && aImageHeight == aTileHeight) {
      readFully(aInputStream, aData, aDataStart, pixels);
    } else {
      // Bytes before the tile's first pixel: image width 100, 10x10 tiles, row 2, column 3 gives
      // 2*10*100 + 3*10 = 2030; between tile rows the other 90 bytes of each image row are
      // skipped.
      long skipClms = (long) aTileRow * aTileHeight * aImageWidth + (long) aTileColumn * aTileWidth;
      long skipRows = aImageWidth - aTileWidth;
      skipFully(aInputStream, skipClms);
      for (int i = 0; i < aTileHeight; i++) {
        readFully(aInputStream, aData, aDataStart + i * aTileWidth, aTileWidth);
        if (i < aTileHeight - 1) {
          skipFully(aInputStream, skipRows);
        }
      }
    }
  }

  /**
   * Same traversal as readGray8Rows with three stream bytes per pixel, so both skip counts are
   * tripled; each pixel takes four output bytes, a 0xFF byte then the three copied bytes, hence
   * the 4 * i * aTileWidth row start.
   */
  private void readRgb8Rows(InputStream aInputStream, int aImageWidth, int aImageHeight, int aTileWidth, int aTileHeight, int aTileRow, int aTileColumn, int aDataStart, byte[] aData) throws IOException {
    long skipClms = 3 * ((long) aTileRow * aTileHeight * aImageWidth + (long) aTileColumn * aTileWidth);
    long skipRows = 3L * (aImageWidth - aTileWidth);
    skipFully(aInputStream, skipClms);
    for (int i = 0; i < aTileHeight; i++) {
      int index = aDataStart + 4 * i * aTileWidth;
      for (int j = 0; j < aTileWidth; j++) {
        aData[index++] = (byte) 0xFF;
        readFully(aInputStream, aData, index, 3);
        index += 3;
      }
      if (i < aTileHeight - 1) {
        skipFully(aInputStream, skipRows);
      }
    }
  }

  /**
   * Reads a number from the stream, skipping comments that start with '#'
   * and run to the end of the line.
   */
  private int readPnmNumber(InputStream aInputStream) throws IOException {
    int c, number = 0;
    searchNumber:
    while (true) {
      // Bytes before the first digit that are not '#' are discarded; end of stream before any
      // digit raises EOFException.
      c = aInputStream.read();
      if (c == -1) {
        throw new EOFException();
      }
      if (c == '#') {
        while (!((c = aInputStream.read()) == '\n')) {
          if (c == -1) {
            throw new EOFException();
          }
        }
        continue;
      }
      if (c >= '0' && c <= '9') {
        number = c - '0';
        break searchNumber;
      }
    }
    while (true) {
      c = aInputStream.read();
      if (c >= '0' && c <= '9') {
        // Overflow guard: with number 214748364, digit 8 exceeds (2147483647 - 8) / 10 = 214748363
        // and throws, while digit 7 passes and yields 2147483647.
        if (number > (Integer.MAX_VALUE - (c - '0')) / 10) {
          throw new IOException("PNM number out of range");
        }
        number = 10 * number + c - '0';
      } else {
        // The first non-digit, such as the newline after 255, is consumed and dropped; end of
        // stream (-1) also ends the number here.
        return number;
      }
    }
  }

  private void skipFully(InputStream aInputStream, long numBytes) throws IOException {
    StreamUtils.skipFully(aInputStream, numBytes);
  }

  private void readFully(InputStream aInputStream, byte[] aData, int aOffset, int aLength) throws IOException {
    StreamUtils.readFully(aInputStream, aData, aOffset, aLength);
  }

}
