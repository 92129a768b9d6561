/*
 * Starts the GEE test server and decodes its database URL with the first decoder of the GEE
 * format. The resulting model's first element is a multilevel raster whose levels read tiles from
 * the server. The test reads pixel values and tiles at levels 0 and 1, and checks that the styled
 * GXY layer factory gives the raster an image painter.
 */
package com.luciad.lucy.addons.gee.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;
import java.awt.Color;
import org.junit.jupiter.api.Test;

/**
 * The Google Earth Enterprise add-on's format decodes a map database of a server on this machine
 * into a multilevel raster whose tiles come from the server: each level reads the tiles of its zoom
 * level, the north-east tile of level 1 being the server's red one, a tile the server lacks being
 * empty; the GXY layer paints it with the image painter.
 */
class TLcyGEEFormatTest {

  @Test
  void databaseDecodesIntoTheServersTiles() throws Exception {
    // try-with-resources stops the server even when an assertion fails.
    try (GEETestServer server = new GEETestServer()) {
      TLcyGEEFormat format = new TLcyGEEFormat(new LucyEnvImpl(null, null), ALcyTool.getLongPrefix(TLcyGEERasterFormatAddOn.class),
                                               ALcyTool.getShortPrefix(TLcyGEERasterFormatAddOn.class), new TLcyProperties());
      ILcdModel model = format.createModelDecoders()[0].decode(server.getDatabaseUrl());

      assertTrue(format.isModelOfFormat(model));
      ILcdMultilevelRaster raster = (ILcdMultilevelRaster) model.elements().nextElement();
      ILcdRaster level1 = raster.getRaster(1);
      // Level 1 has 2 rows of tiles, one more split than the single tile of level 0.
      assertEquals(2, level1.getTileRowCount());
      // A point at positive x and y of the model's reference lies in the north-east tile of level
      // 1, which the server paints red.
      assertEquals(Color.red.getRGB(), level1.getColorModel().getRGB(level1.retrieveValue(1000, 1000)));
      // At level 0 the one tile covers the whole extent, so even a point at negative x and y reads
      // blue.
      assertEquals(Color.blue.getRGB(), raster.getRaster(0).getColorModel().getRGB(raster.getRaster(0).retrieveValue(-1000, -1000)));
      // The server has no such tile at level 1 and answers 404, and retrieveTile gives null
      // instead of throwing.
      assertNull(level1.retrieveTile(1, 0));
      TLcdGXYLayer layer = (TLcdGXYLayer) format.createStyledGXYLayerFactory().createGXYLayer(model);
      // The check is made on the painter returned for the raster element itself, not on the
      // provider.
      assertInstanceOf(TLcdGXYImagePainter.class, layer.getGXYPainterProvider().getGXYPainter(raster));
    }
  }
}
