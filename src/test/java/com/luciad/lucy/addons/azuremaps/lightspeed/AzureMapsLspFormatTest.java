/*
 * Checks that the Lightspeed Azure Maps format accepts a model decoded from a local
 * MapTileTestServer and turns it into exactly one raster layer. The model is decoded first. The
 * format is then built with a predicate that accepts only models whose descriptor is an
 * AzureMapsModelDescriptor, and createAll runs before the format is queried. A plain vector model
 * checks the rejecting side of canHandleModel.
 */
package com.luciad.lucy.addons.azuremaps.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.azuremaps.AzureMapsModelDescriptor;
import com.luciad.format.azuremaps.TLcdAzureMapsDataSource;
import com.luciad.format.azuremaps.TLcdAzureMapsModelDecoder;
import com.luciad.format.bingmaps.MapTileTestServer;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The Lightspeed Azure Maps add-on's format shows the Azure Maps models (here the imagery of a
 * Render service on this machine), and no others, in a raster layer.
 */
class AzureMapsLspFormatTest {

  @Test
  void showsAnAzureMapsModelInARasterLayer() throws Exception {
    try (MapTileTestServer server = new MapTileTestServer()) {
      server.answer("/map/attribution", request -> "{\"copyrights\":[]}");
      ILcdModel model = new TLcdAzureMapsModelDecoder().decodeSource(
          TLcdAzureMapsDataSource.newBuilder().subscriptionKey("dummy-key").serviceUrl(server.getBase()).build());
      // The last argument is the acceptance predicate. The TLcdVectorModel below has no
      // AzureMapsModelDescriptor, so it must be turned down.
      AzureMapsLspFormat format = new AzureMapsLspFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.azuremaps.lightspeed.",
                                                         "TLcyLspAzureMapsFormatAddOn.", new TLcyStringProperties(),
                                                         aModel -> aModel.getModelDescriptor() instanceof AzureMapsModelDescriptor);
      // The format is queried only after createAll, which builds its parts, among them the layer
      // factory read below.
      format.createAll();
      assertTrue(format.canHandleModel(model));
      assertFalse(format.canHandleModel(new TLcdVectorModel()));
      // The factory returns a collection; copying it into a list lets the test index the single
      // layer and check that it holds the very same model instance.
      List<ILspLayer> layers = new ArrayList<>(format.getLayerFactory().createLayers(model));
      assertEquals(1, layers.size());
      assertTrue(layers.get(0) instanceof TLspRasterLayer);
      assertSame(model, layers.get(0).getModel());
    }
  }
}
