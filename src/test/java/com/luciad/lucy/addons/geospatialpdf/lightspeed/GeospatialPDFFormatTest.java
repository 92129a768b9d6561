/*
 * Decodes a geospatial PDF written into a JUnit temporary folder and builds the add-on's
 * Lightspeed format from a shared environment, the add-on's long and short property prefixes and
 * empty properties. It then checks how many layers the format yields for that model and that the
 * format's model check turns down a plain model.
 */
package com.luciad.lucy.addons.geospatialpdf.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.format.geospatialpdf.GeospatialPDFTestFiles;
import com.luciad.format.geospatialpdf.TLcdGeospatialPDFModelDecoder;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed geospatial PDF add-on's format makes one raster layer for a decoded geospatial PDF
 * model, and handles no other model.
 */
class GeospatialPDFFormatTest {

  /**
   * JUnit gives each test a fresh folder and deletes it afterwards, so the written PDF never
   * outlives the test.
   */
  @TempDir
  Path fDirectory;

  @Test
  void makesARasterLayerForAGeospatialPDFModel() throws Exception {
    ILcdModel model = new TLcdGeospatialPDFModelDecoder().decode(GeospatialPDFTestFiles.write(fDirectory.resolve("map.pdf")).toString());
    GeospatialPDFFormat format = new GeospatialPDFFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefix(TLcyLspGeospatialPDFFormatAddOn.class),
                                                         ALcyTool.getShortPrefix(TLcyLspGeospatialPDFFormatAddOn.class), new TLcyProperties());

    // The format must yield exactly one layer for the decoded model, and canHandleModel must
    // refuse an empty bounds-indexed model that is not a PDF.
    assertEquals(1, LspRasterFormats.layers(format, model).size());
    assertFalse(format.canHandleModel(new TLcd2DBoundsIndexedModel()));
  }
}
