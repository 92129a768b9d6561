/*
 * Writes a 4 by 2 grey PNG and its .pgw world file into a temporary directory, then decodes the
 * world file with TLcdTFWRasterModelDecoder. With a map.ref beside the image, the result is a
 * two-level raster placed by the world file. With no .ref and only a reference decoder the decode
 * fails, and when a fixed geodetic reference is given instead of a decoder, that reference is
 * used. Every test writes the same image and world file through the shared helper.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.shape.ILcdBounds;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The world-file decoder of the JAI/TAB/TFW format of the default decoders add-on, made as that
 * add-on makes it (2 levels, scale factor 0.25, the .ref reference decoder): a PNG image with its
 * .pgw world file decodes into a JAI raster of 2 levels placed by the world file; without a
 * reference the decoder refuses.
 */
class TLcdTFWRasterModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void worldFilePlacesTheImage() throws Exception {
    Path world = writeImageAndWorldFile();
    // The .ref file shares the base name map with the image and its world file.
    Files.writeString(fDirectory.resolve("map.ref"), "ILcdModelReference.class = com.luciad.reference.TLcdGeodeticReference\n");

    TLcdTFWRasterModelDecoder decoder = new TLcdTFWRasterModelDecoder(2, 0.25, new TLcdModelReferenceDecoder());
    assertTrue(decoder.canDecodeSource(world.toString()));
    ILcdModel model = decoder.decode(world.toString());

    assertTrue(model.getModelDescriptor() instanceof TLcdMultilevelJAIModelDescriptor);
    ILcdMultilevelRaster levels = (ILcdMultilevelRaster) model.elements().nextElement();
    assertEquals(2, levels.getRasterCount());
    // The last level has the image's own resolution.
    ILcdRaster raster = levels.getRaster(1);
    ILcdBounds bounds = raster.getBounds();
    // The world file places the centre of the upper-left pixel at 4.25, 50.75 with pixels of 0.5,
    // so the outer edge lies half a pixel further out, at west 4.0 and north 51.0; 4 by 2 pixels
    // span 2.0 by 1.0, which gives south 50.0.
    assertEquals(4.0, bounds.getLocation().getX(), 1e-9);
    assertEquals(50.0, bounds.getLocation().getY(), 1e-9);
    assertEquals(2.0, bounds.getWidth(), 1e-9);
    assertEquals(1.0, bounds.getHeight(), 1e-9);
    // 5.25, 50.75 falls in column 2 of row 0, which holds 10 * 0 + 2.
    assertEquals(2, raster.retrieveValue(5.25, 50.75) & 0xFF);
    // 5.75, 50.25 falls in column 3 of row 1, which holds 10 * 1 + 3 = 13.
    assertEquals(13, raster.retrieveValue(5.75, 50.25) & 0xFF);
  }

  @Test
  void worldFileWithoutReferenceGivesIOException() throws Exception {
    Path world = writeImageAndWorldFile();

    // Each test gets a fresh temporary directory, so no map.ref exists here and decode throws.
    assertThrows(IOException.class, () -> new TLcdTFWRasterModelDecoder(2, 0.25, new TLcdModelReferenceDecoder()).decode(world.toString()));
  }

  @Test
  void defaultReferenceIsUsedWithoutReferenceFile() throws Exception {
    Path world = writeImageAndWorldFile();

    // Passing a reference instead of a reference decoder makes it the default, so no .ref file is
    // needed.
    ILcdModel model = new TLcdTFWRasterModelDecoder(2, 0.25, new TLcdGeodeticReference()).decode(world.toString());

    assertTrue(model.getModelReference() instanceof TLcdGeodeticReference);
  }

  /** Writes map.png (4 by 2 grey pixels, 10 * row + column) and its world file map.pgw. */
  private Path writeImageAndWorldFile() throws IOException {
    BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_GRAY);
    for (int x = 0; x < 4; x++) {
      for (int y = 0; y < 2; y++) {
        // Each value encodes its own position: row 1, column 3 holds 13.
        image.getRaster().setSample(x, y, 0, 10 * y + x);
      }
    }
    assertTrue(ImageIO.write(image, "png", fDirectory.resolve("map.png").toFile()));
    // Pixel size 0.5 by -0.5 degree, centre of the upper-left pixel at 4.25E 50.75N.
    Path world = fDirectory.resolve("map.pgw");
    // The world file has six lines in order: x pixel size, two rotation terms of 0, the negative y
    // pixel size because rows run south, then the x and y of the upper-left pixel centre.
    Files.writeString(world, "0.5\n0.0\n0.0\n-0.5\n4.25\n50.75\n");
    return world;
  }
}
