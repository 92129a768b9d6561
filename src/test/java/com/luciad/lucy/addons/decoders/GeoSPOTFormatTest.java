/*
 * Builds two adjacent single-band GeoSPOT scenes in a temporary directory, writes a directory file
 * that names a reference and both scenes, and decodes it through the format's first model decoder.
 * The checks then run on the resulting model in order: format membership, a grid reference, one
 * raster per IMAGE line in file order, the east scene's placement and pixel values, and finally
 * that the Lightspeed add-on's raster format makes exactly one layer for the model.
 */
package com.luciad.lucy.addons.decoders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdGeoSPOTModelDescriptor;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.addons.geospot.lightspeed.TLcyLspGeoSPOTFormatAddOn;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGridReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GeoSPOT add-ons: a directory file naming the UTM reference and two scenes, each a BIL image with
 * its header, decodes through the format's decoder into one raster per scene in that reference, and
 * the Lightspeed raster format (as the Lightspeed add-on makes it) makes a layer for it.
 */
class GeoSPOTFormatTest {

  /**
   * JUnit gives each test a fresh empty directory, so the scene, header and directory files never
   * collide between runs.
   */
  @TempDir
  Path fDirectory;

  @Test
  void directoryFileDecodesItsScenesInItsReference() throws Exception {
    writeScene("west", 500000, 7);
    writeScene("east", 500020, 9);
    // The IMAGE lines name files beside the directory file, and their order sets the order of the
    // model's rasters.
    Path directory = Files.writeString(fDirectory.resolve("set.rep"), "REFERENCE EPSG:32631\nIMAGE west.bil\nIMAGE east.bil\n");

    GeoSPOTFormat format = new GeoSPOTFormat(new LucyEnvImpl(null, null), new TLcyProperties());
    ILcdModel model = format.createModelDecoders()[0].decode(directory.toString());

    assertTrue(format.isModelOfFormat(model));
    assertTrue(model.getModelReference() instanceof ILcdGridReference);
    var rasters = Collections.list(model.elements());
    assertEquals(2, rasters.size());
    // Index 1 is the second IMAGE line, east.bil.
    ILcdRaster east = (ILcdRaster) rasters.get(1);
    // The header's ULXMAP of 500025 is the centre of the upper-left 10 m pixel, so the asserted
    // west edge is 500020.
    assertEquals(500020, east.getBounds().getLocation().getX(), 1e-6);
    assertEquals(9, east.retrieveValue(500025, 5600015));
    // The point falls in row 1, column 1, which is the fourth byte of the row-major BIL data: 9 +
    // 3 = 12.
    assertEquals(12, east.retrieveValue(500035, 5600005));
    assertEquals(1, LspRasterFormats.layers(TLcyLspGeoSPOTFormatAddOn.class,
                                            aModel -> aModel.getModelDescriptor() instanceof TLcdGeoSPOTModelDescriptor,
                                            model).size());
  }

  /** A 2 by 2 scene of 10 m pixels from aWest, 5600020 N, with values aFirst to aFirst + 3. */
  private void writeScene(String aName, int aWest, int aFirst) throws Exception {
    // ULXMAP and ULYMAP are written half a pixel in from the west and north edges (500005 for
    // aWest 500000, 5600015 under a north edge of 5600020), because the decoder is expected to
    // read them as the upper-left pixel's centre.
    Files.writeString(fDirectory.resolve(aName + ".hdr"),
                      "NROWS 2\nNCOLS 2\nNBANDS 1\nNBITS 8\nULXMAP " + (aWest + 5) + "\nULYMAP 5600015\nXDIM 10\nYDIM 10\n");
    Files.write(fDirectory.resolve(aName + ".bil"), new byte[]{(byte) aFirst, (byte) (aFirst + 1), (byte) (aFirst + 2), (byte) (aFirst + 3)});
  }
}
