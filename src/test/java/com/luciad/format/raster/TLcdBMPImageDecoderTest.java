/*
 * Writes a 4-by-2 BMP with one coloured pixel and reads a tile of it with
 * TLcdBMPImageDecoder.readTile and the shared buffer. The test checks the bytes at the start of
 * the tile's buffer segment and the tile's width.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdSharedBuffer;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A BMP image read in sub tiles: each tile holds the pixels of its own part of the image.
 */
class TLcdBMPImageDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void subTileHoldsItsOwnPartOfTheImage() throws Exception {
    BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_3BYTE_BGR);
    image.setRGB(2, 0, 0x102030);
    Path file = fDirectory.resolve("image.bmp");
    ImageIO.write(image, "bmp", file.toFile());

    ILcdTileInfo tile = new TLcdBMPImageDecoder().readTile(file.toString(), 0, 2, 2, 0, 1, TLcdSharedBuffer.getBufferInstance());
    ILcdBufferSegment segment = tile.getBufferSegment();
    // The tile's data starts at segment.getOffset(), not at 0, since a segment can share its array
    // with others. The first 4 bytes hold one pixel: 255 followed by the components of 0x102030,
    // the pixel set at column 2.
    byte[] first = Arrays.copyOfRange(segment.getBuffer().getByte(), segment.getOffset(), segment.getOffset() + 4);
    assertArrayEquals(new byte[]{(byte) 255, 0x10, 0x20, 0x30}, first);
    assertEquals(4, tile.getWidth());
  }
}
