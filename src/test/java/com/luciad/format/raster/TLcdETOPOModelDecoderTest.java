/*
 * Writes a full-size ETOPO5 file holding only two adjacent non-zero cells, decodes it, and checks
 * the world bounds and the values in and beside the written cells. The decoder is given a DTED
 * colour model before decoding. canDecodeSource is checked both for the grid's name and for a name
 * the decoder refuses.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdSharedBuffer;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The decoder of the ETOPO format of the default decoders add-on (with the DTED colour model it
 * sets): the file name tells the grid, and ETOPO5 is a world grid of 4320 by 2160 big-endian
 * 16-bit heights, 5 minutes a cell, from 0E and 90N. The file is written sparse: all zero but
 * for two cells.
 */
class TLcdETOPOModelDecoderTest {

  private static final int WIDTH = 4320;
  private static final int HEIGHT = 2160;

  @TempDir
  Path fDirectory;

  @Test
  void etopo5GridIsReadFromTheNorthWestCorner() throws Exception {
    Path etopo = fDirectory.resolve("ETOPO5.DAT");
    try (RandomAccessFile file = new RandomAccessFile(etopo.toFile(), "rw")) {
      // 2 bytes * 4320 * 2160 = 18,662,400 bytes, one short per five-minute cell of the world.
      file.setLength(2L * WIDTH * HEIGHT);
      // The cell from 4.5E to 4.583E, 50.5N to 50.417N: row 474, column 54; and an ocean depth east of it.
      file.seek(2L * (474 * WIDTH + 54));
      file.writeShort(123);
      // The next short is column 55, 4.583E to 4.667E, which the test reads back at 4.62E.
      file.writeShort(-4000);
    }

    TLcdETOPOModelDecoder decoder = new TLcdETOPOModelDecoder(TLcdSharedBuffer.getBufferInstance());
    decoder.setColorModel(TLcdDTEDColorModelFactory.getSharedInstance().createColorModel());
    assertTrue(decoder.canDecodeSource(etopo.toString()));
    // ETOPO6.DAT is refused even though no file of that name is written.
    assertFalse(decoder.canDecodeSource(fDirectory.resolve("ETOPO6.DAT").toString()));
    ILcdModel model = decoder.decode(etopo.toString());

    ILcdRaster raster = (ILcdRaster) model.elements().nextElement();
    ILcdBounds bounds = raster.getBounds();
    assertEquals(0.0, bounds.getLocation().getX(), 1e-9);
    assertEquals(-90.0, bounds.getLocation().getY(), 1e-9);
    assertEquals(360.0, bounds.getWidth(), 1e-9);
    assertEquals(123, raster.retrieveValue(4.54, 50.46));
    assertEquals(-4000, raster.retrieveValue(4.62, 50.46));
    // 50.54N lies in row 473, which was not written, so it reads 0.
    assertEquals(0, raster.retrieveValue(4.54, 50.54));
  }
}
