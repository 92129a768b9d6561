/*
 * Writes a DMED index of a header line plus one 394-character record per one-degree cell, built by
 * record(). Each test decodes it into a multilevel raster and checks level 0. The tests cover
 * value placement across two cells, and the unknown value for a cell that has no record when the
 * tile's segment follows another segment in the same buffer array. They also cover the IOException
 * for a header whose latitude is not a number.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdBuffer;
import com.luciad.util.TLcdSharedBuffer;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The elevation decoder of the DMED format of the default decoders add-on (its .cfg sets no key,
 * so the decoder keeps its settings, with no fall-back on higher resolutions): the DMED file's
 * records give the overview level, 4 by 4 values a degree, the first column of a record being the
 * westernmost and each column running from the south.
 */
class TLcdDMEDModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void recordsGiveTheOverviewLevel() throws Exception {
    Path dmed = fDirectory.resolve("dmed");
    // Two one-degree cells at 50N: 4E and 5E; the header names the extent from 50N 4E to 50N 5E.
    Files.writeString(dmed, "N50N50E004E005\n" + record("N50E004", 0) + "\n" + record("N50E005", 1000) + "\n");

    TLcdDMEDModelDecoder decoder = new TLcdDMEDModelDecoder(TLcdSharedBuffer.getBufferInstance(), false);
    decoder.setFallBackOnHigherResolution(false);
    assertTrue(decoder.canDecodeSource(dmed.toString()));
    ILcdModel model = decoder.decode(dmed.toString());

    ILcdMultilevelRaster levels = (ILcdMultilevelRaster) model.elements().nextElement();
    ILcdRaster overview = levels.getRaster(0);
    ILcdBounds bounds = overview.getBounds();
    assertEquals(4.0, bounds.getLocation().getX(), 1e-9);
    assertEquals(50.0, bounds.getLocation().getY(), 1e-9);
    assertEquals(2.0, bounds.getWidth(), 1e-9);
    // The two cells side by side give width 2 and height 1. With 4 values a degree each column and
    // row covers 0.25. So (4.3, 50.6) is column 1, row 2: 0 + 10 * 1 + 2 = 12. (5.9, 50.1) is
    // column 3, row 0 of the cell with base 1000: 1030.
    assertEquals(1.0, bounds.getHeight(), 1e-9);
    // Column 1 from the west, row 2 from the south of the cell at 4E.
    assertEquals(12, overview.retrieveValue(4.3, 50.6));
    // Column 3, row 0 of the cell at 5E.
    assertEquals(1030, overview.retrieveValue(5.9, 50.1));
  }

  @Test
  void missingCellIsUnknownInASegmentAfterOthers() throws Exception {
    Path dmed = fDirectory.resolve("dmed");
    // Four cells from 50N 4E to 51N 5E, of which only 50N 4E and 51N 5E have a record.
    Files.writeString(dmed, "N50N51E004E005\n" + record("N50E004", 0) + "\n" + record("N51E005", 1000) + "\n");
    // The tile's segment comes after another one in the buffer's array.
    TLcdBuffer buffer = new TLcdBuffer(100000);
    // Filling this segment with 7 lets the last assertion see whether decoding wrote into it.
    ILcdBufferSegment other = buffer.allocateBufferSegment(1000);
    Arrays.fill(other.getBuffer().getByte(), other.getOffset(), other.getOffset() + 1000, (byte) 7);

    TLcdDMEDModelDecoder decoder = new TLcdDMEDModelDecoder(buffer, false);
    decoder.setFallBackOnHigherResolution(false);
    ILcdRaster overview = ((ILcdMultilevelRaster) decoder.decode(dmed.toString()).elements().nextElement()).getRaster(0);

    assertEquals(12, overview.retrieveValue(4.3, 50.6));
    // (5.3, 50.6) lies in the cell at 50N 5E, which has no record, so it reads -32767. The next
    // assertion checks that the other segment's first byte is still 7.
    assertEquals(-32767, overview.retrieveValue(5.3, 50.6));
    assertEquals(7, other.getBuffer().getByte()[other.getOffset()]);
  }

  @Test
  void headerWithoutNumbersGivesIOException() throws Exception {
    Path dmed = fDirectory.resolve("dmed");
    // The header's first latitude is "xx" instead of digits.
    Files.writeString(dmed, "NxxN50E004E005\n" + record("N50E004", 0) + "\n");

    assertThrows(IOException.class, () -> new TLcdDMEDModelDecoder(TLcdSharedBuffer.getBufferInstance(), false).decode(dmed.toString()));
  }

  /**
   * One DMED record of 394 characters: the cell's latitude and longitude, then from character 22 on
   * 16 fields of 24 characters, column by column from the west and in each column from the south,
   * each starting with its elevation in 6 characters (here aBase + 10 * column + row).
   */
  private static String record(String aCell, int aBase) {
    StringBuilder record = new StringBuilder(aCell);
    // Pads the cell name to 22 characters; a name longer than 22 makes repeat throw.
    record.append(" ".repeat(22 - record.length()));
    for (int column = 0; column < 4; column++) {
      for (int row = 0; row < 4; row++) {
        // Each field is 6 characters of elevation and 18 spaces, so 16 fields add 384 characters
        // after the first 22.
        record.append(String.format("%6d", aBase + 10 * column + row)).append(" ".repeat(18));
      }
    }
    // 22 + 384 = 406 characters are cut to 394. The last field starts at 22 + 15 * 24 = 382, so
    // its elevation (382 to 388) and 6 spaces remain.
    return record.substring(0, 394);
  }
}
