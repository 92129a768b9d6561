/*
 * Runs two independent round trips through a Jpeg2000Format. The first writes a 64 by 32 RGB
 * gradient with JJ2000, places it with a world file and a .ref file, decodes it into a multilevel
 * raster, checks bounds and pixels at two levels, builds a GXY layer, and exports the model to a
 * second file that is decoded again. The second builds a 4 by 3 raster of shorts in memory,
 * exports it and compares every sample after decoding. The pixel helper defines the gradient both
 * when the image is written and when decoded values are checked.
 */
package com.luciad.lucy.addons.decoders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.format.raster.TLcdShortArrayTile;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import java.awt.image.ColorModel;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import jj2000.j2k.encoder.Encoder;
import jj2000.j2k.util.ParameterList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JPEG 2000 add-on's format as the add-on makes it (on the environment's reference decoders,
 * where the default decoders add-on puts the .ref decoder): its decoder reads an RGB image that
 * JJ2000 wrote, placed by its world file, at full and at reduced resolution; its encoder writes the
 * model out again with the placement in a GeoJP2 box, which the decoder reads back with no files
 * beside the image; the composite layer factory makes a GXY layer of the model. A small raster of
 * 16-bit heights saved with the format's settings reads back with its heights.
 */
class Jpeg2000FormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void imageDecodesAndExportsThroughTheFormat() throws Exception {
    Path image = fDirectory.resolve("tile.jp2");
    writeJpeg2000(image, 64, 32);
    // The world file gives a pixel size of 0.25, no rotation, and 4.125, 51.875 as the upper-left
    // pixel's centre, so the west edge is 4.125 - 0.125 = 4, the north edge 52, the width 64 ×
    // 0.25 = 16 and the height 32 × 0.25 = 8, down to 44.
    Files.writeString(fDirectory.resolve("tile.j2w"), "0.25\n0\n0\n-0.25\n4.125\n51.875\n");
    Files.writeString(fDirectory.resolve("tile.ref"), "ILcdModelReference.class = com.luciad.reference.TLcdGeodeticReference\n");
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    // The .ref file is read through the environment's model reference decoders, and this is the
    // one registered here.
    lucyEnv.addModelReferenceDecoder(new TLcdModelReferenceDecoder());
    Jpeg2000Format format = new Jpeg2000Format(lucyEnv, new TLcyProperties());
    ILcdModelDecoder decoder = format.createModelDecoders()[0];

    assertTrue(decoder.canDecodeSource(image.toString()));
    ILcdModel model = decoder.decode(image.toString());
    assertTrue(format.isModelOfFormat(model));
    assertTrue(model.getModelReference() instanceof ILcdGeodeticReference);
    ILcdMultilevelRaster levels = (ILcdMultilevelRaster) model.elements().nextElement();
    // Wlev 2 in writeJpeg2000 gives two decompositions and so three resolution levels, with the
    // full resolution last and half resolution at index 1.
    assertEquals(3, levels.getRasterCount());
    ILcdRaster full = levels.getRaster(levels.getRasterCount() - 1);
    ILcdBounds bounds = full.getBounds();
    assertEquals(4.0, bounds.getLocation().getX(), 1e-9);
    assertEquals(44.0, bounds.getLocation().getY(), 1e-9);
    assertEquals(16.0, bounds.getWidth(), 1e-9);
    assertEquals(8.0, bounds.getHeight(), 1e-9);
    // Pixel (column 41, row 11) lies at 4 + 41.5 / 4, 52 - 11.5 / 4; at half resolution that
    // point falls in the pixel that holds (40, 10) of the gradient.
    assertEquals(pixel(41, 11), full.retrieveValue(14.375, 49.125) & 0xFFFFFF);
    assertEquals(pixel(40, 10), levels.getRaster(1).retrieveValue(14.375, 49.125) & 0xFFFFFF);
    // This runs before getGXYLayerFactory is used on the next line.
    format.createAll();
    new TLcyCompositeGXYLayerFactory(lucyEnv).addGXYLayerFactory(format.getGXYLayerFactory());
    // The layer comes from a second composite factory on the same lucyEnv, and it must wrap the
    // decoded model itself.
    assertSame(model, new TLcyCompositeGXYLayerFactory(lucyEnv).createGXYLayer(model).getModel());

