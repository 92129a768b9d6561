/*
 * Writes two 2 by 2 raw grey images and an .rst properties file that names them, then decodes the
 * .rst into a raster model and checks its placement, its tile layout and one pixel from each tile.
 * A second test drops the upper-left y from the properties and expects decode to fail with
 * IOException. The tile files are looked up by the names in the properties, in the same temporary
 * directory as the .rst.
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
 * The decoder of the RST format of the default decoders add-on: an .rst properties file places a
 * raster by its upper-left corner and names a tile file per row and column (found beside the .rst),
 * each read by the tile decoder it names.
 */
class TLcdRasterModelDecoderTest {

  /**
   * One row of two tile columns; rasterWidth 2 and rasterHeight 1 measure from the corner at 4,
   * 51, so the raster covers x 4 to 6 and y 50 to 51.
   */
  private static final String RST = """
      TLcdRasterModelDecoder.ILcdModelReference.class = com.luciad.reference.TLcdGeodeticReference
      TLcdRasterModelDecoder.ulx = 4
      TLcdRasterModelDecoder.uly = 51
      TLcdRasterModelDecoder.rasterWidth = 2
      TLcdRasterModelDecoder.rasterHeight = 1
      TLcdRasterModelDecoder.noTileColumns = 2
      TLcdRasterModelDecoder.tilePixelWidth = 2
      TLcdRasterModelDecoder.tilePixelHeight = 2
      TLcdRasterModelDecoder.pixelByteSize = 1
      TLcdRasterModelDecoder.ILcdTileDecoder.class = com.luciad.format.raster.TLcdPNMImageDecoder
      TLcdRasterModelDecoder.fileName.0.0 = west.pgm
      TLcdRasterModelDecoder.fileName.0.1 = east.pgm
      """;

  @TempDir
  Path fDirectory;

  @Test
  void tilesAreLaidOutByRowAndColumn() throws Exception {
    Files.write(fDirectory.resolve("west.pgm"), pgm(10, 11, 12, 13));
    Files.write(fDirectory.resolve("east.pgm"), pgm(20, 21, 22, 23));
    Path rst = fDirectory.resolve("tiles.rst");
    Files.writeString(rst, RST);

    TLcdRasterModelDecoder decoder = new TLcdRasterModelDecoder(TLcdSharedBuffer.getBufferInstance());
    assertTrue(decoder.canDecodeSource(rst.toString()));
    ILcdModel model = decoder.decode(rst.toString());

    assertTrue(model.getModelDescriptor() instanceof TLcdRSTModelDescriptor);
    ILcdRaster raster = (ILcdRaster) model.elements().nextElement();
    ILcdBounds bounds = raster.getBounds();
    assertEquals(4.0, bounds.getLocation().getX(), 1e-9);
    // The location is the lower-left corner: uly 51 minus rasterHeight 1 gives 50.
    assertEquals(50.0, bounds.getLocation().getY(), 1e-9);
    assertEquals(2.0, bounds.getWidth(), 1e-9);
    assertEquals(2, raster.getTileColumnCount());
    // Upper-left pixel of the western tile, lower-right pixel of the eastern one.
    assertEquals(10, raster.retrieveValue(4.25, 50.75) & 0xFF);
    // 5.75, 50.25 is the lower-right pixel of east.pgm, its fourth value, 23.
    assertEquals(23, raster.retrieveValue(5.75, 50.25) & 0xFF);
  }

  @Test
  void missingCornerGivesIOException() throws Exception {
    Path rst = fDirectory.resolve("tiles.rst");
    // The replaced text must match the line exactly, newline included; otherwise nothing is
    // removed and no exception would be thrown.
    Files.writeString(rst, RST.replace("TLcdRasterModelDecoder.uly = 51\n", ""));

    assertThrows(IOException.class, () -> new TLcdRasterModelDecoder(TLcdSharedBuffer.getBufferInstance()).decode(rst.toString()));
  }

  /** A raw 2 by 2 grey PNM image, rows from the top. */
  private static byte[] pgm(int... aPixels) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // PNM P5 header: binary grey, 2 by 2 pixels, maximum value 255, followed by one byte per
    // pixel.
    out.writeBytes("P5\n2 2\n255\n".getBytes(StandardCharsets.US_ASCII));
    for (int pixel : aPixels) {
      // write(int) keeps only the low 8 bits, so pixel values must lie in 0 to 255.
      out.write(pixel);
    }
    return out.toByteArray();
  }
}
