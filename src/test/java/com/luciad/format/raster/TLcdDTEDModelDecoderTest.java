/*
 * Builds a DTED level 1 cell in memory with dtedCell(): fixed-length ASCII header records of 80,
 * 648 and 2700 bytes, then one binary record per profile. The first test decodes it and checks the
 * datum from the data set identification, the bounds from the user header label and two post
 * values. The second spoils the label's first byte and expects an IOException. POSTS sets both the
 * counts written in the headers and the number of records and posts written.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdSharedBuffer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The decoder that the DTED format of the default decoders add-on makes (its .cfg sets no key, so
 * the decoder keeps its own settings): a level 1 cell of 11 by 11 posts over one degree decodes
 * into a raster placed by its header, with the posts of each profile read from the south and each
 * cell of the raster taking its north-west post.
 */
class TLcdDTEDModelDecoderTest {

  /**
   * 11 posts 0.1 degree apart span exactly one degree.
   */
  private static final int POSTS = 11;

  @TempDir
  Path fDirectory;

  @Test
  void cellIsPlacedByItsHeaderAndReadsItsPosts() throws Exception {
    Path cell = fDirectory.resolve("n50.dt1");
    Files.write(cell, dtedCell());

    TLcdDTEDModelDecoder decoder = new TLcdDTEDModelDecoder(TLcdSharedBuffer.getBufferInstance());
    assertTrue(decoder.canDecodeSource(cell.toString()));
    ILcdModel model = decoder.decode(cell.toString());

    TLcdDTEDModelDescriptor descriptor = (TLcdDTEDModelDescriptor) model.getModelDescriptor();
    assertEquals("WGS84", descriptor.getDTEDCellDescriptor().getHorizontalDatum());
    ILcdRaster raster = (ILcdRaster) model.elements().nextElement();
    ILcdBounds bounds = raster.getBounds();
    // The bounds are the one-degree cell from the label's origin 4E 50N, not extended by half a
    // post.
    assertEquals(4.0, bounds.getLocation().getX(), 1e-9);
    assertEquals(50.0, bounds.getLocation().getY(), 1e-9);
    assertEquals(1.0, bounds.getWidth(), 1e-9);
    assertEquals(1.0, bounds.getHeight(), 1e-9);
    // A cell takes its north-west post (the default sample strategy): the cell from 4.3E 50.2N
    // takes profile 3 from the west, post 3 from the south, elevation 100 * 3 + 3.
    assertEquals(303, raster.retrieveValue(4.35, 50.25));
    // (4.75, 50.85) lies in the cell from 4.7E 50.8N, whose north-west post is profile 7, post 9
    // at 50.9N: 709.
    assertEquals(709, raster.retrieveValue(4.75, 50.85));
  }

  @Test
  void fileWithoutUserHeaderLabelGivesIOException() throws Exception {
    Path cell = fDirectory.resolve("broken.dt1");
    byte[] bytes = dtedCell();
    // Replacing the U of UHL1 keeps the file's size and the rest of its bytes.
    bytes[0] = 'X';
    Files.write(cell, bytes);

    assertThrows(IOException.class, () -> new TLcdDTEDModelDecoder(TLcdSharedBuffer.getBufferInstance()).decode(cell.toString()));
  }

  /**
   * A DTED cell at 4E 50N: user header label (80 bytes), data set identification (648), accuracy
   * description (2700), then one record per longitude profile holding its posts from south to
   * north as signed-magnitude 16-bit values.
   */
  private static byte[] dtedCell() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Interval in tenths of seconds: 3600 = 0.1 degree.
    write(out, pad("UHL1" + "0040000E" + "0500000N" + "3600" + "3600" + "NA  " + "U  " + "            "
                   + count(POSTS) + count(POSTS) + "0", 80));
    StringBuilder dsi = new StringBuilder("DSIU");
    // The blank pads keep each text at its fixed position. pad throws if a text outgrows its
    // width, and the whole record is padded to 648 bytes.
    dsi.append(pad("", 2 + 27 + 26)).append("DTED1").append(pad("", 15 + 8)).append("01A00000000")
       .append(pad("", 4 + 8 + 16)).append("PRF89020B").append("00").append("0005")
       .append("E96").append("WGS84").append(pad("", 10)).append("0001");
    dsi.append(pad("", 22 + 9 + 10 + 7 + 8 + 7 + 8 + 7 + 8 + 7 + 8 + 9 + 4 + 4));
    // The post counts are written here again, from the same POSTS as in the label.
    dsi.append(count(POSTS)).append(count(POSTS)).append("00");
    write(out, pad(dsi.toString(), 648));
    write(out, pad("ACC" + "0030" + "0020" + "0015" + "0010", 2700));
    for (int column = 0; column < POSTS; column++) {
      // Each profile record holds an 8-byte prefix with the column number in two places, 11
      // two-byte posts and 4 trailing bytes: 8 + 22 + 4 = 34 bytes.
      out.write(0xAA);
      out.write(0);
      out.write(0);
      out.write(column);
      out.write(0);
      out.write(column);
      out.write(0);
      out.write(0);
      for (int post = 0; post < POSTS; post++) {
        // Elevations stay between 0 and 100 * 10 + 10 = 1010, so the sign bit is clear and the
        // signed-magnitude value equals the plain big-endian value.
        int elevation = 100 * column + post;
        // write(int) keeps only the low 8 bits, so these two calls give the high byte and then the
        // low byte.
        out.write(elevation >> 8);
        out.write(elevation & 0xFF);
      }
      out.write(new byte[4], 0, 4);
    }
    return out.toByteArray();
  }

  private static String count(int aCount) {
    return String.format("%04d", aCount);
  }

  private static String pad(String aText, int aLength) {
    // Throws IllegalArgumentException when aText is longer than aLength.
    return aText + " ".repeat(aLength - aText.length());
  }

  private static void write(ByteArrayOutputStream aOut, String aText) {
    // US_ASCII gives one byte per character, so each padded text keeps its intended byte length.
    byte[] bytes = aText.getBytes(StandardCharsets.US_ASCII);
    aOut.write(bytes, 0, bytes.length);
  }
}
