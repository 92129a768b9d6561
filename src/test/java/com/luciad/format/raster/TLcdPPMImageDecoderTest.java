/*
 * Writes a 4 by 2 text PPM whose 24 samples count from 0 to 23, reads one sub tile with readTile,
 * and checks the second pixel row of the returned buffer.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdSharedBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A text PPM image read in sub tiles: the tile right of the first in the bottom tile row is read
 * in full.
 */
class TLcdPPMImageDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void bottomRowTileRightOfTheFirstIsRead() throws Exception {
    StringBuilder text = new StringBuilder("P3\n4 2\n255\n");
    // Three samples per pixel: the bottom image row holds samples 12 to 23, and its right half
    // holds 18 to 23.
    for (int sample = 0; sample < 24; sample++) {
      text.append(sample).append('\n');
    }
    Path file = fDirectory.resolve("image.ppm");
    Files.writeString(file, text);

    ILcdTileInfo tile = new TLcdPPMImageDecoder().readTile(file.toString(), 0, 2, 2, 0, 1, TLcdSharedBuffer.getBufferInstance());
    ILcdBufferSegment segment = tile.getBufferSegment();
    // At four bytes per pixel and two pixels per tile row, bytes 8 to 15 hold the tile's second
    // row.
    byte[] secondRow = Arrays.copyOfRange(segment.getBuffer().getByte(), segment.getOffset() + 8, segment.getOffset() + 16);
    // Each pixel is a 255 byte followed by its three samples, here the right half of the bottom
    // image row.
    assertArrayEquals(new byte[]{(byte) 255, 18, 19, 20, (byte) 255, 21, 22, 23}, secondRow);
  }
}
