/*
 * Decodes the GEE test server's database with the plain GEE model decoder and passes it to the
 * shared LspRasterFormats helper together with the Lightspeed add-on class and a type-name filter.
 * The helper must give one layer for that model and none for an empty bounds-indexed model.
 */
package com.luciad.lucy.addons.gee.raster.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.gee.TLcdGEEModelDecoder;
import com.luciad.lucy.addons.gee.raster.GEETestServer;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed Google Earth Enterprise add-on's raster format makes one raster layer for a map
 * database of a server on this machine, and none for another model.
 */
class GEERasterFormatTest {

  @Test
  void makesARasterLayerForAMapDatabase() throws Exception {
    try (GEETestServer server = new GEETestServer()) {
      // The model comes straight from TLcdGEEModelDecoder, not from a Lucy format.
      ILcdModel model = new TLcdGEEModelDecoder().decode(server.getDatabaseUrl());

      assertEquals(1, LspRasterFormats.layers(TLcyLspGEERasterFormatAddOn.class, GEERasterFormatTest::isGEEModel, model).size());
      // The empty model's type name differs, so the filter rejects it and no layer is made.
      assertEquals(0, LspRasterFormats.layers(TLcyLspGEERasterFormatAddOn.class, GEERasterFormatTest::isGEEModel, new TLcd2DBoundsIndexedModel()).size());
    }
  }

  /**
   * The add-on's model filter: the models of the Google Earth Enterprise decoder.
   */
  private static boolean isGEEModel(ILcdModel aModel) {
    // The constant comes first in equals, so a null type name gives false and not an exception.
    return "Google Earth Enterprise".equals(aModel.getModelDescriptor().getTypeName());
  }
}
