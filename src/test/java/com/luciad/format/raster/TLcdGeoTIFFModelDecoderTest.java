/*
 * Round-trips a small geodetic grid through the GeoTIFF encoder and decoder, then checks the
 * placement and cell values that come back. It also round-trips one ASCII geo key through the
 * internal directory's encode and decode, and checks that a plain TIFF with no georeferencing is
 * refused. The first test depends on the order of its steps: the ASCII grid is decoded into a
 * model, exported to a .tif in the temporary directory, and that file is decoded again.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.format.raster.TLinGeoTIFFDirectory;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.shape.ILcdBounds;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GeoTIFF format of the default decoders add-on: its encoder (with the encoder's own settings,
 * as the add-on's .cfg sets none) writes a geodetic grid, and its decoder (with the .ref reference
 * decoder that add-on registers as fall-back) reads back the same placement and values; a TIFF
 * with neither geo keys nor a reference beside it is refused.
 */
class TLcdGeoTIFFModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void gridSurvivesTheEncoderAndDecoder() throws Exception {
    Path grid = fDirectory.resolve("hill.asc");
    // A 3 by 2 grid with 0.5 cells and its lower-left corner at 4, 50 spans 1.5 by 1.0, which is
    // what the bounds assertions below expect.
    Files.writeString(grid, "ncols 3\nnrows 2\nxllcorner 4.0\nyllcorner 50.0\ncellsize 0.5\nNODATA_value -9999\n"
                            + "1 2 3\n"
                            + "4 5 600\n");
    ILcdModel source = new TLcdArcInfoASCIIGridModelDecoder().decode(grid.toString());
    Path tiff = fDirectory.resolve("hill.tif");
    TLcdGeoTIFFModelEncoder encoder = new TLcdGeoTIFFModelEncoder();
    assertTrue(encoder.canExport(source, tiff.toString()));
    encoder.export(source, tiff.toString());

    // No .ref file is written beside hill.tif, so the placement can only come from the geo keys
    // the encoder wrote.
    TLcdGeoTIFFModelDecoder decoder = new TLcdGeoTIFFModelDecoder(new TLcdModelReferenceDecoder());
    assertTrue(decoder.canDecodeSource(tiff.toString()));
    ILcdModel model = decoder.decode(tiff.toString());

    assertTrue(model.getModelReference() instanceof ILcdGeodeticReference);
    ILcdRaster raster = (ILcdRaster) model.elements().nextElement();
    ILcdBounds bounds = raster.getBounds();
    assertEquals(4.0, bounds.getLocation().getX(), 1e-9);
    assertEquals(50.0, bounds.getLocation().getY(), 1e-9);
    assertEquals(1.5, bounds.getWidth(), 1e-9);
    assertEquals(1.0, bounds.getHeight(), 1e-9);
    // Rows run from the top: 4.75, 50.75 lies in column 1 (x 4.5 to 5.0) of the upper row (y 50.5
    // to 51.0), which holds 2.
    assertEquals(2, raster.retrieveValue(4.75, 50.75));
    // 5.25, 50.25 lies in column 2 (x 5.0 to 5.5) of the lower row, which holds 600, so a value
    // wider than a byte comes back unchanged.
    assertEquals(600, raster.retrieveValue(5.25, 50.25));
  }

  @Test
  void asciiGeoKeySurvivesEncodeAndDecode() {
    List<TLcdGeoTIFFField> fields = new TLinGeoTIFFDirectory(
        List.of(new TLcdGeoTIFFField(1026, TLcdGeoTIFFField.TYPE_ASCII, 1, new String[]{"WGS 84"}))).encode();

    // The first and second encoded fields go to decode with null between them, so the string must
    // be recovered from those two fields alone.
    TLinGeoTIFFDirectory decoded = TLinGeoTIFFDirectory.decode(fields.get(0), null, fields.get(1));

    assertEquals("WGS 84", decoded.getField(1026).getStringValue(0));
  }

  @Test
  void tiffWithoutGeoreferencingGivesIOException() throws Exception {
    Path tiff = fDirectory.resolve("plain.tif");
    // ImageIO.write returns false when no TIFF writer is present, and the assertion keeps the test
    // from passing without a file.
    assertTrue(ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY), "tiff", tiff.toFile()));

    // With neither geo keys nor a .ref file there is no placement, and decode throws IOException.
    assertThrows(IOException.class, () -> new TLcdGeoTIFFModelDecoder(new TLcdModelReferenceDecoder()).decode(tiff.toString()));
  }
}
