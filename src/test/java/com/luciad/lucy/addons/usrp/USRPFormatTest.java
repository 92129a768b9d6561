/*
 * Writes a 3 by 2 ASCII grid and has gdal_translate turn it into an ADRG data set in the temporary
 * directory. The data set is decoded from its transmission header with model tree nodes switched
 * on, so the result is a node whose child image model is checked. The checks cover the descriptor,
 * the raster's position, its tile's zone and scale, one pixel's colour, and whether the Lightspeed
 * format makes a layer.
 */
package com.luciad.lucy.addons.usrp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdUSRPDatasetModelDescriptor;
import com.luciad.format.raster.TLcdUSRPModelDecoder;
import com.luciad.format.raster.TLcdUSRPModelDescriptor;
import com.luciad.format.raster.TLcdUSRPTile;
import com.luciad.lucy.addons.usrp.lightspeed.TLcyLspUSRPFormatAddOn;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.util.TLcdSharedBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The USRP add-ons (the GXY add-on's format is a private class of the add-on, so the data set is decoded
 * with the decoder that it sets up, and GDAL's programs, Debian gdal-bin, must be installed): an ADRG
 * data set, written with GDAL from a small grid, decodes from its transmission header file into a data
 * set node with one image model, whose raster tiles carry the zone and scale of its general
 * information file, and which the Lightspeed raster format (as the Lightspeed add-on makes it) makes a
 * layer for.
 */
class USRPFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void transmissionHeaderDecodesIntoADatasetOfImages() throws Exception {
    // The grid covers longitude 4 to 5.5 and latitude 50 to 51 in 0.5-degree cells, with the first
    // row (10 20 30) to the north.
    Path grid = Files.writeString(fDirectory.resolve("grid.asc"), "ncols 3\nnrows 2\nxllcorner 4\nyllcorner 50\ncellsize 0.5\n10 20 30\n40 50 60\n");
    // Byte output with band 1 given three times, so red, green and blue carry the same grid value.
    Process gdal = new ProcessBuilder("gdal_translate", "-q", "-of", "ADRG", "-ot", "Byte", "-b", "1", "-b", "1", "-b", "1",
                                      grid.toString(), fDirectory.resolve("MAPSET01.GEN").toString()).inheritIO().start();
    // A non-zero exit from gdal_translate fails the test here; its output is shown on the console.
    assertEquals(0, gdal.waitFor());

    TLcdUSRPModelDecoder decoder = new TLcdUSRPModelDecoder(TLcdSharedBuffer.getBufferInstance());
    // Switching on tree nodes is what makes the cast of the decoded model to a tree node hold.
    decoder.setCreateModelTreeNodes(true);
    // The test expects GDAL to write this transmission header next to MAPSET01.GEN.
    Path header = fDirectory.resolve("TRANSH01.THF");
    assertTrue(decoder.canDecodeSource(header.toString()));
    ILcdModelTreeNode dataset = (ILcdModelTreeNode) decoder.decode(header.toString());

    TLcdUSRPDatasetModelDescriptor descriptor = assertInstanceOf(TLcdUSRPDatasetModelDescriptor.class, dataset.getModelDescriptor());
    assertEquals(0, descriptor.getLegendCount());
    assertEquals(1, dataset.modelCount());
    ILcdModel image = dataset.getModel(0);
    assertEquals("MAPSET01", assertInstanceOf(TLcdUSRPModelDescriptor.class, image.getModelDescriptor()).getDisplayName());
    ILcdRaster raster = (ILcdRaster) image.elements().nextElement();
    // The raster's west edge equals the grid's xllcorner of 4.
    assertEquals(4, raster.getBounds().getLocation().getX(), 1e-9);
    TLcdUSRPTile tile = assertInstanceOf(TLcdUSRPTile.class, raster.retrieveTile(0, 0));
    assertEquals(1, tile.getUSRPZoneDescriptor().getZoneNumber());
    assertTrue(tile.getUSRPZoneDescriptor().getReciprocalScale() > 0);
    // Example: 4.75, 50.75 lies in column (4.75 - 4) / 0.5 = 1.5, so column 1, of the northern
    // row, which holds 20 = 0x14. All three bands are equal, so the colour is opaque grey 0x14,
    // 0x14, 0x14.
    assertEquals(0xff141414, raster.getColorModel().getRGB(raster.retrieveValue(4.75, 50.75)));
    assertEquals(1, LspRasterFormats.layers(TLcyLspUSRPFormatAddOn.class,
                                            aModel -> aModel.getModelDescriptor() instanceof TLcdUSRPModelDescriptor,
                                            image).size());
  }
}