    Path copy = fDirectory.resolve("copy.jp2");
    ILcdModelEncoder encoder = format.createModelEncoders()[0];
    assertTrue(encoder.canExport(model, copy.toString()));
    encoder.export(model, copy.toString());
    // copy.jp2 has no .j2w or .ref file beside it, so its placement can only come from inside the
    // file.
    ILcdModel copyModel = decoder.decode(copy.toString());
    ILcdMultilevelRaster copyLevels = (ILcdMultilevelRaster) copyModel.elements().nextElement();
    ILcdRaster copyFull = copyLevels.getRaster(copyLevels.getRasterCount() - 1);
    // Only x, y and width are checked against the source image's bounds; height is not compared.
    assertEquals(bounds.getLocation().getX(), copyFull.getBounds().getLocation().getX(), 1e-9);
    assertEquals(bounds.getLocation().getY(), copyFull.getBounds().getLocation().getY(), 1e-9);
    assertEquals(bounds.getWidth(), copyFull.getBounds().getWidth(), 1e-9);
    int expected = pixel(41, 11), actual = copyFull.retrieveValue(14.375, 49.125);
    // Each RGB channel is compared on its own (blue at shift 0, green at 8, red at 16) with a
    // tolerance of 24, so the export need not reproduce pixel values exactly; the alpha byte is
    // skipped.
    for (int shift = 0; shift < 24; shift += 8) {
      assertEquals((expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 24);
    }
  }

  @Test
  void heightsSavedReadBackWithTheirValues() throws Exception {
    // The values include negatives, zero and 32000, so a sign or byte-order slip in the 16-bit
    // path shows up.
    short[] heights = {1, 4, 201, 103, -9999, 0, 32000, -1, 7, 65, 300, 2};
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), new TLcdRasterModelDescriptor("dem", "dem", "DEM"));
    ColorModel colors = TLcdDTEDColorModelFactory.getSharedInstance().createColorModel();
    // The bounds start at 4 east, 50 north and span 4 by 3 degrees over a 4 by 3 tile, so each
    // pixel is one degree square.
    model.addElement(new TLcdRaster(new TLcdLonLatBounds(4, 50, 4, 3), new ILcdTile[][]{{new TLcdShortArrayTile(heights, 4, 3, colors)}}, 1, 0, colors),
                     ILcdModel.NO_EVENT);
    Jpeg2000Format format = new Jpeg2000Format(new LucyEnvImpl(null, null), new TLcyProperties());
    Path file = fDirectory.resolve("dem.jp2");
    format.createModelEncoders()[0].export(model, file.toString());

    ILcdMultilevelRaster levels = (ILcdMultilevelRaster) format.createModelDecoders()[0].decode(file.toString()).elements().nextElement();
    ILcdRaster full = levels.getRaster(levels.getRasterCount() - 1);
    for (int i = 0; i < heights.length; i++) {
      // Sample i sits at column i % 4 and row i / 4, read at its pixel centre counted down from
      // the north edge at 53; sample 6 (32000) is at 6.5 east, 51.5 north. The cast restores the
      // sign of the 16-bit value, so -9999 compares equal.
      assertEquals(heights[i], (short) full.retrieveValue(4.5 + i % 4, 52.5 - i / 4), "sample " + i);
    }
  }

  private static int pixel(int aColumn, int aRow) {
    // Red is column × 4 and green row × 8, which stay within 0 to 252 and 0 to 248 for the 64 by
    // 32 image, so no channel spills into its neighbour; blue is always 0x80. For example,
    // pixel(41, 11) is red 164, green 88, blue 128.
    return (aColumn * 4) << 16 | (aRow * 8) << 8 | 0x80;
  }

  /**
   * A lossless RGB JP2 of three resolution levels, written by JJ2000 from a PPM file.
   */
  private void writeJpeg2000(Path aFile, int aWidth, int aHeight) throws Exception {
    ByteArrayOutputStream ppm = new ByteArrayOutputStream();
    // This is a binary PPM header (P6, width, height, maximum sample 255), followed by rows from
    // top to bottom of three bytes per pixel.
    ppm.writeBytes(("P6\n" + aWidth + " " + aHeight + "\n255\n").getBytes());
    for (int row = 0; row < aHeight; row++) {
      for (int column = 0; column < aWidth; column++) {
        int rgb = pixel(column, row);
        ppm.writeBytes(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
      }
    }
    Path input = fDirectory.resolve("tile.ppm");
    Files.write(input, ppm.toByteArray());
    ParameterList defaults = new ParameterList();
    // Each parameter entry holds its name at index 0 and its default at index 3; only non-null
    // defaults are copied, and the parameter list built on them falls back to them.
    for (String[] parameter : Encoder.getAllParameters()) {
      if (parameter[3] != null) {
        defaults.put(parameter[0], parameter[3]);
      }
    }
    ParameterList parameters = new ParameterList(defaults);
    parameters.put("i", input.toString());
    parameters.put("o", aFile.toString());
    // file_format on wraps the codestream in a JP2 file, and lossless on keeps the gradient exact
    // in the source image.
    parameters.put("file_format", "on");
    parameters.put("lossless", "on");
    parameters.put("Wlev", "2");
    parameters.put("verbose", "off");
    Encoder encoder = new Encoder(parameters);
    encoder.run();
    // The exit code is checked so that a failed encode stops the test here instead of at decoding.
    assertEquals(0, encoder.getExitCode());
  }
}
