/*
 * Decodes one tile of a PPM image, binary P6 or text P3, into four bytes per pixel: a 0xFF byte
 * then the three samples. Header tokens and all P3 samples come from readToken, which skips
 * whitespace and '#' comments. The tile is clipped at the right and bottom image edges, and pixels
 * outside it are skipped, as bytes for P6 and as tokens for P3. I/O errors become
 * ApplicationException and the stream is closed in the finally block.
 */
package com.luciad.format.raster;

import com.luciad.io.StreamUtils;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferFactory;
import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * An <code>ImageDecoder</code> that decodes the PPM image format.
 * Results are only correct for 24bit images.
 *
 */
public class TLcdPPMImageDecoder extends ALcdTileDecoder implements ImageDecoder {

  @Override
  protected DecodedRaster decode(InputStream aInputStream, int aSrcDataIndex, int aTileWidth, int aTileHeight, int aTileRow, int aTileColumn, BufferFactory aTileBuffer) throws ApplicationException {
    DataInputStream input = null;
    try {
      input = new DataInputStream(new BufferedInputStream(aInputStream));

      // Only the tokens P6 and P3 are accepted; anything else, including P5, is rejected.
      String type = readToken(input);
      if ("P6".equals(type)) {
        type = "P6";
      } else if ("P3".equals(type)) {
        type = "P3";
      } else {
        throw new ApplicationException("Invalid Format [" + type + "]");
      }

      int imageWidth = Integer.parseInt(readToken(input));
      int imageHeight = Integer.parseInt(readToken(input));
      if (imageWidth < 0 || imageHeight < 0) {
        throw new ApplicationException("Invalid image size [" + imageWidth + "x" + imageHeight + "]");
      }

      if (aTileWidth <= 0 || aTileWidth > imageWidth) {
        aTileWidth = imageWidth;
      }
      // Edge tiles are clipped: image width 100, tile width 30, column 3 would need 120 > 100
      // columns, so only 100 - 90 = 10 are decoded.
      int tileWidth = (aTileWidth * (aTileColumn + 1) <= imageWidth ? aTileWidth : imageWidth - aTileWidth * aTileColumn);
      if (aTileHeight <= 0 || aTileHeight > imageHeight) {
        aTileHeight = imageHeight;
      }
      int tileHeight = (aTileHeight * (aTileRow + 1) <= imageHeight ? aTileHeight : imageHeight - aTileHeight * aTileRow);

      int maxColor = Integer.parseInt(readToken(input));
      if (maxColor < 0 || maxColor > 255) {
        throw new ApplicationException("Invalid number of colors [" + maxColor + "]");
      }

      // Pixels are converted to argb.
      if ((long) aTileHeight * aTileWidth * 4 > Integer.MAX_VALUE) {
        throw new ApplicationException("Image too large [" + imageWidth + "x" + imageHeight + "]");
      }
      Buffer2 srcData = aTileBuffer.createBuffer(aTileHeight * aTileWidth * 4);
      int dataStart = srcData.getOffset();
      byte[] data = srcData.asByteBlock().getBytes();

      // Each pixel is three bytes in P6 and three tokens in P3, so the same counts serve both
      // branches; skipRows uses the clipped width so each skip lands on the next tile row.
      long skipClms = 3 * ((long) aTileRow * aTileHeight * imageWidth + (long) aTileColumn * aTileWidth);
      long skipRows = 3L * (imageWidth - tileWidth);
      if ("P6".equals(type)) {
        // Reading the maximum value consumed one whitespace byte after it, so the stream is at the
        // first sample; readByte throws EOFException on a short file.
        StreamUtils.skipFully(input, skipClms);
        for (int i = 0; i < tileHeight; i++) {
          // Output rows keep the full aTileWidth stride even when tileWidth is clipped, leaving
          // the tail of an edge row unwritten.
          int index = dataStart + 4 * i * aTileWidth;
          for (int j = 0; j < tileWidth; j++) {
            data[index++] = (byte) 0xFF;
            data[index++] = input.readByte();
            data[index++] = input.readByte();
            data[index++] = input.readByte();
          }
          if (i < tileHeight - 1) {
            StreamUtils.skipFully(input, skipRows);
          }
        }

      } else { // "P3" equivalent.
        for (int i = 0; i < skipClms; i++) {
          readToken(input);
        }
        for (int i = 0; i < tileHeight; i++) {
          int index = dataStart + 4 * i * aTileWidth;
          for (int j = 0; j < tileWidth; j++) {
            data[index++] = (byte) 0xFF;                             // alpha
            data[index++] = (byte) Integer.parseInt(readToken(input)); // red
            data[index++] = (byte) Integer.parseInt(readToken(input)); // green
            data[index++] = (byte) Integer.parseInt(readToken(input)); // blue
          }
          // The i < tileHeight - 1 test skips nothing after the last row.
          for (int j = 0; i < tileHeight - 1 && j < skipRows; j++) {
            readToken(input);
          }
        }
      }
      return new RasterInfo(imageWidth, imageHeight, 2, 32, 0, false, ColorModel.getRGBdefault(), srcData);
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

  /**
   * Returns the next whitespace-delimited token; the delimiter after it is consumed, and end of
   * stream before a delimiter raises EOFException.
   */
  private String readToken(DataInputStream dis) throws IOException {
    int c;
    StringBuilder sb = new StringBuilder();

    for (; ;) {
      c = dis.read();
      if (c == -1) {
        throw new EOFException();
      } else if ((char) c == '#') {
        // A comment runs to the end of the line; c is then set to a space so the loop keeps
        // skipping.
        dis.readLine();
        c = ' ';
      }

      // skip over whitespace
      if (Character.isSpace((char) c)) {
        continue;
      } else {
        break;
      }
    }

    for (; ;) {
      sb.append((char) c);
      c = dis.read();

      if (c == -1) {
        throw new EOFException();
      } else if (Character.isSpace((char) c)) {
        break;
      }
    }

    return sb.toString();
  }

}
