/*
 * Decodes a custom Bing Maps URL template served by a MapTileTestServer and reads one tile of it.
 * It then checks that the Lightspeed Bing Maps format accepts that model and wraps it in one
 * raster layer. The template given to TLcdCustomBingMapsDataSourceBuilder is used directly, so the
 * request log holds the tile request alone. The format is built with a predicate on
 * TLcdBingMapsModelDescriptor and needs createAll before it is queried.
 */
package com.luciad.lucy.addons.bingmaps.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.format.bingmaps.MapTileTestServer;
import com.luciad.format.bingmaps.TLcdBingMapsModelDecoder;
import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.format.bingmaps.TLcdCustomBingMapsDataSourceBuilder;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * The Lightspeed Bing Maps add-on's format shows Bing Maps models, and no others, in a raster
 * layer; here the model of a custom Bing Maps URL on this machine, whose tiles are read at their
 * quad keys.
 */
class BingMapsLspFormatTest {

  @Test
  void showsTheModelOfACustomUrlInARasterLayer() throws Exception {
    try (MapTileTestServer server = new MapTileTestServer()) {
      server.answer("/custom", request -> null);
      ILcdModel model = new TLcdBingMapsModelDecoder().decodeSource(
          new TLcdCustomBingMapsDataSourceBuilder(server.getBase() + "/custom/{quadkey}?lang={culture}").culture("fr-FR").build());
      // level 1 is zoom 2: its south-east tile is the last of the service's last row
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) model.elements().nextElement();
      // Column 3, row 0 at level 1 is zoom 2, a grid of 4 by 4 tiles. Row 0 counted from the south
      // is row 3 from the north, so x and y are both binary 11 and each quad key digit is 1 + 2 =
      // 3, giving 33.
      BufferedImage tile = (BufferedImage) tileSet.produceTile(tileSet.getTileSetCoverage(0), 1, 3, 0, tileSet.getTileSetCoverage(0).getNativeGeoReference(),
                                                               new TLcdEarthTileFormat(BufferedImage.class), null).getData();
      // A width of 256 shows the response was read as a full tile image.
      assertEquals(256, tile.getWidth());
      // The log holding only this URL shows both placeholders filled in, the culture from the
      // builder, and that decoding made no other request.
      assertEquals(List.of("/custom/33?lang=fr-FR"), server.getRequests());

      BingMapsLspFormat format = new BingMapsLspFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.bingmaps.lightspeed.",
                                                       "TLcyLspBingMapsFormatAddOn.", new TLcyStringProperties(),
                                                       aModel -> aModel.getModelDescriptor() instanceof TLcdBingMapsModelDescriptor);
      format.createAll();
      assertTrue(format.canHandleModel(model));
      assertFalse(format.canHandleModel(new TLcdVectorModel()));
      List<ILspLayer> layers = new ArrayList<>(format.getLayerFactory().createLayers(model));
      assertEquals(1, layers.size());
      assertTrue(layers.get(0) instanceof TLspRasterLayer);
      assertSame(model, layers.get(0).getModel());
    }
  }
}
