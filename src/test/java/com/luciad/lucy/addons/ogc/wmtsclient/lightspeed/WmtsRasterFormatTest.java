/*
 * Decodes the roads layer of a local WmtsTestServer with a plain HTTP transport and gives the
 * model to the Lightspeed WMTS raster format. The format must take that model and refuse a plain
 * vector model. Its layer factory must then build exactly one raster layer holding the same model
 * instance.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDecoder;
import com.luciad.ogc.wmts.client.WmtsTestServer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The Lightspeed WMTS client add-on's format: it takes the models decoded from a WMTS on this
 * machine, and no others, and shows them in a raster layer.
 */
class WmtsRasterFormatTest {

  @Test
  void showsTheModelsOfAWmtsLayerInARasterLayer() throws Exception {
    try (WmtsTestServer server = new WmtsTestServer()) {
      // The model is decoded straight from a data source with an HTTP transport; no environment
      // transports are used.
      ILcdModel model = new TLcdWMTSModelDecoder(new TLcdOWSHttpTransport())
          .decodeSource(TLcdWMTSDataSource.newBuilder().fromUriString(server.getBase()).setLayer("roads").build());
      // Unlike the WCS raster format, this constructor takes no model filter argument.
      WmtsRasterFormat format = new WmtsRasterFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.",
                                                     "TLcyLspWMTSClientAddOn.", new TLcyStringProperties());
      // createAll must run before canHandleModel and getLayerFactory are used.
      format.createAll();

      assertTrue(format.canHandleModel(model));
      assertFalse(format.canHandleModel(new TLcdVectorModel()));
      // createLayers returns a collection; copying it into a list lets the test index the single
      // layer.
      List<ILspLayer> layers = new ArrayList<>(format.getLayerFactory().createLayers(model));
      assertEquals(1, layers.size());
      assertTrue(layers.get(0) instanceof TLspRasterLayer);
      assertSame(model, layers.get(0).getModel());
    }
  }
}
