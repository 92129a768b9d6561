/*
 * Unpacks a stream of fixed-width palette indices, most significant bit first, into an ARGB image,
 * and looks each index up in the supplied color map. Indices run on across row ends and may
 * straddle byte boundaries.
 */
package com.luciad.internal.format.nitf;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

public class BitmapDecoder {

  public BufferedImage decodeImage(int width, int height, int bitDepth, NitfSegmentSource in, Map<Integer, Color> colorMap) throws IOException {
    if (width <= 0 || height <= 0) {
      throw new IOException("Invalid image dimensions: " + width + "x" + height);
    }
    // The bit depth stays below 32, so the buffer never holds more than the depth plus seven bits
    // and the long cannot overflow.
    if (bitDepth <= 0 || bitDepth >= Integer.SIZE) {
      throw new IOException("Invalid bit depth: " + bitDepth);
    }
    if ((long) width * height > Integer.MAX_VALUE) {
      throw new IOException("Image dimensions too large: " + width + "x" + height);
    }
    BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

    long bitBuffer = 0;
    int bitsInBuffer = 0;
    long mask = (1L << bitDepth) - 1;

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        while (bitsInBuffer < bitDepth) {
          bitBuffer = (bitBuffer << 8) | in.readUnsignedByte();
          bitsInBuffer += 8;
        }
        // Example at depth 4 with byte 0xAB: the first pixel takes 0xA from the high bits and the
        // consumed bits are masked off. The next pixel then takes 0xB without reading another
        // byte.
        bitsInBuffer -= bitDepth;
        Integer integer = (int) ((bitBuffer >>> bitsInBuffer) & mask);
        bitBuffer &= (1L << bitsInBuffer) - 1;

        Color color = colorMap.get(integer);
        if (color == null) {
          throw new IOException("No color defined for index " + integer);
        }
        int rgb = color.getRGB();
        bi.setRGB(x, y, rgb);
      }
    }
    return bi;
  }

}
